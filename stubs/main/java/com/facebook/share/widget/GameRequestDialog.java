package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

/**
 * Stand-in for the Facebook SDK's game request dialog (stubs/): show starts the invite for a
 * result; RESULT_OK is a sent request.
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestDialog.Result> {
    public static final String ACTION_GAME_REQUEST = "com.facebook.stand_in.GAME_REQUEST";

    public static class Result {
    }

    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManagerImpl.GAME_REQUEST_CODE);
    }

    public void show(GameRequestContent content) {
        start(new Intent(ACTION_GAME_REQUEST).putExtra("message", content.message));
    }

    @Override
    public Result read(Intent data) {
        return new Result();
    }
}
