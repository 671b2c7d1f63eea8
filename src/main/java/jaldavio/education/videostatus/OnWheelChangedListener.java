/*
 * Callback that receives a WheelView with its previous and new integer values.
 */
package jaldavio.education.videostatus;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
