/*
 * Each button reads a count from its paired field, checks it, and passes the count with a fixed
 * type code to evacuationHajj. That method shows a loading indicator, calls evacuateHajj on the
 * data manager off the main thread, and turns the response code into a success dialog or an error
 * message. The stored group limit is shown in a text view.
 */
package app.belrirel.new_app.ui.evacuation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.EvacuationReponseModel
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.util.AlertMessage
import app.belrirel.util.SharedPref

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class EvacuationMain : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evacuation)
        // setUp must follow setContentView because it looks up R.id.toolbar in the layout inflated
        // there.
        setUp()

        val txtViewGroupLimit = findViewById<TextView>(R.id.txtViewGroupLimit)
        // Formats the "P_GROUP_LIMIT" value from SharedPref into the group_limit string resource.
        txtViewGroupLimit.setText(getString(R.string.group_limit, SharedPref.getInstance(getApplicationContext()).getByParameter("P_GROUP_LIMIT").toString()))

        // Arafah takes no user input: it always sends "0" as the count with type "5", so it skips
        // the check the other buttons make.
        findViewById<Button>(R.id.btnArafah).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                evacuationHajj("0","5")

            }
        })

        findViewById<Button>(R.id.btnNafra1).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // An empty field or a value of 0 shows please_fill_fields and sends nothing. The
                // raw text, not the parsed number, is sent, so "012" goes out as "012" with type
                // "3".
                if (findViewById<EditText>(R.id.edtNafra1).getText().toString().length == 0 || Integer.parseInt(findViewById<EditText>(R.id.edtNafra1).getText().toString()) == 0)
                    showMessage(R.string.please_fill_fields)
                else
                    evacuationHajj(findViewById<EditText>(R.id.edtNafra1).getText().toString(),"3")

            }
        })

        findViewById<Button>(R.id.btnNafra2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Same check as Nafra1; a valid count is sent with type "4".
                if (findViewById<EditText>(R.id.edtNafra2).getText().toString().length == 0 || Integer.parseInt(findViewById<EditText>(R.id.edtNafra2).getText().toString()) == 0)
                    showMessage(R.string.please_fill_fields)
                else
                    evacuationHajj(findViewById<EditText>(R.id.edtNafra2).getText().toString(),"4")

            }
        })

        findViewById<Button>(R.id.btnTarwet).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Same check; a valid count is sent with type "1".
                if (findViewById<EditText>(R.id.edtTarwet).getText().toString().length == 0 || Integer.parseInt(findViewById<EditText>(R.id.edtTarwet).getText().toString()) == 0)
                    showMessage(R.string.please_fill_fields)
                else
                    evacuationHajj(findViewById<EditText>(R.id.edtTarwet).getText().toString(),"1")

            }
        })

        findViewById<Button>(R.id.btnTas3ed).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Same check; a valid count is sent with type "2".
                if (findViewById<EditText>(R.id.edtTas3ed).getText().toString().length == 0 || Integer.parseInt(findViewById<EditText>(R.id.edtTas3ed).getText().toString()) == 0)
                    showMessage(R.string.please_fill_fields)
                else
                    evacuationHajj(findViewById<EditText>(R.id.edtTas3ed).getText().toString(),"2")

            }
        })

    }


    private fun evacuationHajj(hajjCount:String, type:String) {

        showLoading()

        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the dialogs and messages can be shown. The subscription is added to the base class's
        // composite disposable.
        compositeDisposable.add(dataAccManager.evacuateHajj(hajjCount,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<EvacuationReponseModel> { model ->


                    try {
                        // "0" means success and opens an alert dialog. "7" and "6" get their own
                        // fixed messages. ErrorHandling turns any other code into text.
                        if (model.responseCode.equals("0"))
                            AlertMessage.showAlertDialog(this,"تم الإخلاء بنجاح",false)
                        else
                        {
                            when (model.responseCode) {
                                "7" -> showMessage("تم عمل إخالء مسبقا, ال يمكن عمل إخالء مرة اخرى")
                                "6" -> showMessage("عدد الحجاج المدخل للإخلاء يتجاوز العدد المسموح به للمجموعة ")
                                else ->  showMessage(ErrorHandling(model.responseCode!!))
                            }
                        }

                        hideLoading()

                    }
                    catch (e:Exception){}

                }, {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                }))

    }


    override fun onBackPressed() {

        super.onBackPressed()

    }


    override fun setUp() {

        // The layout's toolbar becomes the action bar, so supportActionBar is non-null for the
        // calls below.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)

        supportActionBar!!.setTitle(R.string.evacuation)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it leaves the screen the same way the
     * back key does. Returning true marks the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {

        onBackPressed()
        return true

    }

}
