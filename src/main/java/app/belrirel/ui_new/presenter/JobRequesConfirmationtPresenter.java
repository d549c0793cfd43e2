package app.belrirel.ui_new.presenter;

import app.belrirel.ui_new.presenter.base.BaseView;

import com.google.gson.JsonObject;

/**
 * Validates a prepared job request, then posts it once the terms are accepted.
 */
public interface JobRequesConfirmationtPresenter {
    interface ViewAction extends BaseView {
        /**
         * isAgent is true only when RequestType is "2"; date is the DocumentDate value.
         */
        void vaidateNotes(boolean isAgent,String date);
    }

    void validateValues(JsonObject json);

    /**
     * validateValues must run first, because it stores the request body that this call sends.
     */
    void requestJob(String url,String urlPrefix,String auth, boolean isTermsAccepted);
}
