/*
 * Process-wide singleton holding the current list of Video2 rows; setVideos stores the caller's
 * list itself, not a copy, and replaces any earlier one.
 */
package jaldavio.education.videostatus.LandScape_Video.model;

import java.util.ArrayList;

/**
 * Holds the list the video screen shows, in memory.
 */
public class VideoStore {
    private static VideoStore instance;
    private ArrayList<Video2> videos = new ArrayList<>();

    public static VideoStore getInstance() {
        if (instance == null) {
            instance = new VideoStore();
        }
        return instance;
    }

    public void setVideos(ArrayList<Video2> videos) {
        this.videos = videos;
    }
}
