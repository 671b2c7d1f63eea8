/*
 * One category read from the server by Gson; it is Serializable because a Video holds it through
 * VideosCategory and is passed as an intent extra.
 */
package jaldavio.education.videostatus.FullScreen_Ji.model;

import java.io.Serializable;

public class Category implements Serializable {
    private int id;
    private String title;
    private RecentVideo.MediaTable mediaTable;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public RecentVideo.MediaTable getMediaTable() { return mediaTable; }
}
