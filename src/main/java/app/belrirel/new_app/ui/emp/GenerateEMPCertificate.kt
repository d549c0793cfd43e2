/*
 * Lets the user request an employment certificate for the employee passed in the launching intent,
 * addressed to an organization chosen from a server-supplied list. onCreate reads the EMPINFO,
 * starts getToWhomList, configures the toolbar and wires the organization row to drawToWhome,
 * which opens ListSelectValue with the loaded map. The chosen code and name return through
 * onActivityResult into two fields that onClick checks before generateCert sends the request. On
 * success a non-cancelable dialog either closes the screen or decodes the returned base64 content
 * to an image, caches it and opens it in a viewer.
 */
package app.belrirel.new_app.ui.emp

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.CertResponseModel
import app.belrirel.new_app.data.model.EMPINFO
import app.belrirel.new_app.data.model.ToWhomModel
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.new_app.util.ext.saveIntoCache
import app.belrirel.new_app.util.ext.toImage
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.AlertMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class GenerateEMPCertificate : BaseActivity(), View.OnClickListener {
    private lateinit var empinfo: EMPINFO
    private lateinit var toWhomModel: ToWhomModel
    private var toWhomList : Map<String,String>? = null
    /**
     * Used as the request code and as the "tag" extra, and onActivityResult also expects it back
     * as the result code.
     */
    private val SELECT_TO_WHOME = 1
    /**
     * Both fields start empty, and onClick refuses to generate until the picker has filled them.
     */
    private var selectOranizationName: String = ""
    private var selectOranizationCode: String = ""
    override fun setUp() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.generate_emp_certificate)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_emp_certificate)
        empinfo = intent.getParcelableExtra("object")
        getToWhomList()
        setUp()
        findViewById<TableRow>(R.id.layoutSelectOrgnization).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Reads toWhomLookups from the model stored by getToWhomList, so until that request
                // has returned "0" a tap does nothing.
                if (!::toWhomModel.isInitialized) return
                drawToWhome(toWhomModel.tables.toWhomLookups)
            }
        })
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun getToWhomList() {
        showLoading()
        compositeDisposable.add(
            dataAccManager.getToWhomList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ToWhomModel>() {
                    // Only a "0" response keeps the model. With any other code, toWhomModel is
                    // left unassigned and the mapped error message is shown.
                    if (it.responseCode.equals("0")) {
                        toWhomModel = it
                    } else{
                        showMessage(it.responseCode!!.ErrorHandling())
                    }
                    hideLoading()
                },Consumer<Throwable> {

                    showMessage(getString(R.string.system_error))
                    hideLoading()
                })
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    fun drawToWhome(map : Map<String,String>){
        val intent = Intent(this, ListSelectValue::class.java)
        // The map is passed as Serializable so that it can travel in the intent extras under
        // "map".
        intent.putExtra("map", map as Serializable)
        intent.putExtra("tag", SELECT_TO_WHOME)
        intent.putExtra("title", getString(R.string.select_organization))
        startActivityForResult(intent, SELECT_TO_WHOME)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both codes must equal SELECT_TO_WHOME. A cancel or any other result leaves the previous
        // selection and its label unchanged.
        if (resultCode == SELECT_TO_WHOME && requestCode == SELECT_TO_WHOME) {
            selectOranizationCode = data!!.getStringExtra("code")
            selectOranizationName = data.getStringExtra("name")
            findViewById<TextView>(R.id.row_text).text = selectOranizationName
        }
    }

    /**
     * onClick calls this only after both organization fields are non-empty. The salary flag is
     * read from rdButtonwithSalary at call time, and the chosen organization code is sent as the
     * third argument.
     */
    fun generateCert(){
        showLoading()
        compositeDisposable.add(
            // "0" requests the certificate with salary, "1" without
            dataAccManager.generateEMPCertificate(empinfo.p_EmployeeNumber,
                if (findViewById<RadioButton>(R.id.rdButtonwithSalary).isChecked) "0" else "1",selectOranizationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<CertResponseModel>() {
                    if (it.responseCode == "0"){
                        val dialog = AlertDialog.Builder(this)
                        dialog.setMessage(getString(R.string.success)).setIcon(R.drawable.alert)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok,object  : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                    dialogInterface!!.dismiss()
                                    // After the user acknowledges the success, the dialog is
                                    // dismissed and onBackPressed returns to the previous screen.
                                    onBackPressed()
                                }
                            })
                            .setNeutralButton("عرض الصورة",object  : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                    dialogInterface!!.dismiss()
                                    try {
                                        val image = it.Base64Pdf.toImage()
                                        val filePath = image.saveIntoCache(applicationContext,"openImage")
                                        val intent = Intent()
                                        intent.action = Intent.ACTION_VIEW
                                        intent.setDataAndType(Uri.parse(filePath), "image/*")
                                         startActivity(intent)
                                        finish()
                                    }catch (ex : Exception){}
                                }
                            })
                        val alertDialog: AlertDialog = dialog.create()
                        alertDialog.show()
                        // The message view exists only after show(), which is why the centering is
                        // done here.
                        val textView = alertDialog.findViewById<TextView>(android.R.id.message)!!
                        textView.gravity = Gravity.CENTER
                    } else{
                        showMessage(it.responseCode!!.ErrorHandling())
                    }
                    hideLoading()
                },Consumer<Throwable> {
                    hideLoading()
                })
        )
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.btnCertGenerate -> {
                when {
                    // If either field is empty, as both are before any organization is picked, the
                    // fill-fields alert is shown instead of sending the request.
                    selectOranizationCode.isEmpty() || selectOranizationName.isEmpty() -> {
                        AlertMessage.showAlertDialog(this, getString(R.string.please_fill_fields), false)
                    }
                    else -> {
                        generateCert()
                    }
                }
            }
        }
    }


}
