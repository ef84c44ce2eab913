package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Facebook SDK stand-in (stubs/): each dialog registers its request code; a result
 * comes back as RESULT_OK with what the dialog gives (success), RESULT_CANCELED (cancel), or
 * anything else (error).
 */
public class CallbackManagerImpl implements CallbackManager {
    /** The SDK's request codes: login, share, game request. */
    public static final int LOGIN_CODE = 64206;
    public static final int SHARE_CODE = 64207;
    public static final int GAME_REQUEST_CODE = 64210;

    public interface ResultReader<RESULT> {
        /** Returns null when the result data lacks what the dialog must give. */
        RESULT read(Intent data);
    }

    private final Map<Integer, Entry<?>> mCallbacks = new HashMap<>();

    private static class Entry<RESULT> {
        final ResultReader<RESULT> reader;
        final FacebookCallback<RESULT> callback;

        Entry(ResultReader<RESULT> reader, FacebookCallback<RESULT> callback) {
            this.reader = reader;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            RESULT result = resultCode == Activity.RESULT_OK && data != null ? reader.read(data) : null;
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(new FacebookException("dialog failed with result " + resultCode));
            }
        }
    }

    public <RESULT> void registerCallback(int requestCode, ResultReader<RESULT> reader, FacebookCallback<RESULT> callback) {
        mCallbacks.put(requestCode, new Entry<>(reader, callback));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Entry<?> entry = mCallbacks.get(requestCode);
        if (entry == null) {
            return false;
        }
        entry.deliver(resultCode, data);
        return true;
    }
}
