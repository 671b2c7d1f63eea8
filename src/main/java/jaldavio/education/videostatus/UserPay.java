/*
 * Handles a payout request. The cost comes from the "coins" intent extra, defaulting to 0, and the
 * stored mobile number is shown. Tapping the request text checks the point balance against the
 * cost and opens a non-cancelable dialog. Pressing OK deducts the cost only when the balance
 * sufficed.
 */
package jaldavio.education.videostatus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;

public class UserPay extends PrefsActivity {
    TextView numberText;
    TextView requestText;
    DefaultPrefs paymentHelper;
    Boolean paytm = false;
    Boolean hasEnoughCoins = false;
    int coinsRequired = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.user_pay);
        paymentHelper = new DefaultPrefs(UserPay.this);
        LinearLayout bannerHolder = (LinearLayout) findViewById(R.id.ad_view);
        BannerAdHelper bannerAdHelper = new BannerAdHelper(this, bannerHolder);
        Intent intent = getIntent();
        paytm = intent.getBooleanExtra("paytm", false);
        // With no "coins" extra the cost is 0, so any non-negative balance passes the check.
        coinsRequired = intent.getIntExtra("coins", 0);
        numberText = (TextView) findViewById(R.id.number);
        requestText = findViewById(R.id.request_payment);
        // The number is read from the "mypref" preferences under "mbl", the same key Walletdata
        // shows.
        numberText.setText(getResources().getString(R.string.number_hint) + " " + getSharedPreferences("mypref", MODE_PRIVATE).getString("mbl", ""));

        requestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance is compared on each tap. For example, 150 points against a cost of
                // 200 sets hasEnoughCoins to false.
                int points = Integer.parseInt(AppUtils.getPoint());
                if (coinsRequired <= points) {
                    hasEnoughCoins = true;
                } else {
                    hasEnoughCoins = false;
                }


                final Dialog dialog = new Dialog(UserPay.this, R.style.custom_dialog_theme);
                dialog.setContentView(R.layout.successfull_payment_dialog);
                dialog.setCancelable(false);
                TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
                TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
                TextView ok = (TextView) dialog.findViewById(R.id.ok);
                // Only the short-balance case overwrites the dialog title and message. Otherwise
                // the layout's own text is shown.
                if (!hasEnoughCoins) {
                    title.setText("Sorry");
                    message.setText("You have not enough coins");

                }
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The flag was set when the dialog opened, but the balance is re-read here
                        // at OK time before subtracting.
                        if (hasEnoughCoins) {
                            // The balance becomes the points minus the cost. Example: 500 points
                            // and a cost of 200 leave 300.
                            AppUtils.setPoints(Integer.parseInt(AppUtils.getPoint()) - coinsRequired);
                        }
                        dialog.dismiss();
                    }

                });
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The ad helper handles the press first, then the activity closes normally.
        FullScreenAdHelper  fullScreenAdHelper = new FullScreenAdHelper(this);
        fullScreenAdHelper.handleBackPressed();
        super.onBackPressed();
    }
}
