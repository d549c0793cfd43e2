/*
 * Holds a job request between validation and submission. validateValues keeps the caller's Gson
 * JsonObject and sends the view the agent flag and the document date. requestJob later adds
 * IsTermsAccepted to that same object, converts it to an org.json body and POSTs it with Volley.
 * validateValues must run first, because requestJob reads the stored object.
 */
package app.belrirel.ui_new.presenter.impl;

import app.belrirel.ui_new.presenter.JobRequesConfirmationtPresenter;
import app.belrirel.util.app_session.AppController;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JonRequestConfirmationPresenterImpl implements JobRequesConfirmationtPresenter {

    private ViewAction baseViewAction;
    /**
     * The same object the caller passed to validateValues, not a copy, so the IsTermsAccepted
     * property added later is visible to the caller as well.
     */
    private JsonObject jsonObject;

    public JonRequestConfirmationPresenterImpl(ViewAction view) {
        this.baseViewAction = view;
    }

    @Override
    public void validateValues(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
        // The request is an agent's only when RequestType is "2". Missing keys throw here.
        boolean isAgent = jsonObject.get("RequestType").getAsString().equals("2");
        // Example: RequestType "1" with DocumentDate "1440-01-01" calls vaidateNotes(false,
        // "1440-01-01").
        baseViewAction.vaidateNotes(isAgent, jsonObject.get("DocumentDate").getAsString());
    }

    @Override
    public void requestJob(String url, String urlPrefix, final String authorization, boolean isTermsAccepted) {

        JSONObject body = new JSONObject();
        try {
            // addProperty replaces any earlier IsTermsAccepted, so calling requestJob twice sends
            // only the latest flag. If validateValues never ran, the field is null and the
            // resulting NullPointerException is not caught by this block.
            jsonObject.addProperty("IsTermsAccepted", isTermsAccepted);
            // The round trip through text turns the Gson object into the org.json form that
            // JsonObjectRequest takes; if parsing fails, the empty body created above is posted.
            body = new JSONObject(jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The message shown is the Reasons field of the reply; if that field
                            // is missing, the exception is printed and progress is still hidden
                            // below.
                            baseViewAction.showSuccess(response.getString("Reasons"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
                // Only 200 and 201 are parsed normally; other statuses return null.
                if (statusCode == 200 || statusCode == 201)
                    return super.parseNetworkResponse(response);
                else
                    return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorization);
                return headers;
            }
        };

        AppController.Companion.getInstance().addToRequestQueue(jsonObjReq, "");
    }
}
