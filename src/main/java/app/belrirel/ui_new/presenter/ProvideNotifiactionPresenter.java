package app.belrirel.ui_new.presenter;

import app.belrirel.ui_new.presenter.base.BaseView;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

/**
 * Loads damage types and transaction companies, then creates a notice with a location.
 */
public interface ProvideNotifiactionPresenter {
    // Receive Data from requesting and calling from the view  Action and also requesting  from
    // the  Presenter
    public interface ViewAction extends BaseView {
        // draw the data in the UI
        void drawDamageType(Map<String, String> damageType);

        void drawTransactionCompany(Map<String, String> trnCom);

        void setUserDetails();
    }

    /**
     * One request covers both lookups, which are then read through the two getters.
     */
    void requestLockupTable(String url, String urlPrefix, String auth);

    void getDamageType();

    void getCompanyLookup();

    /**
     * Amounts and codes travel as strings; codes must come from the loaded lookups.
     */
    void createNotice(String pnrNo, String companyCode, String flightNo, String damageTypeCode,  String initialMoneyAmount, String reservationCountryCode, String damagedItems, String description, String noticeImage,LatLng location,
                      String StringAddress);
}
