/*
 * Shows one evaluation form, lets the user pick a nationality, a desk number and up to five
 * images, and submits the answers as a single delimited string. Loading is chained: getLookups
 * fills the nationality list and then calls getEvaluationGroup, which fills the desk numbers and
 * then calls setUp to build the question list from the intent. Each online response is cached as
 * JSON in SharedPref, and those copies are read back when there is no network. Pickers return
 * through onActivityResult into the selection fields. The save menu action then runs prepareAnswer
 * and addEvaluation, which queue the submission locally when offline.
 */
package app.belrirel.new_app.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.jawab.chat.util.worker.SendImageMessageWorker
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.data.model.EvaluationForm
import app.belrirel.new_app.data.model.EvaluationGroup
import app.belrirel.new_app.data.model.Group
import app.belrirel.new_app.data.model.Lookups
import app.belrirel.new_app.data.model.Nationality
import app.belrirel.new_app.ui.adapter.DividerItemDecoration
import app.belrirel.new_app.ui.adapter.ImagesAdapter
import app.belrirel.new_app.ui.adapter.QuestionAdapter
import app.belrirel.new_app.util.NetworkUtils
import app.belrirel.new_app.util.ext.ErrorHandling
import app.belrirel.new_app.util.ext.showGallery
import app.belrirel.ui_new.activity.ListSelectValue
import app.belrirel.util.HijriCalendarDate
import app.belrirel.util.SharedPref
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.gson.Gson
import io.nlopez.smartlocation.SmartLocation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_form_details.*
import java.io.Serializable
import java.util.Calendar
import java.util.Locale

class FormDetails : BaseActivity() {

    /**
     * Filled in setUp from the intent extra "list"; element 0 supplies the form id, name, mashaer
     * text and management name.
     */
    private var arrayOfForms : ArrayList<EvaluationForm>? = null
    private val viewManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }
    private var viewAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Passed whole to ListSelectValue for request 0; set from the fresh lookups or from the cached
     * copy.
     */
    private var nationalityLookup : LinkedHashMap<String,String>? = null
    private var nationalitySelect : Nationality? = null
    /**
     * Comes from groupLookups of the evaluation group response and backs the desk number picker,
     * request 1.
     */
    private var DesktopNumLookup : Map<String, String>? = null
    private var groupSelect :Group? = null
    /**
     * Null means no images have been picked; onActivityResult uses null to decide whether to
     * create the image adapter, and it resets this to null when the last image is removed.
     */
    private var listImage:ArrayList<Image>? = null
    /**
     * Kept at "0" until a location fix arrives, so a submission made before then carries "0*0".
     */
    private var lat = "0"
    private var lon = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_details)
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
        }
        // Starts the lookups, then getEvaluationGroup, then setUp chain; the question list is
        // empty until the chain finishes.
        getLookups()
        txtSelectSex.setOnClickListener {
            if (nationalityLookup == null) return@setOnClickListener
            var i = Intent(this,ListSelectValue::class.java)
            i.putExtra("map", nationalityLookup as Serializable)
            // Request code 0 is the only one onActivityResult reads as a nationality choice.
            i.putExtra("tag",0)
            i.putExtra("title" , getString(R.string.sex_haj))
            startActivityForResult(i,0)

        }
        txtDeskTopNum.setOnClickListener {
            if (DesktopNumLookup == null) return@setOnClickListener
            var i = Intent(this,ListSelectValue::class.java)
            i.putExtra("map", DesktopNumLookup as Serializable)
            // Request code 1 has no branch of its own and falls to the final else of
            // onActivityResult, which stores a Group.
            i.putExtra("tag",1)
            i.putExtra("title" , getString(R.string.number_desktop))
            startActivityForResult(i,1)

        }
        layoutSelectPic.setOnClickListener {
            var array = listOf("التقاط صورة","اختيار صور")
            // Index 0 opens the camera and index 1 opens the gallery; both return through
            // ImagePicker.shouldHandle in onActivityResult.
            MaterialDialog(this).listItems(items = array) { dialog, index, text ->
                when(index){
                    0 -> {
                        ImagePicker.cameraOnly().start(this)
                    }
                    1 ->{
                        showGallery()
                    }
                }
            }.show()
        }

        // Every fix overwrites lat and lon, and null locations leave the previous values in place.
        SmartLocation.with(applicationContext)
            .location()
            .start { location ->
                if (location != null) {
                    lat  = location.latitude.toString()
                    lon = location.longitude.toString()
                }
            }


    }

    /**
     * Loads the nationality lookups from the server when online, or from the cached JSON when
     * offline, and in both cases continues to getEvaluationGroup only if data was found.
     */
    fun getLookups() {
        var gson = Gson()
        if(NetworkUtils.isNetworkConnected(applicationContext)){
            showLoading()
            compositeDisposable.add(
                dataAccManager.getLookups().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        // Only a "0" response code is treated as success, and only a successful
                        // response is cached for offline use.
                        if(it.responseCode.equals("0")) {
                            nationalityLookup = it.tables.nationalityLookups
                            getEvaluationGroup()
                            SharedPref.getInstance(applicationContext).saveFlag("OFFLINE_NATIONALITY_OBJECT" , gson.toJson(it))

                        }else{
                            showMessage(ErrorHandling(it.responseCode!!))
                        }
                        hideLoading()
                    }, {

                        showMessage(getString(R.string.system_error))
                        hideLoading()
                    }))
        }else{
            // An empty cached string means no earlier online load succeeded, so the chain stops
            // with a no-data message.
            var cachedJson = SharedPref.getInstance(applicationContext).getByParameter("OFFLINE_NATIONALITY_OBJECT") as String
            if (cachedJson.length > 0){
                var lookups = gson.fromJson<Lookups>(cachedJson, Lookups::class.java)
                nationalityLookup = lookups.tables.nationalityLookups
                getEvaluationGroup()
            }else
                showMessage(getString(R.string.no_data))
        }
    }

    /**
     * Loads the desk number groups for the stored user id, online or from the cache, and calls
     * setUp once they are available.
     */
    fun getEvaluationGroup() {
        var gson = Gson()
        if(NetworkUtils.isNetworkConnected(applicationContext)) {
            showLoading()
            var userID = SharedPref.getInstance(this).getByParameter("ROW_USER_ID") as String
            compositeDisposable.add(
                dataAccManager.getEvaluationGroup(userID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        if(it.responseCode.equals("0")){
                            DesktopNumLookup = it.table.getGroupLookups()
                            setUp()
                            SharedPref.getInstance(applicationContext).saveFlag("OFFLINE_DESKTOP_NUM_OBJECT" , gson.toJson(it))

                        }else{
                            showMessage(ErrorHandling(it.responseCode!!))
                        }
                        hideLoading()
                    }, {

                        showMessage(getString(R.string.system_error))
                        hideLoading()
                    }))
        }else{
            var cachedJson = SharedPref.getInstance(applicationContext).getByParameter("OFFLINE_DESKTOP_NUM_OBJECT") as String
            if (cachedJson.length > 0){
                var evaluationGroup = gson.fromJson<EvaluationGroup>(cachedJson, EvaluationGroup::class.java)
                DesktopNumLookup = evaluationGroup.table.getGroupLookups()
                setUp()
            }else
                showMessage(getString(R.string.no_data))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_form_details, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            R.id.action_save -> {
                // Reads the answers from the QuestionAdapter that setUp attached, since the
                // answers are held on those EvaluationForm items; before setUp there is none.
                val viewAdapter = (recyclerView.adapter as? QuestionAdapter) ?: return true
                var questions = viewAdapter.questions
                prepareAnswer(questions)
                true
            }else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Checks that both pickers have a value and that every question is answered, then joins the
     * fields into one '#' separated string for addEvaluation.
     */
    fun prepareAnswer(questions : MutableList<EvaluationForm>){
        if (nationalitySelect == null){
            showMessage(R.string.please_fill_fields)
            return
        }
        if (groupSelect == null){
            showMessage(R.string.please_fill_fields)
            return
        }
        try {
            var userID = SharedPref.getInstance(applicationContext).getByParameter("ROW_USER_ID") as String
            var answerDate = HijriCalendarDate.getSimpleDateHijri(
                Calendar.getInstance(Locale.US),
                0
            )
            // Only the first space-separated token of the Hijri string is sent as the date, while
            // currentTime is sent whole.
            var times = answerDate.split(" ")
            var currentTime = HijriCalendarDate.getSimpleDateHijri(
                Calendar.getInstance(Locale.US),
                0
            )
            var enumerator = "${groupSelect?.Group_No}"
            var formID = arrayOfForms!![0].FORMID
            var managementId = SharedPref.getInstance(applicationContext).getByParameter("MANAGMENT_ID")
            var hajCode = nationalitySelect!!.CODE
            // Latitude and longitude are joined with '*', for example "21.4*39.8".
            var latlon = "$lat*$lon"
            var comment = ""
            // Each answered question adds "id:answer$", and the first unanswered one stops the
            // whole submission.
            for (item in questions){
                if (item.isAnswered){
                    comment += "${item.QUESTIONID}:${item.AnswerSelect}$"
                }else{
                    showMessage(R.string.please_fill_fields)
                    return
                }
            }
            // Field order: user id, date, time, group number, form id, management id, nationality
            // code, location, answers.
            var params = "$userID#${times[0]}#${currentTime}#$enumerator#${formID}#${managementId}#${hajCode}#${latlon}#${comment}"
            // Drops the last character, which is the '$' after the final answer: "...#5:a$7:b$"
            // becomes "...#5:a$7:b".
            var newParams = params.substring(0,params.length-1)
            addEvaluation(newParams)
        }catch (e: Exception){
            e.message
        }
    }

    /**
     * Sends the prepared string when online; when offline it appends the string to the
     * OFFLINE_FORM queue in SharedPref instead.
     */
    fun addEvaluation(result : String){
        if(NetworkUtils.isNetworkConnected(applicationContext)) {
            showLoading()
            compositeDisposable.add(
                dataAccManager.addEvaluation(result).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        if(it.ErrorCode == 0) {
                            // Images are uploaded only after the evaluation has been accepted,
                            // because they are sent as a follow-up step.
                            if (listImage != null && !listImage!!.isEmpty()) {
                                sendImage(it.P_ROW_ID?:"")
                            } else {
                                showSuccess(getString(R.string.success))
                            }

                        }else{
                            showMessage(it.reponseMessage)
                        }
                        hideLoading()
                    }, {

                        showMessage(getString(R.string.system_error))
                        hideLoading()
                    }))
        }else {
            showMessage(getString(R.string.offline_alert))
            var queued = SharedPref.getInstance(applicationContext).getByParameter("OFFLINE_FORM") as String
            var newQueue : String? = null
            if (queued.length > 0){
                // Queued entries are separated by '^': with "A" already stored, adding "B" saves
                // "A^B".
                newQueue = queued + "^" + result
            }else{
                newQueue = result
            }
            SharedPref.getInstance(applicationContext).saveFlag("OFFLINE_FORM", newQueue)

        }
    }

    /**
     * Enqueues one WorkManager job per image, each limited to run on a connected network, and
     * shows success as soon as the jobs are queued rather than when they finish.
     */
    fun sendImage(rowId : String){
        // Reads from the adapter, which holds the same list that the remove callback and the add
        // branch keep in sync.
        var images = (recycleViewImages.adapter as ImagesAdapter).images!!
        for (image in images){
            val req = Data.Builder()
            req.putString("imagePath", image.getPath())
            req.putString("P_ROW_ID", rowId)
            req.putString("screenName","Assessment")
            val mWorkRequest =
                OneTimeWorkRequest.Builder(SendImageMessageWorker::class.java)
            mWorkRequest.setInputData(req.build())
            mWorkRequest.setConstraints(
                Constraints.Builder().setRequiredNetworkType(
                    NetworkType.CONNECTED).build())
            WorkManager.getInstance().enqueue(mWorkRequest.build())
        }
        showSuccess(getString(R.string.success))
    }


    /**
     * Routes picker results: request 0 with result 0 sets the nationality, image picker results
     * update the image list, and every other result is read as a desk number group.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try{
            if (resultCode==0 && requestCode == 0){
                var code = data!!.getStringExtra("code")
                var value = data!!.getStringExtra("name")
                nationalitySelect = Nationality(code,value)
                txtSelectSex.text  = nationalitySelect!!.VALUE
            }else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                // The first batch creates the horizontal adapter; later batches only replace its
                // list.
                if (listImage == null) {
                    MaterialDialog(this).message(R.string.success_add_image).positiveButton(R.string.done){
                    }.show()
                    var images = ImagePicker.getImages(data)
                    listImage = ArrayList(images)
                    recycleViewImages.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                    // Removing the last image sets listImage to null, so the next pick goes
                    // through the first-batch branch again.
                    recycleViewImages.adapter = ImagesAdapter(applicationContext , listImage) {i ->
                        if (listImage!!.size == 1){
                            listImage = null
                            (recycleViewImages.adapter as ImagesAdapter).images = ArrayList()
                            recycleViewImages.adapter!!.notifyDataSetChanged()
                        }else{
                            listImage!!.removeAt(i)
                            (recycleViewImages.adapter as ImagesAdapter).images = listImage
                            recycleViewImages.adapter!!.notifyDataSetChanged()
                        }
                    }
                } else {
                    // Caps the total at five: with 3 images kept, picking 2 is added but picking 3
                    // shows the dialog.
                    if (listImage!!.size <= 5 && ImagePicker.getImages(data).size <= 5 - listImage!!.size) {
                        listImage!!.addAll(ImagePicker.getImages(data))
                        (recycleViewImages.adapter as ImagesAdapter).images = listImage
                        recycleViewImages.adapter!!.notifyDataSetChanged()
                    } else {
                        MaterialDialog(this).message {

                        }.positiveButton(R.string.done){

                        }.show()
                    }
                }
            }else{
                // A missing intent or extra throws here, and the catch below ignores it, keeping
                // the previous group.
                var code = data!!.getStringExtra("code")
                var value = data!!.getStringExtra("name")
                groupSelect = Group(code,value)
                txtDeskTopNum.text  = groupSelect!!.Group_Name
            }
        }catch (e:Exception){

        }

    }


    /**
     * Runs only after both lookups have loaded, and needs the "list" extra with at least one form.
     */
    override fun setUp() {
        arrayOfForms = intent.getParcelableArrayListExtra<EvaluationForm>("list")
        txtFormName.text = arrayOfForms!![0].FORMNAME
        txtMash3ar.text = arrayOfForms!![0].MASHAER
        txtDateVisit.text = HijriCalendarDate.getSimpleDateHijri(Calendar.getInstance(Locale.US), 0)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = arrayOfForms!![0].MANAGEMENTNAME
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true);
        viewAdapter = QuestionAdapter(applicationContext , arrayOfForms)
        // This adapter, not viewAdapter, is the one onOptionsItemSelected reads answers from.
        recyclerView.adapter = QuestionAdapter(applicationContext , arrayOfForms)
        recyclerView.addItemDecoration(DividerItemDecoration(this , R.drawable.divder))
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
     * Shows a dialog that cannot be cancelled; pressing OK dismisses it and goes back, closing
     * this screen.
     */
    fun showSuccess(message:String ){
        hideKeyboard()
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message).setTitle(getString(R.string.alert)).setIcon(R.drawable.alert).setCancelable(false).setPositiveButton(R.string.ok
        ) { dialog, _ ->
            // on success
            dialog.dismiss()
            onBackPressed()
        }
        val alert = builder.create()
        alert.show()
        // The message view exists only after show(), so it is centred afterwards.
        val messageText = alert.findViewById<TextView>(android.R.id.message)
        messageText.gravity = Gravity.CENTER
    }

}
