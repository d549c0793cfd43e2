/*
 * Fetches the notices that can be paid and pairs them with the transport-company lookup table
 * before drawing them. requestNotices shows progress, GETs the notice array and parses it with
 * Gson into the notices field. Its success listener then asks the lookup interactor for the
 * "trans_comp" table. successGetLockupTable draws the stored notices with that table and hides
 * progress. The progress indicator stays up across both requests, and a failure in either one
 * hides it and shows the error.
 */
package app.belrirel.ui_new.presenter.impl;

import app.belrirel.R;
import app.belrirel.ui_new.interactor.GetLokupTablePresenter;
import app.belrirel.ui_new.interactor.impl.GetLockupTablePresenterImpl;
import app.belrirel.ui_new.presenter.SelectNoticePayPresenter;
import app.belrirel.util.app_session.AppController;
import app.belrirel.webservice.beans.LockupTables;
import app.belrirel.webservice.beans.Notice;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SelectPayNotificationPresenterImpl implements SelectNoticePayPresenter, GetLokupTablePresenter.ViewAction {
    private ViewAction baseViewAction;
    private GetLokupTablePresenter getLokupTablePresenter;
    public LockupTables.TableType lockupTables;
    public final String TRANSACTION_COMPANY = "trans_comp";
    public final String DAMAGE_TYPE = "damage_type";
    /**
     * Set by the notice response before the lookup is requested, so it is filled when
     * successGetLockupTable reads it.
     */
    private Notice[] notices;

    public SelectPayNotificationPresenterImpl(ViewAction viewAction) {
        this.baseViewAction = viewAction;
        getLokupTablePresenter = new GetLockupTablePresenterImpl(this);
    }

    @Override
    public void requestNotices(String link, final String deviceId, final String token) {
        baseViewAction.showProgress();
        final JsonArrayRequest request = new JsonArrayRequest(
                link,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        notices = gson.fromJson(response.toString(), Notice[].class);
                        // The lookup URL is the linkCR string resource followed by "lookups".
                        // TRANSACTION_COMPANY is the table selector, and deviceId and token are
                        // reused here, which is why the parameters are final.
                        getLokupTablePresenter.requestLockupTable(AppController.Companion.getInstance().getString(R.string.linkCR) + "lookups",
                                deviceId, token, TRANSACTION_COMPANY);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseViewAction.hideProgress();
                baseViewAction.showError(error.getMessage());
            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                switch (response.statusCode) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        return super.parseNetworkResponse(response);
                }
                return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", token);
                return params;
            }
        };
        AppController.Companion.getInstance().
                addToRequestQueue(request, "");
    }

    @Override
    public void successGetLockupTable(LockupTables.TableType tableType) {
        // Draws the notices together with the single table the interactor returned, then hides the
        // progress left on since requestNotices.
        baseViewAction.drawListNotic(notices,tableType);
        baseViewAction.hideProgress();
    }

    /**
     * Does nothing; only a single-table reply leads to the list being drawn.
     */
    @Override
    public void successGetAllLockupTable(LockupTables.TableType[] tableTypes) {

    }

    /**
     * A lookup failure hides the progress shown in requestNotices and shows the error; the list is
     * not drawn.
     */
    @Override
    public void fail(String message) {
        baseViewAction.hideProgress();
        baseViewAction.showError(message);
    }
}
