/*
 * Callback for a row tap, given its position and a Boolean flag.
 */
package jaldavio.education.videostatus;

public interface OnItemCheckedListener<position, value> {
    void onItemChecked(int position, Boolean value);
}
