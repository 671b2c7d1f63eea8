/*
 * Static helpers shared by the screens: point and activity counters kept as strings in the private
 * "UserData" preferences, a network check, two fixed dialogs, toolbar setup, short sound effects,
 * click animations and rewriting of video-list URLs. All reads and writes pass through
 * getUserPrefs, which depends on AppController.getInstance(). Points live under two keys, "point"
 * and "tempPoint", and setPoints and addPoints write both together. The dialogs and the click
 * animation call playSound, and many helpers catch and print their own exceptions instead of
 * passing them on.
 */
package jaldavio.education.videostatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;

public class AppUtils {

    public static SharedPreferences userPrefs;

    /**
     * Default limits are kept as decimal strings, the same form the counters below are stored in.
     */
    public static String defaultLimit = "30";
    public static String smallLimit = "10";
    public static String retryCount = "3";

    public static String spinLimit = "10";
    public static String scratchLimit = "10";
    public static String slotLimit = "5";

    /**
     * Fetches the same named file on each call, so AppController.getInstance() must already return
     * a live context before any getter or save runs.
     */
    public static SharedPreferences getUserPrefs() {
        // Every getter, saveString and saveBoolean reload this field, so it is set before its first use.
        userPrefs = AppController.getInstance().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return userPrefs;
    }


    /**
     * Counters are stored as strings and read as "0" when absent, so callers parse them, as
     * addPoints does with Integer.parseInt.
     */
    public static String getPoint() {
        return getUserPrefs().getString("point", "0");
    }

    /**
     * setPoints and addPoints keep this in step with "point" by writing both keys.
     */
    public static String getTempPoint() {
        return getUserPrefs().getString("tempPoint", "0");
    }

    public static String getSlot() {
        return getUserPrefs().getString("slot", "0");
    }

    public static String getSpin() {
        return getUserPrefs().getString("spin", "0");
    }

    public static String getScratch() {
        return getUserPrefs().getString("scratch", "0");
    }

    public static String getScratchBySpin() {
        return getUserPrefs().getString("scratchBySpin", "0");
    }

    public static String getVideoCount() {
        return getUserPrefs().getString("videoCount", "0");
    }

    public static String getSpinCount() {
        return getUserPrefs().getString("spinCount", "0");
    }

    public static String getScratchCount() {
        return getUserPrefs().getString("scratchCount", "0");
    }

    public static String getSlotCount() {
        return getUserPrefs().getString("slotCount", "0");
    }

    /**
     * Loads userPrefs first, so a save works before any getter has run.
     */
    public static SharedPreferences.Editor saveString(String key, String value) {

        // Stays null if getting the preferences or the editor throws, so callers can receive null.
        SharedPreferences.Editor editor = null;

        try {

            editor = getUserPrefs().edit();
            editor.putString(key, value);
            // commit blocks until the value is written to disk, unlike the apply that DefaultPrefs
            // uses.
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned editor has already committed, so any further puts on it need another commit
        // to persist.
        return editor;
    }

    /**
     * Same flow as saveString, for a boolean value.
     */
    public static SharedPreferences.Editor saveBoolean(String key, boolean value) {

        SharedPreferences.Editor editor = null;

        try {

            editor = getUserPrefs().edit();
            editor.putBoolean(key, value);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return editor;
    }



    /**
     * Overwrites both keys with the same value: setPoints(50) stores "50" under "point" and under
     * "tempPoint".
     */
    public static void setPoints(int point) {

        try {

            saveString("point", String.valueOf(point));
            saveString("tempPoint", String.valueOf(point));

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }



    /**
     * Adds to each stored value separately: a stored "30" plus 5 becomes "35", and a negative
     * argument subtracts.
     */
    public static void addPoints(int point) {

        try {

            saveString("point", String.valueOf(Integer.parseInt(getPoint()) + point));
            // tempPoint grows from its own stored value, not from the new point, so any existing
            // gap between the two keys is kept.
            saveString("tempPoint", String.valueOf(Integer.parseInt(getTempPoint()) + point));

        } catch (NumberFormatException nfe) {
            // A stored value that isn't a decimal integer ends the update here; if only tempPoint
            // fails to parse, point has already been saved.
            nfe.printStackTrace();
        }
    }




    /**
     * A null context or a missing connectivity service lands in the catch and yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // True only for a connected Wi-Fi or mobile network; any other connected type returns
            // false.
            return ((activeNetworkInfo == null || !activeNetworkInfo.isConnected()) ? null : 1) != null
                    && (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetworkInfo
                    .getType() == ConnectivityManager.TYPE_MOBILE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * Plays the dialog sound first, then shows a dialog that only its OK button can close.
     */
    public static void showCommonDialog(final Activity activity, String title, String description) {

        try {

            playSound(R.raw.dialog);

            LayoutInflater inflater = LayoutInflater.from(activity);

            // The content view is passed only for layout parameters; false leaves the view
            // unattached so the dialog can own it.
            final View alertLayout = inflater.inflate(R.layout.layout_dialog_common, activity.findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(alertLayout);
            final AlertDialog dialog = builder.create();
            // Back presses and outside touches don't close it.
            dialog.setCancelable(false);
            dialog.show();

            final TextView tvTitle = (TextView) alertLayout.findViewById(R.id.tvTitle);
            final TextView tvDescription = (TextView) alertLayout.findViewById(R.id.tvDescription);
            TextView btnOk = (TextView) alertLayout.findViewById(R.id.btnOk);

            // The texts are set after show(), but the views are already live, so they update on
            // screen.
            tvTitle.setText(title);
            tvDescription.setText(description);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as showCommonDialog, with the error sound and the no-internet layout, whose OK
     * control is a Button.
     */
    public static void showNoInternetDialog(Activity activity) {

        try {

            playSound(R.raw.error);

            LayoutInflater inflater = LayoutInflater.from(activity);

            final View alertLayout = inflater.inflate(R.layout.layout_dialog_no_internet, activity.findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(alertLayout);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            Button btnOk = (Button) alertLayout.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs an AppCompatActivity whose layout has R.id.toolbar holding tvPointToolbar and
     * tvTitleToolbar; otherwise the cast or a lookup throws and the catch leaves the toolbar
     * partly set up.
     */
    public static void setupToolbar(final Activity activity, String title) {


        try {

            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

            final Toolbar toolbar = activity.findViewById(R.id.toolbar);

            final TextView tvPointToolbar = (TextView) toolbar.findViewById(R.id.tvPointToolbar);

            TextView tvTitleToolbar = (TextView) toolbar.findViewById(R.id.tvTitleToolbar);

            tvTitleToolbar.setText(title);
            // Shows the stored point string with a trailing space, such as "120 ", read once when
            // this method runs.
            tvPointToolbar.setText(getPoint() + " ");

            appCompatActivity.setSupportActionBar(toolbar);
            // The action bar returned by getSupportActionBar() is assumed to be non-null once setSupportActionBar
            // has run.
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The up arrow runs the activity's back handling, just as the system back button does.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like setupToolbar but on R.id.toolbarnew and its own text views, with the home icon
     * hidden and the up arrow not enabled.
     */
    public static void setupSecondaryToolbar(final Activity activity, String title) {

        try {

            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

            final Toolbar toolbar = activity.findViewById(R.id.toolbarnew);

            final TextView tvPointToolbar = (TextView) toolbar.findViewById(R.id.tvPointnew);
            TextView tvTitleToolbar = (TextView) toolbar.findViewById(R.id.tvTitlenew);

            tvTitleToolbar.setText(title);
            tvPointToolbar.setText(getPoint() + " ");

            appCompatActivity.setSupportActionBar(toolbar);
            appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);

            // Toolbar fires this only when a navigation icon is shown.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Creates a new player on each call, so sounds can overlap; each player stops and releases
     * itself when its clip ends.
     */
    public static void playSound(int soundId) {

        try {
            final MediaPlayer mediaPlayer = MediaPlayer.create(AppController.getInstance(), soundId);
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(100, 100);
            mediaPlayer.start();

            // Releasing in the completion callback frees the player's native resources once
            // playback is done.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            });

        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here; other exceptions reach the caller.
            e.printStackTrace();
        }
    }


    /**
     * Loads bounce_click, replaces its interpolator with a decaying bounce, starts it on the view
     * and plays the click sound.
     */
    public static void playClickAnimation(View view) {

        try {
            Animation clickAnimation = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.bounce_click);
            // With decay 0.1 and frequency 10 the overshoot fades fast: at input 0.5, e^-5 is
            // about 0.0067 and cos 5 is about 0.284, giving about 0.998.
            BounceInterpolator bounceInterpolator = new BounceInterpolator(0.1, 10);
            clickAnimation.setInterpolator(bounceInterpolator);
            view.startAnimation(clickAnimation);

            playSound(R.raw.click);

        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * Starts bounce_click_continue with no custom interpolator and no sound.
     */
    public static void playContinueAnimation(View view) {

        try {
            Animation clickAnimation = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.bounce_click_continue);
            view.startAnimation(clickAnimation);

        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * A language list's fixed URL, with its scheme and host replaced by the AppSettings "videoListHost"
     * (e.g. http://127.0.0.1:8080) when that is set.
     */
    public static String videoListUrl(String url) {
        // An empty or missing setting means no override.
        String host = AppSettings.getInstance().getString("videoListHost", "");
        if (host.isEmpty()) {
            return url;
        }
        Uri hostUri = Uri.parse(host);
        // Only the scheme and authority change; the encoded path and query keep escapes such as
        // %20, and an authority with a port carries that port over.
        return Uri.parse(url).buildUpon().scheme(hostUri.getScheme()).encodedAuthority(hostUri.getEncodedAuthority()).build().toString();
    }
}
