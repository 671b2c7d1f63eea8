/*
 * Shows a list of eleven app offers, each with an icon and a title, and pays 50 coins once per
 * offer after the offered app is found installed. Tapping a row opens that app's store listing
 * through a market: URI. If the row's reward flag is still false, the tap also records the package
 * and flag key in pendingPackage and pendingKey. When the user comes back, onResume checks whether
 * that package is installed, sets the flag, adds 50 to the coin total and appends a history entry
 * through addItem. Flags are kept in MyPrefsHelper, the coin total goes through AppUtils, and the
 * history list is read and written through the inherited getSavedList and saveList.
 */
package jaldavio.education.videostatus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;

import java.util.ArrayList;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;

public class Extra_bonus extends DataStoreActivity {
    public RecyclerView bonusRecycler;
    String appLink;
    OfferListAdapter adapter;
    MyPrefsHelper rewardTracker;
    CallbackManager callbackManager;
    /**
     * Local copy of the coin total. It is reread from AppUtils.getPoint in onCreate and again in
     * onResume, so the +50 in onResume starts from the stored value rather than one read earlier.
     */
    int coins;
    /**
     * icons and titles are parallel lists: index i of each describes row i, and the click switch
     * maps the same index to a package and flag key. All three must stay in the same order.
     */
    public ArrayList<Integer> icons = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * Reward history. onCreate replaces it with the stored list, and addItem appends to it and
     * writes the whole list back.
     */
    ArrayList<SavedItem> items = new ArrayList<>();
    /**
     * Scratch value holding the flag for whichever key was checked last. It is reassigned before
     * every read.
     */
    Boolean alreadyEarned = false;
    Boolean installChecked = false;
    /**
     * Offer waiting for its install check. It is set only on a click whose flag is still false and
     * is cleared after onResume pays it. Only the last tapped unpaid offer is kept, so tapping a
     * second unpaid row replaces the first.
     */
    String pendingPackage = "";
    String pendingKey = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_extra_bonus);
        AppUtils.setupToolbar(this, getResources().getString(R.string.title9));
        LinearLayout bannerAdContainer = findViewById(R.id.ad_view);
        new BannerAdHelper(this, bannerAdContainer);
        rewardTracker = new MyPrefsHelper(this);
        // AppUtils.getPoint returns the total as text. parseInt throws NumberFormatException if
        // that text is not a decimal integer.
        coins = Integer.parseInt(AppUtils.getPoint());
        items = getSavedList();
        bonusRecycler = findViewById(R.id.extrabonusrecycler);
        appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        callbackManager = CallbackManager.Factory.create();
        // Both lists are filled before the adapter is built, because the adapter receives these
        // same list objects.
        loadIcons();
        loadTitles();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bonusRecycler.setLayoutManager(layoutManager);
        adapter = new OfferListAdapter(this, icons, titles);
        bonusRecycler.setAdapter(adapter);
        // View.setOnScrollChangeListener exists only from API 23 (M), so on older devices the
        // adapter never receives onListScrolled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bonusRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    adapter.onListScrolled();
                }
            });
        }
        // position is the tapped row index from OfferListAdapter. Cases 0 to 10 cover the eleven
        // rows, and isChecked is not read.
        adapter.setListener(new OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position, Boolean isChecked) {
                // A single ACTION_VIEW intent is built per click, and its data is set to the
                // market: URI of the tapped offer.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                switch (position) {
                    // Every case has the same shape. It reads flag appN for row N. If the flag is
                    // unset, it records the package and key for onResume and opens the listing. If
                    // the flag is set, it shows a toast and still opens the listing, but records
                    // nothing, so the return to this screen pays nothing.
                    case 0:
                        alreadyEarned = rewardTracker.getBoolean("app0");
                        if (!alreadyEarned) {
                            pendingPackage = "com.femaleworkout.workout.womenfitness";
                            pendingKey = "app0";
                            intent.setData(Uri.parse("market://details?id=com.femaleworkout.workout.womenfitness"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.femaleworkout.workout.womenfitness"));
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        alreadyEarned = rewardTracker.getBoolean("app1");
                        if (!alreadyEarned) {
                            pendingPackage = "com.feel.live.livevideo";
                            pendingKey = "app1";
                            intent.setData(Uri.parse("market://details?id=com.feel.live.livevideo"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.feel.live.livevideo"));
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        alreadyEarned = rewardTracker.getBoolean("app2");
                        if (!alreadyEarned) {
                            pendingPackage = "truecall.idname.usersearch";
                            pendingKey = "app2";
                            intent.setData(Uri.parse("market://details?id=truecall.idname.usersearch"));
                            // This branch has no inner break, but it falls through to the break
                            // after the if, so it behaves like the other cases.
                            startActivity(intent);
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=truecall.idname.usersearch"));
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        alreadyEarned = rewardTracker.getBoolean("app3");
                        if (!alreadyEarned) {
                            pendingPackage = "videocalllive.randomcall.videochat";
                            pendingKey = "app3";
                            intent.setData(Uri.parse("market://details?id=videocalllive.randomcall.videochat"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=videocalllive.randomcall.videochat"));
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        alreadyEarned = rewardTracker.getBoolean("app4");
                        if (!alreadyEarned) {
                            pendingPackage = "com.postermaker.flyermaker.poster.designing.banner";
                            pendingKey = "app4";
                            intent.setData(Uri.parse("market://details?id=com.postermaker.flyermaker.poster.designing.banner"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.postermaker.flyermaker.poster.designing.banner"));
                            startActivity(intent);
                        }
                        break;
                    case 5:
                        alreadyEarned = rewardTracker.getBoolean("app5");
                        if (!alreadyEarned) {
                            pendingPackage = "randomvideocall.freelivevideochat.videocall";
                            pendingKey = "app5";
                            intent.setData(Uri.parse("market://details?id=randomvideocall.freelivevideochat.videocall"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=randomvideocall.freelivevideochat.videocall"));
                            startActivity(intent);
                        }
                        break;
                    case 6:
                        alreadyEarned = rewardTracker.getBoolean("app6");
                        if (!alreadyEarned) {
                            pendingPackage = "com.rto.drivinglicence.licenceinfo";
                            pendingKey = "app6";
                            intent.setData(Uri.parse("market://details?id=com.rto.drivinglicence.licenceinfo"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.rto.drivinglicence.licenceinfo"));
                            startActivity(intent);
                        }
                        break;
                    case 7:
                        alreadyEarned = rewardTracker.getBoolean("app7");
                        if (!alreadyEarned) {
                            pendingPackage = "advicechat.cutegirlchat.randomchat";
                            pendingKey = "app7";
                            intent.setData(Uri.parse("market://details?id=advicechat.cutegirlchat.randomchat"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=advicechat.cutegirlchat.randomchat"));
                            startActivity(intent);
                        }
                        break;
                    case 8:
                        alreadyEarned = rewardTracker.getBoolean("app8");
                        if (!alreadyEarned) {
                            pendingPackage = "com.rtovehicalinfo.licencedetail.rtovehicallicenceinformation";
                            pendingKey = "app8";
                            intent.setData(Uri.parse("market://details?id=com.rtovehicalinfo.licencedetail.rtovehicallicenceinformation"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.rtovehicalinfo.licencedetail.rtovehicallicenceinformation"));
                            startActivity(intent);
                        }
                        break;
                    case 9:
                        alreadyEarned = rewardTracker.getBoolean("app9");
                        if (!alreadyEarned) {
                            pendingPackage = "com.alpha.elite.royalpass";
                            pendingKey = "app9";
                            intent.setData(Uri.parse("market://details?id=com.alpha.elite.royalpass"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.alpha.elite.royalpass"));
                            startActivity(intent);
                        }
                        break;
                    // Row 10 uses key app10 and the eleventh title and icon (string app11,
                    // drawable app11). Any position above 10 matches no case, and the click does
                    // nothing.
                    case 10:
                        alreadyEarned = rewardTracker.getBoolean("app10");
                        if (!alreadyEarned) {
                            pendingPackage = "random.videocall.livevideo.videochat";
                            pendingKey = "app10";
                            intent.setData(Uri.parse("market://details?id=random.videocall.livevideo.videochat"));
                            startActivity(intent);
                            break;
                        } else {
                            Toast.makeText(Extra_bonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=random.videocall.livevideo.videochat"));
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Adds a history entry holding the title, the points and a timestamp made of saveDate() and
     * getCurrentTime() joined by a space, then hands the whole list to saveList. Because onCreate
     * loads items from storage first, the saved list is the earlier entries plus this one.
     */
    public void addItem(String title, int points) {
        SavedItem data = new SavedItem();
        data.setPoints(points);
        data.setTitle(title);
        data.setDate(saveDate() + " " + getCurrentTime());
        items.add(data);
        saveList(items);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reread here because the total may have changed on other screens while this one was
        // paused.
        coins = Integer.parseInt(AppUtils.getPoint());
        // Reward the offer once the app opened from the list is found installed
        alreadyEarned = rewardTracker.getBoolean(pendingKey);
        // Pays only when both conditions hold: the pending package is installed now, and its flag
        // is still false. Example: a user with 120 coins taps row 3, installs the app and returns.
        // Flag app3 is false, so it is set, coins becomes 170, the total is stored, and a history
        // entry titled with the package name and worth 50 points is saved.
        if (isPackageInstalled(pendingPackage) && !alreadyEarned) {
            // The flag is set together with the payout, so the flag check above stops a later
            // resume from paying this offer again.
            rewardTracker.saveBoolean(pendingKey, true);
            coins += 50;
            AppUtils.setPoints(coins);
            addItem(pendingPackage, 50);
            Toast.makeText(this, "You Earn 50 Coin", Toast.LENGTH_SHORT).show();
            // Clearing the pending fields ends the wait for this offer. If the app was not
            // installed, the fields are kept and the check repeats on every resume.
            pendingPackage = "";
            pendingKey = "";
        }
        // The toolbar title is set again on every resume, not only in onCreate.
        AppUtils.setupToolbar(this, getResources().getString(R.string.title9));
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package with that name is installed, and
     * the catch turns this into false. GET_ACTIVITIES only adds activity details to the returned
     * info, which is discarded anyway.
     */
    private boolean isPackageInstalled(String pkgName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // A fresh interstitial helper is created on every back press and handles it before
        // super.onBackPressed runs the normal back handling.
        FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(Extra_bonus.this);
        fullScreenAdHelper.handleBackPressed();
        super.onBackPressed();
    }

    /**
     * Fills titles from string resources app1 to app11 in row order. Clearing first keeps the
     * count at eleven if this is called again.
     */
    private void loadTitles() {
        this.titles.clear();
        this.titles.add(getResources().getString(R.string.app1));
        this.titles.add(getResources().getString(R.string.app2));
        this.titles.add(getResources().getString(R.string.app3));
        this.titles.add(getResources().getString(R.string.app4));
        this.titles.add(getResources().getString(R.string.app5));
        this.titles.add(getResources().getString(R.string.app6));
        this.titles.add(getResources().getString(R.string.app7));
        this.titles.add(getResources().getString(R.string.app8));
        this.titles.add(getResources().getString(R.string.app9));
        this.titles.add(getResources().getString(R.string.app10));
        this.titles.add(getResources().getString(R.string.app11));
    }

    /**
     * Fills icons with drawables app1 to app11 in the same order as titles, clearing first so
     * repeated calls don't duplicate rows.
     */
    public void loadIcons() {
        icons.clear();
        icons.add(R.drawable.app1);
        icons.add(R.drawable.app2);
        icons.add(R.drawable.app3);
        icons.add(R.drawable.app4);
        icons.add(R.drawable.app5);
        icons.add(R.drawable.app6);
        icons.add(R.drawable.app7);
        icons.add(R.drawable.app8);
        icons.add(R.drawable.app9);
        icons.add(R.drawable.app10);
        icons.add(R.drawable.app11);
    }
}
