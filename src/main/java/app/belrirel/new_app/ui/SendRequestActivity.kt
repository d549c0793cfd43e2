/*
 * Collects a note and up to five images, then submits a request: the note goes to the server
 * through dataAccManager, and on a success code the attached images are queued as separate
 * background uploads tied to the row id the server returns. listImage is the shared state:
 * onActivityResult fills it from the image picker, the adapter's remove callback shrinks or clears
 * it, and sendRequest checks it to decide whether uploads are needed. Both success paths end in
 * showSuccess, whose OK button closes the screen.
 */
package app.belrirel.new_app.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.jawab.chat.util.worker.SendImageMessageWorker
import app.belrirel.R
import app.belrirel.new_app.base.BaseActivity
import app.belrirel.new_app.ui.adapter.ImagesAdapter
import app.belrirel.new_app.util.NetworkUtils
import app.belrirel.new_app.util.ext.showGallery
import app.belrirel.util.SharedPref
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_send_request.*

class SendRequestActivity : BaseActivity() {

    // Null means no images have been picked yet; onActivityResult uses that to decide whether to
    // build the adapter, and the remove callback sets it back to null when the last image is
    // removed.
    private var listImage: ArrayList<Image>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_request)
        setUp()

        btnSave.setOnClickListener {

            // Only the note is required; images are optional.
            if (txtViewNote.editText!!.text.toString().isEmpty()) {
                showMessage(R.string.please_fill_fields)

            } else {

                this.sendRequest(txtViewNote.editText!!.text.toString())


            }

        }
        // Index 0 of the two labels opens the camera-only picker and index 1 the gallery; both
        // return their results through onActivityResult.
        layoutSelectPic.setOnClickListener {
            val list = listOf("التقاط صورة", "اختيار صور")
            val dialog = MaterialDialog(this)
            dialog.listItems(items = list, selection = { _, index, _ ->
                when (index) {
                    0 -> ImagePicker.cameraOnly().start(this)
                    1 ->
                        showGallery()
                    else -> ""
                }
            })
            dialog.show()
        }
    }


    // The server call runs on the io scheduler, its result is handled on the main thread, and the
    // subscription is added to compositeDisposable. If no network is detected the method returns
    // without sending anything or showing any message.
    fun sendRequest(note: String) {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {

            showLoading()
            compositeDisposable.add(
                dataAccManager.sendRequest(
                    SharedPref.getInstance(applicationContext).getByParameter("ROW_USER_ID") as String,
                    note
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response.responseCode == "0") {
                            hideLoading()

                            // A responseCode of "0" counts as success, and the p_ROW_ID it carries
                            // links each uploaded image to this request.
                            if (listImage != null && listImage!!.isNotEmpty()) {
                                sendImage(response.P_ROW_ID)

                            } else {
                                showSuccess(getString(R.string.success))
                            }
                        } else {
                            hideLoading()
                            showMessage(response.reponseMessage)
                        }
                    }, {

                        showMessage(getString(R.string.system_error))
                        hideLoading()
                    }))


        }
    }


    // Enqueues one WorkManager job per image, each requiring a connected network, so uploads can
    // run after this screen has closed. It reads the images from the adapter rather than from
    // listImage, and it reports success once the jobs are queued, not when they finish.
    fun sendImage(rowId: String) {
        val adapter = recycleView.adapter as ImagesAdapter
        for (image in adapter.images!!) {
            val inputData = Data.Builder()
            // The worker receives the file path, the screen label and the row id under these input
            // keys.
            inputData.putString("imagePath", image.path)
            inputData.putString("screenName", "Request")
            inputData.putString("P_ROW_ID", rowId)

            val oneTimeWork = OneTimeWorkRequest.Builder(
                SendImageMessageWorker::class.java
            )

            oneTimeWork.setInputData(inputData.build())
            oneTimeWork.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            WorkManager.getInstance().enqueue(oneTimeWork.build())


        }

        showSuccess(getString(R.string.success))


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {

                // The first pick creates the layout manager and adapter; later picks only append
                // to the existing list.
                if (listImage == null) {
                    MaterialDialog(this).show {
                        message(R.string.success_add_image)
                        positiveButton(R.string.done) { }
                    }
                    listImage = ArrayList(ImagePicker.getImages(data)!!)
                    recycleView.layoutManager = (LinearLayoutManager(this.applicationContext, LinearLayoutManager.HORIZONTAL, false))
                    recycleView!!.adapter = ImagesAdapter(applicationContext, listImage) { position ->
                        if (listImage!!.size == 1) {
                            listImage = null
                            (recycleView!!.adapter as ImagesAdapter).images = ArrayList()
                            recycleView!!.adapter!!.notifyDataSetChanged()

                        } else {
                            listImage!!.removeAt(position)
                            (recycleView!!.adapter as ImagesAdapter).images = listImage
                            recycleView!!.adapter!!.notifyDataSetChanged()
                        }

                    }


                } else {
                    // At most five images can be attached in total
                    if (listImage!!.size <= 5 && ImagePicker.getImages(data)!!.size <= (5 - listImage!!.size)) {
                        // A picked batch is added only if it fits in the remaining space. With 3
                        // images attached, a batch of 2 passes (2 <= 5 - 3) and fills the list to
                        // 5. A batch of 3 is rejected whole, and the dialog below is shown
                        // instead.
                        listImage!!.addAll(ImagePicker.getImages(data)!!)
                        (recycleView!!.adapter as ImagesAdapter).images = listImage
                        recycleView!!.adapter!!.notifyDataSetChanged()

                    } else {
                        MaterialDialog(this).show {
                            this.message { }
                            positiveButton(R.string.done) { }


                        }


                    }
                }


            }

        } catch (ex: Exception) {

        }
    }

    override fun setUp() {
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "إضافة طلب"

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation takes the same path as the back button.
        onBackPressed()
        return true
    }

    fun showSuccess(message: String) {
        hideKeyboard()
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
            .setTitle(getString(R.string.alert))
            .setIcon(R.drawable.alert)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, id ->
                dialog.dismiss()
                // The dialog is not cancelable, so pressing OK is the only way to dismiss it, and
                // doing so also leaves the screen.
                onBackPressed()


            })
        val alert = builder.create()
        alert.show()

        // The message view is looked up after show(), once the dialog content exists, so its text
        // can be centered.
        val textView = alert.findViewById<TextView>(android.R.id.message)
        textView.gravity = Gravity.CENTER
    }


}
