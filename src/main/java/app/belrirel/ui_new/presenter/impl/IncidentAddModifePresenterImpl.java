/*
 * Looks up one record by GET and keeps its fields for later use. searchForIncident shows progress
 * and sends the request with the auth value as its Authorization header. On success it copies five
 * strings from the JSON reply into public fields, then hands three of them to drawValues.
 */
package app.belrirel.ui_new.presenter.impl;

import android.util.Log;

import app.belrirel.ui_new.presenter.IncidentAddModifyPresenter;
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

public class IncidentAddModifePresenterImpl implements IncidentAddModifyPresenter {

    private ViewAction baseViewAction;
    public LockupTables.TableType requestJob;
    /**
     * Filled only by a successful searchForIncident; each reply overwrites them, and they stay
     * null before the first one.
     */
    public String hajjID, hajjNameAr, hajjNameEn, hajjSex, hajjPassport;

    public IncidentAddModifePresenterImpl(ViewAction view) {
        this.baseViewAction = view;
    }

    @Override
    public void searchForIncident(String incidentUrl, String brankCodeIDUrl, final String auth, String lang) {
        baseViewAction.showProgress();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                incidentUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("MOE", response.toString());
                        try {
                            // Keys are read in order, so when one is missing, the fields before it
                            // hold new values and the rest keep their old ones.
                            hajjID = response.getString("HajjId");
                            hajjNameAr = response.getString("HajjName");
                            hajjNameEn = response.getString("HajjNameEn");
                            // hajjSex is filled from the Nationality key, and that value is what
                            // drawValues receives in its hajjSex slot.
                            hajjSex = response.getString("Nationality");
                            hajjPassport=response.getString("PassportNo");
                            baseViewAction.hideProgress();
                            baseViewAction.drawValues(hajjNameAr,hajjSex,hajjPassport);
                        } catch (JSONException e) {
                            // On a missing key neither hideProgress nor drawValues runs; the
                            // exception is only printed.
                            e.printStackTrace();
                        }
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
                // Statuses other than 200 and 201 skip the standard parsing and return null.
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
