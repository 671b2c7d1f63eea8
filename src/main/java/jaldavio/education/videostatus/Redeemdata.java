/*
 * Lets the user pick a withdrawal amount in coins from one of two groups of six options, then
 * passes that choice on toward the UserPay screen. onCreate binds the views and registers the
 * activity as listener, so every tap lands in the one onClick switch. Two fields hold the current
 * choice: isPaytmSelected names the group of the last tapped option and selectedCoins holds its
 * amount. Tapping a group's tab only swaps which payment button is visible and restyles the tabs.
 * The redeem button reads both fields and, once an amount is set, startPayment builds an intent
 * from them and hands it to FullScreenAdHelper.
 */
package jaldavio.education.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;

/**
 * Acts as its own click listener, so each clickable view registered in onCreate is handled by the
 * switch in onClick, keyed by view id.
 */
public class Redeemdata extends AppCompatActivity implements View.OnClickListener {

    /**
     * The two group containers also act as tabs, since their ids are the paytm and paypal cases in
     * onClick; the two payment button containers are shown or hidden by those tab clicks.
     */
    LinearLayout paytmLayout, paypalLayout, paytmPaymentButton, paypalPaymentButton ;
    /**
     * Six option views per group, plus the two tab labels, the redeem trigger and the balance
     * text; each option case restyles all six views of its own group.
     */
    TextView paytmTab, paypalTab,
            paypalOption1, paypalOption2, paypalOption3, paypalOption4, paypalOption5, paypalOption6,
            paytmOption1, paytmOption2, paytmOption3, paytmOption4, paytmOption5, paytmOption6,
            redeemButton, pointsView;
    /**
     * Coin amount of the last tapped option; it stays at the int default 0 until an option is
     * tapped, and the redeem case treats 0 as no choice made.
     */
    int selectedCoins;
    /**
     * Preferences wrapper created in onCreate; no other code in this class reads it.
     */
    DefaultPrefs dataHelper;
    /**
     * Group of the last tapped option, starting as true; only option clicks change it, tab clicks
     * leave it as it is. It is a Boolean that gets unboxed when startPayment puts it into the
     * intent.
     */
    Boolean isPaytmSelected = true;

    @Override
    public void onResume() {
        // Sets the toolbar title again each time the screen comes back to the foreground, through
        // the private wrapper at the end of the class.
        setupToolbar(Redeemdata.this, getResources().getString(R.string.withdraw) );
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_redeem);
        // Sets the title once here by calling AppUtils directly; onResume then sets it again
        // through the wrapper.
        AppUtils.setupToolbar(Redeemdata.this, getResources().getString(R.string.withdraw) );
        dataHelper = new DefaultPrefs(this);
        LinearLayout adLayout = findViewById(R.id.ad_view);
        // The banner helper receives the ad container when it is built, and the activity keeps no
        // reference to it.
        BannerAdHelper bannerAdHelper = new BannerAdHelper(this, adLayout);
        pointsView = findViewById(R.id.tvPoint);
        // Shows the balance once, as the String that AppUtils.getPoint() returns.
        pointsView.setText(AppUtils.getPoint());

        paytmTab = findViewById(R.id.paytmtv);

        // In onClick, paytm1 to paytm6 set the amounts 6000, 12000, 18000, 24000, 30000 and 36000,
        // in that order.
        paytmOption1 = findViewById(R.id.paytm1);
        paytmOption2 = findViewById(R.id.paytm2);
        paytmOption3 = findViewById(R.id.paytm3);
        paytmOption4 = findViewById(R.id.paytm4);
        paytmOption5 = findViewById(R.id.paytm5);
        paytmOption6 = findViewById(R.id.paytm6);

        // In onClick, paypal1 to paypal6 set the amounts 6000, 10000, 14000, 18000, 24000 and
        // 30000, in that order.
        paypalOption1 = findViewById(R.id.paypal1);
        paypalOption2 = findViewById(R.id.paypal2);
        paypalOption3 = findViewById(R.id.paypal3);
        paypalOption4 = findViewById(R.id.paypal4);
        paypalOption5 = findViewById(R.id.paypal5);
        paypalOption6 = findViewById(R.id.paypal6);

        redeemButton = findViewById(R.id.redeem);

        paypalLayout = findViewById(R.id.paypal);
        paytmLayout = findViewById(R.id.paytm);

        paypalPaymentButton = findViewById(R.id.paypal_payment_btn);
        paytmPaymentButton = findViewById(R.id.paytm_payment_btn);

        paypalTab = findViewById(R.id.paypaltv);

        // A case in onClick is reached only if its view is registered here; an id that matches no
        // case has no effect.
        paypalLayout.setOnClickListener(this);
        paytmLayout.setOnClickListener(this);

        redeemButton.setOnClickListener(this);

        paytmOption1.setOnClickListener(this);
        paytmOption2.setOnClickListener(this);
        paytmOption3.setOnClickListener(this);
        paytmOption4.setOnClickListener(this);
        paytmOption5.setOnClickListener(this);
        paytmOption6.setOnClickListener(this);

        paypalOption1.setOnClickListener(this);
        paypalOption2.setOnClickListener(this);
        paypalOption3.setOnClickListener(this);
        paypalOption4.setOnClickListener(this);
        paypalOption5.setOnClickListener(this);
        paypalOption6.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // Built and asked to handle the back press before super.onBackPressed() finishes the
        // activity.
        FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(this);
        fullScreenAdHelper.handleBackPressed();
        super.onBackPressed();
    }

    /**
     * Dispatches on view id. Each option case makes its view the only highlighted one in its own
     * group (selected background and white text, while the other five get the plain background and
     * black text) and then records the group and the amount. Highlighting in the other group is
     * not touched. For example, tapping paytm3 and then paypal1 leaves both highlighted, while the
     * fields hold isPaytmSelected false and selectedCoins 6000, so the last tap decides.
     */
    @Override
    public void onClick(View v) {
        // A switch on R.id values needs them to be compile-time constants, as they are in an
        // application module.
        switch (v.getId()){
            case R.id.paypal1: {
                paypalOption1.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption1.setTextColor(getResources().getColor(R.color.white));
                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));
                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                // Both fields are set in the same case, so the redeem case always sees a group and
                // an amount that come from the same tap.
                isPaytmSelected = false;
                selectedCoins = 6000;
            } break;

            case R.id.paypal2: {
                paypalOption2.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption2.setTextColor(getResources().getColor(R.color.white));
                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));
                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = false;
                selectedCoins = 10000;
            } break;

            case R.id.paypal3: {
                paypalOption3.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption3.setTextColor(getResources().getColor(R.color.white));
                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));
                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = false;
                selectedCoins = 14000;
            } break;

            case R.id.paypal4: {
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption4.setTextColor(getResources().getColor(R.color.white));
                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));
                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));
                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = false;
                selectedCoins = 18000;
            } break;

            case R.id.paypal5: {
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption5.setTextColor(getResources().getColor(R.color.white));
                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));
                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));
                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = false;
                selectedCoins = 24000;
            } break;

            case R.id.paypal6: {
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption6.setTextColor(getResources().getColor(R.color.white));
                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));
                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));
                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = false;
                selectedCoins = 30000;
            } break;

            // The paytm cases follow the paypal ones but reset the paytm views and set
            // isPaytmSelected to true; their amounts rise in steps of 6000, from 6000 to 36000.
            case R.id.paytm1: {
                paytmOption1.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption1.setTextColor(getResources().getColor(R.color.white));
                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));
                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedCoins = 6000;
            } break;

            case R.id.paytm2: {
                paytmOption2.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption2.setTextColor(getResources().getColor(R.color.white));
                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));
                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedCoins = 12000;
            } break;

            case R.id.paytm3: {
                paytmOption3.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption3.setTextColor(getResources().getColor(R.color.white));
                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));
                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedCoins = 18000;
            } break;

            case R.id.paytm4: {
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption4.setTextColor(getResources().getColor(R.color.white));
                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));
                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));
                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedCoins = 24000;
            } break;

            case R.id.paytm5: {
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption5.setTextColor(getResources().getColor(R.color.white));
                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));
                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));
                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedCoins = 30000;
            } break;

            case R.id.paytm6: {
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption6.setTextColor(getResources().getColor(R.color.white));
                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));
                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));
                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedCoins = 36000;
            } break;

            // Tab click: shows only this group's payment button, highlights its tab and sets the
            // other tab's label to the g2 colour. It leaves selectedCoins and isPaytmSelected
            // unchanged, so a choice made in the other group still decides what redeem sends.
            case R.id.paytm: {
                paypalPaymentButton.setVisibility(View.GONE);
                paytmPaymentButton.setVisibility(View.VISIBLE);
                paytmLayout.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalLayout.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalTab.setTextColor(getResources().getColor(R.color.g2));
                paytmTab.setTextColor(getResources().getColor(R.color.white));
            }
            break;
            case R.id.paypal: {
                paypalPaymentButton.setVisibility(View.VISIBLE);
                paytmPaymentButton.setVisibility(View.GONE);
                paypalLayout.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmLayout.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmTab.setTextColor(getResources().getColor(R.color.g2));
                paypalTab.setTextColor(getResources().getColor(R.color.white));
            }
            break;

            // Redeem goes ahead only after some option has been tapped; otherwise a short toast
            // asks for an amount. For example, tapping redeem right after the screen opens finds
            // selectedCoins at 0 and shows the toast.
            case R.id.redeem: {
                if (selectedCoins != 0) {
                    startPayment(isPaytmSelected, selectedCoins);
                } else Toast.makeText(this, "Please Select Valid Amount", Toast.LENGTH_SHORT).show();
            } break;
        }
    }

    /**
     * Puts the choice into the extras "paytm" (a boolean) and "coins" (an int) for UserPay, then
     * passes the intent to FullScreenAdHelper. This method never calls startActivity itself, so
     * whether UserPay starts depends on that helper.
     */
    private void startPayment(Boolean isPaytm, int coins) {
        Intent intent = new Intent(this, UserPay.class);
        intent.putExtra("paytm", isPaytm);
        intent.putExtra("coins", coins);
        FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(this, intent);
    }

    /**
     * Wrapper so onResume can set the title without naming AppUtils; it passes the activity and
     * the title through unchanged.
     */
    private void setupToolbar(Redeemdata activity, String title) {
        AppUtils.setupToolbar(activity, title);
    }
}
