/*
 * Loads the lookup tables through a GetLockupTablePresenterImpl, picks the one of type
 * "incident_type" and hands the view its entries as a code-to-name map. getIncidentType shows
 * progress and starts the request. successGetAllLockupTable stores the table, hides progress and
 * draws at once. fail reports the error.
 */
package app.belrirel.ui_new.presenter.impl;

import app.belrirel.ui_new.interactor.GetLokupTablePresenter;
import app.belrirel.ui_new.interactor.impl.GetLockupTablePresenterImpl;
import app.belrirel.ui_new.presenter.IncidentTypePresenter;
import app.belrirel.webservice.beans.LockupTables;

import java.util.HashMap;
import java.util.Map;

public class SelectIncidentTypePresenterImpl implements IncidentTypePresenter, GetLokupTablePresenter.ViewAction {
    private ViewAction baseViewAction;
    private GetLockupTablePresenterImpl getLockupTablePresenter;
    public LockupTables.TableType incidentType;

    public SelectIncidentTypePresenterImpl(ViewAction baseViewAction) {
        this.baseViewAction = baseViewAction;
        this.getLockupTablePresenter = new GetLockupTablePresenterImpl(this);
    }

    /**
     * Reads incidentType, so it needs an "incident_type" table from this or an earlier reply.
     * Duplicate codes keep the last name: (A, x) then (A, y) give {A=y}.
     */
    public Map<String, String> getIncidentList() {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < incidentType.getValues().size(); i++) {
            data.put(incidentType.getValues().get(i).getCode(), incidentType.getValues().get(i).getName());
        }
        return data;
    }


    /**
     * Ignored; only the all-tables reply stores and draws the incident types.
     */
    @Override
    public void successGetLockupTable(LockupTables.TableType tableType) {

    }

    @Override
    public void successGetAllLockupTable(LockupTables.TableType[] tableTypes) {
        for (LockupTables.TableType table : tableTypes) {
            if (table.getType().equals("incident_type")) {
                incidentType = table;
            }
        }
        baseViewAction.hideProgress();
        baseViewAction.drawIncidentType(getIncidentList());
    }

    @Override
    public void getIncidentType(String link, String deviceId, String token) {
        baseViewAction.showProgress();
        getLockupTablePresenter.requestLockupTable(link, deviceId, token, "");
    }

    /**
     * Shows the error before hiding the progress, the reverse of the other presenters' order.
     */
    @Override
    public void fail(String message) {
        baseViewAction.showError(message);
        baseViewAction.hideProgress();
    }
}
