/*
 * Contract for fetching notices; the view draws a Notice array together with a lookup table passed
 * alongside the notice list.
 */
package app.belrirel.ui_new.presenter;

import app.belrirel.ui_new.presenter.base.BaseView;
import app.belrirel.webservice.beans.LockupTables;
import app.belrirel.webservice.beans.Notice;

public interface SelectNoticePayPresenter {
    interface ViewAction extends BaseView {
        void drawListNotic(Notice[] notices, LockupTables.TableType noticeListTable);
    }

    void requestNotices(String url, String urlPrefix, String auth);
}
