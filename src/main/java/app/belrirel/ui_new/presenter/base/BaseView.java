package app.belrirel.ui_new.presenter.base;

/**
 * The View interface is a general View contract between View and Presenter (View part of MVP)
 * {@inheritDoc void showError(String errorMessageStringResource)} and
 * {@inheritDoc void showSuccess(String successMessageStringResource)} methods are used separately
 * to be able show error when send value to back-end for example
 */
public interface BaseView {
    /**
     * Receives the message text itself; it may be null when a network error has no message.
     */
    void showError(String error);

    void showSuccess(String message);

    /**
     * Every showProgress should be paired with a hideProgress on both success and error.
     */
    void showProgress();

    void hideProgress();
}
