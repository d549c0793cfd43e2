package app.belrirel.util.app_session

import android.app.Application
import android.graphics.Bitmap
import android.util.LruCache
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.WorkManager
import app.belrirel.new_app.data.db.AppDatabase
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley
import com.blankj.utilcode.util.Utils

class AppController : Application() {

    private val mRequestQueue: RequestQueue by lazy { Volley.newRequestQueue(applicationContext) }

    private val mImageLoader: ImageLoader by lazy {
        ImageLoader(mRequestQueue, object : ImageLoader.ImageCache {
            private val cache = LruCache<String, Bitmap>(20)

            override fun getBitmap(url: String): Bitmap? = cache.get(url)

            override fun putBitmap(url: String, bitmap: Bitmap) {
                cache.put(url, bitmap)
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        database = Room.databaseBuilder(this, AppDatabase::class.java, "app_database").build()
        // the default process is the one named after the package (a host may leave ApplicationInfo.processName unset)
        WorkManager.initialize(this, Configuration.Builder().setDefaultProcessName(packageName).build())
        // as utilcodex's UtilsFileProvider does at start on a device (the host creates no providers at start)
        Utils.init(this)
    }

    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        req.setTag(tag)
        mRequestQueue.add(req)
    }

    fun getImageLoader(): ImageLoader = mImageLoader

    /**
     * Empties the messages table on a background thread, since Room refuses queries on the main
     * thread.
     */
    fun clearDB() {
        Thread { database?.clearAllTables() }.start()
    }

    companion object {
        private var sInstance: AppController? = null

        @get:JvmName("instanceOrNull")
        val instance: AppController?
            get() = sInstance

        fun getInstance(): AppController = sInstance!!

        var database: AppDatabase? = null
    }
}
