package com.solmetor.eyu.solmetor.callbacks;

import org.json.JSONObject;

/**
 * How each SDK call answers: the server's reply, or an Error whose message is JSON with a numeric
 * "result" code.
 */
public interface EyuApiCallback {
    void EyuApiSuccessCallBack(JSONObject msg);

    void EyuApiFailCallBack(Error error);
}
