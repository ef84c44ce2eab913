/*
 * Wraps one purchase. It keeps the JSON text and signature exactly as given, and parses the fields
 * out of that same text once, in the constructor. The constructor throws JSONException only when
 * the text is not a JSON object. A missing field does not throw: the opt readers fall back to an
 * empty string, or zero for the time and state.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the Play billing service gives it: its data (JSON) and signature.
 */
public class Purchase {
    final String mItemType;
    final String mOriginalJson;
    final String mSignature;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // The fields are parsed from the same text kept in mOriginalJson, so the parsed values and
        // the raw JSON always describe the same purchase.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mToken = o.optString("purchaseToken");
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
