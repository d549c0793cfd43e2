package app.belrirel.webservice.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Schools response holding three lists: stages (each with its schools), programs and downloads.
 * Any list stays null if it is absent from the payload.
 */
public class GetSchools implements Serializable {
    @Expose
    private int ErrorCode;
    @Expose
    private List<Stages> Stages;
    @Expose
    private List<Programs> Programs;
    @Expose
    private List<Downloads> Downloads;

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
     * @param ErrorCode
     * The ErrorCode
     */
    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    /**
     *
     * @return
     * The Stages
     */
    public List<Stages> getStages() {
        return Stages;
    }

    /**
     *
     * @param Stages
     * The Stages
     */
    public void setStages(List<Stages> Stages) {
        this.Stages = Stages;
    }

    /**
     *
     * @return
     * The Programs
     */
    public List<Programs> getPrograms() {
        return Programs;
    }

    /**
     *
     * @param Programs
     * The Programs
     */
    public void setPrograms(List<Programs> Programs) {
        this.Programs = Programs;
    }

    /**
     *
     * @return
     * The Downloads
     */
    public List<Downloads> getDownloads() {
        return Downloads;
    }

    /**
     *
     * @param Downloads
     * The Downloads
     */
    public void setDownloads(List<Downloads> Downloads) {
        this.Downloads = Downloads;
    }

}
