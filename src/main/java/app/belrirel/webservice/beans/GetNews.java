/*
 * Wraps a JSON reply holding an integer error code and a list of News items. There is no
 * SerializedName here, so Gson matches the keys ErrorCode and News to the field names exactly. The
 * list reference is stored and returned as given.
 */
package app.belrirel.webservice.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GetNews implements Serializable {
    @Expose
    private int ErrorCode;
    @Expose
    private List<News> News;
    /**
     *
     * @return
     * The News
     */
    public List<News> getNews() {
        return News;
    }

    /**
     *
     * @param News
     * The News
     */
    public void setNews(List<News> News) {
        this.News = News;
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
}
