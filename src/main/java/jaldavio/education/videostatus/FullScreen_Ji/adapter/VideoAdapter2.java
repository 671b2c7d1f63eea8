/*
 * A RecyclerView adapter for a list of videos mixed with empty, category-strip and native-ad rows,
 * where each Video's view type picks the holder and layout. Video rows load thumbnails with Glide
 * and keep a like button in sync with FavoritesStore through likedIds. In offline mode a delete
 * button removes the downloaded file and its DownloadedVideosStore entry. A PeekAndPop dialog
 * previews a video: onPeek builds the data source and calls playVideo to create an ExoPlayer, and
 * onPop calls releasePlayer. Like counts are also sent to the server through updateCount.
 */
package jaldavio.education.videostatus.FullScreen_Ji.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.gson.JsonObject;
import com.leo.simplearcloader.SimpleArcLoader;
import com.like.LikeButton;
import com.like.OnAnimationEndListener;
import com.like.OnLikeListener;
import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.DownloadedVideosStore;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.FavoritesStore;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.MyTextView;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;
import jaldavio.education.videostatus.FullScreen_Ji.model.Category;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemRemovedListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.FindVAct;
import jaldavio.education.videostatus.LandScape_Video.ads.NativeAdHelper;
import jaldavio.education.videostatus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public class VideoAdapter2 extends RecyclerView.Adapter {
    // Metric suffixes keyed by magnitude
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        // Being a TreeMap, the keys stay in ascending order, from 10^3 up to 10^18, the last of
        // which still fits in a long.
        suffixes.put(1000L, "k");
        suffixes.put(1000000L, "M");
        suffixes.put(1000000000L, "G");
        suffixes.put(1000000000000L, "T");
        suffixes.put(1000000000000000L, "P");
        suffixes.put(1000000000000000000L, "E");
    }

    /**
     * Created in onPeek and set back to null in onPop, so it exists only while a preview is open.
     */
    public BandwidthMeter bandwidthMeter;
    public Timeline.Window timelineWindow;
    /**
     * Its view types drive getItemViewType, and its size drives getItemCount.
     */
    public List<Video> videos = new ArrayList<>();
    /**
     * Display width in pixels, recomputed on each refreshLikes call.
     */
    public int screenWidth;
    public List<Category> categories = new ArrayList<>();
    ItemRemovedListener removeListener;
    /**
     * Must be non-null before playVideo runs; onPeek sets it just before calling playVideo.
     */
    public DataSource.Factory dataSourceFactory;
    boolean initialized = false;
    public PlayerView playerView;
    public View controllerView;
    public Activity activity;
    /**
     * Picks local-file playback in playVideo and swaps the favourite button for the delete button
     * in onBindViewHolder.
     */
    public Boolean offlineMode = false;
    /**
     * When true, unliking a row also reports it to removeListener so the host can drop it.
     */
    public Boolean showActions = false;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private FavoritesStore videoStore;
    /**
     * Ids of the videos saved in FavoritesStore, kept free of duplicates; onBindViewHolder reads
     * it to set each favourite button's state.
     */
    public List<Integer> likedIds = new ArrayList<>();
    public SimpleArcLoader loader;
    /**
     * Passed to setPlayWhenReady in playVideo; releasePlayer stores the player's last value here.
     */
    public boolean wasPlaying;
    ItemClickListener clickListener;

    /**
     * Delegates to the base constructor, then sets the flags and the removal listener, so they
     * stay at their defaults until the dialog listeners are already in place.
     */
    public VideoAdapter2(List<Video> videos, Activity activity, PeekAndPop dialog, Boolean showActions, Boolean offlineMode, ItemClickListener mClickListener, ItemRemovedListener removeListener) {
        this(videos, activity, dialog, mClickListener);
        this.showActions = showActions;
        this.offlineMode = offlineMode;
        this.removeListener = removeListener;

    }

    /**
     * Same as the constructor above but leaves offlineMode false, so playback uses the network
     * URL.
     */
    public VideoAdapter2(List<Video> videos, Activity activity, PeekAndPop dialog, Boolean showActions, ItemClickListener mClickListener, ItemRemovedListener removeListener) {
        this(videos, activity, dialog, mClickListener);
        this.showActions = showActions;
        this.removeListener = removeListener;

    }

    /**
     * Fields are assigned before refreshLikes because it uses activity to reach the window manager
     * and the favourites store. Both PeekAndPop listeners are registered here once and use the
     * adapter's current fields on each event.
     */
    public VideoAdapter2(List<Video> videos, final Activity activity, final PeekAndPop dialog, ItemClickListener mClickListener) {
        this.videos = videos;
        this.clickListener = mClickListener;
        this.activity = activity;
        this.dialog = dialog;

        refreshLikes();
        initialized = true;

        dialog.setOnHoldAndReleaseListener(new PeekAndPop.OnHoldAndReleaseListener() {
            @Override
            public void onHold(View view, int position) {

                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 40 milliseconds
                v.vibrate(40);
            }

            @Override
            public void onLeave(View view, int position) {

            }

            @Override
            public void onRelease(View view, int position) {

            }
        });


        dialog.setOnGeneralActionListener(new PeekAndPop.OnGeneralActionListener() {

            @Override
            public void onPeek(View view, final int position) {
                // The peek view's children are looked up on every peek, and playerView, loader and
                // controllerView are stored for playVideo to use.
                playerView = (PlayerView) dialog.getPeekView().findViewById(R.id.video_view_dialog_image);
                MyTextView title = (MyTextView) dialog.getPeekView().findViewById(R.id.text_view_view_dialog_title);
                loader = dialog.getPeekView().findViewById(R.id.mLoader);


                title.setText(videos.get(position).getTitle());

                // Forcing true here means every new peek starts playing at once, whatever
                // releasePlayer stored on the last pop.
                wasPlaying=true;
                // A fresh meter and data source factory are built for each peek. The meter is cast
                // to TransferListener so the factory reports transfers to it.
                bandwidthMeter = new DefaultBandwidthMeter();
                dataSourceFactory =
                        new DefaultDataSourceFactory(activity, Util.getUserAgent(activity.getApplication(), "mediaPlayerSample"), (TransferListener) bandwidthMeter);
                timelineWindow = new Timeline.Window();
                controllerView = dialog.getPeekView().findViewById(R.id.exo_controller);

                // Shown before playback starts; the player's onRenderedFirstFrame hides it again.
                loader.setVisibility(View.VISIBLE);

                playVideo(position);
            }

            @Override
            public void onPop(View view, int position) {
                // Tears down the player and drops the per-peek objects. Any exception is
                // swallowed, so a pop never fails.
                try {
                    releasePlayer();
                    bandwidthMeter = null;
                    dataSourceFactory = null;
                    timelineWindow = null;
                } catch (Exception e) {

                }


            }

        });
    }

    private PeekAndPop dialog;


    /**
     * Replaces the list reference instead of copying it, and redraws every row.
     */
    public void setVideos(List<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Holder for view type 3. A NativeAdHelper is created for its container each time a holder is
     * created, not on each bind.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        AdHolder(View v) {
            super(v);
            adContainer = (LinearLayout) v.findViewById(R.id.ad_view);
            new NativeAdHelper(activity, adContainer);
        }

    }

    /**
     * Besides the likes, this also refreshes screenWidth from the default display and creates a
     * new FavoritesStore. addVideo and removeVideo depend on that store.
     */
    public void refreshLikes() {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        videoStore = new FavoritesStore(activity);
        ArrayList<Video> videos = videoStore.getVideos();

        // Cleared first so ids that left the store since the last call do not remain. Stored ids
        // [5, 7, 5] give likedIds [5, 7], and a null store list leaves it empty.
        likedIds.clear();

        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                if (!likedIds.contains(videos.get(i).getId())) {
                    likedIds.add(videos.get(i).getId());
                }
            }
        }


    }

    /**
     * Reads the whole stored list, appends and writes it back. It does no duplicate check of its
     * own; liked() does that through likedIds.
     */
    public void addVideo(Video video) {
        ArrayList<Video> videos = videoStore.getVideos();
        videos.add(video);
        videoStore.saveVideos(videos);
    }

    /**
     * position is an index into the stored favourites list, not an adapter position. The element
     * at that index is removed by object, so with stored ids [3, 8] and position 1, the video with
     * id 8 goes.
     */
    public void removeVideo(int position) {
        ArrayList<Video> videos = videoStore.getVideos();
        videos.remove(videos.get(position));
        videoStore.saveVideos(videos);
    }

    /**
     * Each call builds a new track selector and player and attaches it to the peek's playerView.
     * position indexes videos, and dataSourceFactory, loader and controllerView must already be
     * set.
     */
    public void playVideo(final Integer position) {
        playerView.requestFocus();
        trackSelector = new DefaultTrackSelector(activity, new AdaptiveTrackSelection.Factory());
        player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();


        playerView.setPlayer(player);

        player.setPlayWhenReady(wasPlaying);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The network URL is the "baseUrlVideo" setting joined with the video's relative URL. With
        // an empty setting, the relative URL alone is used.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(AppSettings.getInstance().getString("baseUrlVideo", "") + videos.get(position).getUrl())));

        // In offline mode the network source is replaced by a content URI for the local file. The
        // URI comes from the FileProvider whose authority is the package name plus ".provider".
        if (offlineMode) {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(videos.get(position).getLocal()))));
        }

        // setMediaSource must come before prepare, because prepare loads whatever source is set at
        // that moment.
        player.setMediaSource(mediaSource); player.prepare();
        playerView.showController();

        // Tapping the controller area brings the playback controls back after they auto-hide.
        controllerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerView.showController();
            }
        });
        player.addVideoListener(new VideoListener() {

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }


            @Override
            public void onRenderedFirstFrame() {
                loader.setVisibility(View.GONE);

                Log.d("onRenderFF", "called");
            }
        });
    }

    /**
     * View types map as 0 empty, 1 category strip, 2 video and 3 ad. Video and ad layouts also
     * depend on the orientation string, compared ignoring case. null is returned for any other
     * view type, or when that string is neither "landscape" nor "portrait".
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new EmptyHolder(layoutInflater.inflate(R.layout.item_empty, parent, false));
        } else if (viewType == 1) {
            return new CategoryHolder(layoutInflater.inflate(R.layout.item_cate_app, parent, false));
        } else if (viewType == 2) {
            if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {

                return new VideoHolder(layoutInflater.inflate(R.layout.item_v_landscape, parent, false));
            } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                return new VideoHolder(layoutInflater.inflate(R.layout.item_v_portrait_app, parent, false));
            }
        } else if (viewType==3){
            if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_i_ad_horizontal_app, parent, false));
            } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_i_ad_layout_vertical_app, parent, false));
            }
        }
        return null;
    }

    /**
     * Saves playWhenReady into wasPlaying before releasing the player. Nulling player makes a
     * second call do nothing.
     */
    public void releasePlayer() {

        if (player != null) {
            wasPlaying = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Sends an asynchronous counter update for one column of one video, for example value 1 on
     * "likes". The parsed status is read but not acted on, failures are ignored, and local counts
     * are never rolled back.
     */
    public void updateCount(final Integer videoId, final Integer value, final String column) {

        Call<JsonObject> getResponse = ApiClient.getClient().create(ApiService.class).updateCounter(videoId, value, column);

        getResponse.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> userApiCall, Response<JsonObject> anyApiResponse) {
                ResponseParser.parseStatus(anyApiResponse.body()).isSuccess();
            }

            @Override
            public void onFailure(Call<JsonObject> userApiCall, Throwable t) {

            }
        });


    }

    /**
     * Holder for view type 2. Every listener is attached once here and reads the position when the
     * event fires, so a recycled holder always acts on the row it currently shows.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public MyTextView titleView;
        public ImageView thumbnailView;
        public final LikeButton favButton;
        public final LikeButton deleteButton;
        public MyTextView categoryView;
        public MyTextView viewsView;
        public MyTextView languageView;
        public LinearLayout viewsContainer;

        public VideoHolder(View itemView) {
            super(itemView);

            deleteButton = (LikeButton) itemView.findViewById(R.id.mLikeButtonDeleteImageItem);
            favButton = (LikeButton) itemView.findViewById(R.id.mLikeButtonFavImageItem);

            titleView = (MyTextView) itemView.findViewById(R.id.mTextViewImageItemTitle);
            thumbnailView = (ImageView) itemView.findViewById(R.id.mImageViewImageItemImage);

            languageView = (MyTextView) itemView.findViewById(R.id.mTvLanguage);
            viewsView = (MyTextView) itemView.findViewById(R.id.mTextViewsVideo);
            viewsContainer = (LinearLayout) itemView.findViewById(R.id.linViews);
            categoryView = (MyTextView) itemView.findViewById(R.id.mTvCategory);

            // Category and language taps open a search, and thumbnail and title taps go to
            // clickListener; all four are routed through onClick below.
            categoryView.setOnClickListener(this);
            languageView.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            titleView.setOnClickListener(this);

            favButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton b) {
                    // The likedIds check makes a repeated like event a no-op. A new like is
                    // recorded locally, saved to the favourites store, the row is redrawn and the
                    // server count is raised by one.
                    int position = getAdapterPosition();
                    if (!likedIds.contains(videos.get(position).getId())) {
                        likedIds.add(videos.get(position).getId());
                        addVideo(videos.get(position));
                        VideoAdapter2.this.notifyItemChanged(position);
                        updateCount(videos.get(position).getId(), 1, "likes");

                        // Like the video
                        videos.get(position).setLikes(videos.get(position).getLikes() + 1);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    // Finds the last index in likedIds whose id matches this row's video; -1 means
                    // the video was not liked, and then only the redraw happens.
                    int position = getLayoutPosition();
                    int removeIndex = -1;
                    for (int j = 0; j < likedIds.size(); j++) {
                        if (likedIds.get(j) == videos.get(position).getId()) {
                            removeIndex = j;
                        }
                    }
                    if (removeIndex != -1) {
                        likedIds.remove(removeIndex);
                        // The same index j is passed to removeVideo, so the stored favourite at
                        // index j is removed.
                        removeVideo(removeIndex);

                        if (showActions) {
                            if (removeListener != null) {
                                removeListener.onItemRemoved(position);
                            }
                        }

                    }
                    // Redrawn in every case so the button shows likedIds again.
                    VideoAdapter2.this.notifyItemChanged(position);
                }
            });

            deleteButton.setOnAnimationEndListener(new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(LikeButton likeButton) {
                    // Runs once the delete animation finishes. It checks the downloads store for
                    // this row's video id, and a null stored list counts as empty.
                    int position = getAdapterPosition();
                    DownloadedVideosStore downloadStore = new DownloadedVideosStore(activity.getApplicationContext());
                    ArrayList<Video> downloadedVideos = downloadStore.getVideos();

                    Boolean isDownloaded = false;
                    if (downloadedVideos == null) {
                        downloadedVideos = new ArrayList<>();
                    }
                    if (downloadedVideos != null) {
                        for (int j = 0; j < downloadedVideos.size(); j++) {
                            if (downloadedVideos.get(j).getId() == videos.get(position).getId()) {
                                isDownloaded = true;
                            }
                        }
                    }

                    if (isDownloaded) {
                        String local = videos.get(position).getLocal();

                        // Rebuilds the download list without every entry carrying this id, so
                        // duplicate entries go as well.
                        ArrayList<Video> keptVideos = new ArrayList<>();

                        for (int j = 0; j < downloadedVideos.size(); j++) {
                            if (downloadedVideos.get(j).getId() != videos.get(position).getId()) {
                                keptVideos.add(downloadedVideos.get(j));
                            }
                        }
                        // In offline mode the host is told of the removal before the store is
                        // saved and the file deleted.
                        if (offlineMode) {
                            if (removeListener != null) {
                                removeListener.onItemRemoved(position);
                            }
                        }
                        downloadStore.saveVideos(keptVideos);
                        FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(local));

                        // The file is deleted only if it still exists. The media scanner broadcast
                        // then asks the system to rescan that path so media indexes drop it.
                        File fdelete = new File(local);
                        if (fdelete.exists()) {
                            fdelete.delete();
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fdelete)));
                        }

                    }
                    VideoAdapter2.this.notifyItemChanged(position);
                }
            });

        }

        /**
         * Category and language views are GONE when their lists are null or empty, so a tap only
         * reaches them when element 0 exists. The search gets that element's id as a string, its
         * title and a SearchFrom tag.
         */
        @Override
        public void onClick(View view) {

            if (view == categoryView || view == languageView) {
                Intent intent = new Intent(activity, FindVAct.class);
                if (view == languageView) {
                    intent.putExtra("query", "" + videos.get(getLayoutPosition()).getVideosLanguages().get(0).getLanguageTable().getId());
                    intent.putExtra("title", videos.get(getLayoutPosition()).getVideosLanguages().get(0).getLanguageTable().getLanguage());
                    intent.putExtra("SearchFrom", "Language");
                } else {
                    intent.putExtra("query", "" + videos.get(getLayoutPosition()).getVideosCategories().get(0).getCategoryId());
                    intent.putExtra("SearchFrom", "Category");
                    intent.putExtra("title", videos.get(getLayoutPosition()).getVideosCategories().get(0).getCategoryTable().getTitle());
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);

            } else {
                // Any other registered view, the thumbnail or the title, goes to the host's click
                // listener with the layout position.
                clickListener.onItemClick(view, getLayoutPosition());
            }

        }
    }

    /**
     * Dispatches on the same view type as onCreateViewHolder, so each holder cast matches the
     * holder created for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                // In portrait the list uses a staggered grid, and full span makes the category
                // strip stretch across every column. This cast needs the parent's layout manager
                // to be a StaggeredGridLayoutManager.
                if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
                    layoutParams.setFullSpan(true);
                }
                CategoryHolder holder = (CategoryHolder) viewHolder;
                // A new CategoryAdapter2 is created on each bind. Taps open FindVAct with the
                // tapped category's id and title.
                holder.categoryList.setAdapter(new CategoryAdapter2(activity, categories, new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(activity, FindVAct.class);
                        intent.putExtra("query", "" + categories.get(position).getId());
                        intent.putExtra("SearchFrom", "Category");
                        intent.putExtra("title", categories.get(position).getTitle());
                        activity.startActivity(intent);
                    }
                }));
                break;

            case 2:

                // Each bind registers the thumbnail with the dialog for the current position, so a
                // long press previews the video now in that row.
                VideoHolder vholder = (VideoHolder) viewHolder;

                // The thumbnail is registered with the dialog for this position, so opening the
                // dialog from it plays videos.get(position).
                dialog.addLongClickView(vholder.thumbnailView, position);


                // Offline rows are downloaded files: they show only the delete button and hide the
                // favourite button and the view count.
                if (offlineMode) {
                    vholder.deleteButton.setVisibility(View.VISIBLE);
                    vholder.favButton.setVisibility(View.GONE);
                    vholder.viewsContainer.setVisibility(View.GONE);

                } else {
                    vholder.deleteButton.setVisibility(View.GONE);
                    vholder.favButton.setVisibility(View.VISIBLE);
                    vholder.viewsContainer.setVisibility(View.VISIBLE);

                }

                // The button state is set on every bind, so a recycled holder does not keep the
                // previous row's like.
                if (!likedIds.contains(videos.get(position).getId())) {
                    vholder.favButton.setLiked(false);
                } else {
                    vholder.favButton.setLiked(true);
                }
                // Thumbnail URLs are the "baseUrlImage" setting joined with the media table's
                // relative URL, and the setting is logged on each bind.
                String baseUrlImage = AppSettings.getInstance().getString("baseUrlImage", "");

                Log.d("baseUrlImage",baseUrlImage);

                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {

                    // The placeholder matches the orientation, a half-size thumbnail request loads
                    // first, and DATA caches the fetched source on disk rather than the
                    // transformed image.
                    Glide.with(activity).load(baseUrlImage + videos.get(position).getMediaTable().getUrl()).placeholder(R.drawable.ic_ph_landscape).centerCrop().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.DATA).into(vholder.thumbnailView);

                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {

                    Glide.with(activity).load(baseUrlImage + videos.get(position).getMediaTable().getUrl()).placeholder(R.drawable.ic_ph_portrait).centerCrop().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.DATA).into(vholder.thumbnailView);
                }
                vholder.titleView.setText(videos.get(position).getTitle());
                vholder.viewsView.setText(videos.get(position).getViews() + " " + activity.getString(R.string.txt_views));

                // When the language list is null or empty, the language view is hidden, so a
                // recycled holder does not keep the previous row's language view.
                if (videos.get(position).getVideosLanguages() != null) {
                    if (videos.get(position).getVideosLanguages().size() > 0) {
                        vholder.languageView.setVisibility(View.VISIBLE);
                        vholder.languageView.setText(videos.get(position).getVideosLanguages().get(0).getLanguageTable().getLanguage());

                    } else {
                        vholder.languageView.setVisibility(View.GONE);

                    }
                } else {
                    vholder.languageView.setVisibility(View.GONE);
                }


                // Follows the same hide-when-null-or-empty rule as the language view, showing the
                // first category's title.
                if (videos.get(position).getVideosCategories() != null) {
                    if (videos.get(position).getVideosCategories().size() > 0) {
                        vholder.categoryView.setVisibility(View.VISIBLE);
                        vholder.categoryView.setText(videos.get(position).getVideosCategories().get(0).getCategoryTable().getTitle());
                    } else {
                        vholder.categoryView.setVisibility(View.GONE);

                    }

                } else {
                    vholder.categoryView.setVisibility(View.GONE);
                }

            // Case 2 has no break, so after binding it falls into these labels and leaves the
            // switch here; empty and ad rows need no binding.
            case 0:
            case 3:
                // 3 la ad
                break;

        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }


    /**
     * Each Video carries its own view type, so placeholder, category and ad rows are entries in
     * videos just like real videos.
     */
    @Override
    public int getItemViewType(int position) {
        return videos.get(position).getViewType();
    }

    /**
     * Holder for view type 0; it binds nothing.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Holder for view type 1: a horizontal list whose adapter is set on each bind in
     * onBindViewHolder.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {


        public RecyclerView categoryList;
        private final LinearLayoutManager layoutManager;

        public CategoryHolder(View itemView) {
            super(itemView);
            categoryList = (RecyclerView) itemView.findViewById(R.id.recyclerViewCategory);

            layoutManager =
                    new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

            // The strip's size does not depend on its contents, so adapter changes do not relayout
            // the parent.
            categoryList.setHasFixedSize(true);

            categoryList.setLayoutManager(layoutManager);

        }


    }

    /**
     * Replaces the category list, but only adapter position 0 is rebound. A category row at
     * another position shows the new list only when it is next bound.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyItemChanged(0);

    }
}
