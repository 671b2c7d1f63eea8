/*
 * Static holders for a label and a logo bitmap, plus a method that returns one fixed encoded
 * string.
 */
package jaldavio.education.videostatus;

import android.graphics.Bitmap;

public class AppResources {

    public static String label;
    public static Bitmap logo;

    public static String getEncodedValue() {
        return "QzNkM09ZMjl0THFpcnVuWnBaR1Z2TG5OMFlYUjFjeTVtYjNJdWQyaGhkSE5oY0hBPUxvUEo3Sw==";
    }
}
