/*
 * Shows one video: it reads a Video from the arguments, plays it with ExoPlayer from a local file
 * when one exists or from the server URL otherwise, and keeps view, like, download and share
 * counts in step with the server through updateCounter calls. onCreateView must run findViews
 * before setClickListeners and bindData, and initPlayer, called on resume, relies on the data
 * source factory that findViews builds. Downloads and shares go through the inner DownloadTask,
 * whose handleResult records the download and passes the file path to a share method chosen by
 * target package. A countdown started when playback is ready awards coins.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.gson.JsonObject;
import com.like.LikeButton;
import com.like.OnLikeListener;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.AppController;
import jaldavio.education.videostatus.CircleProgressBar;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.R;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AnimBtn;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.DownloadedVideosStore;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.FavoritesStore;
import jaldavio.education.videostatus.FullScreen_Ji.model.RecentVideo.MediaTable;
import jaldavio.education.videostatus.FullScreen_Ji.model.RecentVideo.VideosCategory;
import jaldavio.education.videostatus.FullScreen_Ji.model.RecentVideo.VideosLanguage;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.LandscapeVideoAct;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Uses the inherited activity field as the Context for every store, Glide load, player, broadcast
 * and toast, so none of these work before the fragment has that field set.
 */
public class VideoDetailFragment extends BaseFragment {

    /**
     * Static, so it holds the video of whichever instance last ran onCreateView; initPlayer, the
     * like listener and the download and share callbacks all write counts or the local path into
     * it.
     */
    public static Video currentVideo;
    /**
     * Static as well, so startCoinTimer in any instance cancels a countdown started by another,
     * and at most one countdown runs across all instances.
     */
    public static CountDownTimer coinTimer;
    /**
     * A sorted map from threshold to suffix; formatCount needs the ordering because it asks
     * floorEntry for the largest threshold not above the value.
     */
    private static final NavigableMap<Long, String> unitSuffixes = new TreeMap<>();

    /**
     * Returns null until some instance has run onCreateView.
     */
    public static Video getCurrentVideo() {
        return currentVideo;
    }

    static {
        // Each key is 1000 times the one before, up to 10^18. Long.MAX_VALUE is about 9.2 * 10^18,
        // so every value of 1000 or more finds a floor entry.
        unitSuffixes.put(1_000L, "k");
        unitSuffixes.put(1_000_000L, "M");
        unitSuffixes.put(1_000_000_000L, "G");
        unitSuffixes.put(1_000_000_000_000L, "T");
        unitSuffixes.put(1_000_000_000_000_000L, "P");
        unitSuffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Formats a count with at most one decimal and a unit suffix, cutting rather than rounding.
     * Values under 1000 print as they are. 1234 gives 1.2k, 1999 gives 1.9k, 1000 gives 1k, 15000
     * gives 15k and 123456 gives 123k.
     */
    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negatives format their magnitude and add a minus sign, so -1500 gives -1.5k.
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // For 2500000 the floor entry is 1000000 with M, and the division below then works in
        // tenths of a million.
        Map.Entry<Long, String> e = unitSuffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only under ten units and only when the tenth digit is not zero.
        // truncated 25 gives 2.5 because 2.5 differs from the integer quotient 2, while 20 gives 2
        // because 2.0 equals 2.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * The live download count. recordDownload raises it before its request, and the view shows the
     * raised value only once the server reports success.
     */
    public int downloadCount;
    public TextView downloadCountView;
    /**
     * The live share count, kept the same way by recordShare.
     */
    public int shareCount;
    public TextView shareCountView;
    public TextView viewCountView;
    public TextView likeCountView;
    /**
     * Path of a local copy. It comes from the video's local field, and initPlayer replaces it when
     * the file under saveDir exists. initPlayer plays from it, and handleResult shares it when no
     * new download path was set.
     */
    public String localPath;
    PlayerControlView controlView;
    private Timeline.Window timelineWindow;
    /**
     * Full stream URL: the baseUrlVideo setting followed by the video's relative URL.
     */
    public String url;
    public SimpleExoPlayer player;
    /**
     * releasePlayer saves the player's state here and initPlayer applies it again, so a rebuilt
     * player resumes or stays paused as the old one did. findViews starts it as true.
     */
    private boolean playWhenReady;
    private AnimBtn shareVideoBtn, shareVideoBtnTop, viewBtn;
    private RelativeLayout shareDownloadLayout, allOptionsLayout, downloadLayout;
    private RelativeLayout thumbLayout;
    public ImageView thumbView;
    private PlayerView playerView;
    private DefaultTrackSelector trackSelector;
    public AnimBtn downloadBtn;
    private TextView titleView, progressText;
    private ImageView twitterIcon, snapchatIcon, instagramIcon, facebookIcon, messengerIcon, whatsappIcon;
    private LikeButton likeButton;
    /**
     * DownloadTask sets downloadedPath only after a file has been written or found and then
     * scanned, and handleResult picks its branch by whether it is null. It is a fragment field, so
     * a value set by one task stays for later tasks.
     */
    public String extension, downloadedPath;
    private String description, created, tags;
    /**
     * saveDir is a folder path with a trailing slash, and file names are appended straight to it.
     */
    public String title, saveDir, mimeType;
    private List<VideosLanguage> languages;
    private List<VideosCategory> categories;
    private MediaTable mediaTable;
    public int id, likeCount;
    /**
     * likes, downloads, initialViews and initialShares keep the values read in onCreateView.
     * toggleFavorite and saveLocalVideo store these values, while likeCount, downloadCount and
     * shareCount follow the live counts.
     */
    private int likes, downloads, enabled, initialViews, viewsBefore, initialShares;
    private boolean commented;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaSourceFactory;
    Boolean downloaded;
    /**
     * The chained assignment starts both flags at false. They are Boolean objects, so without it
     * the unboxing in the listeners and in onCreateView would throw on null.
     */
    public Boolean downloading = downloaded = false;
    private ProgressBar downloadProgress;
    private RelativeLayout progressLayout, mainLayout;
    private View rootView;
    private final String TAG = LandscapeVideoAct.class.getSimpleName();
    CircleProgressBar circleProgress;
    /**
     * Counts countdown ticks; onTick turns it into a percentage of 15 for the progress ring.
     */
    int coinTicks = 0;
    private ImageView coinIcon;
    /**
     * Set in onPause. While it is true, STATE_READY no longer starts a coin countdown, and nothing
     * in this class sets it back to false.
     */
    Boolean destroyed = false;
    /**
     * Holds the reward_coins preference that the countdown's onFinish raises.
     */
    DefaultPrefs prefsManager;
    private Object fromSource;
    private String languageDefault = "0";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        if (!isAdded()) {
            return;
        }
        if (!isVisibleToUser && Util.SDK_INT <= 23) {
            releasePlayer();
        }

        if (isVisibleToUser && Util.SDK_INT <= 23 && player == null) {
            initPlayer();
        }

    }

    /**
     * Chooses the folder once, and later calls keep the first value. initPlayer and DownloadTask
     * both build file names from it, so each of them calls this or relies on an earlier call.
     */
    public void initSaveDir(){
        if (this.saveDir == null) {
            this.saveDir = Environment.getExternalStorageDirectory().toString()+"/StatusVideos/";
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // initPlayer and findViews look up every view through rootView, so it must be set before
        // either runs.
        this.rootView = inflater.inflate(R.layout.item_v_landscap, viewGroup, false);

        Bundle arguments = getArguments();

        prefsManager = new DefaultPrefs(getActivity());
        fromSource = arguments.getString("from");
        initSaveDir();
        // The VIDEO argument is required, because every line below dereferences it.
        currentVideo = (Video) arguments.getSerializable("VIDEO");

        this.id = currentVideo.getId();
        this.localPath = currentVideo.getLocal();
        this.title = currentVideo.getTitle();
        this.enabled = currentVideo.getEnabled();
        this.likes = currentVideo.getLikes();
        this.initialViews = currentVideo.getViews();
        this.initialShares = currentVideo.getShare();
        this.description = currentVideo.getDescription();
        // The video URL from the model is relative; the stored setting supplies the base.
        this.url = AppSettings.getInstance().getString("baseUrlVideo", "") + currentVideo.getUrl();
        this.mediaTable = currentVideo.getMediaTable();
        this.categories = currentVideo.getVideosCategories();
        this.languages = currentVideo.getVideosLanguages();
        this.extension = "mp4";
        this.downloads = currentVideo.getDownloads();
        this.tags = currentVideo.getTags();
        this.created = currentVideo.getCreated();
        this.mimeType = currentVideo.getType();

        // The local copy shows one view more than was loaded, matching the +1 that recordView
        // sends below, while bindData still prints the loaded number.
        viewsBefore = initialViews;
        currentVideo.setViews(viewsBefore + 1);
        this.likeCount = this.likes;
        this.downloadCount = this.downloads;
        this.shareCount = this.initialShares;

        DefaultPrefs prefStore = new DefaultPrefs(activity);
        languageDefault = prefStore.getString("LANGUAGE_DEFAULT");

        // Each onCreateView sends one view to the server, so recreating the view counts again.
        recordView(this.id, 1, "views");
        // Order matters: setClickListeners and bindData use the views that findViews looks up, and
        // bindData also reads the mediaTable set above.
        findViews();
        setClickListeners();
        bindData();

        // A video counts as downloaded when the downloaded-videos store holds an entry with the
        // same id; its button is then checked and disabled. When the store returns null, the
        // button keeps its layout state.
        final ArrayList<Video> downloadedVideos = new DownloadedVideosStore(activity).getVideos();

        if (downloadedVideos != null) {
            for (int i = 0; i < downloadedVideos.size(); i++) {
                if (downloadedVideos.get(i).getId() == this.id) {
                    downloaded = true;
                    break;
                }
            }


            if (!downloaded){
                downloadBtn.setChecked(false);
                downloadBtn.setEnabled(true);
            }else {
                downloadBtn.setChecked(true);
                downloadBtn.setEnabled(false);
            }
        }

        // The view button is always shown as checked and cannot be pressed.
        viewBtn.setChecked(true);
        viewBtn.setEnabled(false);

        // The arguments select one of three modes. FromDownload shows only the share and download
        // row. FromFav shows all options and refreshes the counts from the server. Any other case
        // shows all options and adds the video to watch history, and only this case writes
        // history.
        if (arguments.containsKey("FromDownload")) {
            this.shareDownloadLayout.setVisibility(View.VISIBLE);
            this.allOptionsLayout.setVisibility(View.GONE);
        } else if (arguments.containsKey("FromFav")) {
            // Refresh the counters of the favourite video from the server
            ApiClient.getClient().create(ApiService.class).getVideo(this.id).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                    // Only a success status leads to parsing; any other reply leaves the screen
                    // and the store untouched.
                    if (ResponseParser.parseStatus(apiResponse.body()).isSuccess()) {
                        Video video = ResponseParser.parseVideo(apiResponse.body().getAsJsonObject());
                        if (video != null) {
                            // A new Video is filled field by field from the parsed one and written
                            // over every favourite with the same id.
                            Video videoUpdated = new Video();
                            videoUpdated.setId(video.getId());
                            videoUpdated.setMedia_id(video.getMedia_id());
                            videoUpdated.setTitle(video.getTitle());
                            videoUpdated.setCreated(video.getCreated());
                            videoUpdated.setEnabled(video.getEnabled());
                            videoUpdated.setComment(video.getComment());
                            videoUpdated.setTags(video.getTags());
                            videoUpdated.setLikes(video.getLikes());
                            videoUpdated.setViews(video.getViews());
                            videoUpdated.setShare(video.getShare());
                            videoUpdated.setDownloads(video.getDownloads());
                            videoUpdated.setDescription(video.getDescription());
                            videoUpdated.setUrl(video.getUrl());
                            videoUpdated.setLocal(video.getLocal());
                            videoUpdated.setType(video.getType());
                            videoUpdated.setMediaTable(video.getMediaTable());
                            videoUpdated.setVideosCategories(video.getVideosCategories());
                            videoUpdated.setVideosLanguages(video.getVideosLanguages());

                            FavoritesStore favoritesStore = new FavoritesStore(activity);
                            ArrayList<Video> favorites = favoritesStore.getVideos();

                            // A missing store is treated as an empty list, so saveVideos below
                            // then stores an empty list.
                            if (favorites == null) {
                                favorites = new ArrayList<>();
                            }
                            if (favorites.size() != 0) {
                                for (int i = 0; i < favorites.size(); i++) {
                                    if (favorites.get(i).getId() == videoUpdated.getId())
                                        favorites.set(i, videoUpdated);
                                }
                            }
                            // The list is saved even when no id matched, in which case it is
                            // unchanged.
                            favoritesStore.saveVideos(favorites);


                            // The view count is printed in full while the others go through
                            // formatCount, as bindData also does.
                            viewCountView.setText("" + videoUpdated.getViews());
                            // The live fields take the server values, so later likes, downloads
                            // and shares count up from these.
                            likeCount = videoUpdated.getLikes();
                            likeCountView.setText(formatCount(likeCount));
                            downloadCount = videoUpdated.getDownloads();
                            downloadCountView.setText(formatCount(downloadCount));
                            shareCount = videoUpdated.getShare();
                            shareCountView.setText(formatCount(shareCount));
                        }
                    }

                }

                // On failure the counts bound from the arguments stay on screen.
                @Override
                public void onFailure(Call<JsonObject> apiCall, Throwable th) {

                }
            });

            this.shareDownloadLayout.setVisibility(View.GONE);
            this.allOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            this.shareDownloadLayout.setVisibility(View.GONE);
            this.allOptionsLayout.setVisibility(View.VISIBLE);
            AppUtils.addToWatchHistory(activity, currentVideo);
        }

        return this.rootView;
    }

    /**
     * Builds a new player and connects it to both the PlayerView and the separate
     * PlayerControlView. It needs mediaSourceFactory and playWhenReady from findViews, and the
     * thumbnail view from bindData.
     */
    private void initPlayer() {
         playerView = (PlayerView) rootView.findViewById(R.id.video_view);
        playerView.requestFocus();
        playerView.setVisibility(View.VISIBLE);

        trackSelector = new DefaultTrackSelector(activity, new AdaptiveTrackSelection.Factory());
        // A timeout of 0 keeps the controller from hiding by itself, and with auto-show off it
        // does not appear when playback starts.
        playerView.setControllerShowTimeoutMs(0);
        player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        playerView.setControllerAutoShow(false);
        player.setPlayWhenReady(playWhenReady);
        controlView = (PlayerControlView) rootView.findViewById(R.id.controls);
        controlView.setPlayer(player);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The stream source is built first and replaced below when a local copy exists.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(
                mediaSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        initSaveDir();
        // Uses the same name rule as DownloadTask: the title with each / replaced by _, then _id
        // and the extension. Title A/B with id 7 gives saveDir + A_B_7.mp4. A file found here sets
        // localPath for this play and for later sharing.
        File file = new File(saveDir+title.toString().replace("/","_")+"_"+ id +"."+extension);
        if (file.exists()){
            currentVideo.setLocal(file.getAbsolutePath());
            this.localPath = file.getAbsolutePath();
        }
        if (this.localPath != null) {
            Log.v("this is path",this.localPath);
            // The file is played through the app's FileProvider, whose authority is the package
            // name plus .provider. Its configured paths must cover the file, or getUriForFile
            // throws IllegalArgumentException.
            Uri videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(this.localPath));
            videoSource = new ProgressiveMediaSource.Factory(
                    mediaSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoURI));
        }
        // prepare starts loading right away, and playback begins once ready if playWhenReady is
        // true.
        player.setMediaSource(videoSource); player.prepare();
        player.addVideoListener(new VideoListener() {
            @Override
            public void onRenderedFirstFrame() {
                // The thumbnail covers the player until the first frame is drawn.
                thumbView.setVisibility(View.GONE);
                Log.d("onRenderFF", "called");
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // READY is reported again after buffering and after seeks. Each report cancels the
                // running countdown and starts a new 15 second one.
                if (playbackState == Player.STATE_READY && !destroyed) {
                    startCoinTimer();
                }
            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("onRenderFF", "called");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
    }

    /**
     * Starts a 15 second countdown with one tick per second and awards 10 coins when it ends. It
     * is started again each time the player reports STATE_READY while the fragment is not destroyed,
     * and a countdown still running is cancelled first, so only one can pay.
     */
    private void startCoinTimer() {
        if (coinTimer != null) {
            coinTimer.cancel();
        }
        circleProgress.setProgress(0);
        // A total of 15000 ms with a tick every 1000 ms.
        coinTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + coinTicks + millisUntilFinished);
                coinTicks++;
                // An integer percentage of 15: coinTicks 3 gives 300 / 15 = 20.
                circleProgress.setProgress(coinTicks * 100 / 15);

            }

            @Override
            public void onFinish() {
                coinTicks++;
                // The ring is set to full whatever count the ticks reached.
                circleProgress.setProgress(100);

                Log.e(TAG, "CoinAdded: ");
                // The coin icon switches to its earned image and keeps it for the rest of this
                // view.
                coinIcon.setImageResource(R.drawable.iconcoin_true);
                Toast.makeText(getActivity(), "You get 10 coins.", Toast.LENGTH_SHORT).show();
                // Coins are added to two places, the reward_coins preference and the user's points. Both
                // get 10, so any change to the amount must be made in both.
                prefsManager.putInt("reward_coins", prefsManager.getInt("reward_coins", 0) + 10);
                jaldavio.education.videostatus.AppUtils.addPoints(10);

                // videoCount is stored as a string. getVideoCount must return a decimal integer,
                // or parseInt throws NumberFormatException inside the timer callback.
                jaldavio.education.videostatus.AppUtils.saveString("videoCount", String.valueOf(Integer.parseInt(jaldavio.education.videostatus.AppUtils.getVideoCount()) + 1));
                new FullScreenAdHelper(getActivity(), null);
            }
        };
        coinTimer.start();
    }

    /**
     * Does nothing when no player exists, so onPause followed by onStop releases the player once.
     * Clearing the field lets setUserVisibleHint see that a new player is needed.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new player is built on each resume; the previous one was released by onPause.
        initPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before the release so that no READY callback from here on starts a countdown.
        this.destroyed = true;
        releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Usually finds the player already released by onPause and then does nothing.
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running would pay and show its toast after the fragment is gone.
        if (coinTimer != null) {
            coinTimer.cancel();
        }
    }

    /**
     * Shows the thumbnail from the baseUrlImage setting plus the media table URL. Glide first
     * loads a half-size version, then the full image, and caches the source data on disk. The
     * image stays visible until initPlayer's first-frame callback hides it.
     */
    private void bindData() {
        this.thumbLayout.setVisibility(View.VISIBLE);
        this.thumbView.setVisibility(View.VISIBLE);

        String baseUrl = AppSettings.getInstance().getString("baseUrlImage", "");
        Glide.with(activity)
                .load(baseUrl + mediaTable.getUrl())
                .placeholder(R.drawable.fun_lyrical_bg_trans)
                .centerCrop()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(thumbView);

        this.titleView.setText(title);
        this.likeCountView.setText(formatCount(this.likeCount));
        this.downloadCountView.setText(formatCount(this.downloadCount));
        this.shareCountView.setText(formatCount(this.shareCount));
        // The view count shown is the loaded value, not the one raised in onCreateView.
        this.viewCountView.setText("" + this.initialViews);
    }


    /**
     * Besides looking up views, it sets the like button from the favourites store and creates the
     * data source factory that initPlayer needs, so it must run before the first resume.
     */
    private void findViews() {

        circleProgress = (CircleProgressBar) rootView.findViewById(R.id.mPointProgreesbar);
        coinIcon = (ImageView) rootView.findViewById(R.id.mFloatingActionButtonCoin);
        this.thumbView = (ImageView) this.rootView.findViewById(R.id.image_view_video_fragement_video);
        this.thumbLayout = (RelativeLayout) this.rootView.findViewById(R.id.relative_layout_fragement_video_thum);
        this.likeCountView = (TextView) this.rootView.findViewById(R.id.text_view_reaction_count);
        this.downloadCountView = (TextView) this.rootView.findViewById(R.id.tv_download_count);
        this.shareCountView = (TextView) this.rootView.findViewById(R.id.tv_share_count);
        this.viewCountView = (TextView) this.rootView.findViewById(R.id.tv_view_count_video);
        this.shareDownloadLayout = (RelativeLayout) this.rootView.findViewById(R.id.mRelShareDownload);
        this.allOptionsLayout = (RelativeLayout) this.rootView.findViewById(R.id.mRelAllOption);

        this.downloadLayout = (RelativeLayout) this.rootView.findViewById(R.id.rel_download);
        this.downloadBtn = (AnimBtn) this.rootView.findViewById(R.id.btn_download_video);
        this.viewBtn = (AnimBtn) this.rootView.findViewById(R.id.mIvView);
        this.downloadProgress = (ProgressBar) this.rootView.findViewById(R.id.mProgress);
        this.progressText = (TextView) this.rootView.findViewById(R.id.tv_progress_video);
        this.progressLayout = (RelativeLayout) this.rootView.findViewById(R.id.relative_layout_progress_fragement_video);
        this.mainLayout = (RelativeLayout) this.rootView.findViewById(R.id.relative_layout_main);


        this.whatsappIcon = (ImageView) this.rootView.findViewById(R.id.iv_share_whatsapp);
        this.messengerIcon = (ImageView) this.rootView.findViewById(R.id.iv_share_messenger);
        this.facebookIcon = (ImageView) this.rootView.findViewById(R.id.iv_share_facebook);
        this.instagramIcon = (ImageView) this.rootView.findViewById(R.id.iv_share_instagram);
        this.twitterIcon = (ImageView) this.rootView.findViewById(R.id.iv_share_twitter);
        this.snapchatIcon = (ImageView) this.rootView.findViewById(R.id.iv_share_snapshat);

        this.shareVideoBtnTop = (AnimBtn) this.rootView.findViewById(R.id.btn_share_video);

        this.likeButton = (LikeButton) this.rootView.findViewById(R.id.btn_fav_video);
        this.shareVideoBtn = (AnimBtn) this.rootView.findViewById(R.id.share_video);

        this.titleView = (TextView) this.rootView.findViewById(R.id.text_view_fragement_video_title);

        FavoritesStore favoritesStore = new FavoritesStore(activity);
        ArrayList<Video> favorites = favoritesStore.getVideos();
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        boolean isFavorite = false;
        // Any entry with this id marks the video as a favourite, and the like button mirrors that.
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getId() == this.id) {
                isFavorite = true;
            }
        }
        if (!isFavorite) {
            this.likeButton.setLiked(false);
        } else {
            this.likeButton.setLiked(true);
        }


        // The first player starts playing as soon as it is ready; releasePlayer later replaces
        // this value with the player's own state.
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        // DefaultBandwidthMeter also implements TransferListener, so the cast holds and the meter
        // observes transfers made through sources from this factory.
        mediaSourceFactory =
                new DefaultDataSourceFactory(activity,
                        Util.getUserAgent(activity, "mediaPlayerSample"), (TransferListener) bandwidthMeter);


        timelineWindow = new Timeline.Window();
    }

    /**
     * Every download or share control starts a DownloadTask with the same five parameters: URL,
     * title, extension, mode 0 and a package name. handleResult later turns the package name into
     * the action to take.
     */
    private void setClickListeners() {


        // A tap on the surrounding layout goes on to the download button when nothing is
        // downloaded yet. performClick runs the button's listener even though the button was just
        // disabled.
        this.downloadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (downloaded) {
                    downloadBtn.setEnabled(true);
                } else {
                    downloadBtn.setEnabled(false);
                    downloadBtn.performClick();
                }
            }
        });


        // Only the download button also checks downloaded. Share controls run even for a
        // downloaded video, and DownloadTask then reuses the file when its length matches.
        this.downloadBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!downloaded && !downloading) {
                    // On API 11 and up the task runs on the thread pool. onPreExecute runs at once
                    // on this thread and sets downloading, so a second tap before the task ends is
                    // ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // com.android.download names no app here; it is the marker that
                        // handleResult maps to a plain download with no sharing.
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{url, title, extension, 0, "com.android.download"});
                    } else {
                        new DownloadTask().execute(new Object[]{url, title, extension, 0, "com.android.download"});
                    }
                }
            }
        });

        // Each share icon differs only in the package it passes, which selects the share method
        // once the file is ready.
        this.whatsappIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!downloading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{url, title, extension, 0, "com.whatsapp"});
                    } else {
                        new DownloadTask().execute(new Object[]{AsyncTask.THREAD_POOL_EXECUTOR, url, title, extension, 0, "com.whatsapp"});
                    }
                }
            }
        });

        this.messengerIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!downloading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // com.facebook.orca is checked in handleResult and leads to
                        // shareToMessenger.
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{url, title, extension, 0, "com.facebook.orca"});
                    } else {
                        new DownloadTask().execute(new Object[]{url, title, extension, 0, "com.facebook.orca"});
                    }
                }
            }
        });

        this.facebookIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!downloading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // com.facebook.katana leads to shareToFacebook once the file is ready.
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{url, title, extension, 0, "com.facebook.katana"});
                    } else {
                        new DownloadTask().execute(new Object[]{url, title, extension, 0, "com.facebook.katana"});
                    }
                }
            }
        });

        this.instagramIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!downloading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // com.instagram.android leads to shareToInstagram once the file is ready.
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{url, title, extension, 0, "com.instagram.android"});
                    } else {
                        new DownloadTask().execute(new Object[]{url, title, extension, 0, "com.instagram.android"});
                    }
                }
            }
        });

        this.twitterIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!downloading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // com.twitter.android leads to shareToTwitter once the file is ready.
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{url, title, extension, 0, "com.twitter.android"});
                    } else {
                        new DownloadTask().execute(new Object[]{url, title, extension, 0, "com.twitter.android"});
                    }
                }
            }
        });

        this.snapchatIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!downloading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // com.snapchat.android keeps handleResult's start value and so reaches
                        // shareToSnapchat.
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{url, title, extension, 0, "com.snapchat.android"});
                    } else {
                        new DownloadTask().execute(new Object[]{url, title, extension, 0, "com.snapchat.android"});
                    }
                }
            }
        });

        // Both share buttons pass com.android.all, which handleResult's equals check maps to
        // shareGeneric and its chooser.
        this.shareVideoBtnTop.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (!downloading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{url, title, extension, 0, "com.android.all"});
                    } else {
                        new DownloadTask().execute(new Object[]{url, title, extension, 0, "com.android.all"});
                    }
                }
            }
        });
        this.shareVideoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!downloading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{url, title, extension, 0, "com.android.all"});
                    } else {
                        new DownloadTask().execute(new Object[]{url, title, extension, 0, "com.android.all"});
                    }
                }
            }
        });

        // Liking adds the video to favourites and sends +1 likes to the server, while unliking
        // removes it and lowers only the local count, with no request. toggleFavorite decides
        // between adding and removing from the store, not from the button state.
        this.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                toggleFavorite();
                recordLike(id, 1, "likes");
                likeCount = likeCount + 1;
                likeCountView.setText(formatCount(likeCount));
                // currentVideo carries the new count alongside the view.
                currentVideo.setLikes(likeCount);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                toggleFavorite();
                likeCount = likeCount - 1;
                likeCountView.setText(formatCount(likeCount));
                currentVideo.setLikes(likeCount);
            }
        });
    }

    /**
     * Raises the local count before the request. The view and currentVideo get the count only when
     * the server reports success, and on failure the raised count stays in the field.
     */
    public void recordDownload(Integer videoId, Integer value, String column) {

        downloadCount = downloadCount + 1;
        ApiClient.getClient().create(ApiService.class).updateCounter(videoId, value, column).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                if (ResponseParser.parseStatus(apiResponse.body()).isSuccess()) {
                    downloadCountView.setText(formatCount(downloadCount));
                    currentVideo.setDownloads(downloadCount);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
            }
        });
    }

    /**
     * Works like recordDownload for the share column; each share method calls it before starting
     * its intent.
     */
    public void recordShare(Integer videoId, Integer value, String column) {

        shareCount = shareCount + 1;
        ApiClient.getClient().create(ApiService.class).updateCounter(videoId, value, column).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                if (ResponseParser.parseStatus(apiResponse.body()).isSuccess()) {
                    shareCountView.setText(formatCount(shareCount));
                    currentVideo.setShare(shareCount);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
            }
        });
    }

    /**
     * Sends the update and returns at once. The parsed status is read, but nothing depends on it,
     * and failures are dropped.
     */
    public void recordView(Integer videoId, Integer value, String column) {
        ApiClient.getClient().create(ApiService.class).updateCounter(videoId, value, column).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                ResponseParser.parseStatus(apiResponse.body()).isSuccess();
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
            }
        });
    }

    /**
     * Reads the favourites store and flips membership by id: when absent it adds a snapshot, and
     * when present it removes every entry with that id. The snapshot takes the counts captured in
     * onCreateView, not the live likeCount, and stores the relative URL from currentVideo.
     */
    public void toggleFavorite() {
        FavoritesStore favoritesStore = new FavoritesStore(activity);
        ArrayList<Video> favorites = favoritesStore.getVideos();
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        boolean isFavorite = false;
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getId() == this.id) {
                isFavorite = true;
            }
        }
        if (!isFavorite) {
            // Copies the current entries and appends the new one at the end.
            ArrayList<Video> temp = new ArrayList<>();
            for (int i = 0; i < favorites.size(); i++) {
                temp.add(favorites.get(i));
            }

            Video video = new Video();
            video.setId(this.id);
            video.setTitle(this.title);
            video.setCreated(this.created);
            video.setEnabled(this.enabled);
            video.setTags(this.tags);
            video.setLikes(this.likes);
            video.setViews(this.initialViews);
            video.setShare(this.initialShares);
            video.setDownloads(this.downloads);
            video.setDescription(this.description);
            video.setMediaTable(this.mediaTable);
            video.setVideosCategories(this.categories);
            video.setVideosLanguages(this.languages);
            video.setDownloads(this.downloads);
            video.setUrl(currentVideo.getUrl());
            video.setType(this.mimeType);
            temp.add(video);

            favoritesStore.saveVideos(temp);
        } else {
            ArrayList<Video> temp = new ArrayList<>();
            // Removal keeps all other entries in their order.
            for (int j = 0; j < favorites.size(); j++) {
                if (favorites.get(j).getId() != this.id) {
                    temp.add(favorites.get(j));
                }
            }
            favoritesStore.saveVideos(temp);
        }
    }

    /**
     * Adds this video once to the downloaded store, with its file path as local. If an entry with
     * this id already exists, nothing changes, even when its path differs.
     */
    public void saveLocalVideo(String filePath) {
        DownloadedVideosStore downloadedVideosStore = new DownloadedVideosStore(activity);
        ArrayList<Video> downloadedVideos = downloadedVideosStore.getVideos();
        if (downloadedVideos == null) {
            downloadedVideos = new ArrayList<>();
        }
        boolean isDownloaded = false;
        for (int i = 0; i < downloadedVideos.size(); i++) {
            if (downloadedVideos.get(i).getId() == this.id) {
                isDownloaded = true;
            }
        }
        if (!isDownloaded) {
            ArrayList<Video> temp = new ArrayList<>();
            for (int i = 0; i < downloadedVideos.size(); i++) {
                temp.add(downloadedVideos.get(i));
            }

            Video video = new Video();
            video.setId(this.id);
            video.setTitle(this.title);
            video.setCreated(this.created);
            video.setEnabled(this.enabled);
            video.setTags(this.tags);
            video.setLikes(this.likes);
            video.setViews(this.initialViews);
            video.setShare(this.initialShares);
            video.setDownloads(this.downloads);
            video.setDescription(this.description);
            video.setMediaTable(this.mediaTable);
            video.setVideosCategories(this.categories);
            video.setVideosLanguages(this.languages);
            // The video field holds the full stream URL, while url keeps the relative one from
            // currentVideo, as in toggleFavorite.
            video.setVideo(url);
            video.setComment(this.commented ? 1 : 0);
            video.setCreated(this.created);
            video.setLocal(filePath);
            video.setUrl(currentVideo.getUrl());
            video.setType(this.mimeType);


            temp.add(video);

            downloadedVideosStore.saveVideos(temp);
        }
    }

    /**
     * Works like recordView for the likes column and is called only from the like listener's
     * liked.
     */
    public void recordLike(Integer videoId, Integer value, String column) {
        ApiClient.getClient().create(ApiService.class).updateCounter(videoId, value, column).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                ResponseParser.parseStatus(apiResponse.body()).isSuccess();
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
            }
        });
    }

    /**
     * Progress updates call this again with true, so the overlay stays visible until handleResult
     * hides it.
     */
    public void setDownloading(Boolean downloading) {
        if (downloading) {
            this.progressLayout.setVisibility(View.VISIBLE);
        } else {
            this.progressLayout.setVisibility(View.GONE);
        }
        this.downloading = downloading;
    }

    /**
     * The text is the downloading string, a space, the percentage and a spaced percent sign, so 40
     * ends in "40 %".
     */
    public void updateDownloadProgress(int progress) {
        this.downloadProgress.setProgress(progress);
        this.progressText.setText(getResources().getString(R.string.downloading) + " " + progress + " %");
    }

    /**
     * A raw AsyncTask whose params are the URL, title, extension, an Integer mode and a target
     * package, in that order. A wrong type fails a cast inside downloadFile's try block and ends
     * in its catch. It reads and writes the outer fields saveDir, id, downloadedPath and activity.
     */
    class DownloadTask extends AsyncTask {
        /**
         * Starts at a value that no percentage takes, so the first update always passes the repeat
         * check.
         */
        private String lastProgress = "-100";
        private int mode;
        /**
         * Cleared by onCancelled; the copy loop only logs when it is false.
         */
        private boolean running = true;
        private String targetPackage;

        DownloadTask() {
        }

        /**
         * Runs on a worker thread, so nothing here touches views directly; progress goes through
         * publishProgress.
         */
        @Override
        public Object doInBackground(Object[] lstParam) {
            return downloadFile(lstParam);
        }

        @Override
        public void onPostExecute(Object result) {
            // The result is always null here; handleResult decides by downloadedPath instead.
            handleResult((String) result);
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            // Receives the String arrays passed to publishProgress, back on the main thread.
            updateProgress((String[]) values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before the background work, which shows the overlay and
            // blocks further taps at once.
            setDownloading(true);
            Log.v("prepost", "ok");
        }

        public boolean isValidDirectory(String folder) {
            File mFolder = new File(folder);
            return mFolder.exists() && mFolder.isDirectory();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            this.running = false;
        }

        /**
         * Downloads into saveDir, scans the file into the media store and sets downloadedPath. Any
         * exception along the way is caught and leaves downloadedPath as it was, and the method
         * returns null in every case.
         */
        public String downloadFile(Object... params) {
            try {
                URL url = new URL((String) params[0]);
                String videoTitle = (String) params[1];
                String fileExtension = (String) params[2];
                this.mode = (Integer) params[3];
                this.targetPackage = (String) params[4];
                Log.v("v", (String) params[0]);
                URLConnection conexion = url.openConnection();
                // identity asks for an unencoded body, so the content length counts the same bytes
                // that the copy loop reads; with compression the header would count compressed
                // bytes.
                conexion.setRequestProperty("Accept-Encoding", "identity");
                conexion.connect();
                // getContentLength gives -1 when the server sends no length.
                int lenghtOfFile = conexion.getContentLength();
                Log.v("lenghtOfFile", "" + lenghtOfFile);
                // openStream opens a second connection for the body; the connection above served
                // to read the length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Tries mkdirs and then mkdir, logging only the results. A folder that still does
                // not exist makes FileOutputStream throw below, which ends in the outer catch.
                if (isValidDirectory(saveDir)) {
                    Log.v("dir", "is exist");
                } else {
                    File folder = new File(saveDir);
                    if (folder.mkdirs()) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }
                    if (folder.mkdir()) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }
                }
                // Uses the same name rule as initPlayer, so a video saved here is found there as a
                // local copy.
                String fileName = saveDir+(videoTitle.toString().replace("/","_")+"_"+ id +"."+fileExtension);

                File outputFile =  new File(fileName);
                // An existing file of the served length is not downloaded again, but the scan and
                // downloadedPath below still run, so it is shared as if it had just been
                // downloaded. One of another length, as a download that broke off leaves, is
                // written anew.
                if (!outputFile.exists() || outputFile.length() != lenghtOfFile){
                    Log.v("dir", "file is exist");
                    OutputStream output = new FileOutputStream(saveDir+(videoTitle.toString().replace("/","_")+"_"+ id +"."+fileExtension));

                    // A 1 KB buffer; each read may fill less, and only count bytes are written.
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count == -1) {
                            break;
                        }
                        total += count;
                        // The percentage is worked out in long before the cast. 512 of 2048 bytes
                        // gives 25. Without a content length (-1, or 0) no percentage is
                        // published.
                        if (lenghtOfFile > 0) publishProgress(new String[]{"" + ((int) ((100 * total) / lenghtOfFile))});
                        output.write(data, 0, count);
                        if (!this.running) {
                            Log.v("v", "not rurning");
                        }
                    }
                    // Flushes and closes the output before the input, and the scan below sees the
                    // finished file.
                    output.flush();
                    output.close();
                    input.close();
                } else {
                    // For an existing file only the input stream opened above is closed.
                    input.close();
                }
                try {
                    // scanFile adds the file to the media store; the empty listener ignores
                    // completion.
                    MediaScannerConnection.scanFile(activity,
                            new String[]{saveDir+(videoTitle.toString().replace("/","_")+"_"+ id +"."+fileExtension)}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception ignored) {
                    // An exception here returns before downloadedPath is set, so handleResult
                    // takes its path without a new file.
                    return null;
                }

                // On KitKat and up it sends a scan broadcast for the single file; below that it
                // sends a media-mounted broadcast for the whole external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File scannedFile = new File(saveDir+(videoTitle.toString().replace("/","_")+"_"+ id +"."+fileExtension));
                    Uri contentUri = Uri.fromFile(scannedFile);
                    mediaScanIntent.setData(contentUri);
                    activity.sendBroadcast(mediaScanIntent);
                } else {
                    String relPath = Environment.getExternalStorageDirectory() + "";
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + relPath)));
                }
                // Set only after every step above has succeeded, and this is the value
                // handleResult checks.
                downloadedPath = saveDir+(videoTitle.toString().replace("/","_")+"_"+ id +"."+fileExtension);
            } catch (Exception ignored) {

            }
            return null;
        }

        /**
         * Repeated percentages are skipped, so the views update at most once per percent.
         * setDownloading(true) keeps the overlay shown, and a value that is not numeric is dropped
         * by the catch.
         */
        public void updateProgress(String... progress) {
            try {
                if (!progress[0].equals(this.lastProgress)) {
                    this.lastProgress = progress[0];
                    Log.v("download", progress[0] + "%");
                    setDownloading(true);
                    updateDownloadProgress(Integer.parseInt(progress[0]));
                }
            } catch (Exception e) {
            }
        }

        /**
         * Hides the overlay and counts a download in both branches, then shares. Without a new
         * downloadedPath it falls back to localPath and shows the failure toast only when that is
         * null too. With one, it also adds the video to the downloaded store before sharing.
         */
        public void handleResult(String result) {
            setDownloading(false);
            if (downloadedPath == null) {
                recordDownload(id, 1, "downloads");
                if (localPath != null) {
                    // Map the target package to a share action
                    int shareTarget = 6;
                    switch (targetPackage.hashCode()) {
                        case -1547699361:
                            shareTarget = 0;
                            break;
                        case -695613259:
                            if (targetPackage.equals("com.android.all")) {
                                shareTarget = 4;
                                break;
                            }
                        case -662003450:
                            if (targetPackage.equals("com.instagram.android")) {
                                shareTarget = 3;
                                break;
                            }
                        case 10619783:
                            if (targetPackage.equals("com.twitter.android")) {
                                shareTarget = 5;
                                break;
                            }
                        case 714499313:
                            if (targetPackage.equals("com.facebook.katana")) {
                                shareTarget = 1;
                                break;
                            }
                        case 908140028:
                            if (targetPackage.equals("com.facebook.orca")) {
                                shareTarget = 2;
                                break;
                            }
                        case 1150076404:
                            if (targetPackage.equals("com.android.download")) {
                                shareTarget = 8;
                                break;
                            }
                        case 1644257669:
                            if (targetPackage.equals("com.bsb.hike")) {
                                shareTarget = 7;
                                break;
                            }
                        case 2094270320:
                            if (targetPackage.equals("com.snapchat.android")) {
                                break;
                            }
                        default:
                            shareTarget = -1;
                            break;
                    }
                    // Every branch returns, so the failure toast below is reached only when
                    // localPath is null.
                    switch (shareTarget) {
                        case 0:
                            shareToWhatsapp(localPath);
                            return;
                        case 1:
                            shareToFacebook(localPath);
                            return;
                        case 2:
                            shareToMessenger(localPath);
                            return;
                        case 3:
                            shareToInstagram(localPath);
                            return;
                        case 4:
                            shareGeneric(localPath);
                            return;
                        case 5:
                            shareToTwitter(localPath);
                            return;
                        case 6:
                            shareToSnapchat(localPath);
                            return;
                        case 7:
                            shareToHike(localPath);
                            return;
                        case 8:
                            showImagesDownloaded();
                            return;
                        default:
                            return;
                    }
                }
                try {
                    // Shown through AppController's instance, and any exception from it is
                    // ignored.
                    Toasty.error(AppController.getInstance(), activity.getString(R.string.download_failed), Toast.LENGTH_SHORT, true).show();
                } catch (Exception e) {
                }
            } else {
                recordDownload(id, 1, "downloads");
                // The new path goes into the downloaded store before sharing, so the next
                // onCreateView marks this video as downloaded.
                saveLocalVideo(downloadedPath);
                // The same mapping as above, applied to the new path instead of localPath.
                int shareTarget = 6;
                switch (targetPackage.hashCode()) {
                    case -1547699361:
                        shareTarget = 0;
                        break;
                    case -695613259:
                        if (targetPackage.equals("com.android.all")) {
                            shareTarget = 4;
                            break;
                        }
                    case -662003450:
                        if (targetPackage.equals("com.instagram.android")) {
                            shareTarget = 3;
                            break;
                        }
                    case 10619783:
                        if (targetPackage.equals("com.twitter.android")) {
                            shareTarget = 5;
                            break;
                        }
                    case 714499313:
                        if (targetPackage.equals("com.facebook.katana")) {
                            shareTarget = 1;
                            break;
                        }
                    case 908140028:
                        if (targetPackage.equals("com.facebook.orca")) {
                            shareTarget = 2;
                            break;
                        }
                    case 1150076404:
                        if (targetPackage.equals("com.android.download")) {
                            shareTarget = 8;
                            break;
                        }
                    case 1644257669:
                        if (targetPackage.equals("com.bsb.hike")) {
                            shareTarget = 7;
                            break;
                        }
                    case 2094270320:
                        if (targetPackage.equals("com.snapchat.android")) {
                            break;
                        }
                    default:
                        shareTarget = -1;
                        break;
                }
                switch (shareTarget) {
                    case 0:
                        shareToWhatsapp(downloadedPath);
                        return;
                    case 1:
                        shareToFacebook(downloadedPath);
                        return;
                    case 2:
                        shareToMessenger(downloadedPath);
                        return;
                    case 3:
                        shareToInstagram(downloadedPath);
                        return;
                    case 4:
                        shareGeneric(downloadedPath);
                        return;
                    case 5:
                        shareToTwitter(downloadedPath);
                        return;
                    case 6:
                        shareToSnapchat(downloadedPath);
                        return;
                    case 7:
                        shareToHike(downloadedPath);
                        return;
                    case 8:
                        showImagesDownloaded();
                        return;
                    default:
                        return;
                }
            }
        }

        /**
         * Target 8, the plain download: it checks the button and sets downloaded, so the download
         * button's listener starts no further task and a tap on the layout only enables the button
         * again.
         */
        private void showImagesDownloaded() {
            downloadBtn.setChecked(true);
            downloaded = true;
            Toasty.success(activity, activity.getString(R.string.images_downloaded), Toast.LENGTH_SHORT, true).show();
        }

        /**
         * Counts a share before the intent starts, so a missing app still raises the share count.
         * setPackage limits the send to one package, and ActivityNotFoundException means that
         * package has no matching activity.
         */
        public void shareToWhatsapp(String filePath) {
            recordShare(id, 1, "share");
            Uri videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            // The type is the video's own type read in onCreateView.
            shareIntent.setType(mimeType);
            // The receiving app needs the read permission to open the FileProvider URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Toasty.error(activity, activity.getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT, true).show();
            }

        }

        /**
         * The same steps as shareToWhatsapp, with this target's package and not-installed message.
         */
        public void shareToFacebook(String filePath) {
            recordShare(id, 1, "share");
            Uri videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.facebook.katana");
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setType(mimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Toasty.error(activity, activity.getString(R.string.facebook_not_installed), Toast.LENGTH_SHORT, true).show();
            }

        }

        /**
         * The same steps as shareToWhatsapp, with this target's package and not-installed message.
         */
        public void shareToMessenger(String filePath) {
            recordShare(id, 1, "share");
            Uri videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.facebook.orca");
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setType(mimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Toasty.error(activity, activity.getString(R.string.messenger_not_installed), Toast.LENGTH_SHORT, true).show();
            }

        }

        /**
         * The same steps again. handleResult reaches this method through the start value 6, which
         * also holds for the com.snapchat.android case.
         */
        public void shareToSnapchat(String filePath) {
            recordShare(id, 1, "share");
            Uri videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.snapchat.android");
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setType(mimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Toasty.error(activity, activity.getString(R.string.snapchat_not_installed), Toast.LENGTH_SHORT, true).show();
            }

        }

        /**
         * The same steps as the others, for the com.bsb.hike package. No button here passes that
         * package, so it is reached only if a task is started with it.
         */
        public void shareToHike(String filePath) {
            recordShare(id, 1, "share");
            Uri videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.bsb.hike");
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setType(mimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Toasty.error(activity, activity.getString(R.string.hike_not_installed), Toast.LENGTH_SHORT, true).show();
            }

        }

        /**
         * The same steps as shareToWhatsapp, with this target's package and not-installed message.
         */
        public void shareToInstagram(String filePath) {
            recordShare(id, 1, "share");
            Uri videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setType(mimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Toasty.error(activity, activity.getString(R.string.instagram_not_installed), Toast.LENGTH_SHORT, true).show();
            }

        }

        /**
         * The same steps as shareToWhatsapp, with this target's package and not-installed message.
         */
        public void shareToTwitter(String filePath) {
            recordShare(id, 1, "share");
            Uri videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.twitter.android");
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setType(mimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Toasty.error(activity, activity.getString(R.string.twitter_not_installed), Toast.LENGTH_SHORT, true).show();
            }

        }

        /**
         * No package is set, so the chooser lists every app that accepts the send. Its title is
         * the share_via string, a space and the app name.
         */
        public void shareGeneric(String filePath) {
            recordShare(id, 1, "share");
            Uri videoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setType(mimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_via) + " " + activity.getString(R.string.app_name)));
            } catch (ActivityNotFoundException e) {
                Toasty.error(activity, activity.getString(R.string.app_not_installed), Toast.LENGTH_SHORT, true).show();
            }

        }
    }

}
