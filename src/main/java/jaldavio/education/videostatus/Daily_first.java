/*
 * Runs the launch screen. It shows the StartApp splash, a banner ad and a native ad, then waits
 * for the start button. The button moves on only when both storage and camera permissions are
 * granted. If either is missing, it asks for both with request code 2001, and
 * onRequestPermissionsResult checks again and continues the same way. Moving on opens Different
 * when the "active" preference is true, or Logindata otherwise.
 */
package jaldavio.education.videostatus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.NativeAdHelper;

public class Daily_first extends AppCompatActivity {

    /**
     * Static and reloaded from preferences on each openNextScreen call, so it holds the value read
     * most recently, not a value kept between launches.
     */
    static boolean isActive;
    SharedPreferences prefs;

    private Activity activity;
    ImageView startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;

        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.OCEAN)
                        .setAppName(getResources().getString(R.string.app_name))
                        .setLogo(R.drawable.logo)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT)

        );

        startButton = (ImageView) findViewById(R.id.start);

        LinearLayout bannerAdContainer = findViewById(R.id.ad_view);
        LinearLayout nativeAdContainer = findViewById(R.id.ad_view1);


        // "mypref" is the preferences file that Detail and Different also read and write, so key
        // names must match across all three screens.
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);

        new BannerAdHelper(this, bannerAdContainer);
        new NativeAdHelper(this, nativeAdContainer);


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both permissions are needed. If either is missing, the click only starts the
                // request, and navigation waits for the result callback.
                if (hasStoragePermission() && hasCameraPermission()) {
                    openNextScreen();
                } else {
                    requestPermissions();
                }
            }


        });
    }

    private void openNextScreen() {

        AppUtils.playClickAnimation(startButton);
        // The default is false, so a device with no saved flag is sent to Logindata.
        isActive= prefs.getBoolean("active", false);
        if (isActive) {
            startActivity(new Intent(activity, Different.class));
            SharedPreferences.Editor editor = prefs.edit();
            // copy the saved login values to the keys the main screen reads
            editor.putString("image", prefs.getString("image", ""));
            editor.putString("name", prefs.getString("name",""));
            // The number is read from "number_main" and written to "mbl", the key Different shows.
            // "image" and "name" are written back with their current values, or an empty string
            // when they are absent.
            editor.putString("mbl", prefs.getString("number_main", ""));
            // apply updates the in-memory preferences at once and writes to disk later, so
            // Different sees these values when it resumes.
            editor.apply();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            startActivity(new Intent(activity, Logindata.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 2001 matches the code used in requestPermissions. The check reads the permission state
        // again instead of grantResults, so a denial of either permission leaves the user on this
        // screen.
        if (requestCode == 2001) {
            if (hasStoragePermission() && hasCameraPermission()) {
                openNextScreen();
            }
        }
    }

    private void requestPermissions() {
        // Below Lollipop the method returns without asking, so a click with a permission missing
        // does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (!(hasStoragePermission() && hasCameraPermission())) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, 2001);
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
