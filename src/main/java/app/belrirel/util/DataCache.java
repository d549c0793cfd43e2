/*
 * A shared helper instance, created on the first call to getInstance, that sizes and decodes
 * images for lists and grids, checks network state, hides the soft keyboard and holds a reference
 * to the Messages screen. Both image methods read the platform status_bar_height dimension and
 * pick one of four pixel sizes from it. The list method decodes its base64 string through
 * decodeImage before scaling it. The Messages reference is only stored and returned, so it reads
 * null until a caller sets it.
 */
package app.belrirel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import app.belrirel.ui.Messages;

import java.io.UnsupportedEncodingException;

public class DataCache {

    public static final String TAG = "MOE";

    public static final String SENDER_ID = "56291553425";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String LANG_EN = "English";
    public static final String LANG_AR = "العربية";


    private static DataCache _cache;

    /**
     * The instance is made on the first call and the same one is returned after that. The implicit
     * public constructor still lets callers make other instances with new.
     */
    public static DataCache getInstance() {

        if (_cache == null)
            _cache = new DataCache();
        return _cache;
    }

    /**
     * Stays null until setMessagesActivity runs, and keeps whatever was last set until it is
     * replaced.
     */
    private Messages messagesActivity;

    // The status bar height is used as a rough indicator of screen density to pick the image size
    public ImageView getImageListView(Context context, ImageView imageList, String image) {
        int resourceId = 0;
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize throws
        // Resources.NotFoundException for id 0.
        resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        // Heights above 50 take the largest size. An empty or undecodable image leaves the view
        // unchanged.
        if (decodeImage(image) == null)
            return imageList;
        // The four ranges don't overlap and together cover every height, so exactly one branch
        // runs. For example, a height of 24 px gives a 40x40 bitmap and 48 px gives 80x80.
        if (statusBarHeight <= 25)
            imageList.setImageBitmap(Bitmap.createScaledBitmap(decodeImage(image), 40, 40, false));
        if (statusBarHeight > 25 && statusBarHeight <= 38)
            imageList.setImageBitmap(Bitmap.createScaledBitmap(decodeImage(image), 60, 60, false));
        if (statusBarHeight > 38 && statusBarHeight <= 50)
            imageList.setImageBitmap(Bitmap.createScaledBitmap(decodeImage(image), 80, 80, false));
        if (statusBarHeight > 50)
            imageList.setImageBitmap(Bitmap.createScaledBitmap(decodeImage(image), 100, 100, false));
        return imageList;
    }

    /**
     * Sizes the grid cell by the same status bar thresholds; heights above 50 take the largest
     * size.
     */
    public ImageView getImageGrideView(Context context, ImageView imageList) {
        int resourceId = 0;
        int statusBarHeight = 0;
        resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        // The sizes are raw pixels, not dp. A status bar height of 30 sets a 100x100 cell, and 60
        // sets 200x200.
        if (statusBarHeight <= 25)
            imageList.setLayoutParams(new AbsListView.LayoutParams(80, 80));
        if (statusBarHeight > 25 && statusBarHeight <= 38)
            imageList.setLayoutParams(new AbsListView.LayoutParams(100, 100));
        if (statusBarHeight > 38 && statusBarHeight <= 50)
            imageList.setLayoutParams(new AbsListView.LayoutParams(130, 130));
        if (statusBarHeight > 50)
            imageList.setLayoutParams(new AbsListView.LayoutParams(200, 200));
        return imageList;
    }

    /**
     * BitmapFactory returns null when the bytes aren't an image. Only the encoding exception is
     * caught here, and Java always supports UTF-8, so Base64.decode's IllegalArgumentException for
     * malformed input passes to the caller.
     */
    public Bitmap decodeImage(String imgBase) {

        try {
            byte[] decodedString = Base64.decode(imgBase.getBytes("UTF-8"), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false when there is no active network. Returns true while a network is still
     * connecting, so true doesn't mean traffic can flow yet.
     */
    public boolean isIntenetConnected(Context context) {
        boolean connected = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        connected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return connected;
    }


    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void hideSoftKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public Messages getMessagesActivity() {
        return messagesActivity;
    }

    public void setMessagesActivity(Messages messagesActivity) {
        this.messagesActivity = messagesActivity;
    }
}
