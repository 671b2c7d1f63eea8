/*
 * Serializable holder for a video entry's name, video, image, thumbnail and description strings.
 * Each field starts as an empty string, so a field never set reads as "" rather than null; only
 * video and thumbnail have getters.
 */
package jaldavio.education.videostatus;

import java.io.Serializable;

public class StatusItem implements Serializable {
    String name = "";
    String video = "";
    String image = "";
    String thumbnail = "";
    String description = "";




    public void setName(String name) {
        this.name = name;
    }
    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }


    public void setImage(String image) {
        this.image = image;
    }


    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDescription(String description) {
        this.description = description;
    }


}
