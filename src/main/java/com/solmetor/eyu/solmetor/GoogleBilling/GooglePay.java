/*
 * Runs Google Play in-app billing through one shared IabHelper: setup, price lookup, one-time
 * purchases, subscriptions and consumption. initGooglePay must be called first; its asynchronous
 * setup sets isGooglePlaySetup, which goToPay and checkGooglePlayStoreItems check before they use
 * the helper. A one-time purchase goes from goToPay to checkUnConsume, then either to
 * consumeProduct for an item already owned or to buyProduct, which reports the purchase to the
 * server and then consumes it. Failures reach the caller as an Error whose message is a JSON
 * object with a numeric result code and msg. The hosting activity must pass its activity results
 * to GooglePayOnResponse so that purchase flows can finish.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.solmetor.eyu.solmetor.EyuApiConst;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.EyuNetWork;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public  class GooglePay {

    public static final String TAG = "SolmeTorDemo";
    public static final int PURCHASE_REQUEST_CODE = 1888;
    private AtomicBoolean iabSetupStatus = null;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile GooglePay instance;
    /**
     * Created by initGooglePay and set to null by cleanGooglePayListener; the listeners check it
     * for null because disposal can happen while a request is still pending.
     */
    private IabHelper mHelper = null;
    /**
     * Becomes true only when setup succeeds; cleanGooglePayListener does not set it back to false.
     */
    private boolean isGooglePlaySetup = false;
    /**
     * Activity used to launch the purchase flows and passed to the server calls; replaced on each
     * initGooglePay.
     */
    Activity mActivity;
    private GooglePay() {

    }
    /**
     * 获取单例
     */
    public static GooglePay getInstance() {
        // The unlocked first check avoids locking once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GooglePay.class) {
                if (instance == null) {
                    instance = new GooglePay();
                }
            }
        }
        return instance;
    }
    /**
     * 初始化支付
     *
     * @param activity
     */
    public void initGooglePay(final Activity activity) {
        Log.i("SolmeTor","初始化谷歌商店服务");
        // A new helper is built on every call and replaces the previous reference.
        mHelper = new IabHelper(activity, NetWorkConst.base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        mActivity = activity;
        // Setup completes asynchronously; until this listener sees success, goToPay and
        // checkGooglePlayStoreItems fail at once with result code 11025.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On failure the flag stays false, so later purchase and price requests are
                // refused instead of reaching the helper.
                if (!result.isSuccess()) {
                    Log.e("PayMethodActivity", "Problem setting up In-app Billing: " + result);
                    return;
                }
                isGooglePlaySetup = true;
                if (mHelper == null) {
                    return;                }

                Log.i(TAG, "google service init is success");
            }
        });
    }


    //转到支付
    public void goToPay(String SKU,String PassInOrderId, final EyuApiCallback callback) {

        // Fails at once with result 11025 when setup has not succeeded.
        if (!isGooglePlaySetup){
            JSONObject json = new JSONObject();
            try {
                json.put("result", 11025);
                json.put("msg", "GoogleService Can't Connect");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.EyuApiFailCallBack(new Error(json.toString()));
            return;
        }
        checkUnConsume(SKU,PassInOrderId,callback);

    }


    /**
     * 检查消耗
     * @param SKU
     * @param orderId
     * @param callback
     */
    public void checkUnConsume(final String SKU, final String orderId, final EyuApiCallback callback) {

            try {
                // Checks owned items first so that an earlier purchase of this SKU that was never
                // consumed gets consumed instead of bought again; in that case the callback
                // receives the consume result and no purchase flow is launched.
                mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                        // A failed query is treated the same as not owning the SKU and goes
                        // straight to a new purchase.
                        if (result.isSuccess() && inventory.hasPurchase(SKU)) {

                            consumeProduct(orderId, inventory.getPurchase(SKU), false, "消费成功", "消费失败",callback);

                        } else {
                            buyProduct(SKU, orderId, callback);
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                // When another helper operation is already running, the exception is only logged
                // and the callback is never invoked.
                e.printStackTrace();
            }

    }


    /**
     * 查询商品价格
     */
    public void checkGooglePlayStoreItems(List<String> skuList, List<String> SubsList, final EyuApiCallback eyuApiCallback, final List<? extends Map> array) {


        // Built before the setup check, but handed to the helper only when setup has succeeded.
        final IabHelper.QueryInventoryFinishedListener mQueryFinishedListener =new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                // A failed query is reported as result 11035, with the helper's result text under
                // "error".
                if (result.isFailure()) {
                    // Handle failure to query inventory
                    JSONObject errorJson = new JSONObject();
                    try {
                        errorJson.put("result", 11035);
                        errorJson.put("msg","GooglePlay查询价格失败");
                        errorJson.put("error",result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Error error = new Error(errorJson.toString());
                    eyuApiCallback.EyuApiFailCallBack(error);
                    Log.e("EYU_GOOGLE_PLAY","GooglePlay查询价格失败"+result.toString());
                    return;
                } else {
                    // Each map in array links a caller-chosen key to a SKU string, and the result
                    // uses that key as the property name. Example: [{"gold":"sku_gold"}], with
                    // details found, yields
                    // {"gold":{"productId":"sku_gold","type":...,"price":...,"price_amount_micros":...,...}}.
                    int length = array.size();


                    JSONObject resultJson = new JSONObject();
                    for (int i = 0; i < length; i++) {
                        Map map = array.get(i);
                        // skuJson is created once per map, so when one map has several entries,
                        // all their keys point to the same object, which ends up holding the
                        // values of the last entry that matched.
                        JSONObject skuJson = new JSONObject();
                        Set entrySet = map.entrySet();
                        Iterator it = entrySet.iterator();
                        while (it.hasNext()) {
                            Entry entry = (Entry) it.next();
                            // Keys and values must be Strings; any other type throws
                            // ClassCastException inside the listener.
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            System.out.println(key + " :" + value);
                            String productId = "";
                            String type = "";
                            String price = "";
                            long price_amount_micros = 0;
                            String price_currency_code = "";
                            String title = "";
                            String description = "";
                            // SKUs for which the inventory has no details are left out of the
                            // result.
                            if (inventory.getSkuDetails(value.toString()) != null) {

                                productId = inventory.getSkuDetails(value.toString()).getSku();
                                type = inventory.getSkuDetails(value.toString()).getType();
                                price = inventory.getSkuDetails(value.toString()).getPrice();
                                price_amount_micros = inventory.getSkuDetails(value.toString()).getPriceAmountMicros();
                                price_currency_code = inventory.getSkuDetails(value.toString()).getPriceCurrencyCode();
                                title = inventory.getSkuDetails(value.toString()).getTitle();
                                description = inventory.getSkuDetails(value.toString()).getDescription();



                                try {
                                    skuJson.put("productId", productId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    skuJson.put("type",type);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    skuJson.put("price",price);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    skuJson.put("price_amount_micros",price_amount_micros);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    skuJson.put("price_currency_code",price_currency_code);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    skuJson.put("title",title);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    skuJson.put("description",description);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // When the same key appears in more than one map, the later
                                    // map's entry replaces the earlier one.
                                    resultJson.put(key.toString(),skuJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                    }
                    // Success is reported even when nothing matched; the caller then gets an empty
                    // JSON object.
                    eyuApiCallback.EyuApiSuccessCallBack(resultJson);
                }

            }
        };




        try {
            if (!isGooglePlaySetup){
                JSONObject json = new JSONObject();
                try {
                    json.put("result", 11025);
                    json.put("msg", "GoogleService Can't Connect");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eyuApiCallback.EyuApiFailCallBack(new Error(json.toString()));
                return;
            }
            // An empty list is passed to the helper as null; both lists must be non-null because
            // size() is called on each.
            List<String> mInApp = skuList.size() != 0?skuList:null;
            List mSubs = SubsList.size() != 0?SubsList:null;
            // The true argument asks the helper to fetch SKU details as well as owned purchases,
            // which the listener reads through getSkuDetails.
            mHelper.queryInventoryAsync(true, mInApp,mSubs, mQueryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // When another helper operation is in progress, the exception is only logged and no
            // callback fires.
            e.printStackTrace();
        }
    }

    /**
     * 购买
     *
     * @param SKU
     * @param PassInOrderId
     */
    private void buyProduct(String SKU, final String PassInOrderId, final EyuApiCallback callback) {
        try {
            // GOOGLE_PAY_CODE is the request code that handleActivityResult must later receive,
            // and PassInOrderId is passed as the extra data for the purchase.
            mHelper.launchPurchaseFlow(mActivity,SKU, EyuApiConst.GOOGLE_PAY_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {

                    if (result.isFailure()) {

                        Log.e("SolmeTor", result.toString());
                        JSONObject failJson = new JSONObject();
                        try {
                            // Response -1005 is reported as result 11036 with a cancel message,
                            // and any other failure as 11029; both carry the helper's result text
                            // under "info".
                            if (String.valueOf(result.getResponse()).equals("-1005")) {
                                failJson.put("result", 11036);
                                failJson.put("msg", "GooglePay取消");
                                failJson.put("info", result.toString());
                            } else {
                                failJson.put("result", 11029);
                                failJson.put("msg", "谷歌购买失败");
                                failJson.put("info", result.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.EyuApiFailCallBack(new Error(failJson.toString()));
                        return;
                    } else {

                        Log.d(TAG, "Purchase successful");
                        // When the returned SKU differs from the requested one, there is no server
                        // call, no consume and no callback.
                        if (info.getSku().equals(SKU)) {
                            String orderId = PassInOrderId;
                            String productId = info.getSku();
                            String gpOrderId = info.getOrderId();
                            String purchaseTime = String.valueOf(info.getPurchaseTime());
                            String purchaseToken = info.getToken();
                            String packageName = info.getPackageName();
                            String responseCode = String.valueOf(info.getPurchaseState());
                            String inAppPurchaseData = info.getOriginalJson();
                            String inAppDataSignature = info.mSignature;

                            Log.i(TAG, "购买成功");
                            HashMap map = new HashMap();
                            map.put("orderId", orderId);
                            map.put("productId", productId);
                            map.put("gpOrderId", gpOrderId);
                            map.put("purchaseTime", purchaseTime);
                            map.put("purchaseToken", purchaseToken);
                            map.put("packageName", packageName);
                            map.put("responseCode", responseCode);
                            map.put("inAppPurchaseData", inAppPurchaseData);
                            map.put("inAppDataSignature", inAppDataSignature);

                           // The purchase is reported to the server before consuming; the caller's
                           // callback is answered later through consumeProduct and
                           // networkWithPurchesConsume.
                           EyuNetWork.networkWithPurchesInCharge(mActivity,map);
                            consumeProduct(PassInOrderId,info,false,"PaySuccess","PayFail",callback);
                        }

                    }
                }
            }, PassInOrderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // When another helper operation is running, the caller receives result 11030 with the
            // exception text under "info".
            e.printStackTrace();
            JSONObject json = new JSONObject();
            try {
                json.put("result", 11030);
                json.put("msg", "谷歌内购工具失败");
                json.put("info", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            callback.EyuApiFailCallBack(new Error(json.toString()));

        }
    }


    /**
     * 订阅
     *
     * @param SKU
     * @param PassInOrderId
     */
    public void subScriptionGoogleItem(String SKU, final String PassInOrderId, final EyuApiCallback callback) {
        try {
            // Subscriptions use GOOGLE_SUB_CODE and are never consumed through the helper; after a
            // successful purchase the same map goes to both server calls, and
            // networkWithPurchesConsume answers the callback.
            mHelper.launchSubscriptionPurchaseFlow(mActivity, SKU, EyuApiConst.GOOGLE_SUB_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {

                    if (result.isFailure()) {

                        Log.e("SolmeTor", result.toString());
                        JSONObject failJson = new JSONObject();
                        try {
                            // Failures map to codes exactly as in buyProduct: -1005 gives 11036,
                            // anything else gives 11029.
                            if (String.valueOf(result.getResponse()).equals("-1005")) {
                                failJson.put("result", 11036);
                                failJson.put("msg", "GooglePay取消");
                                failJson.put("info", result.toString());
                            } else {
                                failJson.put("result", 11029);
                                failJson.put("msg", "谷歌购买失败");
                                failJson.put("info", result.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.EyuApiFailCallBack(new Error(failJson.toString()));
                        return;
                    } else {

                        Log.d(TAG, "Purchase successful");
                        // As in buyProduct, a purchase for a different SKU is silently dropped.
                        if (info.getSku().equals(SKU)) {
                            String orderId = PassInOrderId;
                            String productId = info.getSku();
                            String gpOrderId = info.getOrderId();
                            String purchaseTime = String.valueOf(info.getPurchaseTime());
                            String purchaseToken = info.getToken();
                            String packageName = info.getPackageName();
                            String responseCode = String.valueOf(info.getPurchaseState());
                            String inAppPurchaseData = info.getOriginalJson();
                            String inAppDataSignature = info.mSignature;

                            Log.i(TAG, "购买成功");
                            HashMap map = new HashMap();
                            map.put("orderId", orderId);
                            map.put("productId", productId);
                            map.put("gpOrderId", gpOrderId);
                            map.put("purchaseTime", purchaseTime);
                            map.put("purchaseToken", purchaseToken);
                            map.put("packageName", packageName);
                            map.put("responseCode", responseCode);
                            map.put("inAppPurchaseData", inAppPurchaseData);
                            map.put("inAppDataSignature", inAppDataSignature);

                            EyuNetWork.networkWithPurchesInCharge(mActivity,map);
                            EyuNetWork.networkWithPurchesConsume(mActivity,callback,map);
                        }

                    }
                }
            }, PassInOrderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // A concurrent helper operation is reported as result 11030.
            e.printStackTrace();
            JSONObject json = new JSONObject();
            try {
                json.put("result", 11030);
                json.put("msg", "谷歌内购工具失败");
                json.put("info", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            callback.EyuApiFailCallBack(new Error(json.toString()));

        }
    }
    /**
     * 消耗产品
     *
     * @param PassInOrderId
     * @param purchase
     * @param isLogin
     * @param tipmsg1
     * @param tipmsg2
     */
    private void consumeProduct(final String PassInOrderId, final Purchase purchase, final boolean isLogin, final String tipmsg1, final String tipmsg2,final EyuApiCallback callback) {
        // Consumes the purchase so the SKU can be bought again, then sends its data to the server,
        // which answers the callback. isLogin and the two messages only affect logging: tipmsg1 is
        // logged on success when isLogin is false, and tipmsg2 on failure.
        try {
            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(final Purchase purchase, IabResult result) {
                    // The helper may have been disposed by cleanGooglePayListener while the
                    // consume was running; in that case nothing is reported.
                    if (mHelper == null) {
                        return;
                    }
                    if (result.isSuccess()) {
                        Log.e(TAG, "Google consumeProduct Success!");


                        try {
                            // Builds the same key set that buyProduct sends, so the server gets
                            // the same shape for purchases and consumes.
                            String orderId = PassInOrderId;
                            String productId = purchase.getSku();
                            String gpOrderId = purchase.getOrderId();
                            String purchaseTime = String.valueOf(purchase.getPurchaseTime());
                            String purchaseToken = purchase.getToken();
                            String packageName = purchase.getPackageName();
                            String responseCode = String.valueOf(purchase.getPurchaseState());
                            String inAppPurchaseData = purchase.getOriginalJson();
                            Log.e("json--->", inAppPurchaseData);
                            String inAppDataSignature = purchase.mSignature;

                            Log.i(TAG, "消费成功");
                            HashMap map = new HashMap();
                            map.put("orderId", orderId);
                            map.put("productId", productId);
                            map.put("gpOrderId", gpOrderId);
                            map.put("purchaseTime", purchaseTime);
                            map.put("purchaseToken", purchaseToken);
                            map.put("packageName", packageName);
                            map.put("responseCode", responseCode);
                            map.put("inAppPurchaseData", inAppPurchaseData);
                            map.put("inAppDataSignature", inAppDataSignature);

                            EyuNetWork.networkWithPurchesConsume(mActivity,callback,map);

                        } catch (Exception e) {
                            // Any exception thrown while reading the purchase or making the server
                            // call is rethrown unchecked on the listener's thread.
                            throw new RuntimeException(e);
                        }
                        if (!isLogin) {
                            Log.i("SolmeTor",tipmsg1);
                        }
                    } else {
                        // When consumption fails, only tipmsg2 is logged and the callback is not
                        // invoked.
                        Log.i("SolmeTor",tipmsg2);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // A concurrent helper operation is reported as result 11030, with no "info" field.
            e.printStackTrace();
            JSONObject json = new JSONObject();
            try {
                json.put("result", 11030);
                json.put("msg", "谷歌购买失败");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Error error = new Error(json.toString());
            callback.EyuApiFailCallBack(error);
        }
    }


    public void GooglePayOnResponse( int requestCode, int resultCode, Intent data) {
        // Ignored before initGooglePay and after cleanGooglePayListener.
        if (mHelper == null) {
            return;
        }
        // Lets the helper match the request code to a pending purchase flow and call its finished
        // listener; unless results are passed on here, the purchase listeners in this class do not
        // run.
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void cleanGooglePayListener() {
        if (mHelper != null) {
            try {
                // dispose throws when an asynchronous operation is still running; that is only
                // logged, and the helper reference is dropped anyway.
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }
}
