package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.PostBuilder;

import okhttp3.OkHttpClient;

/**
 * Replacement for the MyOkHttp library (stubs/), over OkHttp 3: form POSTs whose replies come
 * back on the main thread. A MyOkHttp made without a client shares one default client.
 */
public class MyOkHttp {
    private static OkHttpClient sDefaultClient;
    private final OkHttpClient mClient;

    public MyOkHttp() {
        this(defaultClient());
    }

    public MyOkHttp(OkHttpClient client) {
        mClient = client;
    }

    private static synchronized OkHttpClient defaultClient() {
        if (sDefaultClient == null) {
            sDefaultClient = new OkHttpClient();
        }
        return sDefaultClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }
}
