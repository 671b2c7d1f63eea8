/*
 * Adds a checked state to an image button. setChecked stores the flag and asks for the drawable
 * state to be rebuilt, and onCreateDrawableState then adds state_checked so a state-list drawable
 * can switch icons. Turning the button on also scales the icon from 60% back to full size over 200
 * ms.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A two-state icon button (viewed, downloaded): checked adds state_checked for its drawable and
 * pops the icon once.
 */
public class AnimBtn extends AppCompatImageButton implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    public AnimBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Calls that repeat the current value return here, so the pop animation plays only on a
        // real change to checked.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (checked) {
            setScaleX(0.6f);
            setScaleY(0.6f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, which mergeDrawableStates fills with state_checked when the
        // button is checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
