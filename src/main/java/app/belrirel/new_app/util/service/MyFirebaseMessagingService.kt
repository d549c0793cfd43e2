/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. onMessageReceived takes body text
 * from the notification payload, from the "body" key of the data payload, or from both, and hands
 * each one to handleNotification. handleNotification posts a high-priority notification whose tap
 * opens Messages on top of its parent back stack. Every post uses notification id 0, so a new
 * message replaces the one on screen, and a message carrying both payloads is posted twice, with
 * the second post overwriting the first. onNewToken saves the token in two preference stores and
 * then broadcasts it inside the process.
 */
package app.belrirel.new_app.util.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.belrirel.R
import app.belrirel.ui.Messages
import app.belrirel.util.SharedPref

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e(TAG, "From: ${remoteMessage.from!!}")

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.e(TAG, "Notification Body: ${remoteMessage.notification!!.body}")
            handleNotification(remoteMessage.notification!!.body)
        }

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Data Notification Body: ${remoteMessage.data}")
            // get gives null when the key is absent, so a data message without a "body" entry
            // posts a notification with no text.
            handleNotification(remoteMessage.data["body"])
        }
    }






    /**
     * Builds a plainer notification on channel "1" at default importance; it shares id 0 with
     * handleNotification, so either one replaces the other.
     */
    private fun newNotification(message: String) {
        val intent = Intent(this, Messages::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so a second tap on the same
        // notification does nothing.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)


        val sound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =  NotificationCompat.Builder(this, "1")
                .setSmallIcon(R.drawable.ic_arrow_left_gold)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(sound)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "1"
        // Channels exist only from API 26; creating a channel whose id already exists keeps the
        // user's settings and only refreshes its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())

    }

    private fun handleNotification(message: String?) {

        val intent = Intent(this, Messages::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // addNextIntentWithParentStack puts the parent chain declared for Messages underneath it,
        // so Back from Messages goes to those parents instead of leaving the app.
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntentWithParentStack(intent)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras; this intent carries none.
        val resultPendingIntent = stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_UPDATE_CURRENT
        )


        // The channel id here must equal id below; on API 26+ a notification posted to a channel
        // that does not exist is not shown.
        val mBuilder = NotificationCompat.Builder(this,"Notification")
                .setSmallIcon(R.mipmap.ic_auncher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(resultPendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        // The id of the channel.
        val id = "Notification"

        // The user-visible name of the channel.
        val name: CharSequence = "Notification"

        // The WrongConstant suppression on the channel constructor silences lint's check of this
        // importance value.
        val importance = NotificationManager.IMPORTANCE_MAX

        // enableLights and enableVibration only matter the first time the channel is created;
        // after that, the user's channel settings win.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            @SuppressLint("WrongConstant") val mChannel = NotificationChannel(id, name, importance)

            // Configure the notification channel.
            mChannel.enableLights(true)
            mChannel.lightColor = Color.GREEN
            mChannel.enableVibration(true)
            assert(mNotificationManager != null)
            mBuilder.setChannelId(id)
            mNotificationManager!!.createNotificationChannel(mChannel)
        }

        assert(mNotificationManager != null)
        mNotificationManager!!.notify(0, mBuilder.build())

    }


    /**
     * FCM calls this with a new or rotated token. The token is stored first, then sent, then
     * broadcast, so receivers of "registrationComplete" can already read it from preferences.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Saving reg id to shared preferences
        storeRegIdInPref(token)

        sendRegistrationToServer(token)

        // Notify UI that registration has completed.
        val registrationComplete = Intent("registrationComplete")
        registrationComplete.putExtra("token", token)
        // LocalBroadcastManager delivers only to receivers registered in this app process, and
        // only to those registered at this moment.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete)
    }

    private fun sendRegistrationToServer(token: String) {

        Log.e(TAG, "sendRegistrationToServer")

    }

    /**
     * Writes the token to two places: the "ah_firebase" file under "regId", and the SharedPref
     * wrapper under "token".
     */
    private fun storeRegIdInPref(token: String) {
        val pref = applicationContext.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("regId", token)
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit()
        SharedPref.getInstance(this).saveFlag("token", token)

    }
}
