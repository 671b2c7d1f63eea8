package jaldavio.education.videostatus.LandScape_Video.utils;

/**
 * Video type codes shared by the saved-file folders (VideoLoader), the server (VideoApi) and the
 * cache: ROOT is the app folder itself, TYPE_B portrait videos, TYPE_C landscape videos.
 */
public class VideoFolderType {
    public static final int ROOT = 0;
    public static final int TYPE_B = 1;
    public static final int TYPE_C = 2;
}
