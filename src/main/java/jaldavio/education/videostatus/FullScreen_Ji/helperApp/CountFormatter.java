/*
 * Static helpers that size views in pixels and density-independent units. formatCount shortens a
 * count to at most three digits and adds a magnitude suffix taken from a sorted map.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class CountFormatter {
    public static Integer smallSpan = 6;
    public static Integer largeSpan = 8;

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        // If the platform dimension is missing, falls back to 24 dp from Android M on and 25 dp
        // before, scaled by density and rounded up; 24 at density 2.5 gives 60 px.
        return identifier > 0 ? resources.getDimensionPixelSize(identifier) : (int)Math.ceil((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24.0F : 25.0F) * resources.getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Uses the system density and truncates, so 75 px at density 2.0 gives 37.
        return (int)(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static void setMarginsDp(Context context, View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds each dp value to the nearest pixel. Views
            // without margin params are left untouched.
            layoutParams.setMargins((int)(left * density + 0.5F), (int)(top * density + 0.5F), (int)(right * density + 0.5F), (int)(bottom * density + 0.5F));
            view.requestLayout();
        }
    }

    private static final NavigableMap<Long, String> magnitudeSuffixes = new TreeMap();

    static {
        magnitudeSuffixes.put(1000L, "k");
        magnitudeSuffixes.put(1000000L, "M");
        magnitudeSuffixes.put(1000000000L, "G");
        magnitudeSuffixes.put(1000000000000L, "T");
        magnitudeSuffixes.put(1000000000000000L, "P");
        magnitudeSuffixes.put(1000000000000000000L, "E");
    }

    public static String formatCount(long value) {
        if (value == Long.MIN_VALUE) {
            // Negating MIN_VALUE overflows back to itself, so the branch below would recurse
            // forever; the value one higher is formatted instead.
            return formatCount(Long.MIN_VALUE + 1);
        } else if (value < 0L) {
            return "-" + formatCount(-value);
        } else if (value < 1000L) {
            return Long.toString(value);
        } else {
            // floorEntry picks the largest suffix not above value, and dividing by a tenth of it
            // keeps one extra digit: 1500 gives 15 and 123456 gives 1234.
            Map.Entry<Long, String> entry = magnitudeSuffixes.floorEntry(value);
            Long divideBy = entry.getKey();
            String suffix = entry.getValue();
            long truncated = value / (divideBy / 10L);
            if (truncated < 100L) {
                double withDecimal = truncated / 10.0D;
                // The long quotient is widened to double: 15 gives 1.5 against 1 and prints 1.5k,
                // while 20 gives 2.0 against 2 and prints 2k.
                boolean hasDecimal = withDecimal != truncated / 10L;
                return hasDecimal ? (new StringBuilder()).append(withDecimal).append(suffix).toString() : (new StringBuilder()).append(truncated / 10L).append(suffix).toString();
            } else {
                return (new StringBuilder()).append(truncated / 10L).append(suffix).toString();
            }

        }
    }

}
