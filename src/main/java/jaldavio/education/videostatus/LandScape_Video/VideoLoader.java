/*
 * Lists video files from a folder on external storage in a background AsyncTask and hands them to
 * a listener on the main thread. loadVideos picks the app folder or its landscape subfolder by
 * type, sorts the entries newest first, and builds a Video2 for each non-directory, using the
 * absolute path as both path and source and a title cut from the file name. The list is filled in
 * doInBackground and only read in onPostExecute, which AsyncTask runs after the background work
 * completes.
 */
package jaldavio.education.videostatus.LandScape_Video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import jaldavio.education.videostatus.LandScape_Video.model.Video2;
import jaldavio.education.videostatus.LandScape_Video.utils.VideoFolderType;
import jaldavio.education.videostatus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class VideoLoader {

    public interface VideoListListener {
        void onVideosLoaded(ArrayList<Video2> videos);
    }

    /**
     * Returns at once; the listener fires later with an empty list when context is null, the
     * folder is missing or empty, or listing fails.
     */
    public static void loadVideos(final int type, final Context context, final VideoListListener listener) {
        final ArrayList<Video2> videos = new ArrayList<>();
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    if (context != null) {
                        File folder;
                        // ROOT reads the top folder named by R.string.dir_name; every other type
                        // reads the R.string.landscape subfolder inside it.
                        if (type == VideoFolderType.ROOT) {
                            folder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/" + context.getResources().getString(R.string.dir_name) + "/");
                        } else {
                            folder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/" + context.getResources().getString(R.string.dir_name) + "/" + context.getResources().getString(R.string.landscape));
                        }
                        if (folder.exists()) {
                            File[] files = folder.listFiles();
                            // listFiles returns null when the path cannot be listed as a
                            // directory, which this check covers along with an empty folder.
                            if (files != null && files.length > 0) {
                                Arrays.sort(files, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByDate((File) o1, (File) o2);
                                    }

                                    // Returns -1 when first is newer, so the sort runs descending
                                    // by modification time and the most recently changed file
                                    // comes first.
                                    public int compareByDate(final File first, final File second) {
                                        if (first.lastModified() > second.lastModified()) {
                                            return -1;
                                        } else if (first.lastModified() < second.lastModified()) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    }
                                });

                                for (int i = 0; i < files.length; i++) {
                                    // Subdirectories are skipped; every other entry is taken
                                    // without checking its extension.
                                    if (!files[i].isDirectory()) {
                                        Video2 video = new Video2();
                                        video.setPath(files[i].getAbsolutePath());
                                        video.setSource(files[i].getAbsolutePath());
                                        video.setType(0);
                                        String title = files[i].getName();
                                        if (files[i].getName().contains("_VIDEO_")) {
                                            try {
                                                // 7 is the length of "_VIDEO_", so the title starts
                                                // right after the marker: "x_VIDEO_Sunset.mp4" gives
                                                // "Sunset.mp4".
                                                title = files[i].getName().substring((files[i].getName().indexOf("_VIDEO_") + 7));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // replace removes every ".mp4" occurrence, so "Sunset.mp4"
                                        // becomes "Sunset"; other extensions stay in the title.
                                        if (title.contains(".mp4")) {
                                            title = title.replace(".mp4", "");
                                        }
                                        video.setTitle(title);
                                        videos.add(video);
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception mid-scan is only logged; videos added before it are still
                    // delivered.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (listener != null) {
                        // Runs on the main thread after doInBackground has finished filling
                        // videos.
                        listener.onVideosLoaded(videos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        task.execute("");
    }
}
