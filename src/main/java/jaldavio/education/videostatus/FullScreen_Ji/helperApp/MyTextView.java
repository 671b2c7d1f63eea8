package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text view of the popular part's layouts. */
public class MyTextView extends AppCompatTextView {

    /**
     * Only the inflation constructor exists, so this view comes from XML layouts.
     */
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
