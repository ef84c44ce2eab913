package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's callback manager (stubs/): the activity hands it the results of
 * the SDK's dialogs.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new com.facebook.internal.CallbackManagerImpl();
        }
    }
}
