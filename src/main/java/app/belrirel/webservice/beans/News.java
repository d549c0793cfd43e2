package app.belrirel.webservice.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A news item with image, id, title and body, all kept as strings.
 */
public class News implements Serializable {

    @Expose
    private String Image;
    @Expose
    private String Id;
    @Expose
    private String Title;
    @Expose
    private String Body;

    /**
     * @return The Image
     */
    public String getImage() {
        return Image;
    }

    /**
     * @param Image The Image
     */
    public void setImage(String Image) {
        this.Image = Image;
    }

    /**
     * @return The Id
     */
    public String getId() {
        return Id;
    }

    /**
     * @param Id The Id
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    /**
     * @return The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * @param Title The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     * @return The Body
     */
    public String getBody() {
        return Body;
    }

    /**
     * @param Body The Body
     */
    public void setBody(String Body) {
        this.Body = Body;
    }

}
