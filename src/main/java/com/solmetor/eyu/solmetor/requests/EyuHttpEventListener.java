package com.solmetor.eyu.solmetor.requests;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Response;

/**
 * Times each call of the init client and reports its time in milliseconds, and whether it failed
 * ("1": no reply, or an HTTP error) or not ("0"), through networkWithSDKLogReport.
 */
public class EyuHttpEventListener extends EventListener {
    public static final Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {
            return new EyuHttpEventListener();
        }
    };

    private long mStartNanos;
    private boolean mHttpError;

    @Override
    public void callStart(Call call) {
        mStartNanos = System.nanoTime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        mHttpError = !response.isSuccessful();
    }

    @Override
    public void callEnd(Call call) {
        report(mHttpError ? "1" : "0");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        report("1");
    }

    private void report(String isFail) {
        long millis = (System.nanoTime() - mStartNanos) / 1000000;
        EyuNetWork.networkWithSDKLogReport(String.valueOf(millis), isFail);
    }
}
