/*
 * Sets a bar's progress to progress/total scaled to its max and truncated: 25 of 200 with max 100
 * gives 12.
 */
package jaldavio.education.videostatus;

import android.widget.ProgressBar;

public class ProgressBarUtil {
    public static void setProgressPercent(ProgressBar progressBar, long progress, long total) {
        progressBar.setProgress((int)((progress / (float)total) * progressBar.getMax()));
    }
}
