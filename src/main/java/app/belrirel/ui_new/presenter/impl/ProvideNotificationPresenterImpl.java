/*
 * Backs the screen that files a new damage notice. It loads the transport-company and damage-type
 * lookup tables through a GetLockupTablePresenterImpl and gives them to the view as code-to-name
 * maps. It also posts the filled-in notice as JSON. requestLockupTable shows progress and asks the
 * interactor for tables. The replies arrive in successGetAllLockupTable or successGetLockupTable
 * and are kept in companyTable and damagTypeTable. createNotice does not depend on the lookups and
 * reports through showSuccess or showError.
 */
package app.belrirel.ui_new.presenter.impl;

import android.util.Log;

import app.belrirel.helpers.UtilityLog;
import app.belrirel.ui_new.interactor.GetLokupTablePresenter;
import app.belrirel.ui_new.interactor.impl.GetLockupTablePresenterImpl;
import app.belrirel.ui_new.presenter.ProvideNotifiactionPresenter;
import app.belrirel.util.HijriCalendarDate;
import app.belrirel.util.app_session.AppController;
import app.belrirel.webservice.beans.LockupTables;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvideNotificationPresenterImpl implements ProvideNotifiactionPresenter, GetLokupTablePresenter.ViewAction {
    private ProvideNotifiactionPresenter.ViewAction baseViewAction;
    private GetLokupTablePresenter getLokupTablePresenter;

    public ProvideNotificationPresenterImpl(ProvideNotifiactionPresenter.ViewAction viewAction) {
        this.baseViewAction = viewAction;
        getLokupTablePresenter = new GetLockupTablePresenterImpl(this);
    }

    /**
     * companyTable is set by either success callback. damagTypeTable is set only by
     * successGetAllLockupTable. While either field is null, its draw method below does nothing.
     */
    public LockupTables.TableType companyTable;
    public LockupTables.TableType damagTypeTable;
    public final String TRANSACTION_COMPANY = "trans_comp";
    public final String DAMAGE_TYPE = "damage_type";

    @Override
    public void requestLockupTable(String link, String deviceId, String token) {
        // Delegates to getLockupTable, which shows progress before asking the interactor.
        getLockupTable(link, deviceId, token);
    }

    @Override
    public void getCompanyLookup() {
        if (companyTable != null) {
            baseViewAction.drawTransactionCompany(getTransactionCompany());
        }
    }

    @Override
    public void getDamageType() {
        if (damagTypeTable != null) {
            baseViewAction.drawDamageType(getDamageTypeList());
        }
    }

    @Override
    public void createNotice(String link, String deviceId, final String token, String transCompany, String companyCode, String busNumber, String driverName, String driverMobileNo, String damageType, LatLng location, String groupId) {
        // Progress is shown before the body is built, and it is hidden only by the request's
        // listeners.
        baseViewAction.showProgress();
        final JSONObject jsonObject = new JSONObject();
        try {
            // The date is built as day + "-" + month + "-" + year from the HijriCalendarDate
            // helpers, each given 0 as second argument. Only the day uses a Calendar in Locale.US.
            String day = HijriCalendarDate.getSimpleDateDay(Calendar.getInstance(Locale.US), 0);
            String month = HijriCalendarDate.getSimpleDateMonthNumber(Calendar.getInstance(), 0);
            String year = "" + HijriCalendarDate.getSimpleDateYear(Calendar.getInstance(), 0);
            jsonObject.put("NoticeDateHijri", day + "-" + month + "-" + year);
            // companyCode, not transCompany, is what goes out as TransportCompany. transCompany is
            // not sent.
            jsonObject.put("TransportCompany", companyCode);
            jsonObject.put("DamageType", damageType);
            jsonObject.put("BusNo", busNumber);
            jsonObject.put("DriverName", driverName);
            jsonObject.put("DriverMobileNo", driverMobileNo);
            // location must be non-null, because its fields are read here and a
            // NullPointerException is not caught by the JSONException handler.
            jsonObject.put("LocationLatitude", location.latitude);
            jsonObject.put("LocationLongitude", location.longitude);
            // Notes and NoticeParties start empty and NoticeSubmitStatus starts at "0". The PUT in
            // PayNotificationPresenterImpl later sends parties and a submit status for a notice.
            jsonObject.put("Notes", "");
            jsonObject.put("NoticeSubmitStatus", "0");
            jsonObject.put("NoticeParties", "");
            jsonObject.put("GroupId", groupId);
            // Logs the full body, including the driver's name and mobile number, before sending
            // it.
            UtilityLog.getInstance().writeLog(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POSTs the body with the token as Authorization header. As in the other presenters, only
        // 200 and 201 reach the default parsing.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, link, jsonObject,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is only logged; the view gets an empty success message.
                        Log.v("MOE", response.toString());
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
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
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

    public void getLockupTable(String link, String deviceId, String token) {
        baseViewAction.showProgress();
        // Passes an empty selector, unlike the "all" used by the pay-notice presenter.
        getLokupTablePresenter.requestLockupTable(link, deviceId, token, "");
    }

    /**
     * Requires companyTable to be set, which getCompanyLookup checks. Duplicate codes keep the
     * last name, and an empty table gives an empty map.
     */
    Map<String, String> getTransactionCompany() {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < companyTable.getValues().size(); i++) {
            data.put(companyTable.getValues().get(i).getCode(), companyTable.getValues().get(i).getName());
        }
        return data;
    }

    /**
     * Same mapping over damagTypeTable, guarded by getDamageType.
     */
    Map<String, String> getDamageTypeList() {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < damagTypeTable.getValues().size(); i++) {
            data.put(damagTypeTable.getValues().get(i).getCode(), damagTypeTable.getValues().get(i).getName());
        }
        return data;
    }

    @Override
    public void successGetLockupTable(LockupTables.TableType tableType) {
        baseViewAction.hideProgress();
        companyTable = tableType;
    }

    @Override
    public void successGetAllLockupTable(LockupTables.TableType[] tableTypes) {
        for (LockupTables.TableType table : tableTypes) {
            if (table.getType().equals("trans_comp"))
                companyTable = table;

            if (table.getType().equals("damage_type"))
                damagTypeTable = table;
        }
        baseViewAction.hideProgress();
    }

    @Override
    public void fail(String message) {
        baseViewAction.hideProgress();
        baseViewAction.showError(message);
    }
}
