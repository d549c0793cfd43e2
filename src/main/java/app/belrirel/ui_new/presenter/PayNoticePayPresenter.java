package app.belrirel.ui_new.presenter;

import app.belrirel.ui_new.presenter.base.BaseView;

import java.util.Map;

/**
 * Loads notice parties and submit statuses, then pays a notice using the selected codes.
 */
public interface PayNoticePayPresenter {
    // Receive Data from requesting and calling from the view  Action and also requesting  from
    // the  Presenter
    public interface ViewAction extends BaseView {
        // draw the data in the UI
        void drawNoticeParties(Map<String,String> noticePart);
        void drawNoticeSubmit(Map<String, String> noticeSubmit);
        /**
         * Called when there is no data to show.
         */
        void dataEmpty();
    }
    void requestNoticeParties( String url, String urlPrefix, String auth);
    void requestListNoticeSubmit(String url, String urlPrefix, String auth);
    /**
     * party_code and subimit_code must be codes from the lookups loaded above.
     */
    void payNotice(String idNo, String noticeId, String party_code, String subimit_code, String post_date, String approved_amount);

    /**
     * Both getters read data loaded earlier by the request methods, so those must run first.
     */
    void getNoticeSubmit();

    void getNoticeParties();
}
