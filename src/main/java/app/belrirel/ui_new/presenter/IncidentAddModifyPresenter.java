/*
 * Contract for looking up a record by URL; the view receives hajjName, hajjSex and hajjpassport
 * strings to display.
 */
package app.belrirel.ui_new.presenter;

import app.belrirel.ui_new.presenter.base.BaseView;

public interface IncidentAddModifyPresenter {

    public interface ViewAction extends BaseView {
        void drawValues(String hajjName,String hajjSex,String hajjpassport);
    }

    void searchForIncident(String incidentUrl,String brankCodeIDUrl,String auth,String lang);

}
