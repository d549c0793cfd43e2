/*
 * Reads the error fields of a web-service JSON reply: checkError shows a localized alert and
 * reports failure for a non-zero code, while getLocaleError and getErrorCode return the
 * description or the code. Arabic text is chosen only when the default locale's display name
 * matches exactly.
 */
package app.belrirel.webservice.error_handling;

import android.app.Activity;

import app.belrirel.util.AlertMessage;
import app.belrirel.util.DataCache;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorHandling {
    Activity activity ;
    public final String ERROR_CODE = "ErrorCode";
    public final String ERROR_EDESK = "ErrorEDesc";
    public final String ERROR_ADESK = "ErrorADesc";
    public final String TimeOutFlg = "TimeOutFlg";


    /**
     * Returns false only after showing the alert for a non-zero code; a missing or non-numeric
     * code, or a missing description, is caught and yields true.
     */
    public boolean checkError(JSONObject jsonObject , Activity activity){
        this.activity=activity ;
        try {

            if(jsonObject.getInt(ERROR_CODE) != 0) {
                // Show the Arabic description when the device language is Arabic
                if(Locale.getDefault().getDisplayLanguage().equals("العربية")){
                    AlertMessage.showAlertDialog(activity,jsonObject.getString(ERROR_ADESK), false);
                }else{
                    AlertMessage.showAlertDialog(activity,jsonObject.getString(ERROR_EDESK), false);
                }


                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true ;
    }

    /**
     * Returns null when the chosen description key is absent.
     */
    public String getLocaleError(JSONObject jsonObject ){
        try {
            String langPref = Locale.getDefault().getDisplayLanguage();
            DataCache.getInstance();

            if(langPref.equals("العربية"))
                return jsonObject.getString(ERROR_ADESK);
            else
                return jsonObject.getString(ERROR_EDESK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null ;
    }
    /**
     * A missing or unparsable code falls back to 0, the same value as success.
     */
    public int getErrorCode(JSONObject jsonObject ){
        int errorCode = 0 ;
        try {
            errorCode = jsonObject.getInt(ERROR_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorCode ;
    }





}
