/*
 * Replacement for exomedia 4.x's OnPreparedListener (com.devbrackets.android.exomedia), not served here in that
 * version: told once the VideoView's media is ready to play.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
