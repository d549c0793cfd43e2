/*
 * Drives the add-incident screen by loading lookup tables through a GetLockupTablePresenterImpl
 * that calls back into this class, and by posting a new incident to the web service.
 * getIncidentType starts the lookup; successGetAllLockupTable stores the incident_source table in
 * incidentSource, and getIncidentList turns it into the map the view draws. addIncident builds a
 * JSON body from its arguments and sends it with Volley. Both flows finish asynchronously, with
 * showProgress called before the request and hideProgress in the callbacks.
 */
package app.belrirel.ui_new.presenter.impl;

import android.util.Log;

import app.belrirel.R;
import app.belrirel.ui_new.interactor.GetLokupTablePresenter;
import app.belrirel.ui_new.interactor.impl.GetLockupTablePresenterImpl;
import app.belrirel.ui_new.presenter.AddIncidentPresenter;
import app.belrirel.util.SharedPref;
import app.belrirel.util.app_session.AppController;
import app.belrirel.webservice.beans.LockupTables;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddIncidentPresenterImpl implements AddIncidentPresenter, GetLokupTablePresenter.ViewAction {

    /**
     * View that gets progress, errors, drawn lists and the add result; fixed at construction.
     */
    private ViewAction baseViewAction;

    /**
     * Created with this object as its callback, so lookup results land in the three
     * GetLokupTablePresenter.ViewAction methods below.
     */
    private GetLockupTablePresenterImpl getLockupTablePresenter;
    /**
     * Written only by successGetAllLockupTable and read by getIncidentList; null until a list
     * containing an incident_source table has arrived.
     */
    public LockupTables.TableType incidentSource;

    public AddIncidentPresenterImpl(ViewAction view) {
        this.baseViewAction = view;
        getLockupTablePresenter = new GetLockupTablePresenterImpl(this);
    }

    /**
     * Builds a code-to-name map. It throws if called before incidentSource is set, and repeated
     * codes keep only the last name.
     */
    public Map<String, String> getIncidentList() {
        Map<String, String> hash = new HashMap<String, String>();
        // Each value contributes its code as key and its name as value.
        for (int i = 0; i < incidentSource.getValues().size(); i++)
            hash.put(incidentSource.getValues().get(i).getCode(), incidentSource.getValues().get(i).getName());
        return hash;
    }

    @Override
    public void successGetAllLockupTable(LockupTables.TableType[] tableTypes) {
        // Picks INCIDENT_SOURCE even though the request method is getIncidentType; if no table
        // matches, incidentSource keeps its earlier value.
        for (LockupTables.TableType table : tableTypes)
            if (table.getType().equals(GetLockupTablePresenterImpl.INCIDENT_SOURCE)) {
                incidentSource = table;
            }
        baseViewAction.hideProgress();
        // Will throw when no incident source table has ever arrived, since incidentSource is still
        // null.
        baseViewAction.drawIncidentSource(getIncidentList());

    }

    @Override
    public void successGetLockupTable(LockupTables.TableType tableType) {

    }

    @Override
    public void fail(String error) {
        // The lookup interactor always passes an empty message, so the view is told of an error
        // without detail.
        baseViewAction.showError(error);
        baseViewAction.hideProgress();
    }

    @Override
    public void getIncidentType(String url, String urlPrefix, String auth) {
        baseViewAction.showProgress();
        // Whether the interactor answers through successGetLockupTable or successGetAllLockupTable
        // depends on whether any table's type equals the type passed here; only
        // successGetAllLockupTable draws anything.
        getLockupTablePresenter.requestLockupTable(url, urlPrefix, auth, "");
    }

    @Override
    public void addIncident(String hajjNo, String recordNo, String recordDate, String recordSource, String incidentCode, String date, String reason, String location, String place, String deathPlace) {
        // Endpoint is the linkCR string resource with incidents/ appended; the Authorization value
        // also comes from resources, not from the caller.
        String url = AppController.Companion.getInstance().getString(R.string.linkCR) + "incidents/";
        final String phoneNumber = (String) SharedPref.getInstance(AppController.Companion.getInstance()).getByParameter("mobile_number");
        final String auth = AppController.Companion.getInstance().getString(R.string.AuthorizationKey);
        baseViewAction.showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("HajjId", hajjNo);
            jsonObject.put("RecordNo", recordNo);
            jsonObject.put("RecordDateHijri", recordDate);
            jsonObject.put("RecordSource", recordSource);
            jsonObject.put("IncidentType", incidentCode);
            jsonObject.put("IncidentDateHijri", date);
            // The time is fixed rather than taken from the arguments.
            jsonObject.put("IncidentTime", "12:00");
            jsonObject.put("IncidentReasons", reason);
            jsonObject.put("IncidentLocation", location);
            // The place argument is sent as IncidentNotes, while location and deathPlace fill the
            // two location fields.
            jsonObject.put("IncidentNotes", place);
            jsonObject.put("IncidentDeathLocation", deathPlace);

        } catch (JSONException e1) {
            // A JSONException is only printed; the request is still sent with whichever fields
            // were added before it.
            e1.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("MOE", response.toString());
                        // The response body is only logged; the view gets an empty success
                        // message.
                        baseViewAction.successAddIncident("");
                        baseViewAction.hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseViewAction.hideProgress();
                baseViewAction.showError(error.getMessage());
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;
                if (statusCode == 200 || statusCode == 201)
                    return super.parseNetworkResponse(response);
                else
                    return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);
                return headers;
            }
        };
        AppController.Companion.getInstance().addToRequestQueue(jsonObjReq, "");
    }
}
