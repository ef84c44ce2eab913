/*
 * A themed loading dialog whose layout holds an AVLoadingIndicatorView that callers can start and
 * stop. The indicator is found in onCreate, so loadingShow and loadingDismiss work only after the
 * dialog has been shown.
 */
package com.solmetor.eyu.solmetor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.solmetor.alvelor.solmetor.R;
import com.wang.avi.AVLoadingIndicatorView;

public class EyuAlertDialog extends AlertDialog {
    private String mMessage;
    private AVLoadingIndicatorView mavi;
    public EyuAlertDialog(Context context, String message,boolean cancelable) {
        super(context, R.style.Theme_Light_LoadingDialog);
        mMessage = message;
        // The cancelable flag controls only dismissal by touching outside the dialog.
        setCanceledOnTouchOutside(cancelable);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyu_alert);
        // The eyu_alert layout must contain a view with id avi, or mavi stays null.
        mavi=findViewById(R.id.avi);
    }

    public void loadingShow()
    {
        mavi.show();
    }

    public void loadingDismiss()
    {
        mavi.hide();
    }
}
