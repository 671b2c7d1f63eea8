package jaldavio.education.videostatus.LandScape_Video.utils;

/**
 * Video type codes shared by the saved-file folders (VideoLoader), the server (VideoApi) and the
 * cache: ROOT is the app folder itself, PORTRAIT and LANDSCAPE the videos of that orientation.
 */
public class VideoFolderType {
    /**
     * VideoLoader, VideoApi and the cache all match on these values, so changing one splits them
     * apart.
     */
    public static final int ROOT = 0;
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;
}
