/*
 * Plays the video whose URL arrives in the "video" extra, rewards watching with coins and lets the
 * user save the video to external storage. Once the player is prepared, playback starts and a
 * 15-second countdown fills pointProgressBar. The countdown then adds 10 to the stored reward
 * coins and to the AppUtils points, and counts one more watched video. Save waits 1.5 seconds,
 * shows a spinner and calls startDownload. That method either asks for the storage permission or
 * enqueues an OkDownload task, whose listener updates the progress views and records completed
 * downloads in VideoDatabaseHelper.
 */
package jaldavio.education.videostatus;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;

public class Playdata extends AppCompatActivity {
    private RelativeLayout downloadLayout;

    /**
     * Counts the ticks of the coin countdown and is used to work out the bar's percentage.
     */
    int tickCount = 0;
    /**
     * Set once in onCreate, so every Save on one screen writes to the same file name.
     */
    String timestampPrefix;
    Uri videoUri;
    String videoId;
    DefaultPrefs prefs;
    ProgressBar downloadProgressBar;
    CountDownTimer countDownTimer;
    ImageView saveButton;
    VideoView videoView;
    KProgressHUD progressHud;
    private TextView downloadStatusText;
    private VideoDatabaseHelper videoRecord;
    private FloatingActionButton coinButton;
    private CircleProgressBar pointProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        LinearLayout adContainer = findViewById(R.id.ad_view);
        BannerAdHelper bannerAdHelper = new BannerAdHelper(Playdata.this, adContainer);

        pointProgressBar = findViewById(R.id.mPointProgreesbar);
        coinButton = findViewById(R.id.mFloatingAction);

        Bundle bundle = getIntent().getExtras();

        prefs = new DefaultPrefs(this);
        videoRecord = new VideoDatabaseHelper(this);

        // The screen expects extras holding a "video" string, which is both the playback URL and
        // the download URL.
        String videoUrl = bundle.getString("video");

        // The quoted '.txt' is literal text. Together with the "VID.mp4" suffix added later, each
        // file name is a timestamp to the second followed by ".txtVID.mp4", so videos opened in
        // different seconds are saved to different files.
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss'.txt'");
        Date date = new Date();

        timestampPrefix = formatter.format(date);
        // The downloads are recorded under the URL the "video" extra holds.
        videoId = getIntent().getStringExtra("video");

        videoView = findViewById(R.id.video_show);

        saveButton = findViewById(R.id.Save);

        progressHud = new KProgressHUD(this);
        // A non-cancelable indeterminate spinner that dims the screen by half. It is shown when
        // Save fires and dismissed when the download ends, when the permission is refused or when
        // the screen is destroyed.
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);

        videoUri = Uri.parse(videoUrl);


        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        // The coin countdown starts each time the player reports it is prepared, not when the
        // screen opens, so loading time does not count towards the reward.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoView.start();

                // Start the coin countdown
                startCoinTimer();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only onFinish acts, so the download starts about 1.5 seconds after the tap.
                new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Both branches start a new download and show the spinner, so a video
                        // already recorded as downloaded is fetched again. If the permission is
                        // missing, the spinner still shows until onRequestPermissionsResult
                        // handles the answer.
                        if (videoRecord.isDownloaded(String.valueOf(videoId))) {
                            // Already downloaded
                            startDownload(1);
                            progressHud.show();
                        } else {
                            startDownload(1);
                            progressHud.show();
                        }
                    }
                }.start();


            }
        });
    }


    private void startCoinTimer() {
        pointProgressBar.setProgress(0);

        // Runs 15 seconds with a tick each second. Example: after 7 ticks the bar shows 7 * 100 /
        // 15 = 46 with integer division. onFinish sets it to 100 whatever the tick count.
        countDownTimer = new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + tickCount + millisUntilFinished);
                tickCount = tickCount + 1;

                // Update progress bar with percentage
                pointProgressBar.setProgress(tickCount * 100 / 15);

            }

            public void onFinish() {
                tickCount = tickCount + 1;

                // Complete progress
                pointProgressBar.setProgress(100);

                // Coin Added
                Log.e("jshja", "CoinAdded: ");
                coinButton.setImageResource(R.drawable.iconcoin_true);
                coinButton.setPadding(15, 15, 15, 15);


                Toast.makeText(Playdata.this, "You get 10 coins.", Toast.LENGTH_SHORT).show();
                // The reward goes to both the "reward_coins" preference and AppUtils points, 10
                // each. The stored "videoCount" string must parse as an integer and is raised by
                // one.
                prefs.putInt("reward_coins", prefs.getInt("reward_coins", 0) + 10);
                AppUtils.addPoints(10);
                AppUtils.saveString("videoCount", String.valueOf(Integer.parseInt(AppUtils.getVideoCount()) + 1));

                FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Playdata.this,null);
            }
        };

        countDownTimer.start();
    }

    private void startDownload(int i) {
        // Without the storage permission it is asked for, and the download starts once it is
        // granted (onRequestPermissionsResult).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        // The target folder is named by AppConfig.appTitle at the top of external storage, and the
        // task below writes into the same directory.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.appTitle);
        folder.mkdirs();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        downloadLayout = (RelativeLayout) findViewById(R.id.rlout_download_progress_play);
        downloadStatusText = (TextView) findViewById(R.id.txt_download_status_play);
        downloadLayout.setVisibility(View.VISIBLE);


        downloadProgressBar = (ProgressBar) findViewById(R.id.download_progressbar_play);
        // Progress callbacks come at most every 16 ms. setPassIfAlreadyCompleted(false) makes
        // OkDownload download the file again instead of passing over a task it had already
        // completed.
        DownloadTask.Builder builder = new DownloadTask.Builder(String.valueOf(videoUri), new File(
                String.valueOf(Environment.getExternalStorageDirectory()) + "/" + AppConfig.appTitle))
                .setFilename(timestampPrefix + "VID.mp4")
                .setMinIntervalMillisCallbackProcess(16)
                .setPassIfAlreadyCompleted(false);
        DownloadTask task = builder.build();

        task.enqueue(new DownloadListener4WithSpeed() {
            // Both fields are filled in by infoReady and read by progress to show the current size
            // over the total.
            private long totalLength;

            private String totalLengthKB;

            @Override
            public void taskStart(DownloadTask task) {

            }

            // This runs for every end cause; only a completed task is recorded as downloaded.
            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {

                progressHud.dismiss();
                if (cause != EndCause.COMPLETED) {
                    downloadLayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                videoRecord.insertDownload(String.valueOf(videoId), videoUri.toString());
                downloadLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Download Complete", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {



            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
                // Passing true formats the size with decimal, 1000-based units.
                totalLengthKB = Util.humanReadableBytes(totalLength, true);
                ProgressBarUtil.setProgressPercent(downloadProgressBar, info.getTotalOffset(), totalLength);
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {


            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseFields) {

            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {


                String currentOffsetKB = Util.humanReadableBytes(currentOffset, true);
                // Shows downloaded size over total size, and moves the bar by the same offset and
                // total length.
                downloadStatusText.setText(currentOffsetKB + "/" + totalLengthKB);
                ProgressBarUtil.setProgressPercent(downloadProgressBar, currentOffset, totalLength);
            }
        });

    }

    /**
     * Returns true when PackageManager finds the package with this id, and false when it throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String appIdentifier) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(appIdentifier, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling before super means the countdown cannot finish once the back press has begun
        // closing the screen.
        if (countDownTimer != null) {


            countDownTimer.cancel();


        }
        super.onBackPressed();

        videoView.pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback whenever the screen goes to the background. The coin
        // countdown is not cancelled here, so it keeps running.
        videoView.pause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The Save that asked for the storage permission goes on once it is granted.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload(1);
        } else {
            // A refusal, or an answer to another request code, closes the spinner that Save
            // showed.
            progressHud.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.pause();
        progressHud.dismiss();
        // The coin countdown ends with the screen, so a screen left or rotated awards nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
