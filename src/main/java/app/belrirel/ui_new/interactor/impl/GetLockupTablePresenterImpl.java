/*
 * Fetches the lookup tables as one JSON array over Volley and reports back through the ViewAction
 * given at construction. requestLockupTable builds a GET request carrying the auth value as its
 * Authorization header, queues it on the AppController request queue and returns at once. The
 * answer arrives later in the listener, which decodes the array with Gson and then hands the view
 * either the one table of the requested type or the whole set.
 */
package app.belrirel.ui_new.interactor.impl;

import app.belrirel.ui_new.interactor.GetLokupTablePresenter;
import app.belrirel.util.app_session.AppController;
import app.belrirel.webservice.beans.LockupTables;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/*
Get all Lockup tables list from the webservice or get specific table from them
*/
public class GetLockupTablePresenterImpl implements GetLokupTablePresenter {
    /**
     * Type keys compared with each table's getType() when one table is wanted; callers also use
     * them to pick a table out of the full list.
     */
    public static final String INCIDENT_TYPE = "incident_type";
    public static final String INCIDENT_SOURCE = "incident_source";
    public static final String DESIRE_JOB = "request_type";
    public static final String DESCRIPTION_JOB = "request_job";
    public static final String NOTIC_PARTIES = "notice_parties";
    public static final String NOTIC_STATUS = "notice_submit_status";
    public static final String DAMAGE_TYPE = "damage_type";
    public static final String TRANSACTION_COMPANY = "trans_comp";
    /**
     * Receives every result of this instance; set once in the constructor.
     */
    ViewAction callBackActivity;

    public GetLockupTablePresenterImpl(ViewAction view) {
        callBackActivity = view;
    }

    @Override
    public void requestLockupTable(String url, final String url_prefix, final String auth, final String type) {
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        LockupTables.TableType[] tables = gson.fromJson(response.toString(), LockupTables.TableType[].class);
                        LockupTables.TableType table = null;
                        // Linear scan that stops at the first table whose type equals the
                        // requested one. Example: with tables typed incident_source then
                        // damage_type, asking for damage_type sends the second through
                        // successGetLockupTable, while asking for trans_comp finds nothing and
                        // sends both tables to successGetAllLockupTable.
                        for (LockupTables.TableType tableType : tables) {
                            if (tableType.getType().equals(type)) {
                                table = tableType;
                                break;
                            }
                        }
                        if (table == null)
                            callBackActivity.successGetAllLockupTable(tables);
                        else
                            callBackActivity.successGetLockupTable(table);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error details are dropped; the view always receives an empty message.
                callBackActivity.fail("");
            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;
                // Only 200 and 201 responses go through the standard JSON array parsing; any other
                // status yields null here.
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

        AppController.Companion.getInstance().addToRequestQueue(req, "");
    }
}
