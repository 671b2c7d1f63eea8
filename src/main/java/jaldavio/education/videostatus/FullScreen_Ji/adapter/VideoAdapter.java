/*
 * Fills a RecyclerView from a list of Video items, and each item's own view type picks its row: an
 * empty spacer, a horizontal strip of categories built with CategoryAdapter2, or a video card
 * whose layout depends on the orientation. Video cards show a thumbnail, a title, a formatted view
 * count and the first language and category; tapping either label opens a search screen. The like
 * button keeps likedIds and the FavoritesStore in step and posts a counter update. A long press on
 * a thumbnail opens a PeekAndPop dialog, where onPeek builds the data source and calls playVideo
 * to stream the clip with ExoPlayer, and onPop releases the player.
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
import com.like.OnLikeListener;
import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.FavoritesStore;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.MyTextView;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;
import jaldavio.education.videostatus.FullScreen_Ji.model.Category;
import jaldavio.education.videostatus.FullScreen_Ji.model.RecentVideo.VideosCategory;
import jaldavio.education.videostatus.FullScreen_Ji.model.RecentVideo.VideosLanguage;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemRemovedListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.FindVAct;
import jaldavio.education.videostatus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the list given to the constructor. Positions, view types and the item count all
     * index this list.
     */
    public List<Video> videos = new ArrayList<>();
    /**
     * Width of the default display in pixels, measured in initLikedIds.
     */
    public int screenWidth;
    ItemClickListener itemClickListener;


    public PlayerView playerView;
    public SimpleArcLoader loader;


    public BandwidthMeter bandwidthMeter;
    public DataSource.Factory dataSourceFactory;
    public Timeline.Window timelineWindow;
    private DefaultTrackSelector trackSelector;
    public View controllerButton;
    /**
     * onPeek sets this to true before each play, and releasePlayer copies it back from the player.
     */
    public boolean playWhenReady;
    private SimpleExoPlayer player;

    /**
     * Created in initLikedIds. addVideo and removeVideo read it, so initLikedIds has to run before
     * either of them.
     */
    private FavoritesStore videoStorage;

    /**
     * The listeners are registered on dialog at construction, so the adapter must be built with
     * the Activity whose window measures the screen and whose dialog views are looked up later.
     */
    public VideoAdapter(List<Video> videos, final Activity activity, PeekAndPop dialog, ItemClickListener mItemClickListener) {
        this.videos = videos;
        itemClickListener = mItemClickListener;
        this.activity = activity;
        this.dialog = dialog;


        // This runs after activity is assigned, because it measures the display and opens the
        // favorites store through it. likedIds is already an empty list here, since field
        // initializers run before the constructor body.
        initLikedIds();
        initialized = true;

        dialog.setOnHoldAndReleaseListener(new PeekAndPop.OnHoldAndReleaseListener() {
            @Override
            public void onHold(View view, int position) {
                // A short 40 ms vibration signals that the long press opened the preview.
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(40);
            }

            @Override
            public void onRelease(View view, int position) {

            }

            @Override
            public void onLeave(View view, int position) {

            }
        });
        dialog.setOnGeneralActionListener(new PeekAndPop.OnGeneralActionListener() {
            @Override
            public void onPeek(View view, int position) {
                // Runs when the dialog opens for a position. The views are looked up fresh each
                // time because they belong to the dialog's current layout, and the data source is
                // rebuilt because closing the dialog nulls it.
                playerView = dialog.getPeekView().findViewById(R.id.video_view_dialog_image);
                MyTextView titleView = dialog.getPeekView().findViewById(R.id.text_view_view_dialog_title);
                loader = dialog.getPeekView().findViewById(R.id.mLoader);
                titleView.setText(videos.get(position).getTitle());
                playWhenReady = true;
                bandwidthMeter = new DefaultBandwidthMeter();
                // bandwidthMeter is also passed as the transfer listener, so it sees the bytes
                // this factory reads.
                dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity.getApplication(), "mediaPlayerSample"), (TransferListener) bandwidthMeter);

                timelineWindow = new Timeline.Window();
                controllerButton = dialog.getPeekView().findViewById(R.id.exo_controller);

                // The loader stays visible until the player renders its first frame in playVideo.
                loader.setVisibility(View.VISIBLE);
                playVideo(position);
            }

            @Override
            public void onPop(View view, int position) {
                // Releases the player and drops the objects built for this preview. Any exception
                // thrown here is caught and ignored.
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

    /**
     * Measures the screen width, creates the favorites store and rebuilds likedIds from it. The
     * contains check keeps one entry per id: stored ids 5, 7, 5 give likedIds [5, 7].
     */
    public void initLikedIds() {

        Point size = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        screenWidth = size.x;
        videoStorage = new FavoritesStore(activity);
        ArrayList<Video> videosLocal;
        videosLocal = videoStorage.getVideos();
        likedIds.clear();

        // If storage returns null, likedIds stays empty.
        if (videosLocal != null)
            for (int i = 0; i < videosLocal.size(); i++) {
                if (!likedIds.contains(videosLocal.get(i).getId()))
                    likedIds.add(videosLocal.get(i).getId());
            }
    }

    /**
     * Appends to the end of the stored list, matching the append to likedIds in liked(), so both
     * lists keep the same order.
     */
    public void addVideo(Video video) {
        ArrayList<Video> videosLocal = videoStorage.getVideos();
        videosLocal.add(video);
        videoStorage.saveVideos(videosLocal);
    }

    /**
     * index points into the stored favorites list, not at an adapter position, so it only matches
     * when likedIds and storage are kept in the same order.
     */
    public void removeVideo(int index) {

        ArrayList<Video> videosLocal = videoStorage.getVideos();
        videosLocal.remove(videosLocal.get(index));
        videoStorage.saveVideos(videosLocal);
    }


    /**
     * Always false in this code. When it is true, playVideo plays the item's local file instead of
     * the remote URL.
     */
    private Boolean offlineMode = false;

    /**
     * Copied from offlineMode when the field initializers run, so it starts false and does not
     * follow later changes to offlineMode.
     */
    public Boolean canRemove = offlineMode;
    /**
     * Ids of liked videos, in the same order as the stored favorites. Binding reads it to set each
     * like button.
     */
    public List<Integer> likedIds = new ArrayList<>();

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MyTextView titleView;
        public MyTextView viewsView;
        public MyTextView categoryView;
        public MyTextView languageView;
        public ImageView thumbnail;
        public final LikeButton likeButton;


        /**
         * Clicks on the thumbnail, title, category and language all go to onClick, which tells
         * them apart by comparing the view.
         */
        public VideoViewHolder(View view) {
            super(view);
            likeButton = (LikeButton) view.findViewById(R.id.mLikeButtonFavImageItem);
            titleView = (MyTextView) view.findViewById(R.id.mTextViewImageItemTitle);
            thumbnail = (ImageView) view.findViewById(R.id.mImageViewImageItemImage);
            languageView = (MyTextView) view.findViewById(R.id.mTvLanguage);
            viewsView = (MyTextView) view.findViewById(R.id.mTextViewsVideo);
            categoryView = (MyTextView) view.findViewById(R.id.mTvCategory);

            categoryView.setOnClickListener(this);
            languageView.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            titleView.setOnClickListener(this);

            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // getAdapterPosition() and getLayoutPosition() are inherited from the ViewHolder.
                    // Liking is ignored when the id
                    // is already present, which keeps likedIds and storage free of duplicates.
                    int position = getAdapterPosition();
                    if (!likedIds.contains(videos.get(position).getId())) {
                        likedIds.add(videos.get(position).getId());
                        addVideo(videos.get(position));
                        VideoAdapter.this.notifyItemChanged(position);
                        postLikeAction(videos.get(position).getId(), 1, "likes");
                        videos.get(position).setLikes(videos.get(position).getLikes() + 1);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    // Finds the index of this video's id in likedIds and removes the same index
                    // from storage. If no id matches, nothing is removed, but the row is still
                    // redrawn.
                    int position = getLayoutPosition();
                    int index = -1;

                    for (int i = 0; i < likedIds.size(); i++) {
                        // The Integer is unboxed against the int id, so ids compare by value.
                        if (likedIds.get(i) == videos.get(position).getId())
                            index = i;
                    }

                    if (index != -1) {
                        likedIds.remove(index);
                        removeVideo(index);

                        // When canRemove is true, a set itemRemovedListener is told the position
                        // so it can drop the row.
                        if (canRemove) {
                            if (itemRemovedListener != null)
                                itemRemovedListener.onItemRemoved(position);
                        }
                    }

                    VideoAdapter.this.notifyItemChanged(position);
                }

            });
        }


        @Override
        public void onClick(View view) {

            // The category and language labels open FindVAct with the first entry's id as the
            // query and its name as the title. SearchFrom tells that screen which kind of id it
            // received.
            if (view == categoryView || view == languageView) {
                Intent intent = new Intent(activity, FindVAct.class);
                if (view == languageView) {
                    intent.putExtra("query", videos.get(getLayoutPosition()).getVideosLanguages().get(0).getLanguageTable().getId() + "");
                    intent.putExtra("title", videos.get(getLayoutPosition()).getVideosLanguages().get(0).getLanguageTable().getLanguage());
                    intent.putExtra("SearchFrom", "Language");
                } else {
                    intent.putExtra("query", videos.get(getLayoutPosition()).getVideosCategories().get(0).getCategoryId() + "");
                    intent.putExtra("SearchFrom", "Category");
                    intent.putExtra("title", videos.get(getLayoutPosition()).getVideosCategories().get(0).getCategoryTable().getTitle());
                }

                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);

            } else {
                // Thumbnail and title taps go to the listener with the layout position.
                itemClickListener.onItemClick(view, getLayoutPosition());
            }

        }
    }

    /**
     * Shortens a count to a few digits plus a k, M, G, T, P or E suffix. For example, 1234 gives
     * 1.2k and 123456 gives 123k.
     */
    public static String formatCount(long count) {
        // Negating Long.MIN_VALUE overflows, so that value is formatted as one more than it.
        if (count == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (count < 0) return "-" + formatCount(-count);
        if (count < 1000) return Long.toString(count); //deal with easy case

        // floorEntry picks the largest threshold not above count. For 2,500,000 that is 1,000,000
        // with the suffix M.
        Map.Entry<Long, String> e = SUFFIXES.floorEntry(count);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit: 2,500,000 / 100,000 = 25.
        long truncated = count / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only below 10 units and when the tenths digit is not zero. So 25
        // gives 2.5M, 20 gives 2M and 250 gives 25M.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Filled by the static block when the class loads, so it is ready before any call to
     * formatCount.
     */
    private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

    static {
        SUFFIXES.put(1_000L, "k");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "G");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public Activity activity;


    public class CategoryListViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayoutManager layoutManager;
        /**
         * Looked up in an initializer, which runs after super(view) has set itemView.
         */
        public RecyclerView categoriesList = (RecyclerView) itemView.findViewById(R.id.recyclerViewCategory);

        public CategoryListViewHolder(View view) {
            super(view);

            // The categories scroll horizontally inside this one row.
            layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            categoriesList.setHasFixedSize(true);
            categoriesList.setLayoutManager(layoutManager);
        }
    }

    boolean initialized = false;
    /**
     * Shared with every CategoryAdapter2 built in onBindViewHolder, and category clicks index into
     * it.
     */
    public List<Category> categories = new ArrayList<>();
    /**
     * Set in the constructor. Each bound video thumbnail registers with it for long presses.
     */
    private PeekAndPop dialog;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The view type comes from getItemViewType: 0 is a spacer and 1 is the category strip. Any
        // other value inflates a video card whose layout is chosen by the orientation string.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_empty, parent, false);
            return new VideoAdapter.EmptyViewHolder(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.item_cate_app, parent, false);
            return new VideoAdapter.CategoryListViewHolder(view);
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            view = inflater.inflate(R.layout.item_v_l_related, parent, false);

            return new VideoViewHolder(view);
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            view = inflater.inflate(R.layout.item_v_portrait_app, parent, false);
            return new VideoViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        if (viewType == 0) {
            // PUSH EMPTY VIEW DO NOTHING
        } else {
            if (viewType == 1) {

                // In portrait the parent uses a staggered grid, and full span stretches the
                // category strip across all columns.
                if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                }


                ((CategoryListViewHolder) holder).categoriesList.setAdapter(new CategoryAdapter2(activity, categories, new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The adapter was given this same categories list, so the clicked position
                        // gives the id and title of the tapped row.
                        Intent intent = new Intent(activity, FindVAct.class);
                        intent.putExtra("query", "" + categories.get(position).getId());
                        intent.putExtra("SearchFrom", "Category");
                        intent.putExtra("title", categories.get(position).getTitle());
                        activity.startActivity(intent);
                    }
                }));
            } else if (viewType == 2) {
                // Only type 2 is bound as a video card.
                final VideoViewHolder cHolder = (VideoViewHolder) holder;
                // Registering the thumbnail with its position lets a long press open the preview
                // for this video.
                dialog.addLongClickView(cHolder.thumbnail, position);

                cHolder.likeButton.setVisibility(View.VISIBLE);
                // The liked state is set on every bind, so a recycled holder does not keep the
                // previous video's state.
                if (!likedIds.contains(videos.get(position).getId())) {
                    cHolder.likeButton.setLiked(false);
                } else {
                    cHolder.likeButton.setLiked(true);
                }
                String baseUrlImage = AppSettings.getInstance().getString("baseUrlImage", "");

                Log.d("baseUrlImage", baseUrlImage);
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    Glide.with(activity)
                            .load(baseUrlImage + videos.get(position).getMediaTable().getUrl())
                            .placeholder(R.drawable.ic_ph_landscape)
                            .centerCrop()
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(cHolder.thumbnail);

                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    Glide.with(activity)
                            .load(baseUrlImage + videos.get(position).getMediaTable().getUrl())
                            .placeholder(R.drawable.ic_ph_portrait)
                            .centerCrop()
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(cHolder.thumbnail);
                }

                cHolder.titleView.setText(videos.get(position).getTitle());
                // The view count goes through formatCount, so 1530 views shows as 1.5k followed by
                // the views string.
                cHolder.viewsView.setText(formatCount(videos.get(position).getViews()) + " " + activity.getString(R.string.txt_views));


                // The language label is hidden when the language list is null or empty, so a
                // recycled holder shows no language of the video it showed before.
                if (videos.get(position).getVideosLanguages() != null)
                    if (videos.get(position).getVideosLanguages().size() > 0) {
                        cHolder.languageView.setVisibility(View.VISIBLE);
                        cHolder.languageView.setText(videos.get(position).getVideosLanguages().get(0).getLanguageTable().getLanguage());
                    } else {
                        cHolder.languageView.setVisibility(View.GONE);
                    }
                else
                    cHolder.languageView.setVisibility(View.GONE);


                // A null category list hides the label and ends the bind early, so nothing below
                // this runs.
                if (videos.get(position).getVideosCategories() == null) {
                    cHolder.categoryView.setVisibility(View.GONE);
                    return;
                }

                if (videos.get(position).getVideosCategories().size() > 0) {
                    cHolder.categoryView.setVisibility(View.VISIBLE);
                    cHolder.categoryView.setText(videos.get(position).getVideosCategories().get(0).getCategoryTable().getTitle());
                } else {
                    cHolder.categoryView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Spacer and category rows are items in the same list, so they are counted too.
        return videos.size();
    }


    /**
     * Needs onPeek to have set playerView, dataSourceFactory, controllerButton and loader first.
     * Each call builds a new player and overwrites the field, so releasePlayer in onPop is what
     * frees the previous player.
     */
    public void playVideo(Integer position) {
        playerView.requestFocus();
        trackSelector = new DefaultTrackSelector(activity, new AdaptiveTrackSelection.Factory());
        player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // If the base URL setting is unset, only the item's own URL is used.
        String baseUrlVideo = AppSettings.getInstance().getString("baseUrlVideo","");

        String videoUrl = baseUrlVideo+videos.get(position).getUrl();
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));

        // Offline mode plays the locally stored file instead of the remote one
        if (offlineMode) {
            // The local path becomes a content URI through the app's FileProvider, whose authority
            // is the package name plus ".provider".
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(videos.get(position).getLocal()))));
        }

        // prepare() starts loading, and with playWhenReady true, playback begins once enough data
        // is buffered.
        player.setMediaSource(mediaSource); player.prepare();
        playerView.showController();

        // Tapping the controller area brings the controls back after they hide.
        controllerButton.setOnClickListener(new View.OnClickListener() {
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
                // The loader is hidden on the first rendered frame, not on prepare, so it stays up
                // while the clip buffers.
                loader.setVisibility(View.GONE);
                Log.d("onRenderFF", "called");
            }
        });


    }


    /**
     * Does nothing when no player exists, so calling it again after a release has no effect.
     */
    public void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Only unLiked calls this, and only when canRemove is true. Null means there is no callback.
     */
    ItemRemovedListener itemRemovedListener;

    /**
     * Sends the counter update asynchronously; liked() calls it with 1 and "likes". The reply is
     * parsed on success and nothing happens on failure, so the local like count in liked() goes up
     * whatever the server answers.
     */
    public void postLikeAction(Integer videoId, Integer value, String column) {

        ApiService apiService =
                ApiClient.getClient().create(ApiService.class);

        Call<JsonObject> call = apiService.updateCounter(videoId, value, column);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ResponseParser resultResponse = ResponseParser.parseStatus(response.body());
                resultResponse.isSuccess();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Each video carries its own view type, which decides both the holder created in
        // onCreateViewHolder and the binding in onBindViewHolder.
        return videos.get(position).getViewType();
    }

}
