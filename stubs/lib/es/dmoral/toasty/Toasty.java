/*
 * Replacement for Toasty (es.dmoral.toasty), which no registry serves here: a toast with white text on red
 * (error) or green (success), with a small icon when asked.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, withIcon, Color.parseColor("#D50000"), android.R.drawable.ic_delete);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, withIcon, Color.parseColor("#388E3C"), android.R.drawable.checkbox_on_background);
    }

    /**
     * The library draws a rounded toast with its own tinted icons; this stub gives a plain
     * coloured rectangle with platform icons.
     */
    private static Toast make(Context context, CharSequence message, int duration, boolean withIcon, int color, int icon) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setText(message);
        if (withIcon) {
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            view.setCompoundDrawablePadding(padding);
        }
        toast.setView(view);
        return toast;
    }
}
