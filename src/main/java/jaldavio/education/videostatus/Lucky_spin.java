/*
 * Runs a prize-wheel screen that awards points for each spin. A tap on the spin button passes two
 * checks: the time-left label must read exactly "Time Left : 00", and the stored spin count must
 * not be "0". If either check fails, a wait dialog or an out-of-spins dialog appears instead. A
 * spin turns the wheel to a random angle, and getPrizeValue maps the resting angle to an entry of
 * wheelValues. The end handler then adds the points, updates the stored spin, scratchBySpin and
 * spinCount strings through AppUtils, and starts the shared spin timer from AppController.
 */
package jaldavio.education.videostatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.NativeAdHelper;

public class Lucky_spin extends AppCompatActivity {
    public Activity activity;
    public ImageView wheelImage,spinButton;
    /**
     * These are static, so each onCreate points them at the views of the newest screen. The text
     * of timeLeftText is what the spin button checks before it allows a spin.
     */
    public static TextView videoAdText;
    public static TextView timeLeftText;
    public static final Random random = new Random();
    /**
     * End angle in degrees of the last spin, between 7000 and 7359 once a spin has run. The next
     * spin starts from its remainder modulo 360, so the wheel carries on from where it visibly
     * stopped.
     */
    public int targetRotation = 0;
    public int startRotation = 0;
    /**
     * Set true when the rotation starts, and false only after the end handler has saved the result
     * and shown its dialog.
     */
    public boolean spinning = false;
    /**
     * Entry i is the prize of segment i in getPrizeValue, for example "02" for angles 15 to 45 and
     * "01" for 345 to 375.
     */
    private static final String[] wheelValues = {"02", "03", "04","05", "06", "07", "08", "09", "10", "11", "12","01"};
    public TextView spinLeftText;
    public LinearLayout inviteFriendLayout;
    public Intent nextIntent;
    public static LinearLayout videoAdContainer;
    @Override
    protected void onResume() {
        AppUtils.setupToolbar(activity, AppController.getInstance().getResources().getString(R.string.luckySpinner));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_spinner);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = Lucky_spin.this;
        AppUtils.setupToolbar(activity, AppController.getInstance().getResources().getString(R.string.luckySpinner));
        LinearLayout adContainer = findViewById(R.id.ad_view);
        BannerAdHelper bannerAdHelper = new BannerAdHelper(this,adContainer);
        wheelImage = findViewById(R.id.imgWheel);
        videoAdContainer = findViewById(R.id.llVideoAd);
        spinButton = findViewById(R.id.imgSpin);
        spinLeftText = findViewById(R.id.tvSpinLeft);
        timeLeftText = findViewById(R.id.tvTimeLeft);
        inviteFriendLayout = findViewById(R.id.llInviteFriend);
        videoAdText = findViewById(R.id.tvVideoAd);
        AppUtils.playContinueAnimation(spinButton);
        // The time-left label starts at the exact text the spin button checks, so the first spin
        // on a fresh screen is not held back by it.
        spinLeftText.setText("Spin Left : "+AppUtils.getSpin());
        timeLeftText.setText("Time Left : 00");
        videoAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a full-screen ad with no screen to open afterwards.
                FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Lucky_spin.this,null);
            }
        });
        inviteFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playClickAnimation(inviteFriendLayout);
                Intent intent = new Intent(Lucky_spin.this.activity, Invite.class);
                // The Invite screen is not started here; its intent is handed to the ad helper,
                // and the slide transition is set straight after.
                FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Lucky_spin.this,intent);

                Lucky_spin.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            }
        });
        // The stored count is compared as the string "0". At zero the label turns red with white
        // text; otherwise it is light gray with black text, the same looks that the refill button
        // and the end of a spin set.
        if (AppUtils.getSpin().equals("0")) {
            spinLeftText.getBackground().setColorFilter(AppController.getInstance().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            spinLeftText.setTextColor(getResources().getColor(R.color.white));
        } else {
            spinLeftText.getBackground().setColorFilter(AppController.getInstance().getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            spinLeftText.setTextColor(getResources().getColor(R.color.black));
        }




        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the wheel is still turning is ignored.
                if (spinning) return;

                // matches takes a regular expression, but this pattern has no special characters,
                // so it succeeds only when the label reads exactly "Time Left : 00". Any other
                // text brings up the wait dialog.
                if (timeLeftText.getText().toString().matches("Time Left : 00")) {
                    if (AppUtils.getSpin().equals("0")) {
                        LayoutInflater layoutInflater = LayoutInflater.from(activity);
                        View dialogView = layoutInflater.inflate(R.layout.layout_dialog_out_of_spin, (ViewGroup) activity.findViewById(android.R.id.content), false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(dialogView);
                        AlertDialog dialog = builder.create();
                        // With cancelable off, neither back nor an outside tap closes the dialog,
                        // so one of its two buttons must be used.
                        dialog.setCancelable(false);
                        dialog.show();
                        Button btnWatch = dialogView.findViewById(R.id.btnWatch);
                        Button btnLetter = dialogView.findViewById(R.id.btnLetter);
                        btnWatch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Watch stores AppUtils.scratchLimit as the new spin count at once
                                // and restores the gray in-stock look. The other button only
                                // closes the dialog.
                                AppUtils.saveString("spin", AppUtils.scratchLimit);
                                spinLeftText.setText("Spin Left : " + AppUtils.getSpin());
                                spinLeftText.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                                spinLeftText.setTextColor(getResources().getColor(R.color.black));
                                dialog.dismiss();
                            }
                        });
                        btnLetter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Example: after a spin that ended at 7250, the next one starts from 50
                        // (7250 minus 20 times 360). It ends at a random angle from 7000 to 7359,
                        // about nineteen more turns in 7 seconds.
                        startRotation = targetRotation % 360;
                        targetRotation = random.nextInt(360) + 7000;
                        // The pivot is the image centre. setFillAfter keeps the final angle once
                        // the animation ends, and the decelerate interpolator slows the wheel
                        // towards its stop.
                        RotateAnimation rotateAnimation = new RotateAnimation(startRotation, targetRotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(7000);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setInterpolator(new DecelerateInterpolator());
                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                spinning = true;
                                AppUtils.playSound(R.raw.spin_wheel);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Example: a target of 7100 rests at 260 (7100 minus 6840), so arc
                                // is 100. That lies in segment 2, from 75 to 105, so the prize is
                                // "04" and value becomes 4. Arc always falls between 1 and 360.
                                int arc = 360 - (targetRotation % 360);
                                int value = 1;

                                String prizeValue = getPrizeValue(arc);

                                // For arcs from 1 to 14 no segment matches and getPrizeValue
                                // returns null. Integer.parseInt(null) then throws
                                // NumberFormatException, which is caught, so value keeps its
                                // default of 1, the same prize as segment 11.
                                try {
                                    value = Integer.parseInt(prizeValue);
                                } catch (NumberFormatException e) {
                                }

                                // All three counters are stored as strings and must parse as
                                // integers. Each finished spin uses one spin, moves scratchBySpin
                                // one step closer to its reward and adds one to the total spin
                                // count.
                                int spins = Integer.parseInt(AppUtils.getSpin());
                                spins--;
                                int scratchBySpin = Integer.parseInt(AppUtils.getScratchBySpin());
                                scratchBySpin--;
                                int spinCount = Integer.parseInt(AppUtils.getSpinCount());
                                spinCount++;
                                AppUtils.addPoints(value);
                                AppUtils.saveString("spin", String.valueOf(spins));
                                AppUtils.saveString("scratchBySpin", String.valueOf(scratchBySpin));
                                AppUtils.saveString("spinCount", String.valueOf(spinCount));
                                AppUtils.setupToolbar(activity, getResources().getString(R.string.luckySpinner));
                                spinLeftText.setText("Spin Left : " + AppUtils.getSpin());

                                if (AppUtils.getSpin().equals("0")) {
                                    spinLeftText.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                                    spinLeftText.setTextColor(getResources().getColor(R.color.white));
                                }

                                // Only an exact "0" after the decrement gives the scratch card
                                // dialog. Any other value, including a negative one, gives the
                                // plain points message.
                                if (AppUtils.getScratchBySpin().equals("0")) {
                                    showRewardDialog(String.valueOf(value));
                                } else {
                                    showMessageDialog(activity, "Congratulations", "You got " + value + " points!");
                                }
                                // The shared timer restarts after every finished spin. The next
                                // spin still waits until the time-left label reads "Time Left :
                                // 00" again.
                                AppController.getSpinTimer().start();
                                spinning = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        wheelImage.startAnimation(rotateAnimation);

                    }
                } else {
                    AppUtils.showCommonDialog(activity, "Wait", "Please wait until 30 seconds to finish.");
                }
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        AppUtils.setupToolbar(activity, getResources().getString(R.string.luckySpinner));
    }

    // Returns the value of the 30-degree wheel segment that contains the given angle
    private String getPrizeValue(int arc) {
        String prizeValue = null;
        int segmentIndex = 0;
        do {
            float segmentAngle = 30f;
            // Segment i spans from 15 + 30i up to, but not including, 45 + 30i degrees: 15 to 45
            // for i = 0 and 345 to 375 for i = 11.
            float startAngle = (segmentAngle * (segmentIndex * 2 + 1)) / 2;
            float endAngle = (segmentAngle * (segmentIndex * 2 + 3)) / 2;
            if (arc >= startAngle && arc < endAngle) {
                try {
                    prizeValue = wheelValues[segmentIndex];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            segmentIndex++;
        } while (prizeValue == null && segmentIndex < wheelValues.length);
        return prizeValue;
    }

    /**
     * Builds a themed, cancelable Dialog from the common layout with a native ad in its ad_view.
     * Its OK button plays the click animation, shows a full-screen ad with no next screen and
     * closes the dialog. Any exception while building it is only printed.
     */
    public void showMessageDialog(Activity activity, String title, String msg) {
        try {
            AppUtils.playSound(R.raw.dialog);
            final Dialog dialog = new Dialog(this,R.style.custom_dialog_theme);
            dialog.setContentView(R.layout.layout_dialog_common);
            dialog.setCancelable(true);


            LinearLayout adContainer = dialog.findViewById(R.id.ad_view);
            NativeAdHelper nativeAdHelper = new NativeAdHelper(this,adContainer);
            dialog.show();

            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
            TextView tvDescription = dialog.findViewById(R.id.tvDescription);
            final TextView btnOk = dialog.findViewById(R.id.btnOk);
            tvTitle.setText(title);
            tvDescription.setText(msg);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.playClickAnimation(btnOk);
                    FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Lucky_spin.this,null);
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the scratchBySpin counter reaches zero. The dialog cannot be cancelled, so OK is
     * the only way out, and it opens Sctrachdata with a slide-in transition. Exceptions are only
     * printed.
     */
    public void showRewardDialog(String value) {
        try {
            AppUtils.playSound(R.raw.dialog);
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View dialogView = layoutInflater.inflate(R.layout.layout_dialog_common, (ViewGroup) activity.findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);

            dialog.show();

            TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
            TextView tvDescription = dialogView.findViewById(R.id.tvDescription);
            final TextView btnOk = dialogView.findViewById(R.id.btnOk);
            tvTitle.setText("Congratulations");
            tvDescription.setText("You got " + value + " points! and got 1 free scratch card.");

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.playClickAnimation(btnOk);

                    dialog.dismiss();

                    nextIntent = new Intent(Lucky_spin.this.activity, Sctrachdata.class);
                    startActivity(nextIntent);

                    Lucky_spin.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // The ad helper handles the back press first. The screen then finishes through super and
        // slides out to the right.
        FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(this);
        fullScreenAdHelper.handleBackPressed();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

}
