/*
 * A presenter contract: the nested ViewAction, which extends BaseView, is the callback side for
 * the two requests declared below.
 */
package app.belrirel.ui_new.presenter;

import app.belrirel.ui_new.presenter.base.BaseView;

import java.util.Map;

/**
 * Loads the incident source lookup and adds a death incident.
 */
public interface AddIncidentPresenter {
    public interface ViewAction extends BaseView {
        void drawIncidentSource(Map<String, String> map);

        void successAddIncident(String message);
    }

    void getIncidentType(String url, String urlPrefix, String auth);

    /**
     * Every field is a String and the ten parameters are positional, so a caller must keep this
     * exact order.
     */
    void addIncident(String hajjNo, String recordNo, String recordDate, String recordSource, String incidentCode, String date, String reason, String location, String place, String deathPlace);
}
