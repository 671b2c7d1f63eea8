/*
 * Robolectric tests of the first-run screens and the main menu, checking which activity each
 * button starts and what each step writes to the "mypref" preferences. Each test builds the
 * activities it needs directly rather than following Intents, so it seeds the preferences to stand
 * for the earlier steps. The helper started() reads the next Intent an activity fired and returns
 * its class name or null. Static state that changes screen behaviour, AppController.isEditProfile
 * and AppResources.logo, is reset where a test depends on it.
 */
package jaldavio.education.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import jaldavio.education.videostatus.FullScreen_Ji.uiApp.FirstAct;
import jaldavio.education.videostatus.LandScape_Video.ScreenSelactionActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The same file the screens read and write; the tests both seed it and assert through it.
     */
    private SharedPreferences mypref;

    @Before
    public void setUp() {
        // Gives every MediaPlayer a 100 ms clip that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        mypref = RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Activity.MODE_PRIVATE);
        // The menu's left arrow sets this flag (asserted in the menu test). The profile test
        // expects the first-run path, so each test starts with the flag cleared.
        AppController.isEditProfile = false;
    }

    /**
     * Granting just these two is enough for the start button to move on.
     */
    private static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Removes the Intent it returns, so two calls after one click give the class name and then
     * null.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensTheStartScreenAfterThreeSeconds() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(started(splash));
        // Waits in real time, half a second past three seconds, for the splash to start the next
        // screen.
        Thread.sleep(3500);
        assertEquals(Daily_first.class.getName(), started(splash));
    }

    @Test
    public void startAsksForPermissionsThenOpensLoginOrMainMenu() {
        Daily_first start = Robolectric.buildActivity(Daily_first.class).setup().get();
        start.findViewById(R.id.start).performClick();
        // Without the permissions, the first click only requests them, with request code 2001.
        assertEquals(2001, shadowOf(start).getLastRequestedPermission().requestCode);
        shadowOf(start).clearNextStartedActivities(); // the system's permission screen

        grantStartPermissions();
        start.findViewById(R.id.start).performClick();
        assertEquals(Logindata.class.getName(), started(start));

        // With active set, the same button skips login and opens the menu, copying number_main
        // into mbl.
        mypref.edit().putBoolean("active", true).putString("number_main", "9000000001").commit();
        start.findViewById(R.id.start).performClick();
        assertEquals(Different.class.getName(), started(start));
        assertEquals("9000000001", mypref.getString("mbl", ""));
    }

    @Test
    public void loginChecksItsFieldsThenSavesAndOpensTheProfile() {
        Logindata login = Robolectric.buildActivity(Logindata.class).setup().get();
        EditText number = login.findViewById(R.id.etNumber);
        EditText email = login.findViewById(R.id.etEmail);
        // Errors come in order: empty number, then empty email, then bad email format. Each click
        // reports the first check that fails.
        login.findViewById(R.id.btnVerifyDetails).performClick();
        assertEquals("Please enter mobile", number.getError().toString());

        number.setText("9000000002");
        login.findViewById(R.id.btnVerifyDetails).performClick();
        assertEquals("Please enter email address", email.getError().toString());

        email.setText("not-an-email");
        login.findViewById(R.id.btnVerifyDetails).performClick();
        assertEquals("Enter a valid email", email.getError().toString());

        email.setText("user@example.com");
        login.findViewById(R.id.btnVerifyDetails).performClick();
        // After confirming the dialog, the number, the email and the active flag are saved and the
        // profile screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals("9000000002", mypref.getString("number_main", ""));
        assertEquals("user@example.com", mypref.getString("email", ""));
        assertTrue(mypref.getBoolean("active", false));
        assertEquals(Detail.class.getName(), started(login));
    }

    @Test
    public void profileSavesNameNumberAndCameraPhotoForTheMainMenu() {
        mypref.edit().putString("number_main", "9000000003").commit();
        Detail detail = Robolectric.buildActivity(Detail.class).setup().get();
        // The mobile field is prefilled from number_main.
        assertEquals("9000000003", text(detail, R.id.etMobile));
        detail.findViewById(R.id.imgSelectPhoto).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the photo chooser starts an image-capture Intent for result.
        chooser.getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Returns an 8x8 bitmap in the data extra, the way a camera thumbnail comes back. On
        // submit it ends up Base64-encoded under image.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));

        ((EditText) detail.findViewById(R.id.etName)).setText("Asha");
        ((EditText) detail.findViewById(R.id.etMobile)).setText("9000000004");
        detail.findViewById(R.id.btnSubmit).performClick();
        // Submit writes the edited number to both mbl and number_main and opens the menu.
        assertEquals(Different.class.getName(), started(detail));
        assertEquals("9000000004", mypref.getString("mbl", ""));
        assertEquals("9000000004", mypref.getString("number_main", ""));
        byte[] photo = Base64.decode(mypref.getString("image", ""), Base64.DEFAULT);
        assertTrue(photo.length > 0);

        // A fresh menu shows the saved name and number in its header.
        Different menu = Robolectric.buildActivity(Different.class).setup().get();
        assertEquals("Asha", text(menu, R.id.tvName));
        assertEquals("9000000004", text(menu, R.id.tvNumber));
    }

    @Test
    public void editingTheProfileFromTheMainMenuSavesKeepsThePhotoAndCloses() {
        // Stores a valid PNG as the photo and clears the shared logo; the photo must still be
        // there after the edit is submitted.
        mypref.edit().putString("image", pngBase64()).commit();
        AppResources.logo = null;
        ActivityController<Different> menuController = Robolectric.buildActivity(Different.class).setup();
        Different menu = menuController.get();
        menu.findViewById(R.id.llLeftArrow).performClick();
        assertEquals(Detail.class.getName(), started(menu));
        // Built on its own, without the menu's Intent. The edit behaviour follows from the flag
        // that the arrow click set.
        Detail detail = Robolectric.buildActivity(Detail.class).setup().get();
        ((EditText) detail.findViewById(R.id.etName)).setText("Ravi");
        ((EditText) detail.findViewById(R.id.etMobile)).setText("9000000005");
        detail.findViewById(R.id.btnSubmit).performClick();
        // In edit mode, submit closes the profile instead of starting another screen.
        assertTrue(detail.isFinishing());
        assertNull(started(detail));
        assertEquals("Ravi", mypref.getString("name", ""));
        assertEquals("9000000005", mypref.getString("number_main", ""));
        assertTrue(Base64.decode(mypref.getString("image", ""), Base64.DEFAULT).length > 0);
        menuController.pause().resume(); // Detail closes and the menu under it comes back
        assertEquals("Ravi", text(menu, R.id.tvName));
    }

    /**
     * A 4x4 PNG, Base64-encoded with the same DEFAULT flags the tests decode with.
     */
    private static String pngBase64() {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void mainMenuTilesOpenTheirScreensAndBackAsksToExit() throws Exception {
        Different menu = Robolectric.buildActivity(Different.class).setup().get();
        // Parallel arrays: tile i must start screens[i]. Both the wallet tile and the right arrow
        // open Walletdata.
        int[] tiles = {R.id.video, R.id.trending, R.id.popular, R.id.wallet, R.id.spinner, R.id.sloat, R.id.scrach,
                R.id.invite, R.id.rate_app, R.id.llRightArrow, R.id.llLeftArrow};
        Class<?>[] screens = {Vid_display.class, ScreenSelactionActivity.class, FirstAct.class, Walletdata.class,
                Lucky_spin.class, Slot_machine.class, Sctrachdata.class, Invite.class, Extra_bonus.class,
                Walletdata.class, Detail.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(menu));
        }
        // The left arrow, clicked last, leaves the edit-profile flag set.
        assertTrue(AppController.isEditProfile);

        Thread.sleep(5500); // the ticker's first line comes after 5 s
        shadowOf(Looper.getMainLooper()).idle();
        // Matches a line such as "Asha won Rs 50 today".
        assertTrue(text(menu, R.id.broad_cast_txt).matches(".+ won Rs \\d+ today"));

        menu.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps the menu open. The next back press shows a new dialog,
        // and its yes finishes the menu.
        exit.findViewById(R.id.bt_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void walletShowsTheAccountAndOpensEditAndWithdraw() {
        // Points and the video count live in AppUtils' user prefs, apart from mypref.
        AppUtils.getUserPrefs().edit().putString("point", "250").putString("videoCount", "3").commit();
        mypref.edit().putString("name", "Asha").putString("email", "user@example.com").putString("mbl", "9000000006")
                .putString("image", pngBase64()).commit();
        Walletdata wallet = Robolectric.buildActivity(Walletdata.class).setup().get();
        assertEquals("250", text(wallet, R.id.tv_Point));
        assertEquals("3", text(wallet, R.id.tv_VideoCount));
        assertEquals("Asha", text(wallet, R.id.tvName));
        assertEquals("user@example.com", text(wallet, R.id.tvEmail));
        assertEquals("9000000006", text(wallet, R.id.tvNumber));

        // Edit passes the stored photo and number on through AppResources.logo and
        // AppResources.label.
        wallet.findViewById(R.id.btnEdit).performClick();
        assertEquals(Detail.class.getName(), started(wallet));
        assertNotNull(AppResources.logo);
        assertEquals("9000000006", AppResources.label);
        wallet.findViewById(R.id.btnWithdraw).performClick();
        assertEquals(Redeemdata.class.getName(), started(wallet));
    }
}
