/*
 * Lets the user share an invitation. After storage permissions are granted, a bundled banner image
 * is written to the media store and sent through the system share chooser, together with a fixed
 * promotional text and store link. On create, a banner ad view and a native ad view are filled,
 * and an interstitial helper handles each back press.
 */
package jaldavio.education.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.Arrays;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.NativeAdHelper;

public class Invite extends AppCompatActivity {

    /**
     * Reference to this activity, kept so the inner click and permission callbacks can pass it as
     * a context.
     */
    private Activity activity;
    private Button inviteButton;
    private Intent shareIntent;

    @Override
    protected void onResume() {
        // The toolbar is set up before super.onResume, using the activity reference stored in
        // onCreate.
        AppUtils.setupToolbar(activity, getResources().getString(R.string.inviteFriends));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_invite_friends);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        AppUtils.setupToolbar(activity, getResources().getString(R.string.inviteFriends));
        LinearLayout bannerAdContainer = findViewById(R.id.ad_view);
        new BannerAdHelper(this, bannerAdContainer);
        LinearLayout nativeAdContainer = findViewById(R.id.ad_view1);
        new NativeAdHelper(this, nativeAdContainer);
        inviteButton = findViewById(R.id.btnInviteFriend);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppUtils.playClickAnimation(inviteButton);
                    // Both storage permissions are passed as a String array copied from a
                    // two-element list. The permissions library shows its rationale and settings
                    // dialogs with the given titles and calls onGranted once the permissions are
                    // granted.
                    Permissions.check(activity, Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").toArray(new String[(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").size())]), "storage permissions are required because...", new Permissions.Options().setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info"), new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            // insertImage decodes the drawable and stores it as a new media store
                            // image on each share, returning that image's URI as a string.
                            // Repeated shares therefore add more copies.
                            String imageUrl = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_shared_banner), null, null);
                            Uri imageUri = Uri.parse(imageUrl);
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "\u00f0\u0178\u00a4\u2018 *Hi,* *get* *100* *Rs* *Paytm* *cash.*\n*Why* *not* *take* *15* *seconds* *to* *get* *it?*\n\u00f0\u0178\u2018\u2021\u00f0\u0178\u2019\u00b0\u00f0\u0178\u2019\u00b0 *click* *here* *to* *get* \u00f0\u0178\u2019\u00b0\u00f0\u0178\u2019\u00b0\u00f0\u0178\u2018\u2021\n\u00f0\u0178\u2018\u2030 https://play.google.com/store/apps/details?id=earnvideo.popularvideo.trendingvideo.scratchmoney.videostatus \u00e2\u00ac\u2021");
                            // Grants the app chosen in the chooser read access to the shared image
                            // URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, "Share with..."));
                        }
                    });
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Invite.this);
        fullScreenAdHelper.handleBackPressed();
        super.onBackPressed();
        // Plays the slide-out animation after the back press finishes the activity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
