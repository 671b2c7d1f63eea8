package jaldavio.education.videostatus.LandScape_Video.model;

/**
 * A row of the video lists: a video from the server or the cache (id, title, videoUrl, image), a
 * saved file (path, source, type), or a filler (4), spinner (5) or footer (16) row by viewType.
 */
public class Video2 {
    /**
     * Together with the video type, this keys a VideoCache row.
     */
    private int id;
    private String title;
    private String videoUrl;
    private String image;
    private String path;
    private String source;
    private int type;
    /**
     * 0 and 1 draw a video row in VideoListAdapter. It defaults to 0.
     */
    private int viewType;

    public Video2() {
    }

    /**
     * For filler (4), spinner (5) and footer (16) rows. The other fields stay null or 0.
     */
    public Video2(int viewType) {
        this.viewType = viewType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
