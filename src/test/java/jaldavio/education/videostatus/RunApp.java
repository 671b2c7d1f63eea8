/*
 * A single Robolectric test walks the app from its launcher activity through sign-up to the main
 * menu. run() first sets up fake media, the local server, the app's settings and permissions, then
 * hands each screen to start(). start() picks up the Intent the previous activity fired, builds
 * and settles that activity, and draws it to a PNG. The screens must be visited in order, because
 * each call reads the next started activity of the one before it.
 */
package jaldavio.education.videostatus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import stubserver.StubServer;

/**
 * The README's run command (not part of `mvn test`): starts the server replacement, points the app at it,
 * starts the manifest's launcher activity under Robolectric and follows the first run (start screen, login,
 * profile) to the main menu, writing a PNG of each screen under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    /**
     * Relative to the working directory; run() creates it before any screenshot is written.
     */
    private final File out = new File("target/screenshots");

    @Test
    public void run() throws Exception {
        // Every MediaPlayer data source reports a 100 ms clip with no preparation delay, so
        // screens that play sound can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        StubServer server = StubServer.start();
        // Both the API base and the video-list host point at the local server, and this happens
        // before any activity is built.
        AppSettings.getInstance().putString("baseUrl", server.baseUrl()).putString("videoListHost", server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        out.mkdirs();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first MAIN/LAUNCHER match in the app's own package, and throws if there is
        // none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity splash = start(null, Class.forName(info.activityInfo.name).asSubclass(Activity.class), "1-splash");
        // Waits in real time, a little longer than the three seconds the splash test expects, so
        // the launcher screen has started the next one.
        Thread.sleep(3200);
        Activity start = start(splash, null, "2-start");
        start.findViewById(R.id.start).performClick();

        Activity login = start(start, null, "3-login");
        ((EditText) login.findViewById(R.id.etNumber)).setText("9876543210");
        ((EditText) login.findViewById(R.id.etEmail)).setText("user@example.com");
        login.findViewById(R.id.btnVerifyDetails).performClick();
        // The confirmation dialog's confirm button, not the verify click, is what moves on to the
        // profile screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();

        Activity profile = start(login, null, "4-profile");
        ((EditText) profile.findViewById(R.id.etName)).setText("Asha");
        profile.findViewById(R.id.btnSubmit).performClick();
        start(profile, null, "5-main-menu");
        server.stop();
        System.out.println("Screenshots written to " + out.getAbsolutePath());
    }

    /** Starts the given screen, or the one `from` started last, lets it settle, and saves its picture. */
    private Activity start(Activity from, Class<? extends Activity> type, String name) throws Exception {
        // With no from, the Intent is built from type. Otherwise type is ignored and the last
        // Intent that from fired is used, so if from started nothing the next line throws.
        Intent intent = from == null ? new Intent(RuntimeEnvironment.getApplication(), type)
                : shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the view is attached and
        // laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs one second of posted main-thread work before taking the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // The class qualifiers give 360x640 dp at xhdpi (2x), so the bitmap is 720x1280 px; a
        // zero-sized decor view would make this call fail.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Overwrites any earlier PNG with the same name.
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return activity;
    }
}
