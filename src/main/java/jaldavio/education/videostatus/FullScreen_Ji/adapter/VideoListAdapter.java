/*
 * Shows a list of videos as RecyclerView rows, each with a player, a thumbnail, counters and like,
 * download and share controls. Binding reads the base URLs from AppSettings and checks each row
 * against two id caches, likedIds and downloadedIds, which are loaded from FavoritesStore and
 * DownloadedVideosStore. Liking rewrites the stored favorites and posts a counter update. Download
 * and share both start a DownloadTask, which copies the video to external storage off the main
 * thread and reports percent progress to the row. On the main thread it then posts the download
 * count, stores the video with its local path, and for shares opens a chooser. The downloading
 * flag is set through setProgressVisible and is shared by every row.
 */
package jaldavio.education.videostatus.FullScreen_Ji.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.clans.fab.FloatingActionButton;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.like.LikeButton;
import com.like.OnLikeListener;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.AppController;
import jaldavio.education.videostatus.CircleProgressBar;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AnimBtn;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.CountFormatter;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.DownloadedVideosStore;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.FavoritesStore;
import jaldavio.education.videostatus.FullScreen_Ji.jzvideoCustom.JZVideoPlayerStandard;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.LandScape_Video.VideoPrefs;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;
import jaldavio.education.videostatus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Row bodies come from each Video's fields plus the base URLs in AppSettings, and server counters
 * are changed through ApiService.updateCounter with an action name ("likes", "downloads",
 * "share").
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller's own list object: replaceVideos empties and refills this same instance,
     * and the counter updates mutate its elements in place.
     */
    private ArrayList<Video> videos;
    private Context context;
    /**
     * Ids of locally saved videos, rebuilt by loadDownloadedIds; rows whose id is here get a
     * checked, disabled download button.
     */
    private List<Integer> downloadedIds = new ArrayList<>();
    private DownloadedVideosStore downloadStore;

    /**
     * Passed to DownloadTask as its third argument and appended after the id, so a saved name ends
     * like "_42.mp4".
     */
    private String fileExtension = "mp4";

    /**
     * Ids of favorited videos, used to set each row's like button; toggleFavorite reloads it after
     * every change so a rebound row shows the stored state.
     */
    private List<Integer> likedIds = new ArrayList<>();
    private FavoritesStore likeStore;

    /**
     * Returned by getItemViewType for entries whose own view type is 2.
     */
    public static int AD_VIEW_TYPE = 2;
    int selectedPosition = 0;

    private Boolean downloaded = false;
    /**
     * Adapter-wide, not per row: while any DownloadTask shows its progress, the download and share
     * buttons on every row ignore clicks.
     */
    private Boolean downloading = false;

    VideoPrefs adLoader;

    /**
     * Both id caches are filled here, before any row binds, so the first bind already shows liked
     * and downloaded state.
     */
    public VideoListAdapter(Context context, ArrayList<Video> videos, int detailsPos) {
        this.videos = videos;
        this.context = context;
        loadLikedIds();
        loadDownloadedIds();
        adLoader = new VideoPrefs(context);
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    /**
     * Replaces likeStore with a new FavoritesStore and copies each stored id once into likedIds; a
     * null list from the store leaves the cache empty.
     */
    public void loadLikedIds() {
        likeStore = new FavoritesStore(context);
        List<Video> allVideos = likeStore.getVideos();
        // Clearing first makes removed favorites drop out of the cache; without it ids would only
        // ever accumulate.
        likedIds.clear();

        if (allVideos != null) {
            for (int i = 0; i < allVideos.size(); i++) {
                if (!likedIds.contains(allVideos.get(i).getId())) {
                    likedIds.add(allVideos.get(i).getId());
                }
            }
        }
    }

    /**
     * Same rebuild as loadLikedIds, but from DownloadedVideosStore into downloadedIds, skipping
     * repeated ids and leaving the cache empty when the store returns null.
     */
    public void loadDownloadedIds() {

        downloadStore = new DownloadedVideosStore(context);
        List<Video> allVideos = downloadStore.getVideos();
        downloadedIds.clear();

        if (allVideos != null) {
            for (int i = 0; i < allVideos.size(); i++) {
                if (!downloadedIds.contains(allVideos.get(i).getId())) {
                    downloadedIds.add(allVideos.get(i).getId());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Non-ad entries return their own position, and RecyclerView uses that number as the view
     * type, so holders are only reused between entries that return the same value.
     */
    @Override
    public int getItemViewType(int position) {
        if (videos.get(position).getViewType() == 2) {
            return AD_VIEW_TYPE;
        } else {
            return position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_VIEW_TYPE) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_v_list, parent, false));
        }
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_full_screen_app, parent, false));
    }

    /**
     * Only VideoViewHolder rows are filled; any other holder gets no binding here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof VideoViewHolder)) {
            String type = position + "";
        } else {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // Video
            Log.d("Adapter onBind Position", position + "");
            final Video video = videos.get(position);

            // The playable URL is this stored base plus the video's relative url; with no stored
            // base the relative url is used alone.
            String baseUrlVideo = AppSettings.getInstance().getString("baseUrlVideo", "");
            Log.d("baseUrlImage", baseUrlVideo);
            videoHolder.videoPlayer.setUp(baseUrlVideo + video.getUrl(), 1, "");
            videoHolder.likesCount.setText(CountFormatter.formatCount(video.getLikes()));
            videoHolder.downloadsCount.setText(CountFormatter.formatCount(video.getDownloads()));
            videoHolder.sharesCount.setText(CountFormatter.formatCount(video.getShare()));
            // Views are shown as a raw number, unlike the other three counters, which go through
            // CountFormatter.
            videoHolder.viewsCount.setText(video.getViews() + "");

            // Load Image Thumbnail
            String baseUrlImage = AppSettings.getInstance().getString("baseUrlImage", "");
            RequestManager glide = Glide.with(context);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(baseUrlImage);
            // If reading the media table throws, the exception is swallowed and Glide is given the
            // base URL alone, with the placeholder set for the thumbnail.
            try {
                stringBuilder.append(video.getMediaTable().getUrl());
            } catch (Exception e) {

            }
            // DiskCacheStrategy.DATA caches the fetched image data itself rather than the
            // center-cropped result.
            glide.load(stringBuilder.toString()).placeholder(R.drawable.ic_ph_portrait).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).into(videoHolder.videoPlayer.thumbImageView);

            // Listeners are set on every bind, replacing those from the row this holder showed
            // before.
            setupListeners(videoHolder);

            // Get last liked
            if (likedIds.contains(video.getId())) {
                videoHolder.likeButton.setLiked(true);
            } else {
                videoHolder.likeButton.setLiked(false);
            }

            // A saved video gets a checked, disabled download button so it cannot be downloaded
            // again from this row; the share button stays active.
            if (downloadedIds.contains(video.getId())) {
                videoHolder.downloadButton.setChecked(true);
                videoHolder.downloadButton.setEnabled(false);

            } else {

                videoHolder.downloadButton.setChecked(false);
                videoHolder.downloadButton.setEnabled(true);
            }
        }

    }

    private void setupListeners(VideoViewHolder holder) {

        // Every bind adds one view to the in-memory video after its count has been shown: a row
        // bound showing 10 holds 11 and shows 11 on its next bind.
        videos.get(holder.getAdapterPosition()).setViews(videos.get(holder.getAdapterPosition()).getViews() + 1);

        // Like
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // The position is read at click time, not at bind time, so it follows any moves
                // made since the row was bound.
                int currPos = holder.getAdapterPosition();
                toggleFavorite(currPos);
                postVideoAction(videos.get(currPos).getId(), 1, "likes");
                Log.d("Adapter Like Position", currPos + "");
                // The local count is raised without waiting for the server, e.g. 99 becomes 100
                // and is then formatted by CountFormatter.
                int currLike = videos.get(currPos).getLikes() + 1;
                holder.likesCount.setText(CountFormatter.formatCount(currLike));
                videos.get(currPos).setLikes(currLike);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                int currPos = holder.getAdapterPosition();
                // toggleFavorite removes the video from the store because it is present, then the
                // shown and in-memory likes drop by one.
                toggleFavorite(currPos);

                int currLike = videos.get(currPos).getLikes() - 1;
                holder.likesCount.setText(CountFormatter.formatCount(currLike));
                videos.get(currPos).setLikes(currLike);
            }
        });


        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignored while the downloaded flag is set or while any row is downloading.
                if (!downloaded && !downloading) {
                    String baseUrl = AppSettings.getInstance().getString("baseUrlVideo", "");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The argument order (url, title, extension, position, type) must match
                        // the casts at the start of downloadFile; THREAD_POOL_EXECUTOR lets tasks
                        // run in parallel on newer API levels.
                        new DownloadTask(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + videos.get(holder.getAdapterPosition()).getUrl(), videos.get(holder.getAdapterPosition()).getTitle(), fileExtension, holder.getAdapterPosition(), "com.android.download");
                    } else {
                        new DownloadTask(holder).execute(baseUrl + videos.get(holder.getAdapterPosition()).getUrl(), videos.get(holder.getAdapterPosition()).getTitle(), fileExtension, holder.getAdapterPosition(), "com.android.download");
                    }
                }
            }
        });


        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing also downloads first, through the same task, but with type
                // "com.android.all", which shares afterwards. It is blocked only while another
                // download is in progress.
                if (!downloading) {
                    String baseUrl = AppSettings.getInstance().getString("baseUrlVideo", "");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadTask(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + videos.get(holder.getAdapterPosition()).getUrl(), videos.get(holder.getAdapterPosition()).getTitle(), fileExtension, holder.getAdapterPosition(), "com.android.all");
                    } else {
                        new DownloadTask(holder).execute(baseUrl + videos.get(holder.getAdapterPosition()).getUrl(), videos.get(holder.getAdapterPosition()).getTitle(), fileExtension, holder.getAdapterPosition(), "com.android.all");
                    }
                }
            }
        });
    }

    /**
     * Sends the counter change without waiting for it: the parsed status is not used and failures
     * are dropped, so the local count is never rolled back.
     */
    public void postVideoAction(final Integer videoId, final Integer value, String action) {
        ApiService service = ApiClient.getClient().create(ApiService.class);
        service.updateCounter(videoId, value, action).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ResponseParser.parseStatus(response.body()).isSuccess();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }


    /**
     * Toggles membership by id in the persisted favorites. If the video is present, it is removed;
     * if absent, a copy is appended. The store is always rewritten with a fresh list.
     * likedIds is then reloaded from it, so a row bound again shows the stored state.
     */
    public void toggleFavorite(int position) {

        FavoritesStore store = new FavoritesStore(context);
        List<Video> videos = store.getVideos();
        Boolean exist = false;

        if (videos == null)
            videos = new ArrayList();

        for (int i = 0; i < videos.size(); i++) {
            // The store is scanned for the id of the item at this position; one match marks it as
            // present.
            if (videos.get(i).getId() == this.videos.get(position).getId())
                exist = true;
        }

        if (exist) {
            // Every stored entry except those with this id is kept, so duplicates of the id would
            // also be removed.
            ArrayList newList = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getId() != this.videos.get(position).getId())
                    newList.add(videos.get(i));
            }
            store.saveVideos(newList);
        } else {
            ArrayList newList = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                newList.add(videos.get(i));
            }

            // A new Video is filled from the list item's fields and stored, rather than the list
            // item itself. Unlike markDownloaded, no video or local path is set on it.
            Video newVideo = new Video();
            newVideo.setId(this.videos.get(position).getId());
            newVideo.setMedia_id(this.videos.get(position).getMedia_id());
            newVideo.setTitle(this.videos.get(position).getTitle());
            newVideo.setCreated(this.videos.get(position).getCreated());
            newVideo.setEnabled(this.videos.get(position).getEnabled());

            newVideo.setTags(this.videos.get(position).getTags());
            newVideo.setLikes(this.videos.get(position).getLikes());
            newVideo.setViews(this.videos.get(position).getViews());
            newVideo.setShare(this.videos.get(position).getShare());
            newVideo.setDownloads(this.videos.get(position).getDownloads());
            newVideo.setDescription(this.videos.get(position).getDescription());

            newVideo.setMediaTable(this.videos.get(position).getMediaTable());
            newVideo.setVideosCategories(this.videos.get(position).getVideosCategories());
            newVideo.setVideosLanguages(this.videos.get(position).getVideosLanguages());
            newVideo.setUrl(this.videos.get(position).getUrl());
            newVideo.setType(this.videos.get(position).getType());

            newList.add(newVideo);
            store.saveVideos(newList);
        }
        loadLikedIds();
    }

    /**
     * Besides the overlay, it sets the shared downloading flag, so showing progress on one row
     * blocks download and share clicks on all rows until it is hidden.
     */
    @SuppressLint("WrongConstant")
    public void setProgressVisible(VideoViewHolder holder, Boolean show) {
        if (show) {
            holder.progressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.progressLayout.setVisibility(View.GONE);
        }
        this.downloading = show;
    }

    /**
     * A progress of 45 shows the downloading string followed by " 45 %".
     */
    public void setDownloadProgress(VideoViewHolder holder, int progress) {
        holder.progressBar.setProgress(progress);
        String content = context.getString(R.string.downloading) + " " + progress + " %";
        holder.progressText.setText(content);
    }

    /**
     * position indexes the video list, while holder is the row view captured when the task was
     * created; both are used only if the server reports success.
     */
    public void recordDownload(final VideoViewHolder holder, final Integer videoId, final Integer value, String action, final int position) {


        ApiService service = ApiClient.getClient().create(ApiService.class);
        service.updateCounter(videoId, value, action).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    // Do on success

                    int total = videos.get(position).getDownloads() + 1;

                    holder.downloadsCount.setText(CountFormatter.formatCount(total));

                    videos.get(position).setDownloads(videos.get(position).getDownloads() + 1);

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Appends the video with its saved path once per id; if the id is already stored, nothing is
     * written and the earlier entry keeps its old path.
     */
    public void markDownloaded(String path, int position) {
        DownloadedVideosStore store = new DownloadedVideosStore(context);
        List<Video> storedVideos = store.getVideos();
        Boolean exist = false;

        if (storedVideos == null)
            storedVideos = new ArrayList();

        for (int i = 0; i < storedVideos.size(); i++) {
            if (storedVideos.get(i).getId() == videos.get(position).getId())
                exist = true;
        }

        if (!exist) {
            ArrayList newList = new ArrayList<>();
            for (int i = 0; i < storedVideos.size(); i++) {
                newList.add(storedVideos.get(i));
            }

            Video newVideo = new Video();
            newVideo.setId(videos.get(position).getId());
            newVideo.setMedia_id(videos.get(position).getMedia_id());
            newVideo.setTitle(videos.get(position).getTitle());
            newVideo.setCreated(videos.get(position).getCreated());
            newVideo.setEnabled(videos.get(position).getEnabled());

            newVideo.setTags(videos.get(position).getTags());
            newVideo.setLikes(videos.get(position).getLikes());
            newVideo.setViews(videos.get(position).getViews());
            newVideo.setShare(videos.get(position).getShare());
            newVideo.setDownloads(videos.get(position).getDownloads());
            newVideo.setDescription(videos.get(position).getDescription());

            newVideo.setMediaTable(videos.get(position).getMediaTable());
            newVideo.setVideosCategories(videos.get(position).getVideosCategories());
            newVideo.setVideosLanguages(videos.get(position).getVideosLanguages());

            newVideo.setVideo(videos.get(position).getVideo());
            newVideo.setUrl(videos.get(position).getUrl());
            newVideo.setType(videos.get(position).getType());

            // The saved file path is stored with the entry, alongside the fields copied from the
            // list item.
            newVideo.setLocal(path);

            newList.add(newVideo);
            store.saveVideos(newList);
        }
    }

    /**
     * Same pattern as recordDownload, for the share counter: the row and the in-memory video
     * change only when the server reports success.
     */
    public void recordShare(final VideoViewHolder holder, final Integer videoId, final Integer value, String action, final int position) {

        ApiService service = ApiClient.getClient().create(ApiService.class);
        service.updateCounter(videoId, value, action).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    // Do on success

                    int total = videos.get(position).getShare() + 1;
                    // For example, 9 shares become 10, are formatted and written back to the
                    // video.
                    holder.sharesCount.setText(CountFormatter.formatCount(total));
                    videos.get(position).setShare(total);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Keeps the same list instance and notifies a full data change, so every visible row is bound
     * again.
     */
    public void replaceVideos(ArrayList<Video> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adView;

        /**
         * Casts the adapter's context to Activity, so the adapter must be built with an Activity
         * for ad rows, or this cast throws ClassCastException.
         */
        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);

            // Fetch Ads
            new FullScreenAdHelper((Activity) context, null);
        }
    }

    /**
     * Looks up every control of a video row once; the fields are then read by onBindViewHolder,
     * setupListeners and DownloadTask.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public JZVideoPlayerStandard videoPlayer;
        public FloatingActionButton coinButton;
        TextView likesCount, downloadsCount, sharesCount, viewsCount;
        public CircleProgressBar pointProgress;
        private AnimBtn viewButton, shareButton, downloadButton;
        private com.like.LikeButton likeButton;
        private RelativeLayout progressLayout;
        private ProgressBar progressBar;
        private TextView progressText;

        public VideoViewHolder(View itemView) {
            super(itemView);

            videoPlayer = itemView.findViewById(R.id.videoPlayer);
            coinButton = itemView.findViewById(R.id.mFloatingActionButtonCoin);
            pointProgress = itemView.findViewById(R.id.mPointProgreesbar);

            likesCount = itemView.findViewById(R.id.text_view_reaction_count);
            downloadsCount = itemView.findViewById(R.id.tv_download_count);
            sharesCount = itemView.findViewById(R.id.tv_share_count);
            viewsCount = itemView.findViewById(R.id.tv_view_count_video);

            viewButton = itemView.findViewById(R.id.mIvView);
            likeButton = itemView.findViewById(R.id.btn_fav_video);
            shareButton = itemView.findViewById(R.id.btn_share_video);
            downloadButton = itemView.findViewById(R.id.btn_download_video);

            progressLayout = itemView.findViewById(R.id.relative_layout_progress_fragement_video);
            progressBar = itemView.findViewById(R.id.mProgress);
            progressText = itemView.findViewById(R.id.tv_progress_video);

            // The view button is shown checked and disabled, so it serves only as an icon beside
            // the view count.
            viewButton.setChecked(true);
            viewButton.setEnabled(false);

        }

    }

    /**
     * Async Task to download file from URL
     */
    class DownloadTask extends AsyncTask<Object, String, String> {

        /**
         * Starts at a value no published percent (0 to 100) can equal, so the first progress
         * update is always applied.
         */
        private String lastProgress = "-100";
        private int position;
        private boolean run = true;
        /**
         * Either "com.android.download" or "com.android.all", taken from the fifth execute
         * argument; onDownloadFinished shares only for the second.
         */
        private String type;
        VideoViewHolder holder;

        @Override
        protected String doInBackground(Object... objects) {
            return downloadFile(objects);
        }

        @Override
        protected void onPostExecute(String path) {
            onDownloadFinished(path);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            updateProgress(progress);
        }

        public DownloadTask(VideoViewHolder holder) {
            this.holder = holder;
            // The row the download was started from; the holder may be bound to another row by the end.
            this.position = holder.getAdapterPosition();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressVisible(holder, true);
            Log.v("prepost", "ok");
        }

        /**
         * Returns true only for an existing directory; a plain file with that name counts as
         * missing.
         */
        public boolean isExists(String strDir) {
            File file = new File(strDir);
            if (file.exists()) {
                if (file.isDirectory()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            run = false;
        }

        /*
         * Downloading file in background thread
         */
        protected String downloadFile(Object... objects) {
            // The file being written until it is complete: a failed copy closes and deletes it, so
            // that a later download does not take the part for the whole video.
            OutputStream partial = null;
            String partialPath = null;

            try {
                URL url = new URL((String) objects[0]);
                String fileName = (String) objects[1];
                String extension = (String) objects[2];
                // position and type come from the execute arguments; position replaces the value
                // taken from the holder in the constructor.
                position = (int) objects[3];
                type = (String) objects[4];

                Log.v("v", objects[0] + "");

                URLConnection urlConnection = url.openConnection();
                // Asking for "identity" keeps the server from compressing the body, so the content
                // length matches the bytes read and the percentage is correct.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.connect();

                // getContentLength gives -1 when the length is unknown; the loop then publishes no
                // progress at all.
                int lenghtOfFile = urlConnection.getContentLength();
                Log.v("lenghtOfFile", lenghtOfFile + "");
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);


                // Saved files go in StatusVideos under the external storage root.
                String myDir = Environment.getExternalStorageDirectory().toString() + "/StatusVideos/";

                if (isExists(myDir)) {
                    Log.v("dir", "is exist");
                } else {
                    // mkdirs creates any missing parents; the following mkdir result is only
                    // logged.
                    File file = new File(myDir);
                    if (file.mkdirs()) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }

                    if (file.mkdir()) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }
                }

                // Output stream to write file
                OutputStream output = null;

                // The name is the title with slashes replaced, an underscore, the id and the
                // extension, e.g. title "a/b", id 42 gives "a_b_42.mp4". An existing file skips
                // the copy and its path is still scanned and returned.
                if (!new File(myDir + fileName.replace("/", "_") + "_" + videos.get(position).getId() + "." + extension).exists()) {
                    Log.v("dir", "file is exist");
                    output = new FileOutputStream(myDir + fileName.toString().replace("/", "_") + "_" + videos.get(position).getId() + "." + extension);
                    // Recorded before any byte is written, so a failure anywhere in the copy loop
                    // deletes the half-written file.
                    partial = output;
                    partialPath = myDir + fileName.toString().replace("/", "_") + "_" + videos.get(position).getId() + "." + extension;

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        // writing data to file
                        output.write(data, 0, count);

                        if (!run)
                            Log.v("v", "not rurning");
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    // Cleared after a successful close so the catch block cannot delete the
                    // finished file.
                    partial = null;
                    input.close();
                }

                // Registers the saved file with the media store; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(context, new String[]{myDir + fileName.toString().replace("/", "_") + "_" + videos.get(position).getId() + "." + extension}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

                // On Lollipop and later a scan broadcast is sent for the file itself; older
                // versions get a mounted broadcast for the whole storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(myDir + fileName.replace("/", "_") + "_" + videos.get(position).getId() + "." + extension);
                    Uri uri = Uri.fromFile(f);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                } else {
                    final String storageRoot = String.valueOf(Environment.getExternalStorageDirectory());
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + storageRoot)));
                }

                // This path reaches onPostExecute, where it is recorded by markDownloaded and used
                // for sharing.
                return myDir + fileName.replace("/", "_") + "_" + videos.get(position).getId() + "." + extension;
            } catch (Exception e) {
                // Any exception, including bad argument casts, ends with a null return after the
                // partial file is closed and deleted.
                if (partial != null) {
                    try {
                        partial.close();
                    } catch (Exception ex) {
                    }
                    new File(partialPath).delete();
                }
            }
            return null;
        }

        /*
         * Updating progress bar
         * */
        protected void updateProgress(String... progress) {
            try {
                // A repeated percent is skipped, so the views update only when the value changes;
                // a bad number is swallowed by the catch.
                if (!progress[0].equals(lastProgress)) {
                    lastProgress = progress[0];
                    Log.v("download", progress[0] + "%");
                    // Shows the overlay again on every new percent, which also keeps the shared
                    // downloading flag set.
                    setProgressVisible(holder, true);
                    setDownloadProgress(holder, Integer.parseInt(progress[0]));
                }
            } catch (Exception e) {

            }
        }

        /*
         * After completing background task
         * **/
        protected void onDownloadFinished(String path) {
            // hide the download progress
            setProgressVisible(holder, false);

            if (path == null) {
                recordDownload(holder, videos.get(position).getId(), 1, "downloads", position);
                if (videos.get(position).getLocal() != null) {
                    // Only the "com.android.all" type, used by the share button, shares
                    // afterwards. The "com.android.download" type stops after saving.
                    switch (type) {
                        case "com.android.all":
                            shareVideo(holder, videos.get(position).getLocal());
                            break;
                        default:

                            break;
                    }

                } else {
                    try {
                        Toasty.error(AppController.getInstance(), context.getString(R.string.download_failed), Toast.LENGTH_SHORT, true).show();
                    } catch (Exception ex) {
                    }
                }
                // the download failed, so nothing below applies
                return;
            }

            // On success the download count is posted and the video is stored with its saved path
            // before any share starts.
            recordDownload(holder, videos.get(position).getId(), 1, "downloads", position);

            markDownloaded(path, position);

            switch (type) {
                case "com.android.all":
                    shareVideo(holder, path);
                    break;
                default:

                    break;
            }

        }

        private void showDownloaded(VideoViewHolder holder) {
            holder.downloadButton.setChecked(true);
            downloaded = true;
            Toasty.success(context, context.getString(R.string.images_downloaded), Toast.LENGTH_SHORT, true).show();
        }

        /**
         * Posts the share counter, then wraps the file in a content URI from the FileProvider with
         * authority "<package>.provider", so the path must lie under a location configured for
         * that provider.
         */
        public void shareVideo(VideoViewHolder holder, String path) {
            // Load share count
            recordShare(holder, videos.get(position).getId(), 1, "share", position);

            Uri videoUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider"
                    , new File(path));

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.download_more_from_link));
            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            // The MIME type comes from the video's own type field, and the read grant lets the
            // chosen app open the content URI.
            intent.setType(videos.get(position).getType());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // If no app can take the chooser, the ActivityNotFoundException is caught and a
                // not-installed toast is shown.
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via) + " " + context.getString(R.string.app_name)));
            } catch (ActivityNotFoundException e) {
                Toasty.error(context, context.getString(R.string.app_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }
    }
}
