package jaldavio.education.videostatus.FullScreen_Ji.model;

/** The server's settings: which feeds are on and where thumbnails and videos are served from. */
public class AppVersion {
    /**
     * Gson fills these fields by name, so renaming one stops it being read from the server's JSON.
     */
    private String vid_status_app_version;
    private int landscapeVideoEnable;
    private int portraitVideoEnable;
    private String youtubeChannel;
    private String imagePath;
    private String videoPath;

    public String getVid_status_app_version() { return vid_status_app_version; }
    public int getLandscapeVideoEnable() { return landscapeVideoEnable; }
    public int getPortraitVideoEnable() { return portraitVideoEnable; }
    public String getYoutubeChannel() { return youtubeChannel; }
    public String getImagePath() { return imagePath; }
    public String getVideoPath() { return videoPath; }
}
