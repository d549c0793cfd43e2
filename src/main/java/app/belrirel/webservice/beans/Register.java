package app.belrirel.webservice.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Registration data sent and received through Gson. It carries the mobile number, token, OS type,
 * language, verification code and the server's error code.
 */
public class Register implements Serializable {
    @Expose
    private String mobileNumber;
    @Expose
    private String token;
    @Expose
    private String osTypeId;
    @Expose
    private String langId;
    @Expose
    private String VerCode;
    @Expose
    private int ErrorCode;

    /**
     *
     * @return
     * The mobileNumber
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     *
     * @param mobileNumber
     * The mobileNumber
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     *
     * @return
     * The token
     */
    public String getToken() {
        return token;
    }

    /**
     *
     * @param token
     * The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     *
     * @return
     * The osTypeId
     */
    public String getOsTypeId() {
        return osTypeId;
    }

    /**
     *
     * @param osTypeId
     * The osTypeId
     */
    public void setOsTypeId(String osTypeId) {
        this.osTypeId = osTypeId;
    }

    /**
     *
     * @return
     * The langId
     */
    public String getLangId() {
        // Overwrites any value given through setLangId. Reading this getter always returns "2" and
        // also stores it.
        this.langId = "2";
        return langId;
    }

    /**
     *
     * @param langId
     * The langId
     */
    public void setLangId(String langId) {
        this.langId = langId;
    }

    /**
     *
     * @return
     * The ErrorCode
     */
    public int getErrorCode() {
        return ErrorCode;
    }

    /**
     *
     * @param errorCode
     * The ErrorCode
     */
    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    /**
     *
     * @return
     * The VerCode
     */
    public String getVerCode() {
        return VerCode;
    }

    /**
     *
     * @param verCode
     * The VerCode
     */
    public void setVerCode(String verCode) {
        this.VerCode = verCode;
    }
}
