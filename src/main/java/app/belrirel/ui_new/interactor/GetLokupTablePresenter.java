/*
 * Contract for a lookup-table request: the caller passes endpoint, authorization and wanted table
 * type, and receives that table, every table, or a failure.
 */
package app.belrirel.ui_new.interactor;

import app.belrirel.webservice.beans.LockupTables;

public interface GetLokupTablePresenter {
    interface ViewAction{
        void successGetAllLockupTable(LockupTables.TableType[] tableTypes);
        void successGetLockupTable(LockupTables.TableType tableType);
        void fail(String error);
    }

    void requestLockupTable(String url, String url_prefix, String auth, String type);
}
