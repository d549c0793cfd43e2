/*
 * Collects a violation report (contractor, violation type, desk group, mashaer, record number,
 * note, device location and up to five photos) and posts it to the server. On creation it runs a
 * chain of lookups. getLookups fills the mashaer and contractor maps from the network or from
 * cached JSON. getEvaluationGroup then fills the desk-number map and, when online,
 * getViolationList fills the violation-type map. Each selector view opens ListSelectValue with one
 * of these maps, and onActivityResult uses the request code to turn the returned code and name
 * into a selected model. prepareSendVioaltion checks that every selection is made, builds a JSON
 * body and hands it to addViolation, which queues one background upload per photo through
 * WorkManager.
 */
package app.belrirel.new_app.ui.violation

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.jawab.chat.util.worker.SendImageMessageWorker
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.BaseResponse
import app.belrirel.new_app.data.model.ConstructorModel
import app.belrirel.new_app.data.model.EvaluationGroup
import app.belrirel.new_app.data.model.Group
import app.belrirel.new_app.data.model.Lookups
import app.belrirel.new_app.data.model.MashaerModel
import app.belrirel.new_app.data.model.ViolationModel
import app.belrirel.new_app.ui.adapter.ImagesAdapter
import app.belrirel.new_app.util.NetworkUtils
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.new_app.util.ext.showGallery
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.SharedPref
import com.a2a.android.hbtf.util.AppConstants
import com.a2a.android.hbtf.util.CommonUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.nlopez.smartlocation.SmartLocation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_violation.*
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * The user's choices live in nullable fields, and null means not chosen yet, which
 * prepareSendVioaltion treats as a missing field.
 */
class AddViolationActivity : BaseActivity() {
    /**
     * Code-to-name maps passed to ListSelectValue as the "map" extra; these two are set by
     * getLookups from the network response or from its cached copy.
     */
    private var mashaerLookups: Map<String, String>? = null
    private var constructorLookups: Map<String, String>? = null
    /**
     * Filled only by getViolationList, which runs only on the online path after getEvaluationGroup
     * succeeds.
     */
    private var violationLookups: Map<String, String>? = null
    /**
     * Desk-number choices taken from evaluationGroup.table.groupLookups and opened with request code
     * 1.
     */
    private var DesktopNumLookup: Map<String, String>? = null
    /**
     * Picked photos, or null when none are kept. The same list instance is given to ImagesAdapter,
     * so additions and removals here change what the adapter shows once it is notified.
     */
    private var listImage: ArrayList<Image>? = null
    private var groupSelect: Group? = null
    private var violationSelect: app.belrirel.new_app.data.model.Violations? = null
    private var constructorSelect: ConstructorModel? = null
    private var masherSelect: MashaerModel? = null
    /**
     * lat and lon stay "0" until SmartLocation delivers a fix, and they are sent to the server as
     * strings.
     */
    private var lat = "0"
    private var lon = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_violation)
        // Starts the lookup chain; the selector maps below are only filled once the related
        // callbacks complete.
        getLookups()
        txtViewContractor.setOnClickListener {
            if (constructorLookups == null) return@setOnClickListener
            val intent = Intent(this, ListSelectValue::class.java)
            intent.putExtra("map", constructorLookups as Serializable)
            // "tag" and "title" are extras read by ListSelectValue; request code 0 is matched in
            // onActivityResult to build a ConstructorModel.
            intent.putExtra("tag", 0)
            intent.putExtra("title", "المقاول")
            startActivityForResult(intent, 0)
        }
        txtViewRecord.setOnClickListener {
            if (violationLookups == null) return@setOnClickListener
            val intent = Intent(this, ListSelectValue::class.java)
            intent.putExtra("map", violationLookups as Serializable)
            intent.putExtra("tag", 0)
            intent.putExtra("title", "المحضر")
            // Request code 2 comes back as a Violations selection.
            startActivityForResult(intent, 2)
        }
        txtDeskTopNum.setOnClickListener {
            if (DesktopNumLookup == null) return@setOnClickListener
            val intent = Intent(this, ListSelectValue::class.java)
            intent.putExtra("map", DesktopNumLookup as Serializable)
            intent.putExtra("tag", 1)
            intent.putExtra("title", getString(R.string.number_desktop))
            // Request code 1 has no branch of its own in onActivityResult; it falls through to the
            // final else, which builds a Group.
            startActivityForResult(intent, 1)
        }
        txtMash3ar.setOnClickListener {
            if (mashaerLookups == null) return@setOnClickListener
            val intent = Intent(this, ListSelectValue::class.java)
            intent.putExtra("map", mashaerLookups as Serializable)
            intent.putExtra("tag", 1)
            intent.putExtra("title", getString(R.string.number_desktop))
            // Request code 3 comes back as a MashaerModel selection.
            startActivityForResult(intent, 3)
        }
        btnSave.setOnClickListener(View.OnClickListener { view: View? -> prepareSendVioaltion() })
        layoutSelectPic.setOnClickListener { view: View ->
            val items = listOf("التقاط صورة", "اختيار صور")
            val dialog = MaterialDialog(this)
            dialog.listItems(null, items) { _, index, _ ->
                when (index) {
                    0 -> ImagePicker.cameraOnly().start(this)
                    1 -> showGallery()
                    else -> {
                    }
                }
            }
            dialog.show()
        }
        // Each non-null fix overwrites lat and lon, so a report saved before the first fix carries
        // the "0" defaults.
        SmartLocation.with(applicationContext).location().start { location ->
            if (location != null) {
                lat = location.latitude.toString()
                lon = location.longitude.toString()
            }
        }
        // rowViolation is shown only when both VIOLATION_1 and VIOLATION_2 pass
        // CommonUtils.checkAllowedToUse.
        rowViolation.visibility = if (CommonUtils.checkAllowedToUse(applicationContext, AppConstants.VIOLATION_1) && CommonUtils.checkAllowedToUse(applicationContext, AppConstants.VIOLATION_2)) View.VISIBLE else View.GONE
    }

    /**
     * Online, a responseCode of "0" stores both maps, continues with getEvaluationGroup and caches
     * the whole response as JSON under OFFLINE_NATIONALITY_OBJECT for later offline use. Offline,
     * it reads that cache; an empty string means nothing was cached, so no_data is shown and the
     * chain stops there.
     */
    fun getLookups() {
        val gson = Gson()
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            showLoading()
            compositeDisposable.add(
                    dataAccManager.getLookups().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer<Lookups?> { lookups: Lookups? ->
                                if (lookups!!.responseCode == "0") {
                                    mashaerLookups = lookups.tables.mashaerLookups
                                    constructorLookups = lookups.tables.constructorLookups
                                    // Called before hideLoading on the next line, so the next
                                    // step's showLoading has already run when this one hides the
                                    // loader.
                                    getEvaluationGroup()
                                    SharedPref.getInstance(applicationContext)
                                        .saveFlag("OFFLINE_NATIONALITY_OBJECT", gson.toJson(lookups))
                                } else {
                                    showMessage(ErrorHandling(lookups.responseCode!!))
                                }
                                hideLoading()
                            }, Consumer {

                                showMessage(getString(R.string.system_error))
                                hideLoading()
                            }
                        )
            )
        } else {
            val cachedJson: String = SharedPref.getInstance(applicationContext)
                .getByParameter("OFFLINE_NATIONALITY_OBJECT") as String
            if (cachedJson.isNotEmpty()) {
                // Restores the same Lookups shape that the online branch cached with gson.toJson,
                // so both paths yield identical maps.
                val lookups = gson.fromJson(cachedJson, Lookups::class.java)
                mashaerLookups = lookups?.tables?.mashaerLookups
                constructorLookups = lookups?.tables?.constructorLookups

                getEvaluationGroup()
            } else showMessage(getString(R.string.no_data))
        }
    }

    /**
     * Builds violationLookups keyed by code with the name as value; if the list repeats a code,
     * the last name wins. There is no cache or offline branch here, so when offline the map is
     * left unchanged.
     */
    fun getViolationList() {
        val gson = Gson()
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            showLoading()
            compositeDisposable.add(
                    dataAccManager.getViolationList(
                        SharedPref.getInstance(applicationContext).getByParameter("ROW_USER_ID") as String
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer<ViolationModel> { violationModel: ViolationModel ->
                                if (violationModel.responseCode == "0") {


                                    // A fresh map on every successful call replaces any earlier
                                    // choices rather than merging with them.
                                    violationLookups = HashMap()
                                    for (model in
                                        violationModel.table.Violations_List) {
                                        (violationLookups as HashMap<String, String>)[model.CODE] =
                                            model.NAME
                                    }


                                } else {
                                    showMessage(ErrorHandling(violationModel.responseCode!!))
                                }
                                hideLoading()
                            }, Consumer {

                                showMessage(getString(R.string.system_error))
                                hideLoading()
                            }
                        )
            )
        }
    }

    /**
     * Loads the desk groups for the stored ROW_USER_ID. Online success stores groupLookups, starts
     * getViolationList, installs the toolbar through setUp and caches the response under
     * OFFLINE_DESKTOP_NUM_OBJECT. Offline, it restores groupLookups from that cache and only calls
     * setUp.
     */
    fun getEvaluationGroup() {
        val gson = Gson()
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            showLoading()
            compositeDisposable.add(
                    dataAccManager.getEvaluationGroup(
                        SharedPref.getInstance(this)
                            .getByParameter("ROW_USER_ID") as String
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer<EvaluationGroup> { evaluationGroup: EvaluationGroup ->
                                if (evaluationGroup.responseCode == "0") {
                                    DesktopNumLookup = evaluationGroup.table.getGroupLookups()
                                    getViolationList()
                                    // The toolbar is set up only on this success path or from the
                                    // cache, so a failed response leaves it untouched.
                                    setUp()
                                    SharedPref.getInstance(applicationContext)
                                        .saveFlag("OFFLINE_DESKTOP_NUM_OBJECT", gson.toJson(evaluationGroup))
                                } else {
                                    showMessage(ErrorHandling(evaluationGroup.responseCode!!))
                                }
                                hideLoading()
                            }, Consumer {

                                showMessage(getString(R.string.system_error))
                                hideLoading()
                            }
                        )
            )
        } else {
            val cachedJson: String = SharedPref.getInstance(applicationContext)
                .getByParameter("OFFLINE_DESKTOP_NUM_OBJECT") as String
            if (cachedJson.isNotEmpty()) {
                val evaluationGroup = gson.fromJson(cachedJson, EvaluationGroup::class.java)
                DesktopNumLookup = evaluationGroup.table.getGroupLookups()
                setUp()

            } else showMessage(getString(R.string.no_data))
        }
    }

    /**
     * Checks the fields in this order: group, violation type, contractor, mashaer, then record
     * number. The first missing one shows please_fill_fields and stops. The note and the photos
     * are optional.
     */
    fun prepareSendVioaltion() {
        if (groupSelect == null) {
            showMessage(R.string.please_fill_fields)
            return
        }
        if (violationSelect == null) {
            showMessage(R.string.please_fill_fields)
            return
        }

        if (constructorSelect == null) {
            showMessage(R.string.please_fill_fields)
            return
        }
        if (masherSelect == null) {
            showMessage(R.string.please_fill_fields)
            return
        }
        if (txtViewRecordNumber.editText!!.text == null || txtViewRecordNumber.editText!!.text.length == 0) {
            showMessage(R.string.please_fill_fields)
            return
        }
        try {
            // Each property pairs a server field name with the selected item's code rather than
            // its display name, for example Contractor gets constructorSelect.code and GroupId
            // gets group_No.
            val body = JsonObject()
            body.addProperty("Contractor", constructorSelect!!.CODE)
            body.addProperty("GroupId", groupSelect!!.Group_No)
            body.addProperty("LocLat", lat)
            body.addProperty("LocLon", lon)
            body.addProperty("Mashaer", masherSelect!!.CODE)
            body.addProperty("Note", txtViewNote.editText!!.text.toString())
            // The record number is sent as typed text; the check above only requires it to be
            // non-empty.
            body.addProperty("ParerSerialNo", txtViewRecordNumber.editText!!.text.toString())
            body.addProperty(
                "UserId",
                SharedPref.getInstance(applicationContext)
                    .getByParameter("ROW_USER_ID") as String
            )
            body.addProperty("ViolationTypeId", violationSelect!!.CODE)
            addViolation(body)
        } catch (e: Exception) {
            val error = e.message
        }
    }

    /**
     * Does nothing when offline. On responseCode "0" it passes the returned p_ROW_ID to sendImage
     * when photos are kept, so every upload is tied to the new record; otherwise it shows the
     * success dialog directly. On failure it hides the loader and shows the server's
     * reponseMessage.
     */
    fun addViolation(jsonObject: JsonObject) {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            showLoading()
            compositeDisposable.add(
                    dataAccManager.addViolation(jsonObject).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer<BaseResponse?> { response: BaseResponse? ->
                                if (response!!.responseCode == "0") {
                                    if (listImage != null && !listImage.isNullOrEmpty()) {
                                        sendImage(response.P_ROW_ID)
                                    } else showSuccess(getString(R.string.success))
                                } else {
                                    hideLoading()
                                    showMessage(response.reponseMessage)
                                }
                                // The loader is hidden here on success, after sendImage has queued
                                // the uploads or the success dialog has been shown.
                                if (response.responseCode == "0") {
                                    hideLoading()
                                }

                            }, Consumer {

                                showMessage(getString(R.string.system_error))
                                hideLoading()
                            }
                        )
            )
        }
    }

    /**
     * Reads the paths from the adapter's list, which is the same list as listImage, and queues one
     * OneTimeWorkRequest for SendImageMessageWorker per photo with imagePath, screenName
     * "Violation" and P_ROW_ID. The CONNECTED constraint makes WorkManager hold each job until the
     * network is available, independent of this activity. For example, three photos give three
     * separate jobs.
     */
    fun sendImage(rowId: String) {
        val adapter = recycleView.adapter as ImagesAdapter
        for (item in adapter.images!!) {
            val data = Data.Builder()
            data.putString("imagePath", item.path)
            data.putString("screenName", "Violation")
            data.putString("P_ROW_ID", rowId)
            val myWorkRequest = OneTimeWorkRequest.Builder(SendImageMessageWorker::class.java)
            myWorkRequest.setInputData(data.build())
            val constraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            myWorkRequest.setConstraints(constraints)
            val request = myWorkRequest.build()
            WorkManager.getInstance().enqueue(request)
        }
        // The success dialog appears as soon as the jobs are queued, not when the uploads finish.
        showSuccess(getString(R.string.success))
    }

    /**
     * Dispatches by request code. Codes 0 and 2 also require resultCode 0, code 3 takes any
     * result, and ImagePicker results are checked next. Anything else, including code 1, is read
     * as a desk-group selection. Any exception, such as a null data intent, is caught and leaves
     * the current selections as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (resultCode == 0 && requestCode == 0) {
                val code = data!!.getStringExtra("code")
                val name = data.getStringExtra("name")
                constructorSelect = ConstructorModel(code, name, 0.0)
                txtViewContractor.text = constructorSelect!!.VALUE
            } else if (resultCode == 0 && requestCode == 2) {
                val code = data!!.getStringExtra("code")
                val name = data.getStringExtra("name")
                violationSelect = app.belrirel.new_app.data.model.Violations(code, name)
                txtViewRecord.text = violationSelect!!.NAME
            } else if (requestCode == 3) {
                val code = data!!.getStringExtra("code")
                val name = data.getStringExtra("name")
                masherSelect = MashaerModel(code, name)
                txtMash3ar.text = masherSelect!!.VALUE
            } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                // The first pick creates the list, the horizontal layout and the adapter, and
                // confirms the pick with the success_add_image dialog.
                if (listImage == null) {
                    val dialog = MaterialDialog(this)
                    dialog.message(R.string.success_add_image)
                    dialog.positiveButton(R.string.done) { _ -> }
                    dialog.show()
                    // Copies the picker's result into a new ArrayList so this activity owns the
                    // list the adapter edits.
                    listImage = ArrayList<Image>(ImagePicker.getImages(data))
                    recycleView.layoutManager = LinearLayoutManager(
                        applicationContext,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    // removing the last image clears the list, otherwise only the tapped one goes
                    recycleView.adapter =
                        ImagesAdapter(
                            applicationContext,
                            listImage
                        ) { position: Int ->
                            if (listImage!!.size == 1) {
                                listImage = null
                                val adapter = recycleView.adapter as ImagesAdapter
                                adapter.images = ArrayList()
                                recycleView.adapter!!.notifyDataSetChanged()
                            } else {
                                listImage!!.removeAt(position)
                                val adapter = recycleView.adapter as ImagesAdapter
                                adapter.images = listImage
                                recycleView.adapter!!.notifyDataSetChanged()
                            }
                        }

                } else {
                    // at most 5 images in total
                    if (listImage!!.size <= 5 && ImagePicker.getImages(data).size <= 5 - listImage!!.size) {
                        // Example: with 3 photos kept, a pick of 2 passes because 2 <= 5 - 3 and
                        // brings the total to 5, while a pick of 3 fails.
                        listImage!!.addAll(ImagePicker.getImages(data))
                        val adapter = recycleView.adapter as ImagesAdapter
                        adapter.images = listImage
                        recycleView.adapter!!.notifyDataSetChanged()
                    } else {
                        // Nothing from a rejected pick is added; the kept photos stay as they
                        // were.
                        val dialog = MaterialDialog(this)
                        dialog.message(null, getString(R.string.max_limit_images))
                        dialog.positiveButton(R.string.done) { _ -> }
                        dialog.show()
                    }
                }
            } else {
                // Reached for request code 1, the desk-number selector, among others; the code and
                // name become the Group sent as GroupId.
                val code = data!!.getStringExtra("code")
                val name = data.getStringExtra("name")
                groupSelect = Group(code, name)
                txtDeskTopNum.text = groupSelect!!.Group_Name
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Installs the toolbar with a fixed title and an up arrow; the arrow goes through
     * onSupportNavigateUp to onBackPressed.
     */
    override fun setUp() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "إضافة محضر"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        SmartLocation.with(applicationContext).location().stop()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The dialog cannot be cancelled, and OK dismisses it and calls onBackPressed, so every
     * successful submit closes the screen.
     */
    fun showSuccess(message: String) {
        hideKeyboard()
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
            .setTitle(getString(R.string.alert))
            .setIcon(R.drawable.alert)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, id ->
                dialog.dismiss()
                onBackPressed()
            }
        val dialog = builder.create()
        // The message TextView exists only after show(), so the centring has to come after it.
        dialog.show()
        dialog.findViewById<TextView>(android.R.id.message).gravity =
            Gravity.CENTER

    }
}
