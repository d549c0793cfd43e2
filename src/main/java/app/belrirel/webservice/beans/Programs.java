package app.belrirel.webservice.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Program entry with the same shape as Downloads: link, title and id.
 */
public class Programs implements Serializable {

    @Expose
    private String Link;
    @Expose
    private String Title;
    @Expose
    private String Id;

    /**
     *
     * @return
     * The Link
     */
    public String getLink() {
        return Link;
    }

    /**
     *
     * @param Link
     * The Link
     */
    public void setLink(String Link) {
        this.Link = Link;
    }

    /**
     *
     * @return
     * The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     *
     * @param Title
     * The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     *
     * @return
     * The Id
     */
    public String getId() {
        return Id;
    }

    /**
     *
     * @param Id
     * The Id
     */
    public void setId(String Id) {
        this.Id = Id;
    }

}
