package com.tsy.sdk.myokhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the MyOkHttp replacement (stubs/): posts the params as a form to the url and answers the
 * handler on the main thread.
 */
public class PostBuilder {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private final MyOkHttp mMyOkHttp;
    private String mUrl;
    private Object mTag;
    private Map<String, String> mParams;

    public PostBuilder(MyOkHttp myOkHttp) {
        mMyOkHttp = myOkHttp;
    }

    public PostBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public PostBuilder params(Map<String, String> params) {
        mParams = params;
        return this;
    }

    public void enqueue(final JsonResponseHandler handler) {
        FormBody.Builder form = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(mUrl).tag(mTag).post(form.build()).build();
        mMyOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sMainHandler.post(new Runnable() {
                    public void run() {
                        handler.onFailure(0, "fail to request: " + e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                sMainHandler.post(new Runnable() {
                    public void run() {
                        if (code < 200 || code >= 300) {
                            handler.onFailure(code, "fail status=" + code);
                            return;
                        }
                        JSONObject json;
                        try {
                            json = new JSONObject(body);
                        } catch (JSONException e) {
                            handler.onFailure(code, "fail parse jsonobject, body=" + body);
                            return;
                        }
                        handler.onSuccess(code, json);
                    }
                });
            }
        });
    }
}
