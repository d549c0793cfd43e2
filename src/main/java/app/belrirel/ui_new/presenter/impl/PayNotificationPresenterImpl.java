/*
 * Drives a screen that settles a notice. It loads lookup tables through a
 * GetLockupTablePresenterImpl and keeps two of them. It turns those tables into code-to-name maps
 * for the view and sends the chosen values in a PUT request. The presenter passes itself to the
 * lookup interactor, which reports back through successGetAllLockupTable, successGetLockupTable or
 * fail. getNoticeSubmit and getNoticeParties draw nothing until their tables have arrived, so they
 * are useful only after requestListNoticeSubmit (or requestNoticeParties) has completed.
 */
package app.belrirel.ui_new.presenter.impl;

import app.belrirel.ui_new.interactor.GetLokupTablePresenter;
import app.belrirel.ui_new.interactor.impl.GetLockupTablePresenterImpl;
import app.belrirel.ui_new.presenter.PayNoticePayPresenter;
import app.belrirel.util.app_session.AppController;
import app.belrirel.webservice.beans.LockupTables;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the presenter the view calls and as the callback target of the lookup interactor,
 * so results from either side land in the same fields.
 */
public class PayNotificationPresenterImpl implements PayNoticePayPresenter, GetLokupTablePresenter.ViewAction {
    private PayNoticePayPresenter.ViewAction baseViewAction;
    /**
     * Created in the constructor with this presenter as its callback, so the lookup replies come
     * back to the methods below.
     */
    public GetLockupTablePresenterImpl getLockupTablePresenter;

    public PayNotificationPresenterImpl(PayNoticePayPresenter.ViewAction viewAction) {
        this.baseViewAction = viewAction;
        getLockupTablePresenter = new GetLockupTablePresenterImpl(this);
    }

    @Override
    public void successGetAllLockupTable(LockupTables.TableType[] tableTypes) {
        baseViewAction.hideProgress();
        for (LockupTables.TableType table : tableTypes) {
            if (table.getType().equals("notice_parties"))
                noticeParties = table;

            if (table.getType().equals("notice_submit_status"))
                noticeStatus = table;

        }
    }

    /**
     * Does nothing, so a single-table reply neither stores a table nor hides the progress.
     */
    @Override
    public void successGetLockupTable(LockupTables.TableType tableType) {

    }


    /**
     * Null until a lookup reply sets them, and they gate the two draw methods below. noticeParties
     * can also be replaced by requestNoticeParties.
     */
    public LockupTables.TableType noticeParties, noticeStatus;
    public final String TRANSACTION_COMPANY = "trans_comp";
    public final String DAMAGE_TYPE = "damage_type";


    @Override
    public void getNoticeSubmit() {
        // With no status table loaded yet, the call returns silently and the view is not told.
        if (noticeStatus != null) {
            baseViewAction.drawNoticeSubmit(getNoticList());
        }
    }

    @Override
    public void getNoticeParties() {
        if (noticeParties != null) {
            baseViewAction.drawNoticeParties(getPartiesList());
        }
    }

    @Override
    public void requestListNoticeSubmit(String link, String deviceId, String token) {
        // Progress is hidden in successGetAllLockupTable or in fail.
        baseViewAction.showProgress();
        // Passes "all" as the table selector. The tables are only stored when
        // successGetAllLockupTable runs.
        getLockupTablePresenter.requestLockupTable(link, deviceId, token, "all");
    }

    @Override
    public void requestNoticeParties(String link, String deviceId, final String token) {
        // GETs a single lookup table with the token as Authorization header. Gson parses the whole
        // reply as one TableType, which replaces any noticeParties already held. This method does
        // not show progress itself but hides it on both outcomes. deviceId is not sent.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        noticeParties = gson.fromJson(String.valueOf(response), LockupTables.TableType.class);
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
                // Only 200 and 201 are handed to the default JSON parsing. Any other status code
                // returns null from here.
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
    public void payNotice(String link, String deviceId, final String token, String NoticeDateHijri, String NoticeSubmitStatus, String NoticeParties) {

        // All three values must be non-empty, or the view gets dataEmpty and no request is made. A
        // null argument throws NullPointerException from isEmpty.
        if (!NoticeDateHijri.isEmpty() && !NoticeSubmitStatus.isEmpty() && !NoticeParties.isEmpty()) {
            baseViewAction.showProgress();
            final JSONObject jsonObject = new JSONObject();
            try {
                // The body keys differ from the parameter names: NoticeSubmitStatus goes out as
                // SubmitStatus and NoticeDateHijri as SubmitDateHijri.
                jsonObject.put("NoticeParties", NoticeParties);
                jsonObject.put("SubmitStatus", NoticeSubmitStatus);
                jsonObject.put("SubmitDateHijri", NoticeDateHijri);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.PUT, link, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The response body is not read; the view gets an empty success
                            // message and then the progress is hidden.
                            baseViewAction.showSuccess("");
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
                public byte[] getBody() {
                    try {
                        return jsonObject == null ? null : jsonObject.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected VolleyError parseNetworkError(final VolleyError volleyError) {
                    return super.parseNetworkError(volleyError);
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
                    // Unlike the other requests, this accepts 204 rather than 201, which fits a
                    // PUT that may return no body; that empty body stands for an empty object.
                    switch (response.statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            return super.parseNetworkResponse(response);
                        case HttpURLConnection.HTTP_NO_CONTENT:
                            return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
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
        } else {
            baseViewAction.dataEmpty();
        }

    }


    /**
     * Requires noticeStatus to be set, which getNoticeSubmit checks. An empty value list gives an
     * empty map. Duplicate codes keep the last name: entries (A, x) then (A, y) yield {A=y}.
     * HashMap keeps no order.
     */
    Map<String, String> getNoticList() {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < noticeStatus.getValues().size(); i++) {
            data.put(noticeStatus.getValues().get(i).getCode(), noticeStatus.getValues().get(i).getName());
        }
        return data;
    }

    /**
     * Same mapping as getNoticList, over noticeParties. getNoticeParties checks that the field is
     * non-null before calling it.
     */
    Map<String, String> getPartiesList() {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < noticeParties.getValues().size(); i++) {
            data.put(noticeParties.getValues().get(i).getCode(), noticeParties.getValues().get(i).getName());
        }
        return data;
    }

    @Override
    public void fail(String message) {
        // Lookup failures hide the progress and reach the view as an error message.
        baseViewAction.hideProgress();
        baseViewAction.showError(message);
    }
}
