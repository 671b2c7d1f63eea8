/*
 * Callback that reports the position selected on a WheelView.
 */
package jaldavio.education.videostatus;

public interface OnWheelSelectedListener {

    public void onSelected(WheelView wheel, int pos);
}
