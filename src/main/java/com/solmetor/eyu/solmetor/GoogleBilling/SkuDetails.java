/*
 * Parses one product's details from JSON in the constructor and exposes them read-only. Only
 * productId is required: getString throws JSONException when it is absent. Every other field falls
 * back to an empty string or zero.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the Play billing service gives them.
 */
public class SkuDetails {
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mDescription;

    public SkuDetails(String itemType, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        // The JSON's own type field wins. The itemType argument is used only when the JSON has no
        // type.
        mType = o.optString("type", itemType);
        mPrice = o.optString("price");
        // The price is in micro-units of the currency, so a price of 0.99 arrives as 990000.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
