package jaldavio.education.videostatus.FullScreen_Ji.model;

import java.util.List;

/** The saved form of a video list (home caches, watch history). */
public class VideoListModel {
    /**
     * Null when the saved JSON has no videos field.
     */
    private List<Video> videos;

    public List<Video> getVideos() { return videos; }
    public void setVideos(List<Video> videos) { this.videos = videos; }
}
