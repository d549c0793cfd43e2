/*
 * Wraps one private SharedPreferences file with typed writes and a single read method that picks a
 * type and default by key. Each saveFlag call puts one value through the instance's single Editor
 * and commits it synchronously. getByParameter returns an Object that the caller must cast. It
 * gives an Integer for the app version key, a Boolean for the listed flag keys, and a String,
 * empty by default, for every other key.
 */
package app.belrirel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {


    public static final String EMAIL = "EMAIL";
    public static final String OFFLINE_DESKTOP_NUM_OBJECT = "OFFLINE_DESKTOP_NUM_OBJECT";
    public static final String OFFLINE_NATIONALITY_OBJECT = "OFFLINE_NATIONALITY_OBJECT";
    /**
     * Every instance reads and writes this one file name, so changing it makes all stored values
     * unreachable.
     */
    private static final String APP_SHARED_PREF = "app_shared_preference";
    public static final String OFFLINE_FORM_OBJECT = "OFFLINE_FORM_OBJECT";
    public static final String OFFLINE_FORM = "OFFLINE_FORM";


    public static final String ACCESS_NOTICES = "IsAccessNotice";
    public static final String ROW_USER_ID = "ROW_USER_ID";
    public static final String TOKEN = "token";
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String FIRST_TIME_OPEN_VERSION_2_6 = "FIRST_TIME_OPEN_VERSION_2_6";
    public static final String FIRST_TIME_REGISTER = "first_time_register";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String ISGROUPUSER = "IsGroupUser";
    public static final String NATIONAL_ID = "national_id";

    public static final String USER_NAME = "USER_NAME";
    public static final String HOLDER_NO = "holder_no";
    public static final String HOLDER_NAME = "holder_name";
    public static final String HAJJ_NO = "HAJJ_NO";
    public static final String HAJJ_Name = "HAJJ_Name";
    public static final String P_GROUP_ID = "P_GROUP_ID";
    public static final String P_GROUP_NAME = "P_GROUP_Name";

    public static final String MOB_NUM = "MOB_NUM";
    public static final String GROUP_NO = "grogroup_noup_no";

    public static final String P_GROUP_LIMIT = "P_GROUP_LIMIT";
    public static final String FIRST_TIME_ID = "first_time";

    public static final String APPLY_JOB = "IsApplyJob";
    public static final String ACCESS_INCIDENT = "isAccessIncident";
    public static final String MANAGMENT_ID = "MANAGMENT_ID";
    public static final String USER_ID = "USER_ID";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String USER_PERMISSION = "USER_PERMISSION";
    public static SharedPref _shared;
    private SharedPreferences settings;
    /**
     * Made once per instance and reused, so a commit also writes any put still pending on this
     * instance.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public SharedPref(Context c) {
        this.context = c;
        settings = c.getSharedPreferences(APP_SHARED_PREF, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * Returns _shared when it is set. Otherwise it builds a fresh instance and doesn't store it,
     * so each such call opens its own editor.
     */
    public static SharedPref getInstance(Context c) {
        if (_shared == null)
            return new SharedPref(c);
        return _shared;
    }

    public void saveFlag(String key, String value) {
        editor.putString(key, value);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    public void saveFlag(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveFlag(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * On a fresh install, FIRST_TIME_ID gives Boolean true, FIRST_TIME_REGISTER gives false and
     * TOKEN gives "". If a key holds a different type than this method reads it as,
     * SharedPreferences throws ClassCastException. An int saved under an unlisted key is one such
     * case.
     */
    public Object getByParameter(String key) {
        if (key.equals(PROPERTY_APP_VERSION))
            return settings.getInt(key, 0);
        if (key.equals(FIRST_TIME_ID))
            return settings.getBoolean(FIRST_TIME_ID, true);
        if (key.equals(FIRST_TIME_REGISTER))
            return settings.getBoolean(FIRST_TIME_REGISTER, false);
        if (key.equals(FIRST_TIME_OPEN_VERSION_2_6))
            return settings.getBoolean(FIRST_TIME_OPEN_VERSION_2_6, true);
        if (key.equals(ISGROUPUSER))
            return settings.getBoolean(ISGROUPUSER, false);
        if (key.equals(ACCESS_INCIDENT))
            return settings.getBoolean(ACCESS_INCIDENT, false);

        if (key.equals(ACCESS_INCIDENT))
            return settings.getBoolean(ACCESS_INCIDENT,false);

        if (key.equals(APPLY_JOB))
            return settings.getBoolean(APPLY_JOB, false);
        return settings.getString(key, "");
    }
}
