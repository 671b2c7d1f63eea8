/* Stand-in for Facebook's SDK (sign-in is not rebuilt): a callback manager that handles nothing. */
package com.facebook;

/**
 * Unlike Facebook's interface, declares no onActivityResult.
 */
public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
