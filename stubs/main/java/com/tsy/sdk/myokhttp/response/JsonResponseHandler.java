package com.tsy.sdk.myokhttp.response;

import org.json.JSONObject;

/**
 * Part of the MyOkHttp replacement (stubs/): a reply that is a JSON object goes to onSuccess; a
 * transport error, an HTTP error status or a body that is not a JSON object goes to onFailure.
 */
public abstract class JsonResponseHandler {
    public abstract void onSuccess(int statusCode, JSONObject response);

    public abstract void onFailure(int statusCode, String error_msg);
}
