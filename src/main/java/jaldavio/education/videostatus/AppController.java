/*
 * Keeps the app-wide objects in static fields: the Application itself, set in onCreate, two
 * 30-second countdown timers built on first use, and a win-sound player created on first use. Each
 * getter builds its object on the first call and returns that same object afterwards, so every
 * screen that calls it starts, cancels or reads one shared timer or player. The timers write their
 * remaining seconds into text views that the two game screens hold in static fields. They skip the
 * write when that field is null, so a timer can keep running while its screen is gone.
 */
package jaldavio.education.videostatus;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * The application: the shared context, the games' 30 s cooldowns and the win sound.
 */
public class AppController extends Application {

    /**
     * 30000 ms is 30 s; with the 1000 ms tick interval below, the display counts down from 30.
     */
    private static final long COOLDOWN_MS = 30000;

    private static AppController instance;
    private static CountDownTimer spinTimer;
    private static CountDownTimer countdownTimer;
    private static MediaPlayer soundPlayer;

    public static boolean isEditProfile = false;
    public static boolean videoAdWatched = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any getter runs, because getSoundPlayer creates its player on this context.
        instance = this;
        // Cleared here so the first call to each getter builds a new object.
        spinTimer = null;
        countdownTimer = null;
        soundPlayer = null;
    }

    public static AppController getInstance() {
        return instance;
    }

    /** Lucky spin's cooldown, shown in {@link Lucky_spin#timeLeftText}. */
    public static CountDownTimer getSpinTimer() {
        // Built with slot=false, so this timer writes to the lucky spin's text view.
        if (spinTimer == null) {
            spinTimer = new CooldownTimer(false);
        }
        return spinTimer;
    }

    /** Slot machine's cooldown, shown in {@link Slot_machine#timeLeftView}. */
    public static CountDownTimer getCountdownTimer() {
        // Built with slot=true, so this timer writes to the slot machine's text view.
        if (countdownTimer == null) {
            countdownTimer = new CooldownTimer(true);
        }
        return countdownTimer;
    }

    public static MediaPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            // Created on the application context from the raw sound resource, then kept for every
            // later caller.
            soundPlayer = MediaPlayer.create(instance, R.raw.dialog);
        }
        return soundPlayer;
    }

    /**
     * One class serves both games; the slot flag picks which game's text view receives the
     * countdown.
     */
    private static class CooldownTimer extends CountDownTimer {
        private final boolean slot;

        CooldownTimer(boolean slot) {
            super(COOLDOWN_MS, 1000);
            this.slot = slot;
        }

        private void show(long seconds) {
            TextView view = slot ? Slot_machine.timeLeftView : Lucky_spin.timeLeftText;
            if (view != null) {
                // Two digits, zero-padded, with Locale.US so the digits are ASCII; for example, 5
                // shows as "Time Left : 05".
                view.setText(String.format(Locale.US, "Time Left : %02d", seconds));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining time up to whole seconds so the display does not reach 0 before
            // onFinish: 29001 ms gives (29001+999)/1000 = 30, and 1 ms gives 1.
            show((millisUntilFinished + 999) / 1000);
        }

        @Override
        public void onFinish() {
            // Ends on 00, because the last tick can fire with up to a second still left.
            show(0);
        }
    }
}
