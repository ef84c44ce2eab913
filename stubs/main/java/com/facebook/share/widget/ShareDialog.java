package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog (stubs/): show starts the share for a result with
 * the SDK's share request code; RESULT_OK is a share, with the extra "post_id" if given.
 */
public class ShareDialog extends FacebookDialogBase<Sharer.Result> {
    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";

    public enum Mode {AUTOMATIC, NATIVE, WEB, FEED}

    public ShareDialog(Activity activity) {
        super(activity, CallbackManagerImpl.SHARE_CODE);
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content, Mode mode) {
        start(new Intent(ACTION_SHARE)
                .putExtra("quote", content.quote)
                .putExtra("url", String.valueOf(content.contentUrl))
                .putExtra("mode", mode.name()));
    }

    @Override
    public Sharer.Result read(Intent data) {
        return new Sharer.Result(data.getStringExtra("post_id"));
    }
}
