/*
 * Collects the details of a death incident and passes them to the presenter, either as a new
 * incident or as an edit of the Incident carried in the launching intent. onCreate binds the
 * views, creates the presenter and reads intent extras. In edit mode, drawVAlueEdit then fills the
 * fields from that Incident. For the alert field, onClick asks the presenter for lookup values.
 * The presenter answers through drawIncidentSource, which opens ListSelectValue for a result, and
 * onActivityResult keeps the picked name and code. The two date fields open Hijri pickers tagged
 * "1" and "2", and onDateSet writes the chosen date back according to the tag. The provide button
 * validates every field before addIncident runs, and successAddIncident shows the add or edit
 * message.
 */
package app.belrirel.ui_new.activity.incident;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.belrirel.R;
import app.belrirel.ui_new.activity.ListSelectValue;
import app.belrirel.ui_new.presenter.AddIncidentPresenter;
import app.belrirel.ui_new.presenter.impl.AddIncidentPresenterImpl;
import app.belrirel.util.AlertMessage;
import app.belrirel.util.SharedPref;
import app.belrirel.util.app_session.AppController;
import app.belrirel.util.progress_wheel.ProgressCircle;
import app.belrirel.new_app.data.model.Incident;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;

public class AddDeathIncident extends Activity implements AddIncidentPresenter.ViewAction, View.OnClickListener, HijriDatePickerDialog.OnDateSetListener {
    @BindView(R.id.txtViewAlertDeath)
    TextView txtViewAlertDeath;
    @BindView(R.id.txtViewDateDeath)
    TextView txtViewDateDeath;
    @BindView(R.id.txtViewPaperDateDeath)
    TextView txtViewPaperDateDeath;
    @BindView(R.id.txtViewIncidentType)
    TextView txtViewIncidentType;
    @BindView(R.id.txtViewLocationDateDeath)
    EditText txtViewLocationDateDeath;
    @BindView(R.id.txtViewDeathLocation)
    EditText txtViewDeathLocation;
    @BindView(R.id.txtViewNote)
    EditText txtViewNote;
    @BindView(R.id.txtViewRecordNumber)
    EditText txtViewRecordNumber;
    @BindView(R.id.provide)
    Button provide;
    @BindView(R.id.txtViewDeathReason)
    EditText txtViewDeathReason;
    public AddIncidentPresenter incidentPresenter;
    /**
     * Used as the request code when opening ListSelectValue, and also as the result code that
     * onActivityResult expects back, so the picker must finish with this same value.
     */
    public final int SELECT_INCIDENT_SOURCE = 13;
    private ProgressCircle pDialog;
    /**
     * These three start as empty strings so that checks like recordSource.isEmpty() work before
     * anything is picked; drawDetails may replace the first two with null if the extras are
     * missing.
     */
    private String incdentType = "";
    private String incdentCode = "";
    private String recordSource = "";
    private boolean isEdit = false;
    String hajjID = "";
    private Incident incident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_death_incident);
        ButterKnife.bind(this);
        incidentPresenter = new AddIncidentPresenterImpl(this);
        provide.setOnClickListener(this);
        drawDetails();
        drawDetails();


        // drawDetails has already run above, so in edit mode drawVAlueEdit overwrites the type
        // text and hajjID it set, taking them from the parcelled Incident instead.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            drawVAlueEdit();
        } else drawDetails();


    }

    void drawVAlueEdit() {
        try {
            // If the "obj" extra is absent this is null and the next line throws; the catch below
            // swallows any exception, leaving the fields filled only up to the point of failure.
            incident = getIntent().getParcelableExtra("obj");

            txtViewIncidentType.setText(incident.getINCIDENTTYPE());
            txtViewRecordNumber.setText(incident.getRECORDNO());
            txtViewPaperDateDeath.setText(incident.getRECORDDATEHIJRI());
            txtViewAlertDeath.setText(incident.getRECORDSOURCE());
            txtViewDateDeath.setText(incident.getINCIDENTDATEHIJRI());
            // The same fields provide sends as IncidentReasons and IncidentLocation.
            txtViewLocationDateDeath.setText(incident.getINCIDENTREASONS());
            txtViewDeathLocation.setText(incident.getINCIDENTLOCATION());
            txtViewNote.setText(incident.getINCIDENTNOTES());
            // In edit mode recordSource is taken from getRECORDSOURCE(), the text shown above; a
            // new pick replaces it with the picked code.
            recordSource = incident.getRECORDSOURCE();
            hajjID = incident.getHAJJID();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    void drawDetails() {
        // Reads the type, code and hajj id passed by the caller; incdentCode is stored here but
        // never sent by provide.
        incdentType = getIntent().getStringExtra("incdentType");
        incdentCode = getIntent().getStringExtra("incdentCode");
        hajjID = getIntent().getStringExtra("hajjID");
        txtViewIncidentType.setText(incdentType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void showProgress() {
        // A new ProgressCircle is created on every call and only the latest one is kept, so
        // hideProgress dismisses just the most recent dialog.
        pDialog = new ProgressCircle(this);
        pDialog.show();
    }

    @Override
    public void hideProgress() {
        pDialog.dismiss();
    }

    @Override
    public void showSuccess(String message) {

    }

    @Override
    public void showError(String message) {
        AlertMessage.showAlertDialog(this, getString(R.string.system_error), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the result code is 13; any other result, such as a cancelled pick, leaves
        // the alert text and recordSource unchanged.
        if (resultCode == SELECT_INCIDENT_SOURCE) {
            switch (requestCode) {
                case SELECT_INCIDENT_SOURCE:
                    // The visible name and the submitted code are kept separately: the TextView
                    // shows "name" while recordSource holds "code" for addIncident.
                    txtViewAlertDeath.setText(data.getStringExtra("name"));
                    recordSource = data.getStringExtra("code");

            }
        }


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.txtViewPaperDateDeath:
                HijriDatePickerDialog recordDatePicker;
                // A fresh Umm al-Qura calendar opens the picker on today's Hijri date; the month
                // is zero-based, as in java.util.Calendar.
                UmmalquraCalendar recordCalendar = new UmmalquraCalendar();


                recordDatePicker = HijriDatePickerDialog.newInstance(
                        this,
                        recordCalendar.get(Calendar.YEAR),
                        recordCalendar.get(Calendar.MONTH),
                        recordCalendar.get(Calendar.DAY_OF_MONTH));

                // The fragment tag "2" is what onDateSet reads back to route the result into the
                // paper date field.
                recordDatePicker.show(getFragmentManager(), "2");

                break;

            case R.id.txtViewAlertDeath:
                // The lookup URL is the linkCR string resource with "lookups/" appended, and the
                // mobile number saved in SharedPref is sent along with the authorization key;
                // results arrive through drawIncidentSource.
                incidentPresenter.getIncidentType(AppController.Companion.getInstance().getString(R.string.linkCR) + "lookups/", (String) SharedPref.getInstance(AppController.Companion.getInstance()).getByParameter("mobile_number"), AppController.Companion.getInstance().getString(R.string.AuthorizationKey));

                break;
            case R.id.txtViewDateDeath:


                HijriDatePickerDialog deathDatePicker;
                UmmalquraCalendar deathCalendar = new UmmalquraCalendar();
                deathDatePicker = HijriDatePickerDialog.newInstance(
                        this,
                        deathCalendar.get(Calendar.YEAR),
                        deathCalendar.get(Calendar.MONTH),
                        deathCalendar.get(Calendar.DAY_OF_MONTH));

                deathDatePicker.show(getFragmentManager(), "1");

                break;
            case R.id.provide:

                // Fields are checked in this order and the first empty one stops the submit with
                // the same generic alert; recordSource is empty in create mode until a source is
                // picked.
                if (txtViewRecordNumber.getText().toString().isEmpty()) {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false);

                    break;
                } else if (txtViewPaperDateDeath.getText().toString().isEmpty()) {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false);

                    break;
                } else if (txtViewDateDeath.getText().toString().isEmpty()) {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false);

                    break;
                } else if (txtViewLocationDateDeath.getText().toString().isEmpty()) {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false);

                    break;
                } else if (txtViewDeathLocation.getText().toString().isEmpty()) {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false);

                    break;
                } else if (txtViewNote.getText().toString().isEmpty()) {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false);

                    break;
                } else if (recordSource.isEmpty()) {
                    AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false);

                    break;

                } else {
                    // The arguments are, in order: hajj id, record number, paper date, source
                    // code, type text, death date, the reason field, location, note, and an empty
                    // string for the last parameter.
                    incidentPresenter.addIncident(hajjID, txtViewRecordNumber.getText().toString(
                    ), txtViewPaperDateDeath.getText().toString(), recordSource, txtViewIncidentType.getText().toString(), txtViewDateDeath.getText().toString(), txtViewLocationDateDeath.getText().toString(), txtViewDeathLocation.getText().toString(), txtViewNote.getText().toString(), "");
                }


                break;

        }

    }

    @Override
    public void drawIncidentSource(Map<String, String> map) {
        Intent intent = new Intent(this, ListSelectValue.class);
        // The cast requires the presenter's map to be a Serializable implementation, otherwise
        // putExtra throws ClassCastException.
        intent.putExtra("map", (Serializable) map);
        intent.putExtra("tag", SELECT_INCIDENT_SOURCE);
        intent.putExtra("title", getString(R.string.alert_death));

        startActivityForResult(intent, SELECT_INCIDENT_SOURCE);

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void successAddIncident(String message) {
        // Add versus edit is read again from the intent extra, the same check onCreate uses.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            AlertMessage.showAlertDialog(this, getString(R.string.success_edit_incident), true);

        } else {
            AlertMessage.showAlertDialog(this, getString(R.string.success_add_incident), true);

        }
    }

    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The tag set when the dialog was shown selects the target field; a dialog with any other
        // tag is ignored.
        if (view.getTag().equals("1")) {
            String day = "";
            // Only the day is zero-padded: day 5, monthOfYear 0, year 1445 gives "05-1-1445",
            // since the month is converted from zero-based but not padded.
            if (dayOfMonth < 10) day = "0" + dayOfMonth;
            else day = dayOfMonth + "";
            txtViewDateDeath.setText(day + "-" + (monthOfYear + 1) + "-" + year);


        } else if (view.getTag().equals("2")) {


            String day = "";
            if (dayOfMonth < 10) day = "0" + dayOfMonth;
            else day = dayOfMonth + "";
            txtViewPaperDateDeath.setText(day + "-" + (monthOfYear + 1) + "-" + year);


        }
    }

}
