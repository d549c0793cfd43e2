package app.belrirel.ui_new.presenter;

import app.belrirel.ui_new.presenter.base.BaseView;

import java.util.Map;

/**
 * Loads the incident type lookup and shows it as a code-to-name map.
 */
public interface IncidentTypePresenter {
    // Receive Data from requesting and calling from the view  Action and also requesting  from
    // the  Presenter
    public interface ViewAction extends BaseView {
        // draw the data in the UI
        void drawIncidentType(Map<String, String> incidentType);

    }

    /**
     * The map keys are lookup codes and the values are display names.
     */
    void getIncidentType(String url, String urlPrefix, String auth);

}
