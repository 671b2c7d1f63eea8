package jaldavio.education.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void luckySpinOpens() {
        Lucky_spin a = Robolectric.buildActivity(Lucky_spin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Time Left : 00", ((TextView) a.findViewById(R.id.tvTimeLeft)).getText().toString());
    }
}
