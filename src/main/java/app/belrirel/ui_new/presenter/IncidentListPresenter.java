/*
 * Contract for fetching incidents with an authorization value; the view receives them as an
 * Incident array.
 */
package app.belrirel.ui_new.presenter;

import app.belrirel.ui_new.presenter.base.BaseView;
import app.belrirel.webservice.beans.Incident;

public interface IncidentListPresenter {
    interface ViewAction extends BaseView {
        void drawListIncident(Incident[] incidents);
    }

    void requestIncidents(String url, String url_prefix_lang, String auth);
}
