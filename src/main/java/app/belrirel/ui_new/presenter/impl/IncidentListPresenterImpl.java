/*
 * Fetches the incident list as a JSON array and hands it to the view. requestIncidents shows
 * progress and queues a Volley GET with the auth value as its Authorization header. On success it
 * decodes the array with Gson into an Incident array, keeps that array in a field and passes it to
 * drawListIncident.
 */
package app.belrirel.ui_new.presenter.impl;

import app.belrirel.ui_new.presenter.IncidentListPresenter;
import app.belrirel.util.app_session.AppController;
import app.belrirel.webservice.beans.Incident;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class IncidentListPresenterImpl implements IncidentListPresenter {

    private ViewAction baseViewAction;

    /**
     * Latest decoded list; replaced by each successful response and null before the first.
     */
    private Incident[] incidents;
    public IncidentListPresenterImpl(ViewAction view) {
        this.baseViewAction = view;
    }

    @Override
    public void requestIncidents(String url, String urlPrefix, final String auth) {
        baseViewAction.showProgress();
        JsonArrayRequest  jsonArrayReq = new JsonArrayRequest(
                url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        // An empty JSON array gives an empty Incident array, which is still drawn.
                        incidents = gson.fromJson(response.toString(), Incident[].class);
                        // The list is drawn before progress is hidden; on error, progress is
                        // hidden first and then the message is shown.
                        baseViewAction.drawListIncident(incidents);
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
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;
                // Only 200 and 201 go through the normal array parsing; other statuses return
                // null.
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
        AppController.Companion.getInstance().addToRequestQueue(jsonArrayReq, "");
    }
}
