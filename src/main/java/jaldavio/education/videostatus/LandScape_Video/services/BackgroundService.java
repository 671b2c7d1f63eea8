/*
 * Fetches every landscape video from the server, page by page, into the VideoCache, then stops
 * itself. onStartCommand registers the cache and the already cached ids with VideoApi, which then
 * stores only new videos, and starts at page 1. Each successful page requests the next until the
 * total is covered, and any failure ends the run.
 */
package jaldavio.education.videostatus.LandScape_Video.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jaldavio.education.videostatus.LandScape_Video.api.VideoApi;
import jaldavio.education.videostatus.LandScape_Video.database.VideoCache;
import jaldavio.education.videostatus.LandScape_Video.model.Video2;
import jaldavio.education.videostatus.LandScape_Video.utils.VideoFolderType;

import java.util.ArrayList;

/**
 * Fills the VideoCache with every landscape video on the server, page by page, then stops.
 */
public class BackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VideoCache cache = new VideoCache(this);
        // Setup must come before the first search; otherwise VideoApi would not add the results to
        // the cache.
        VideoApi.getInstance().setup(cache, VideoFolderType.LANDSCAPE, cache.getCached(VideoFolderType.LANDSCAPE));
        fetch(1);
        // Not sticky: if the process is killed, the system does not restart this service.
        return START_NOT_STICKY;
    }

    private void fetch(final int page) {
        VideoApi.getInstance().search(VideoFolderType.LANDSCAPE, -1, "created_at", "desc", null, page, 24,
                new VideoApi.VideoApiCallback<Video2>() {
                    @Override
                    public void onFailure(String message) {
                        stopSelf();
                    }

                    @Override
                    public void onSuccess(ArrayList<Video2> items, int total) {
                        // Pages hold 24 videos; with a total of 50, page 2 covers 48, which is
                        // under 50, so page 3 is fetched, and at 72 the service stops.
                        if (page * 24 < total) {
                            fetch(page + 1);
                        } else {
                            stopSelf();
                        }
                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
