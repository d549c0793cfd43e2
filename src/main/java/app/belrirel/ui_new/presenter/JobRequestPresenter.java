package app.belrirel.ui_new.presenter;

import app.belrirel.ui_new.presenter.base.BaseView;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Gathers agents, job and request type lookups, and checks whether a job request can be made.
 */
public interface JobRequestPresenter {
    // Receive Data from requesting and calling from the view  Action and also requesting  from
    // the  Presenter
    public interface ViewAction extends BaseView {
        // draw the data in the UI
        void drawAgents(Map<String, String> agents);

        /**
         * Shows or hides the agent picker depending on the agent that was chosen.
         */
        void hideAgentOption(boolean hide);

        void canApplyJob();

        /**
         * Receives the assembled request body for the terms screen.
         */
        void goToTerms(JsonObject json);

        void drawRequestJOB(Map<String, String> jobs);

        void drawRequestType(Map<String, String> types);
    }

    void getAllAgents(String url, String urlPrefix, String auth);

    /**
     * index refers to a position in the agent list drawn earlier.
     */
    void handleSelectAgent(int index);

    void checkCanApplyJobRequest(String url, String urlPrefix, String auth);

    /**
     * alloySaveData is passed through as given.
     */
    void goToTermsAndCondition(String url, String urlPrefix, String auth, boolean alloySaveData);

    void getRequestJob(String url, String urlPrefix, String auth);

    void getRequestType(String url, String urlPrefix, String auth);

    /**
     * exchangeRate is passed through as given.
     */
    void getDocumentDate(String url, String urlPrefix, String exchangeRate);
}
