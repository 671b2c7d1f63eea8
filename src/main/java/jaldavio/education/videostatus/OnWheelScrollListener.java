/*
 * Callbacks for when a WheelView's scrolling begins and when it ends.
 */
package jaldavio.education.videostatus;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
