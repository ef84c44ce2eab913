/*
 * Wraps the Play Store's billing service. startSetup binds the service; its connection callback
 * checks support and sets mSetupDone, which purchases, queries and consumes all require. Only one
 * async operation runs at a time: flagStartAsync and flagEndAsync guard a shared flag under the
 * instance lock. A purchase holds that flag from launchPurchaseFlow until handleActivityResult.
 * Queries and consumes do their service calls on a new thread and post the listener call to the
 * main thread, which is dropped once dispose has run.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing over the Play Store's billing service (API version 3). Queries and consumes run
 * off the main thread and answer on it; a purchase answers through handleActivityResult. Every
 * purchase's signature is verified against the public key given to the constructor.
 */
public class IabHelper {
    /**
     * 0 and 3 are codes the service returns. The negative codes belong to this helper alone and
     * stay clear of the service's positive range. getResponseDesc gives each a text.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Passed to the service as the item type and stored in each Purchase and SkuDetails.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Keys read from, or put into, the Bundles exchanged with the service.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Sent with every service call; setup fails if the service does not accept version 3 for
     * in-app items.
     */
    private static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The application context is kept, so the service binding and the helper do not hold on to an
     * activity.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Async results are posted through this handler, so listeners run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the service connects; cleared again on disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;
    /**
     * Decides whether subscription purchases may start and whether queryInventory asks about
     * subscriptions.
     */
    private boolean mSubscriptionsSupported;
    /**
     * Read and written only under the instance lock, in flagStartAsync, flagEndAsync and dispose;
     * mAsyncOperation names the holder for error messages.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";
    /**
     * Stays 0 until a purchase is launched; handleActivityResult compares incoming request codes
     * against it.
     */
    private int mRequestCode;
    /**
     * Saved by launchPurchaseFlow so that handleActivityResult can build the Purchase and reach
     * the caller.
     */
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the Play Store's billing service and checks that it supports API version 3. Without
     * the service, setup reports BILLING_UNAVAILABLE.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the reference is cleared. With BIND_AUTO_CREATE, the system calls
                // onServiceConnected again if the service comes back, which reruns the checks and
                // calls the listener again.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // dispose may run before the connection arrives; the listener then never hears
                // back.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // Only the in-app check can fail setup; its nonzero code goes to the listener
                    // unchanged, and mSetupDone stays false.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // A failed subscription check does not fail setup; it only turns subscriptions
                    // off.
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    mSetupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // If no service resolves, nothing is bound and the listener hears at once, before
        // startSetup returns.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        // The outcome arrives later, through onServiceConnected on the main thread.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void dispose() throws IabAsyncInProgressException {
        synchronized (this) {
            // A purchase waiting for handleActivityResult also holds the flag, so dispose throws
            // until that result is handled.
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation (" + mAsyncOperation + ") is in progress.");
            }
        }
        mSetupDone = false;
        // The service is unbound only while a service reference is held.
        if (mService != null) {
            mContext.unbindService(mServiceConn);
        }
        // From here on, each public operation throws IllegalStateException in checkNotDisposed,
        // and pending posted callbacks are skipped.
        mDisposed = true;
        mService = null;
        mServiceConn = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Starts the Play Store's buy screen for a result with requestCode; the activity must hand that
     * result to handleActivityResult. Without billing set up, the listener hears so at once.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        // This failure is reported synchronously, before the async flag is taken.
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up."), null);
            return;
        }
        // Each failure path below releases the flag. On success it stays held until
        // handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A reply with no code counts as OK; see getResponseCode.
            int response = getResponseCode(buyIntentBundle.get(RESPONSE_CODE));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // These are stored before the buy screen starts, so the result can be matched and
            // delivered.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the result of the buy screen started with the same request code: a purchase whose
     * signature verifies, or the failure, goes to the purchase listener. Returns false for any
     * other request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This check comes before the disposed and setup checks, so results meant for other
        // requests return false without throwing.
        if (requestCode != mRequestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The flag is released whatever the outcome, so a new operation can start from inside the
        // listener.
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        // Missing data or extras count as an OK code, leaving resultCode to decide. For example,
        // RESULT_OK with RESPONSE_CODE 7 reaches the "Problem purchasing item" branch with
        // response 7.
        int responseCode = data == null || data.getExtras() == null ? BILLING_RESPONSE_RESULT_OK : getResponseCode(data.getExtras().get(RESPONSE_CODE));
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
            } else {
                try {
                    // The Purchase is built before verification so that the failure message can
                    // name its sku.
                    purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                    result = verifyPurchase(mSignatureBase64, purchaseData, dataSignature)
                            ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                            : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(responseCode, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancellation maps to the helper's own code, whatever response code came back.
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        if (mPurchaseListener != null) {
            // The purchase goes out only on success, so an unverified one never reaches the
            // caller.
            mPurchaseListener.onIabPurchaseFinished(result, result.isSuccess() ? purchase : null);
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Finds the owned purchases and, with querySkuDetails, the details of the listed products.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Service calls block, so they run on a worker thread. The flag is released before
        // posting, so the listener can start a consume from its callback.
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    // On failure the inventory stays null and the listener gets the error result.
                    inventory = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                postUnlessDisposed(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    private Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
        Inventory inventory = new Inventory();
        try {
            queryType(inventory, ITEM_TYPE_INAPP, querySkuDetails, moreItemSkus);
            if (mSubscriptionsSupported) {
                queryType(inventory, ITEM_TYPE_SUBS, querySkuDetails, moreSubsSkus);
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    private void queryType(Inventory inventory, String itemType, boolean querySkuDetails, List<String> skus) throws IabException, RemoteException, JSONException {
        // Owned purchases are read first; a failure there throws before any details are asked for.
        int response = queryPurchases(inventory, itemType);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error refreshing inventory (querying owned " + itemType + " items).");
        }
        if (querySkuDetails) {
            response = querySkuDetails(inventory, itemType, skus);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying prices of " + itemType + " items).");
            }
        }
    }

    /**
     * Adds the owned purchases whose signatures verify; one that does not verify fails the query.
     */
    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        boolean verificationFailed = false;
        String continueToken = null;
        // Results come in pages. Each call passes the last continuation token, and the loop stops
        // when the token is null or empty.
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned.get(RESPONSE_CODE));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (purchaseDataList == null || signatureList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                // The i-th purchase data is paired with the i-th signature from the parallel list.
                if (verifyPurchase(mSignatureBase64, purchaseDataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED, not adding item: " + purchaseDataList.get(i));
                    // Later items are still checked, but the final code makes queryType throw.
                    // queryInventoryAsync then delivers no inventory, not even the verified items.
                    verificationFailed = true;
                }
            }
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inventory, String itemType, List<String> skus) throws RemoteException, JSONException {
        // No products asked for means no service call and success.
        if (skus == null || skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        // Copied because putStringArrayList takes an ArrayList.
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skus));
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
        ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (detailsList == null) {
            int response = getResponseCode(skuDetails.get(RESPONSE_CODE));
            // A missing list returns the service's code if it is nonzero; otherwise it counts as a
            // bad response.
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : detailsList) {
            inventory.addSkuDetails(new SkuDetails(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Consumes an in-app purchase, so it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    consume(purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                } catch (IabException e) {
                    result = e.getResult();
                }
                flagEndAsync();
                final IabResult finalResult = result;
                postUnlessDisposed(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    private void consume(Purchase purchase) throws IabException {
        // Only in-app items can be consumed; subscriptions are rejected before any service call.
        if (!ITEM_TYPE_INAPP.equals(purchase.mItemType)) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.mItemType + "' can't be consumed.");
        }
        if (TextUtils.isEmpty(purchase.getToken())) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase.getOriginalJson(), e);
        }
    }

    private void postUnlessDisposed(final Runnable runnable) {
        // The disposed check runs when the posted task runs on the main thread, not when it is
        // posted. A dispose in between drops the callback.
        mMainHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * SHA1withRSA over the purchase data, against the X.509 public key in base64. A missing key,
     * data or signature never verifies.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // With an empty key, every purchase fails, so any owned item makes queryInventoryAsync
        // fail with verification failed.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // Malformed base64 makes Base64.decode throw IllegalArgumentException, which the catch
            // turns into false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Purchase signature check failed: " + e);
            return false;
        }
    }

    /**
     * A missing code means OK, and any Number, such as an Integer or a Long, is accepted. Other
     * types throw an unchecked exception that the callers here do not catch.
     */
    private static int getResponseCode(Object code) {
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        throw new RuntimeException("Unexpected type for response code: " + code.getClass().getName());
    }

    /**
     * Used for each IabResult message; a code with no case, such as 2, gives "Unknown response 2".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User Canceled";
            case 3: return "Billing Unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer Error";
            case 6: return "Error";
            case 7: return "Item Already Owned";
            case 8: return "Item not owned";
            case IABHELPER_REMOTE_EXCEPTION: return "Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE: return "Bad response received";
            case IABHELPER_VERIFICATION_FAILED: return "Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED: return "Send intent failed";
            case IABHELPER_USER_CANCELLED: return "User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "Unknown purchase response";
            case IABHELPER_MISSING_TOKEN: return "Missing token";
            case IABHELPER_UNKNOWN_ERROR: return "Unknown error";
            case IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE: return "Subscriptions not available";
            case IABHELPER_INVALID_CONSUMPTION: return "Invalid consumption attempt";
            default: return "Unknown response " + code;
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // A second operation is refused, naming both: consumeAsync during a query gives "Can't
        // start async operation (consume) because another async operation (refresh inventory) is
        // in progress."
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        if (mDebugLog) {
            Log.d(TAG, "Starting async operation: " + operation);
        }
    }

    /**
     * This is unconditional and is called from both worker threads and the main thread; the lock
     * keeps the two fields consistent with flagStartAsync.
     */
    private synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }
}
