package jaldavio.education.videostatus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import jaldavio.education.videostatus.FullScreen_Ji.uiApp.FirstAct;
import jaldavio.education.videostatus.LandScape_Video.ScreenSelactionActivity;
import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.NativeAdHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Different extends AppCompatActivity {
    /**
     * Static reference checked in onCreate; when it is non-null, that earlier instance is
     * finished.
     */
    public static Different instance;
    /**
     * Fields of StatusItem are reused as loadPayedUsers sets them: video holds the name, image the
     * mobile number, thumbnail the amount, name the user image and description the transaction id.
     * The timer thread reads this list.
     */
    public ArrayList<StatusItem> payedUsers = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Replaced on each resume after the old one is cancelled. It is also cancelled in onDestroy.
     */
    Timer timer;
    TextView nameText;
    TextView mobileText;
    TextView broadcastText;

    ImageView leftArrow;
    ImageView rightArrow;
    ImageView videoButton;
    ImageView trendingButton;
    ImageView popularButton;
    ImageView walletButton;
    ImageView spinnerButton;
    ImageView slotButton;
    ImageView scratchButton;
    ImageView inviteButton;
    ImageView rateAppButton;
    CircleImageView profileImage;
    TimerTask timerTask;
    /**
     * Shared by all click handlers and overwritten by each click just before it is used.
     */
    Intent nextIntent;

    /**
     * Decoded from the saved Base64 string in onResume. The left arrow passes it to Detail through
     * AppResources.logo.
     */
    Bitmap profileBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppUtils.setupSecondaryToolbar(this,AppController.getInstance().getResources().getString(R.string.main));

        profileImage = (CircleImageView) findViewById(R.id.imgPhoto);
        nameText=(TextView) findViewById(R.id.tvName);
        mobileText=(TextView) findViewById(R.id.tvNumber);

        leftArrow =(ImageView) findViewById(R.id.llLeftArrow);
        rightArrow =(ImageView) findViewById(R.id.llRightArrow);



        videoButton=(ImageView) findViewById(R.id.video);
        trendingButton=(ImageView) findViewById(R.id.trending);
        popularButton=(ImageView) findViewById(R.id.popular);
        walletButton=(ImageView) findViewById(R.id.wallet);
        spinnerButton=(ImageView) findViewById(R.id.spinner);
        slotButton=(ImageView) findViewById(R.id.sloat);
        scratchButton=(ImageView) findViewById(R.id.scrach);
        inviteButton=(ImageView) findViewById(R.id.invite);
        broadcastText=findViewById(R.id.broad_cast_txt);
        rateAppButton=findViewById(R.id.rate_app);
        // get paid users
        loadPayedUsers();
        // finish a previously stored instance of this screen
        if(instance!=null){
            instance.finish();
        }


        LinearLayout bannerAdContainer = findViewById(R.id.ad_view);
        new BannerAdHelper(this, bannerAdContainer);


        leftArrow.setOnClickListener(v -> {
            AppUtils.playClickAnimation(leftArrow);
            // Sets the flag that makes Detail close after saving instead of opening a new main
            // screen.
            AppController.isEditProfile = true;
            // Detail reads AppResources.logo in its field initializer when it is created, which
            // happens after this assignment. The bitmap shown here is therefore what Detail starts
            // with.
            AppResources.logo = profileBitmap;
            nextIntent = new Intent(Different.this, Detail.class);
            startActivity(nextIntent);
        });

        rightArrow.setOnClickListener(v -> {
            AppUtils.playClickAnimation(rightArrow);
            // The right arrow and the wallet button open the same screen.
            nextIntent = new Intent(Different.this, Walletdata.class);
                // Each remaining button follows the same steps: play the click animation, set
                // nextIntent to its screen, and pass this activity and the intent to
                // FullScreenAdHelper.
                new FullScreenAdHelper(Different.this, nextIntent);
        });

        videoButton.setOnClickListener(v -> {
            AppUtils.playClickAnimation(videoButton);
            nextIntent = new Intent(Different.this, Vid_display.class);
                new FullScreenAdHelper(Different.this, nextIntent);
        });

        rateAppButton.setOnClickListener(v -> {
            AppUtils.playClickAnimation(rateAppButton);
            nextIntent = new Intent(Different.this, Extra_bonus.class);
                new FullScreenAdHelper(Different.this, nextIntent);
        });

        trendingButton.setOnClickListener(v -> {
            AppUtils.playClickAnimation(trendingButton);
			nextIntent = new Intent(Different.this,ScreenSelactionActivity.class);
				new FullScreenAdHelper(Different.this, nextIntent);

        });

        popularButton.setOnClickListener(v -> {
            AppUtils.playClickAnimation(popularButton);
            nextIntent = new Intent(Different.this, FirstAct.class);
          	new FullScreenAdHelper(Different.this, nextIntent);
        });

        walletButton.setOnClickListener(v -> {
            AppUtils.playClickAnimation(walletButton);
            nextIntent = new Intent(Different.this, Walletdata.class);
            new FullScreenAdHelper(Different.this, nextIntent);
        });

        spinnerButton.setOnClickListener(v -> {
            AppUtils.playClickAnimation(spinnerButton);
            nextIntent = new Intent(Different.this, Lucky_spin.class);
				new FullScreenAdHelper(Different.this, nextIntent);
        });

        slotButton.setOnClickListener(v -> {
            AppUtils.playClickAnimation(slotButton);
            nextIntent = new Intent(Different.this, Slot_machine.class);
                new FullScreenAdHelper(Different.this, nextIntent);
        });

        scratchButton.setOnClickListener(v -> {
            AppUtils.playClickAnimation(scratchButton);
            nextIntent = new Intent(Different.this, Sctrachdata.class);
            new FullScreenAdHelper(Different.this, nextIntent);
        });

        inviteButton.setOnClickListener(v -> {
            AppUtils.playClickAnimation(inviteButton);
            nextIntent = new Intent(Different.this, Invite.class);
            new FullScreenAdHelper(Different.this, nextIntent);
        });
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            // Cancelling stops any scheduled broadcast task, so none runs against a destroyed
            // screen.
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        try {
            String encodedImage = prefs.getString("image", "");
            if(encodedImage.equalsIgnoreCase("")) {
                // do nothing
            }
            // An empty string decodes to zero bytes, and decodeByteArray then returns null, so
            // profileBitmap becomes null. If the text is not valid Base64, decode throws, the
            // catch logs it, and profileBitmap keeps its earlier value.
            byte[] imageBytes = Base64.decode(encodedImage,Base64.DEFAULT);
            profileBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(Different.this).load(profileBitmap).into(profileImage);

        String name = prefs.getString("name","");
        nameText.setText(name);
        // "mbl" is written by both Detail and Daily_first.
        String number = prefs.getString("mbl","");
        mobileText.setText(number);
        try {
            // stop the timer of an earlier resume before starting a new one
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    int min = 0;
                    int max = payedUsers.size() - 1;
                    Random random = new Random();
                    // Picks an index from 0 to size - 1. For example, with 4 users max is 3,
                    // nextInt(4) returns 0 to 3, and adding min of 0 leaves it unchanged.
                    int index = random.nextInt((max - min) + 1) + min;
                    if (broadcastText != null && payedUsers != null) {
                        // Builds the text from getVideo (the name) and getThumbnail (the amount),
                        // following the mapping in loadPayedUsers.
                        String message = payedUsers.get(index).getVideo() + " won " + payedUsers.get(index).getThumbnail() + " today";
                        // TimerTask runs on the timer's own thread, so the text change has to be
                        // posted to the UI thread.
                        showBroadcast(message);
                    }

                }
            };
            // The first run comes 5000 ms after scheduling, and later runs follow every 10000 ms.
            timer.schedule(timerTask, 5000, 10000);

        } catch (IllegalStateException e) {
            // Timer.schedule throws IllegalStateException for a cancelled timer or an already
            // scheduled task. Here that case is only logged, and no broadcasts run for this
            // resume.
            Log.i("Damn", "resume error");
        }
        // The toolbar is set here and again in onPostResume.
        AppUtils.setupSecondaryToolbar(this,AppController.getInstance().getResources().getString(R.string.main));
        super.onResume();
    }


    private void showBroadcast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                broadcastText.setText(text);
            }
        });
    }

    private void loadPayedUsers() {
        try {
            JSONObject responseJson = new JSONObject(readPaidUserJson());
            // Expects a top-level object with a "payed_user" array. Each entry must have all five
            // string keys, or getString throws JSONException, the loop stops, and the entries
            // added so far stay.
            JSONArray jsonArray = responseJson.getJSONArray("payed_user");
            for (int i = 0; i < jsonArray.length(); i++) {
                StatusItem user = new StatusItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                user.setVideo(jsonObject.getString("name"));
                user.setImage(jsonObject.getString("mobile_number"));
                user.setThumbnail(jsonObject.getString("amount"));
                user.setName(jsonObject.getString("user_image"));
                user.setDescription(jsonObject.getString("transaction_id"));

                payedUsers.add(user);
                // The list is shuffled after every add, so the final order is random.
                Collections.shuffle(payedUsers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public String readPaidUserJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("paid_user.json");
            // Sizes the buffer from available(), fills it with one read and decodes it as UTF-8.
            // On IOException it returns null instead of text.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly; it only opens the exit dialog.
        showExitDialog();
    }

    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_theme);
        dialog.setContentView(R.layout.exit_app_dialog);
        dialog.setCancelable(true);

        LinearLayout nativeAdContainer = dialog.findViewById(R.id.ad_view);
        new NativeAdHelper(this, nativeAdContainer);

        ImageView yesBt = dialog.findViewById(R.id.bt_yes);
        yesBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // finishAffinity finishes this activity and those below it in the same task.
                    // On versions before Jelly Bean the yes button only dismisses the dialog.
                    finishAffinity();
                }
                dialog.dismiss();
            }
        });
        ImageView noBt = dialog.findViewById(R.id.bt_no);
        noBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        try {
            // A missing string resource is caught and logged here, so it cannot end the resume
            // with an exception.
            AppUtils.setupSecondaryToolbar(Different.this
                    ,getResources().getString(R.string.main));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
