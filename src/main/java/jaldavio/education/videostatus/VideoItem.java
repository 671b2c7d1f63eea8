/*
 * Plain holder for one parsed video entry's name, video URL and image URL, filled through the
 * fragments' setters and read by VideoAdapter; each field stays null until set.
 */
package jaldavio.education.videostatus;

public class VideoItem {

    public VideoItem() {
        name = name;
        video = video;
        image = image;
    }

    String name;
    String video;
    String image;

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


}
