/*
 * One video record, filled by Gson from the server's JSON and also built or changed through its
 * setters; its field names are the JSON keys. It is Serializable because ApiClient puts a Video,
 * or a list of them, into an intent extra, so every nested type it holds must be Serializable too.
 * The nested lists join the video to its category and language rows, each of which carries both
 * the id and the full row. A field missing from the JSON keeps its Java default.
 */
package jaldavio.education.videostatus.FullScreen_Ji.model;

import java.io.Serializable;
import java.util.List;

/**
 * One video as the server sends it and as the favourites, downloads and history stores keep it.
 * url is relative to AppSettings "baseUrlVideo"; local is the downloaded file's path.
 */
public class Video implements Serializable {
    private int id;
    private String title;
    private String url;
    private String local;
    private String type;
    /** 2 = a video row (VideoAdapter2). */
    private int viewType = 2;
    /**
     * views, likes, downloads and share hold whatever the last fetch or setter put there;
     * ApiService.updateCounter changes only the server's copy, by column name, and does not touch
     * these fields.
     */
    private int views;
    private int likes;
    private int downloads;
    private int share;
    private int enabled;
    private int comment;
    private int media_id;
    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    private String created;
    private String tags;
    private String description;
    private String video;
    /**
     * Holds the joined media row itself, so callers can read its url without a second request.
     */
    private RecentVideo.MediaTable mediaTable;
    /**
     * Either list is null when the JSON lacks that key, because Gson leaves the field unset.
     */
    private List<RecentVideo.VideosCategory> videosCategories;
    private List<RecentVideo.VideosLanguage> videosLanguages;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLocal() { return local; }
    public void setLocal(String local) { this.local = local; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }
    public int getViews() { return views; }
    public void setViews(int views) { this.views = views; }
    public int getLikes() { return likes; }
    public void setLikes(int likes) { this.likes = likes; }
    public int getDownloads() { return downloads; }
    public void setDownloads(int downloads) { this.downloads = downloads; }
    public int getShare() { return share; }
    public void setShare(int share) { this.share = share; }
    public int getEnabled() { return enabled; }
    public void setEnabled(int enabled) { this.enabled = enabled; }
    public int getComment() { return comment; }
    public void setComment(int comment) { this.comment = comment; }
    public int getMedia_id() { return media_id; }
    public void setMedia_id(int media_id) { this.media_id = media_id; }
    public String getCreated() { return created; }
    public void setCreated(String created) { this.created = created; }
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getVideo() { return video; }
    public void setVideo(String video) { this.video = video; }
    public RecentVideo.MediaTable getMediaTable() { return mediaTable; }
    public void setMediaTable(RecentVideo.MediaTable mediaTable) { this.mediaTable = mediaTable; }
    public List<RecentVideo.VideosCategory> getVideosCategories() { return videosCategories; }
    public void setVideosCategories(List<RecentVideo.VideosCategory> videosCategories) { this.videosCategories = videosCategories; }
    public List<RecentVideo.VideosLanguage> getVideosLanguages() { return videosLanguages; }
    public void setVideosLanguages(List<RecentVideo.VideosLanguage> videosLanguages) { this.videosLanguages = videosLanguages; }
}
