/*
 * Runs a three-reel slot game. onCreate sets up a banner, the slot and time labels and three
 * wheels. The spin button scrolls all three wheels only when the time label reads "Time Left : 00"
 * and stored slots remain. When the third wheel stops, wheelStopListener compares the three items,
 * awards points and restarts the shared countdown timer on a match, then lowers the stored slot
 * count and raises the played count. timeLeftView is public static, and the spin gate depends on
 * its exact text.
 */
package jaldavio.education.videostatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.NativeAdHelper;

public class Slot_machine extends AppCompatActivity {
    public Activity activity;
    public Button spinButton;
    public static TextView timeLeftView;
    private TextView slotLeftView;
    /**
     * Does nothing on item changes. setupWheel registers it on each of the three wheels.
     */
    public OnWheelChangedListener wheelChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };

    /**
     * setupWheel attaches this only to wheelView3. spinWheel gives all three wheels the same 7000
     * ms duration, so the third wheel's start and finish stand for the whole spin.
     */
    OnWheelScrollListener wheelStopListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // The flag is set here, when the third wheel actually starts moving, not in the click
            // handler. onBackPressed reads it to ignore back presses mid-spin.
            spinning = true;
            AppUtils.playSound(R.raw.slot_machine);
        }


        @Override
        public void onScrollingFinished(WheelView wheel) {
            spinning = false;
            spinButton.setEnabled(true);

            // The result is read from each wheel's current item index only after scrolling has
            // ended.
            int val1 = findWheel(R.id.wheelView1).getCurrentItem();
            int val2 = findWheel(R.id.wheelView2).getCurrentItem();
            int val3 = findWheel(R.id.wheelView3).getCurrentItem();
            // Three equal items give 10 points, and any matching pair gives 5. For example, items
            // 2,2,4 match on val1 == val2 for 5 points, and items 3,1,3 match on val1 == val3 for
            // 5 points.
            if (val1 == val2 && val1 == val3) {
                AppUtils.addPoints(10);
                // Every winning branch restarts the shared countdown timer. A loss leaves the
                // timer untouched.
                AppController.getCountdownTimer().start();
                showDialog(activity, "Congratulations", "You got 10 points!");
            } else if (val1 == val2) {
                AppUtils.addPoints(5);
                AppController.getCountdownTimer().start();
                showDialog(activity, "Congratulations", "You got 5 points!");
            } else if (val1 == val3) {
                AppUtils.addPoints(5);
                AppController.getCountdownTimer().start();
                showDialog(activity, "Congratulations", "You got 5 points!");
            } else if (val2 == val3) {
                AppUtils.addPoints(5);
                AppController.getCountdownTimer().start();
                showDialog(activity, "Congratulations", "You got 5 points!");
            } else {
                AppUtils.showCommonDialog(activity, "Ooops", "Better luck next time!");
            }

            // Both counters are stored as strings, so they are parsed, adjusted and saved back.
            // For example, slot "3" becomes "2" and slotCount "7" becomes "8". A non-numeric
            // stored value makes parseInt throw here.
            int countSlot = Integer.parseInt(AppUtils.getSlotCount()) + 1;
            int slot = Integer.parseInt(AppUtils.getSlot()) - 1;

            AppUtils.saveString("slot", String.valueOf(slot));
            AppUtils.saveString("slotCount", String.valueOf(countSlot));

            // The label is re-read from storage, so it shows the value just saved.
            slotLeftView.setText("Slot Left : " + AppUtils.getSlot());
            AppUtils.setupToolbar(activity, getResources().getString(R.string.slotMachine));
            // Same exhausted-state rule as in onCreate: when no slots are left, the badge turns
            // red with white text.
            if (AppUtils.getSlot().equals("0")) {
                slotLeftView.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                slotLeftView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };
    // true while the wheels are turning; blocks the back button
    private boolean spinning = false;

    @Override
    protected void onResume() {

        // The toolbar is rebuilt each time the screen returns to the foreground.
        AppUtils.setupToolbar(activity, getResources().getString(R.string.slotMachine));

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_machine);

        // Fullscreen is applied after setContentView, on this activity's window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // activity is needed by the anonymous listeners and dialogs below, which pass it as their
        // Context.
        activity = this;

        AppUtils.setupToolbar(activity, getResources().getString(R.string.slotMachine));
        LinearLayout bannerHolder = (LinearLayout) findViewById(R.id.ad_view);
        // The helper is given the holder layout to fill with a banner. Its reference is not kept.
        BannerAdHelper bannerAdHelper = new BannerAdHelper(this, bannerHolder);
        slotLeftView = (TextView) findViewById(R.id.tvSlotLeft);
        timeLeftView = findViewById(R.id.tvTimeLeft);
        spinButton = (Button) findViewById(R.id.btnSpin);

        slotLeftView.setText("Slot Left : " + AppUtils.getSlot());
        timeLeftView.setText("Time Left : 00");

        // The badge colour reflects the slots left at launch: red and white at "0", otherwise
        // light grey and black.
        if (AppUtils.getSlot().equals("0")) {
            slotLeftView.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            slotLeftView.setTextColor(getResources().getColor(R.color.white));
        } else {
            slotLeftView.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            slotLeftView.setTextColor(getResources().getColor(R.color.black));
        }


        // setupWheel must run for wheelView3 before any spin, because only that call attaches
        // wheelStopListener.
        setupWheel(R.id.wheelView1);
        setupWheel(R.id.wheelView2);
        setupWheel(R.id.wheelView3);

        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = timeLeftView.getText().toString();
                // Spinning is allowed only when the label text equals "Time Left : 00" exactly.
                // This regex contains no special characters, so any other timer text leads to the
                // wait dialog.
                if (time.matches("Time Left : 00")) {
                    // With slots at "0", an out-of-spins dialog is shown instead of spinning.
                    if (AppUtils.getSlot().equals("0")) {

                        LayoutInflater inflater = LayoutInflater.from(activity);
                        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.layout_dialog_out_of_spin, (ViewGroup) activity.findViewById(android.R.id.content), false);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.PopupDialog);
                        alertDialogBuilder.setView(dialogView);
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        // The dialog is non-cancelable, so it closes only through its watch or
                        // later button.
                        alertDialog.setCancelable(false);
                        alertDialog.show();

                        Button watchButton = dialogView.findViewById(R.id.btnWatch);
                        Button laterButton = dialogView.findViewById(R.id.btnLetter);
                        watchButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Refills the slot count back to AppUtils.slotLimit as soon as the
                                // button is tapped.
                                AppUtils.saveString("slot", AppUtils.slotLimit);
                                slotLeftView.setText("Slot Left : " + AppUtils.getSlot());
                                slotLeftView.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                                slotLeftView.setTextColor(getResources().getColor(R.color.black));

                                alertDialog.dismiss();
                            }
                        });

                        laterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                    } else {
                        // The button stays disabled until onScrollingFinished re-enables it, which
                        // prevents overlapping spins.
                        spinButton.setEnabled(false);
                        spinWheel(R.id.wheelView1);
                        spinWheel(R.id.wheelView2);
                        spinWheel(R.id.wheelView3);
                    }
                } else {
                    AppUtils.showCommonDialog(activity, "Wait", "Please wait until 30 seconds to finish.");
                }

            }
        });
    }


    /**
     * Plays a sound and shows a non-cancelable dialog with the given title and text plus a native
     * ad. Its OK button creates a FullScreenAdHelper with a null intent, then dismisses. Any
     * exception is printed and swallowed. Points have already been added by the caller, so a
     * failure only loses the dialog.
     */
    public void showDialog(Activity activity, String title, String text) {
        try {
            AppUtils.playSound(R.raw.dialog);
            LayoutInflater inflater = LayoutInflater.from(activity);

            @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.layout_dialog_common, (ViewGroup) activity.findViewById(android.R.id.content), false);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setView(dialogView);
            LinearLayout nativeAdHolder = (LinearLayout) dialogView.findViewById(R.id.ad_view);
            NativeAdHelper nativeAdHelper = new NativeAdHelper(this, nativeAdHolder);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
            TextView titleView, descriptionView;
            titleView = dialogView.findViewById(R.id.tvTitle);
            descriptionView = dialogView.findViewById(R.id.tvDescription);
            TextView ok = dialogView.findViewById(R.id.btnOk);
            titleView.setText(title);
            descriptionView.setText(text);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.playClickAnimation(ok);

                    FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Slot_machine.this, null);
                    alertDialog.dismiss();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WheelView findWheel(int id) {
        return (WheelView) findViewById(id);
    }

    /**
     * Gives the wheel the image adapter, a random start item, cyclic scrolling and five visible
     * items.
     */
    private void setupWheel(int id) {
        final WheelView wheel = findWheel(id);
        wheel.setViewAdapter(new ImageWheelAdapter(this));
        // Math.random() * 10 truncates to a start index from 0 to 9.
        wheel.setCurrentItem((int) (Math.random() * 10));

        wheel.addChangingListener(wheelChangeListener);

        // stop listener only for last wheel
        if (id == R.id.wheelView3)
            wheel.addScrollingListener(wheelStopListener);

        wheel.setCyclic(true);
        // The wheel is disabled so the user cannot drag it. Only scroll() from spinWheel moves it.
        wheel.setEnabled(false);
        wheel.setVisibleItems(5);
    }

    /**
     * rand is 0 to 49, so the wheel scrolls by a value between -350 and -301 over 7000 ms. For
     * example, rand 20 gives -330. Each wheel draws its own rand, so the three usually land on
     * different items.
     */
    private void spinWheel(int id) {
        final WheelView wheel = findWheel(id);
        int rand = (int) (Math.random() * 50);
        wheel.scroll(rand - 350, 7000);
    }

    @Override
    public void onBackPressed() {
        // While spinning, back does nothing. Otherwise the helper handles the press before the
        // activity finishes with a slide-out animation.
        if (!spinning) {
            FullScreenAdHelper  fullScreenAdHelper = new FullScreenAdHelper(this);
            fullScreenAdHelper.handleBackPressed();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Supplies five images, each decoded and scaled to 130x130. Each bitmap is held through a
     * SoftReference so the garbage collector may reclaim it under memory pressure, and getItem
     * reloads it when that happens.
     */
    private class ImageWheelAdapter extends BaseObservableAdapter {
        private Context context;
        private List<SoftReference<Bitmap>> bitmaps;

        private final int[] IMAGES = new int[]{R.drawable.ic_layer1,
                R.drawable.ic_layer2, R.drawable.ic_layer3,
                R.drawable.ic_layer4, R.drawable.ic_layer5
        };

        final int imageWidth = 130,
                imageHeight = 130;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);

        public ImageWheelAdapter(Context context) {
            this.context = context;
            this.bitmaps = new ArrayList<>(IMAGES.length);

            for (int id : IMAGES) {
                bitmaps.add(new SoftReference<>(loadBitmap(id)));
            }
        }

        /**
         * The full-size decode is recycled right after scaling, so only the 130x130 copy stays in
         * memory.
         */
        private Bitmap loadBitmap(int id) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);

            Bitmap resized = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);

            bitmap.recycle();

            return resized;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // A single LayoutParams object is shared by every item view, so all images get the
            // same size and centering.
            params.gravity = Gravity.CENTER;
            ImageView image;

            // A recycled view from the wheel is reused when offered. Otherwise a new ImageView is
            // built.
            if (cachedView != null)
                image = (ImageView) cachedView;
            else
                image = new ImageView(context);

            image.setLayoutParams(params);

            SoftReference<Bitmap> bitmapRef = bitmaps.get(index);
            Bitmap bitmap = bitmapRef.get();

            // The soft reference has been cleared, so the image is decoded again and re-cached at
            // the same index.
            if (bitmap == null) {
                bitmap = loadBitmap(IMAGES[index]);
                bitmaps.set(index, new SoftReference<>(bitmap));
            }

            image.setImageBitmap(bitmap);

            return image;
        }

        @Override
        public int getItemsCount() {
            // The count is five, matching IMAGES, and index lookups in getItem rely on this range.
            return IMAGES.length;
        }
    }

}
