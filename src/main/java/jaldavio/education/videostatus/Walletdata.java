/*
 * Shows the user's wallet. The point balance and activity counters come from AppUtils, while name,
 * email, mobile and a Base64 profile image come from the "mypref" preferences. The edit and
 * withdraw buttons each build an intent for Detail or Redeemdata and hand it to
 * FullScreenAdHelper. onResume rewrites the points text, so a balance changed elsewhere shows on
 * return.
 */
package jaldavio.education.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;

public class Walletdata extends AppCompatActivity {
    CircleImageView profileImage;
    TextView nameText;
    TextView numberText;
    TextView emailText;
    TextView pointsText;
    TextView spinCountText;
    TextView videoCountText;
    TextView scratchCountText;
    TextView slotCountText;
    Button editButton;
    Button withdrawButton;
    SharedPreferences prefs;
    Bitmap profileBitmap;
    public Activity activity;

    @Override
    protected void onResume() {

        // onResume runs after onCreate on first show and again on every return, so this refresh
        // picks up points spent or earned on other screens.
        if (pointsText != null)
            pointsText.setText(AppUtils.getPoint());

        AppUtils.setupToolbar(activity, getResources().getString(R.string.wallet));

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        activity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The toolbar title is fetched through the application's resources here, but through the
        // activity's resources in onResume.
        AppUtils.setupToolbar(activity, AppController.getInstance().getResources().getString(R.string.wallet));
        LinearLayout bannerHolder = (LinearLayout) findViewById(R.id.ad_view);
        BannerAdHelper bannerAdHelper = new BannerAdHelper(this, bannerHolder);


        profileImage = (CircleImageView) findViewById(R.id.iv_profile);
        editButton = (Button) findViewById(R.id.btnEdit);
        nameText = (TextView) findViewById(R.id.tvName);
        pointsText = (TextView) findViewById(R.id.tv_Point);
        spinCountText = (TextView) findViewById(R.id.tv_SpinCount);
        videoCountText = (TextView) findViewById(R.id.tv_VideoCount);
        scratchCountText = (TextView) findViewById(R.id.tv_ScratchCount);
        slotCountText = (TextView) findViewById(R.id.tv_slotcount);
        numberText = (TextView) findViewById(R.id.tvNumber);
        emailText = (TextView) findViewById(R.id.tvEmail);
        withdrawButton = (Button) findViewById(R.id.btnWithdraw);


        // Setting Values
        pointsText.setText(AppUtils.getPoint());
        videoCountText.setText(AppUtils.getVideoCount());
        spinCountText.setText(AppUtils.getSpinCount());
        scratchCountText.setText(AppUtils.getScratchCount());
        slotCountText.setText(AppUtils.getSlotCount());


        // get the base 64 string
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        try {
            // The stored image string is Base64-decoded and then decoded as a bitmap. An
            // undecodable image leaves profileBitmap null, and any exception is printed and
            // skipped.
            String encodedImage = prefs.getString("image", "");
            encodedImage.equalsIgnoreCase("");
            byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
            profileBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Glide loads whatever profileBitmap holds, including null when decoding failed.
        Glide.with(this).load(profileBitmap).into(profileImage);

        String name = prefs.getString("name", "");
        nameText.setText(name);

        String email = prefs.getString("email", "");
        emailText.setText(email);

        // mobile is final so the edit listener below can capture it.
        final String mobile = prefs.getString("mbl", "");
        numberText.setText(mobile);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Walletdata.this, Detail.class);
                // The bitmap and mobile number reach Detail through static AppResources fields,
                // not intent extras.
                AppResources.logo = profileBitmap;
                AppResources.label = mobile;
                // The intent is handed to the ad helper. This code never calls startActivity
                // itself.
                FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Walletdata.this, intent);
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdraw builds a Redeemdata intent and passes it through the same ad helper
                // path as edit.
                Intent intent = new Intent(Walletdata.this, Redeemdata.class);
                FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Walletdata.this, intent);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // The ad helper handles the press first, then the activity closes normally.
        FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(this);
        fullScreenAdHelper.handleBackPressed();
        super.onBackPressed();
    }
}
