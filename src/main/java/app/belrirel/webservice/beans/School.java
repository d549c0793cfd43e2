package app.belrirel.webservice.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A school within a stage. S_Id is an int, so it is 0 when the JSON leaves it out.
 */
public class School implements Serializable {

    @Expose
    private String Gender;
    @Expose
    private String Manager;
    @Expose
    private int S_Id;
    @Expose
    private String S_Name;
    @Expose
    private String S_Off;
    @Expose
    private String Stage;

    /**
     * @return The Gender
     */
    public String getGender() {
        return Gender;
    }

    /**
     * @param Gender The Gender
     */
    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    /**
     * @return The Manager
     */
    public String getManager() {
        return Manager;
    }

    /**
     * @param Manager The Manager
     */
    public void setManager(String Manager) {
        this.Manager = Manager;
    }


    /**
     * @return The S_Id
     */
    public int getS_Id() {
        return S_Id;
    }

    /**
     * @param S_Id The S_Id
     */
    public void setS_Id(int S_Id) {
        this.S_Id = S_Id;
    }

    /**
     * @return The S_Name
     */
    public String getS_Name() {
        return S_Name;
    }

    /**
     * @param S_Name The S_Name
     */
    public void setS_Name(String S_Name) {
        this.S_Name = S_Name;
    }

    /**
     * @return The S_Off
     */
    public String getS_Off() {
        return S_Off;
    }

    /**
     * @param S_Off The S_Off
     */
    public void setS_Off(String S_Off) {
        this.S_Off = S_Off;
    }

    /**
     * @return The Stage
     */
    public String getStage() {
        return Stage;
    }

    /**
     * @param Stage The Stage
     */
    public void setStage(String Stage) {
        this.Stage = Stage;
    }
}
