/*
 * Robolectric tests of the reward screens: lucky spin, slot machine, scratch card, invite, extra
 * bonus, redeem and payout. Each test seeds balances through the user prefs that AppUtils reads,
 * drives the screen with clicks, touches or time, and then reads the balances back through
 * AppUtils, including the dialogs and toasts. Native graphics mode makes views draw real pixels.
 * setUp gives every media source a 100 ms duration and no preparation delay. Tests that store
 * nothing start from the empty prefs of a fresh Robolectric run, where points read "0".
 */
package jaldavio.education.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private static void store(String key, String value) {
        // commit writes synchronously, so an activity built right afterwards reads the value.
        AppUtils.getUserPrefs().edit().putString(key, value).commit();
    }

    private static void idle(long seconds) {
        // Advances the main looper's fake clock by the given seconds, running every task that
        // becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Reads from whichever dialog was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        // Removes and returns the next recorded started intent, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void luckySpinPaysTheSegmentThenWaitsForTheCooldown() {
        store("spin", "2");
        Lucky_spin spin = Robolectric.buildActivity(Lucky_spin.class).setup().get();
        Lucky_spin.random.setSeed(688); // first nextInt(360) is 100: the wheel stops at 7100°, segment "04"
        spin.findViewById(R.id.imgSpin).performClick();
        // Only the first posted task runs here, so the next tap arrives while the wheel is
        // turning.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the wheel starts turning
        spin.findViewById(R.id.imgSpin).performClick(); // a tap while it turns changes nothing
        idle(8);

        // The spin pays 4 points, lowers spins from 2 to 1, counts one spin and starts a 30 second
        // cooldown.
        assertEquals("4", AppUtils.getPoint());
        assertEquals("1", AppUtils.getSpin());
        assertEquals("1", AppUtils.getSpinCount());
        assertEquals("You got 4 points!", dialogText(R.id.tvDescription));
        assertEquals("Time Left : 30", text(spin, R.id.tvTimeLeft));

        spin.findViewById(R.id.imgSpin).performClick();
        // A tap during the cooldown shows a "Wait" dialog and uses no spin.
        assertEquals("Wait", dialogText(R.id.tvTitle));
        assertEquals("1", AppUtils.getSpin());

        // After 31 seconds the countdown reads 00.
        idle(31);
        assertEquals("Time Left : 00", text(spin, R.id.tvTimeLeft));
    }

    @Test
    public void luckySpinWithoutSpinsOffersWatchAndInviteOpensInvite() {
        Lucky_spin spin = Robolectric.buildActivity(Lucky_spin.class).setup().get();
        spin.findViewById(R.id.imgSpin).performClick();
        // With no spins stored, the tap opens a dialog. Its watch button refills the spins to
        // AppUtils.scratchLimit, shown as 10.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        assertEquals(AppUtils.scratchLimit, AppUtils.getSpin());
        assertEquals("Spin Left : 10", text(spin, R.id.tvSpinLeft));

        spin.findViewById(R.id.llInviteFriend).performClick();
        assertEquals(Invite.class.getName(), nextStarted(spin).getComponent().getClassName());
    }

    @Test
    public void slotMachineScoresTheThreeWheels() {
        store("slot", "3");
        store("point", "0");
        Slot_machine slot = Robolectric.buildActivity(Slot_machine.class).setup().get();
        slot.findViewById(R.id.btnSpin).performClick();
        // The wheels' scroller re-posts itself at once, so the clock is stepped by hand.
        for (int i = 0; i < 20000 && "3".equals(AppUtils.getSlot()); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The loop stops as soon as the slot count leaves "3", or after 20000 steps of 5 ms, which
        // is 100 seconds of fake time.
        assertEquals("2", AppUtils.getSlot());
        assertEquals("1", AppUtils.getSlotCount());

        int a = ((WheelView) slot.findViewById(R.id.wheelView1)).getCurrentItem();
        int b = ((WheelView) slot.findViewById(R.id.wheelView2)).getCurrentItem();
        int c = ((WheelView) slot.findViewById(R.id.wheelView3)).getCurrentItem();
        // Three equal wheels score 10, any equal pair scores 5, and otherwise 0. For example,
        // items 2, 2 and 7 give 5.
        int expected = a == b && b == c ? 10 : a == b || a == c || b == c ? 5 : 0;
        assertEquals(String.valueOf(expected), AppUtils.getPoint());
        assertEquals(expected == 0 ? "Better luck next time!" : "You got " + expected + " points!",
                dialogText(R.id.tvDescription));
    }

    @Test
    public void slotMachineWatchRefillsWithTheSlotLimit() {
        Slot_machine slot = Robolectric.buildActivity(Slot_machine.class).setup().get();
        slot.findViewById(R.id.btnSpin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        // Watching refills the slots to AppUtils.slotLimit, shown as 5.
        assertEquals(AppUtils.slotLimit, AppUtils.getSlot());
        assertEquals("Slot Left : 5", text(slot, R.id.tvSlotLeft));
    }

    private static void swipe(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y0, 0));
        // Zigzags across the view. Rows are a tenth of the height apart, each swept from x = w
        // back to x = 0, with the return stroke half a row lower. Every event carries the same
        // time t.
        for (float y = y0; y <= y1; y += view.getHeight() / 10f) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y + view.getHeight() / 20f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, y1, 0));
    }

    @Test
    public void scratchingPastThirtyPercentPaysTheShownPoints() {
        store("scratch", "2");
        Sctrachdata card = Robolectric.buildActivity(Sctrachdata.class).setup().get();
        // One second lets the card show its point value, which is read as "<n> Pt".
        idle(1);
        int shown = Integer.parseInt(text(card, R.id.tvPoint).replace(" Pt", ""));
        View scratch = card.findViewById(R.id.scratchCard);

        swipe(scratch, 0, scratch.getHeight() / 10f); // a thin strip is not enough
        assertEquals("0", AppUtils.getPoint());

        swipe(scratch, 0, scratch.getHeight());
        // A full-height swipe pays the shown points, lowers scratches from 2 to 1 and counts one
        // scratch.
        assertEquals(String.valueOf(shown), AppUtils.getPoint());
        assertEquals("1", AppUtils.getScratch());
        assertEquals("1", AppUtils.getScratchCount());

        swipe(scratch, 0, scratch.getHeight()); // the card is paid once
        assertEquals(String.valueOf(shown), AppUtils.getPoint());
        assertEquals("1", AppUtils.getScratch());
        assertEquals("1", AppUtils.getScratchCount());

        idle(2); // the next value shown pays once too
        int next = Integer.parseInt(text(card, R.id.tvPoint).replace(" Pt", ""));
        swipe(scratch, 0, scratch.getHeight());
        // Both cards have paid, so the balance is the sum, no scratches are left and the count is
        // 2.
        assertEquals(String.valueOf(shown + next), AppUtils.getPoint());
        assertEquals("0", AppUtils.getScratch());
        assertEquals("2", AppUtils.getScratchCount());
    }

    @Test
    public void scratchingWithNoneLeftPaysNothing() {
        AppController.videoAdWatched = true; // the card stays shown with no scratches left
        try {
            Sctrachdata card = Robolectric.buildActivity(Sctrachdata.class).setup().get();
            idle(1);
            View scratch = card.findViewById(R.id.scratchCard);
            assertEquals(View.VISIBLE, scratch.getVisibility());
            swipe(scratch, 0, scratch.getHeight());
            assertEquals("0", AppUtils.getPoint());
            assertEquals("0", AppUtils.getScratch());
        } finally {
            // The static flag is restored so later tests do not see it.
            AppController.videoAdWatched = false;
        }
    }

    @Test
    public void scratchWatchRefillsWhenNoneAreLeft() {
        Sctrachdata card = Robolectric.buildActivity(Sctrachdata.class).setup().get();
        // With no scratches stored, the card is hidden until watching refills the scratches to
        // AppUtils.smallLimit.
        assertEquals(View.GONE, card.findViewById(R.id.scratchCard).getVisibility());
        card.findViewById(R.id.btnWatch).performClick();
        assertEquals(AppUtils.smallLimit, AppUtils.getScratch());
        assertEquals(View.VISIBLE, card.findViewById(R.id.scratchCard).getVisibility());
    }

    @Test
    public void inviteSharesTheBannerOnceStorageIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        invite.findViewById(R.id.btnInviteFriend).performClick();
        // The first tap only opens a dialog; no intent is started yet.
        assertEquals(null, nextStarted(invite));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(invite).getNextStartedActivityForResult();
        // Confirming the dialog asks for storage permission, which Robolectric records as an
        // intent with ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(invite).getAction());

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The grant is made on the shadow application, and the result callback is then called by
        // hand with the activity's own request code.
        shadowOf(app).grantPermissions(storage);
        invite.onRequestPermissionsResult(asked.requestCode, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The share goes out through a chooser wrapping an image ACTION_SEND that carries a stream
        // and text containing the Play Store link.
        Intent chooser = nextStarted(invite);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void extraBonusPaysOnceForAnInstalledOffer() {
        store("point", "100");
        ActivityController<Extra_bonus> controller = Robolectric.buildActivity(Extra_bonus.class).setup();
        Extra_bonus bonus = controller.get();
        idle(1);
        RecyclerView list = bonus.findViewById(R.id.extrabonusrecycler);
        // The third laid-out row opens the market page of its package.
        list.getChildAt(2).findViewById(R.id.main).performClick();
        Intent store = nextStarted(bonus);
        assertEquals("market://details?id=truecall.idname.usersearch", store.getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "truecall.idname.usersearch";
        shadowOf(bonus.getPackageManager()).installPackage(installed);
        // Resuming after the package is installed pays the 50-coin offer once: 100 becomes 150. It
        // also sets "app2" and stores a JSON record under "KEY" in the default prefs.
        controller.pause().resume();
        assertEquals("150", AppUtils.getPoint());
        assertTrue(new MyPrefsHelper(bonus).getBoolean("app2"));
        assertEquals("You Earn 50 Coin", ShadowToast.getTextOfLatestToast());
        String saved = PreferenceManager.getDefaultSharedPreferences(bonus).getString("KEY", "");
        assertTrue(saved, saved.contains("\"title\":\"truecall.idname.usersearch\"") && saved.contains("\"points\":50"));

        // A second tap only toasts, and the next resume adds nothing.
        list.getChildAt(2).findViewById(R.id.main).performClick();
        assertEquals("You Already Earn Coin", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        assertEquals("150", AppUtils.getPoint());
    }

    @Test
    public void redeemNeedsAnAmountAndPassesTheChoiceOn() {
        Redeemdata redeem = Robolectric.buildActivity(Redeemdata.class).setup().get();
        redeem.findViewById(R.id.redeem).performClick();
        // Without a chosen amount, the screen toasts and starts nothing.
        assertEquals("Please Select Valid Amount", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(redeem));

        redeem.findViewById(R.id.paytm3).performClick();
        redeem.findViewById(R.id.redeem).performClick();
        Intent pay = nextStarted(redeem);
        assertEquals(UserPay.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("paytm", false));
        // The paytm3 choice passes 18000 coins with paytm set to true.
        assertEquals(18000, pay.getIntExtra("coins", 0));

        redeem.findViewById(R.id.paypal).performClick();
        // Choosing PayPal shows its payment button. The paypal2 amount then passes 10000 coins
        // with paytm set to false.
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.paypal_payment_btn).getVisibility());
        redeem.findViewById(R.id.paypal2).performClick();
        redeem.findViewById(R.id.redeem).performClick();
        pay = nextStarted(redeem);
        assertFalse(pay.getBooleanExtra("paytm", true));
        assertEquals(10000, pay.getIntExtra("coins", 0));
    }

    private static UserPay pay(int coins) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPay.class).putExtra("coins", coins);
        return Robolectric.buildActivity(UserPay.class, intent).setup().get();
    }

    @Test
    public void payoutShowsTheNumberAndTakesTheCoinsOff() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen shows the mobile number stored under "mbl" in the "mypref" prefs.
        app.getSharedPreferences("mypref", Activity.MODE_PRIVATE).edit().putString("mbl", "9876543210").commit();
        store("point", "500");
        UserPay pay = pay(200);
        assertTrue(text(pay, R.id.number).endsWith(" 9876543210"));
        pay.findViewById(R.id.request_payment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Confirming the request takes the 200 coins off: 500 becomes 300.
        assertEquals("300", AppUtils.getPoint());
    }

    @Test
    public void payoutWithTooFewCoinsSaysSorry() {
        store("point", "500");
        UserPay pay = pay(6000);
        pay.findViewById(R.id.request_payment).performClick();
        // 6000 coins is more than the 500 held, so a "Sorry" dialog appears and the balance stays
        // unchanged.
        assertEquals("Sorry", dialogText(R.id.dialog_title));
        assertEquals("You have not enough coins", dialogText(R.id.dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("500", AppUtils.getPoint());
    }
}
