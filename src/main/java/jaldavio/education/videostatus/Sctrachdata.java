/*
 * Runs a scratch-card screen that pays a random 1 to 20 points for each scratch while a stored
 * count of scratches left is above zero. onCreate draws a value, shows and styles the stored
 * count, and wires up the card, the refill button and two promo rows. The scratch listener, the
 * shared flag rewarded and a delayed reset work together. The first scratch past 30% pays out,
 * lowers the stored count, raises a stored total and shows a dialog. Two seconds later a new value
 * is drawn and the card can pay again. Counts are stored as strings through AppUtils and parsed
 * each time they are used.
 */
package jaldavio.education.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.NativeAdHelper;

import in.myinnos.androidscratchcard.ScratchCard;

import java.util.Random;

public class Sctrachdata extends AppCompatActivity {
    /**
     * Set to this in onCreate; onResume reads it and relies on onCreate having run first.
     */
    Activity activity;
    Intent intent;
    public ScratchCard scratchCard;
    public LinearLayout messageLayout, videoAdLayout;
    LinearLayout inviteLayout;
    public TextView messageView, timeLeftView, videoAdView;
    TextView pointsView, scratchLeftView;
    public Button watchAdButton;
    /**
     * Value currently shown on the card; generateRandomPoints writes it and the scratch reward
     * pays it out.
     */
    int points;
    /**
     * Stops a second payout while onScratch keeps firing as the scratched percentage grows; the
     * delayed task clears it after each reward.
     */
    boolean rewarded;

    @Override
    protected void onResume() {
        AppUtils.setupToolbar(activity, getResources().getString(R.string.scratchCard));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = Sctrachdata.this;
        LinearLayout adLayout = findViewById(R.id.ad_view);
        BannerAdHelper bannerAdHelper = new BannerAdHelper(this, adLayout);
        AppUtils.setupToolbar(activity, getResources().getString(R.string.scratchCard));

        pointsView = findViewById(R.id.tvPoint);
        scratchCard = findViewById(R.id.scratchCard);
        scratchCard.setScratchDrawable(AppController.getInstance().getResources().getDrawable(R.drawable.ic_scratch_drawable));

        messageLayout = findViewById(R.id.llMessage);
        messageView = findViewById(R.id.tvMessage);
        watchAdButton = findViewById(R.id.btnWatch);
        scratchLeftView = findViewById(R.id.tvScratchLeft);
        timeLeftView = findViewById(R.id.tvTimeLeft);
        videoAdLayout = findViewById(R.id.llVideoAd);
        inviteLayout = findViewById(R.id.llInviteFriend);
        videoAdView = findViewById(R.id.tvVideoAd);


        pointsView.setText(generateRandomPoints() + " Pt");
        scratchLeftView.setText("Scratch Left : " + AppUtils.getScratch());
        timeLeftView.setText("Time Left : 00");
        // With no scratches left the counter turns red. The card is hidden behind the watch prompt
        // only while AppController.videoAdWatched is false; otherwise the card stays visible, but
        // the check in onScratch still refuses to pay.
        if (AppUtils.getScratch().equals("0")) {
            scratchLeftView.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            scratchLeftView.setTextColor(getResources().getColor(R.color.white));
            if (!AppController.videoAdWatched) {
                messageView.setText("Please watch video ad to get more scratch.");
                scratchCard.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                watchAdButton.setVisibility(View.VISIBLE);
            }
        } else {
            scratchLeftView.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            scratchLeftView.setTextColor(getResources().getColor(R.color.black));
        }

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refills the stored count with AppUtils.smallLimit, refreshes the label and its
                // style, and swaps the prompt back for the card.
                AppUtils.saveString("scratch", AppUtils.smallLimit);
                scratchLeftView.setText("Scratch Left : " + AppUtils.getScratch());
                updateScratchLeftStyle();
                scratchCard.setVisibility(View.VISIBLE);
                watchAdButton.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
            }
        });

        videoAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playClickAnimation(videoAdLayout);
                FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Sctrachdata.this, null);
            }
        });


        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playClickAnimation(inviteLayout);
                intent = new Intent(activity, Invite.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });


        scratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float percent) {
                // reward once more than 30% of the card has been scratched, once per value shown and
                // only while scratches are left
                if (percent > 0.3 && !rewarded && Integer.parseInt(AppUtils.getScratch()) > 0) {
                    rewarded = true;
                    // Both values are read again from storage. For example, a stored scratch of 3
                    // and scratchCount of 5 become 2 and 6 after this reward; a non-numeric stored
                    // value would throw NumberFormatException here.
                    int limit = Integer.parseInt(AppUtils.getScratch());
                    int scratchCount = Integer.parseInt(AppUtils.getScratchCount());
                    int newLimit = limit - 1;
                    int newScratchCount = scratchCount + 1;

                    // The dialog text uses the same points value that is added here; that value is
                    // replaced only 2000 ms later.
                    AppUtils.addPoints(points);
                    AppUtils.saveString("scratch", String.valueOf(newLimit));
                    AppUtils.saveString("scratchCount", String.valueOf(newScratchCount));
                    scratchLeftView.setText("Scratch Left : " + AppUtils.getScratch());
                    AppUtils.setupToolbar(activity, getResources().getString(R.string.scratchCard));
                    updateScratchLeftStyle();
                    showDialog(activity, "Congratulations", "You got " + points + " points!");
                    // Handler() uses the calling thread's looper. Until the task runs, rewarded
                    // blocks further payouts even if the user keeps scratching.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rewarded = false;
                            pointsView.setText(generateRandomPoints() + " Pt");
                        }
                    }, 2000);
                    AppController.getSoundPlayer().start();
                }
            }
        });

    }


    /**
     * Shows a dialog that cannot be cancelled, with the given title, text and a native ad slot;
     * only the OK button closes it, after building a full-screen ad helper. Any exception here is
     * printed and swallowed, so a reward already recorded stays recorded even when no dialog
     * appears.
     */
    public void showDialog(final Activity activity, String title, String description) {
        try {
            AppUtils.playSound(R.raw.dialog);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // The content view is passed as parent only for layout params; attachToRoot is false
            // because the view goes into the dialog instead.
            View view = inflater.inflate(R.layout.layout_dialog_common, activity.findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);

            LinearLayout adLayout = view.findViewById(R.id.ad_view);
            NativeAdHelper nativeAdHelper = new NativeAdHelper(this, adLayout);

            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvDescription = view.findViewById(R.id.tvDescription);
            final TextView btnOk = view.findViewById(R.id.btnOk);
            tvTitle.setText(title);
            tvDescription.setText(description);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.playClickAnimation(btnOk);
                    FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Sctrachdata.this, null);
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateScratchLeftStyle() {
        if (AppUtils.getScratch().equals("0")) {
            scratchLeftView.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            scratchLeftView.setTextColor(getResources().getColor(R.color.white));
        } else {
            scratchLeftView.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            scratchLeftView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public String generateRandomPoints() {
        // nextInt(20) returns 0 to 19, so the result ranges from 1 to 20; for example, 0 becomes 1
        // and 19 becomes 20.
        int randomPoints = new Random().nextInt((20 - 1) + 1) + 1;
        points = randomPoints;
        return String.valueOf(randomPoints);
    }

    @Override
    public void onBackPressed() {
        FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(this);
        fullScreenAdHelper.handleBackPressed();
        super.onBackPressed();
        // Called after super.onBackPressed(), so the finishing activity slides out to the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
