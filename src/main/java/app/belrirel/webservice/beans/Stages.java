package app.belrirel.webservice.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * A stage with its numeric id, name and list of schools. The list is null if absent from the JSON.
 */
public class Stages implements Serializable {
    @Expose
    private int Stage_Id;
    @Expose
    private String Stage;
    @Expose
    private List<School> Schools;

    /**
     *
     * @return
     * The Stage_Id
     */
    public int getStage_Id() {
        return Stage_Id;
    }

    /**
     *
     * @param Stage_Id
     * The Stage_Id
     */
    public void setStage_Id(int Stage_Id) {
        this.Stage_Id = Stage_Id;
    }

    /**
     *
     * @return
     * The Stage
     */
    public String getStage() {
        return Stage;
    }

    /**
     *
     * @param Stage
     * The Stage
     */
    public void setStage(String Stage) {
        this.Stage = Stage;
    }

    /**
     *
     * @return
     * The Schools
     */
    public List<School> getSchools() {
        return Schools;
    }

    /**
     *
     * @param Schools
     * The Schools
     */
    public void setSchools(List<School> Schools) {
        this.Schools = Schools;
    }
}
