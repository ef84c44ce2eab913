/*
 * Tests COMMANDTYPE_PAY and the SDK's Google Play billing path. They run against SdkServer and a
 * PlayStore binder that the test registers as the billing service. pay() sends the game's pay
 * command through the bridge; other tests call SolmeTorApi and EyuNetWork directly and read
 * results through AppTest's Answer. Cases cover an order with no billing service, the H5 pay page,
 * and the subscription and one-time buy screens. They also cover results handed back through
 * onActivityResult, a left-over purchase consumed before delivery, replay of an undelivered
 * consume after the next init, and product details keyed by item id.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.alveLor.IdleGods.AppTest;
import com.android.vending.billing.IInAppBillingService;
import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyu.solmetor.SolmeTorApi;
import com.solmetor.eyu.solmetor.entities.EyuPayModel;
import com.solmetor.eyu.solmetor.requests.EyuNetWork;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import standin.SdkServer;

/** COMMANDTYPE_PAY through the SDK to Google Play billing. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTest {
    /**
     * A one-time purchase record shared by the tests; its orderId GPA.1 and purchaseToken tok-1
     * reappear in the payBack and consume checks.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.game.android.god\",\"productId\":\"gems_100\","
            + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"tok-1\",\"developerPayload\":\"order-1\"}";

    /** A Play billing service of the test's own: it sells whatever is asked and keeps what it is told. */
    private static class PlayStore extends IInAppBillingService.Stub {
        final List<String> bought = Collections.synchronizedList(new ArrayList<String>());
        final List<String> consumed = Collections.synchronizedList(new ArrayList<String>());

        /**
         * 0 is the Play billing OK code, so billing always reads as supported.
         */
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            // Builds one detail JSON per requested SKU, echoing the SKU and the requested type,
            // all priced at 990000 micros in USD.
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"$0.99\",\"price_amount_micros\":990000,"
                        + "\"price_currency_code\":\"USD\",\"title\":\"" + sku + "\",\"description\":\"d\"}");
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // Recorded as "type sku payload", for example "subs vip_month order-1" in the
            // subscription test.
            bought.add(type + " " + sku + " " + developerPayload);
            Bundle bundle = new Bundle();
            // A PendingIntent is returned so the buy flow has something to launch; the shadow
            // activity records that launch as an intent sender request.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            // Empty lists, so the store reports nothing owned.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            return 0;
        }
    }

    /**
     * Two registrations are needed: a resolve entry so the BIND intent for the vending package
     * finds a service, and a bind mapping so binding that component hands back this PlayStore.
     */
    private PlayStore registerPlayStore() {
        PlayStore store = new PlayStore();
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    private static void pay(String productId, int purchaseType) {
        // The fields map onto the order values checked below. doid becomes the cpOrderId, drid the
        // roleId, dext the remark, and dsid s_12 the serverId 12. purchaseType 2 is the
        // subscription case.
        send("{\"CommandType\":\"COMMANDTYPE_PAY\",\"doid\":\"cp-1\",\"dpt\":\"1\",\"dcn\":\"gems\",\"dsid\":\"s_12\",\"dsname\":\"S12\",\"dext\":\"note\","
                + "\"drid\":\"r1\",\"drname\":\"Zeus\",\"drlevel\":\"5\",\"dmoney\":\"9\",\"dradio\":\"1\",\"productId\":\"" + productId + "\","
                + "\"uid\":\"10001\",\"purchaseType\":" + purchaseType + "}");
    }

    @Test
    public void payWithoutPlayStoreCreatesTheOrderThenFails11025() throws Exception {
        start();
        pay("gems_100", 1);
        waitFor(() -> SdkServer.requestsTo("pay/pay/createOrder").size() == 1);
        SdkServer.Request order = SdkServer.requestsTo("pay/pay/createOrder").get(0);
        // With no PlayStore registered, the order still goes to the server first.
        String[][] fields = {{"cpOrderId", "cp-1"}, {"roleId", "r1"}, {"payWay", "2"}, {"itemId", "gems_100"}, {"serverId", "12"}, {"uid", "10001"}, {"remark", "note"}};
        for (String[] field : fields) {
            assertEquals(field[0], field[1], order.params.get(field[0]));
        }
        Answer answer = new Answer();
        // Paying without a billing service is expected to fail with 11025 and to leave no loading
        // dialog behind.
        SolmeTorApi.Pay(activity, answer);
        answer.await();
        assertEquals(11025, answer.failure.getInt("result"));
        assertNull(ReflectionHelpers.getStaticField(com.solmetor.eyu.solmetor.EyuTool.class, "sLoading"));
    }

    @Test
    public void payWayH5OpensThePayPage() {
        start();
        // With h5Status 1, the test expects a pay-status query and the pay page to open, and no
        // order to be created.
        SdkServer.h5Status = 1;
        pay("gems_100", 1);
        waitFor(() -> SdkServer.requestsTo("pay/pay/getPayStatus").size() == 1 && shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solmetor.eyu.solmetor.FAQ.EyuFaqActivity", page.getComponent().getClassName());
        assertEquals(SdkServer.BASE + "pay/page", page.getStringExtra("url"));
        assertTrue(SdkServer.requestsTo("pay/pay/createOrder").isEmpty());
    }

    @Test
    public void subscriptionStartsTheSubscriptionBuyScreen() {
        PlayStore store = registerPlayStore();
        start();
        pay("vip_month", 2);
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // 3000 is the request code for subscriptions; the one-time buy in the next test uses 2000.
        assertEquals(3000, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("subs vip_month order-1", store.bought.get(0));
        // The subscription path makes no pay-status query.
        assertTrue(SdkServer.requestsTo("pay/pay/getPayStatus").isEmpty());
    }

    @Test
    public void purchaseResultsComeBackThroughTheActivity() throws Exception {
        registerPlayStore();
        start();
        HashMap<String, String> order = new HashMap<>();
        // Every order field except itemId is left empty; setPayModelWithMap loads the fields
        // before each call.
        for (String field : new String[]{"cpOrderId", "roleId", "payWay", "serverId", "uid", "remark"}) {
            order.put(field, "");
        }
        // a purchase whose signature is refused, then a cancelled subscription
        String[] items = {"gems_100", "vip_month"};
        int[] requestCodes = {2000, 3000};
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
        int[] expected = {11029, 11036};
        for (int i = 0; i < results.length; i++) {
            order.put("itemId", items[i]);
            new EyuPayModel().setPayModelWithMap(order);
            Answer answer = new Answer();
            // Kept so the wait below can tell a new request from the previous one by identity.
            ShadowActivity.IntentSenderRequest before = shadowOf(activity).getLastIntentSenderRequest();
            if (i == 0) {
                SolmeTorApi.Pay(activity, answer);
            } else {
                SolmeTorApi.googleSubscription(activity, answer);
            }
            waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != before);
            assertEquals(requestCodes[i], shadowOf(activity).getLastIntentSenderRequest().requestCode);
            // Both passes use the same response extras; only the result code differs. The first
            // pass is RESULT_OK and fails the signature check with 11029. The second is
            // RESULT_CANCELED and gives 11036.
            Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
            shadowOf(activity).callOnActivityResult(requestCodes[i], results[i], data);
            answer.await();
            assertEquals(expected[i], answer.failure.getInt("result"));
        }
        // Neither failed result reaches the report or delivery endpoints.
        assertTrue(SdkServer.requestsTo("pay/googlePay/payReport").isEmpty());
        assertTrue(SdkServer.requestsTo("pay/googlePay/payBack").isEmpty());
    }

    /**
     * Begins behind the signature check, which no purchase passes here: the helper's inventory
     * query answers as if a left-over purchase had verified.
     */
    private PlayStore leftOverPurchase() throws Exception {
        PlayStore store = registerPlayStore();
        start();
        final Purchase purchase = new Purchase(IabHelper.ITEM_TYPE_INAPP, PURCHASE, "c2lnbmF0dXJl");
        // The anonymous subclass keeps the real setup, which binds to the registered PlayStore,
        // and swaps out only the inventory query.
        IabHelper helper = new IabHelper(activity, NetWorkConst.base64EncodedPublicKey) {
            @Override
            public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
                Inventory inventory = new Inventory();
                inventory.addPurchase(purchase);
                // Result code 0 marks the query as a success.
                listener.onQueryInventoryFinished(new IabResult(0, "verified"), inventory);
            }
        };
        final boolean[] setUp = new boolean[1];
        helper.startSetup(result -> setUp[0] = result.isSuccess());
        // The helper must finish setup against the PlayStore before it replaces GooglePay's own
        // helper.
        waitFor(() -> setUp[0]);
        ReflectionHelpers.setField(GooglePay.getInstance(), "mHelper", helper);
        return store;
    }

    @Test
    public void leftOverPurchaseIsConsumedFirstThenDelivered() throws Exception {
        PlayStore store = leftOverPurchase();
        Answer answer = new Answer();
        // The left-over purchase takes the place of a new buy: the store is asked to consume it,
        // and nothing is bought.
        SolmeTorApi.goToGooglePay(activity, "gems_100", "order-9", answer);
        answer.await();
        // result 1 is the success value here. payBack carries the new order id order-9, the
        // purchase's GPA.1 and isReCall 0 for a first delivery.
        assertEquals(1, answer.success.getInt("result"));
        assertEquals(Collections.singletonList("tok-1"), store.consumed);
        assertTrue(store.bought.isEmpty());
        SdkServer.Request payBack = SdkServer.requestsTo("pay/googlePay/payBack").get(0);
        assertEquals("order-9", payBack.params.get("orderId"));
        assertEquals("GPA.1", payBack.params.get("gpOrderId"));
        assertEquals("0", payBack.params.get("isReCall"));
    }

    @Test
    public void undeliveredConsumeIsReplayedAfterTheNextInit() throws Exception {
        leftOverPurchase();
        // The first payBack fails, so the consume has to be kept for later.
        SdkServer.failing.add("pay/googlePay/payBack");
        Answer answer = new Answer();
        SolmeTorApi.goToGooglePay(activity, "gems_100", "order-9", answer);
        answer.await();
        // A failed delivery reports 11028, and the consume is stored under the retry key in
        // preferences.
        assertEquals(11028, answer.failure.getInt("result"));
        assertFalse(SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_RETRYCOMSUMDICT).isEmpty());

        SdkServer.failing.clear();
        // A second init replays the stored consume, this time with isReCall 1, and the stored
        // entry is cleared once it is delivered.
        SolmeTorApi.init(activity, new Answer(), "10", "zs", "gogogame", "local-google-client-id");
        waitFor(() -> SdkServer.requestsTo("pay/googlePay/payBack").size() == 2);
        SdkServer.Request replay = SdkServer.requestsTo("pay/googlePay/payBack").get(1);
        assertEquals("1", replay.params.get("isReCall"));
        assertEquals("order-9", replay.params.get("orderId"));
        waitFor(() -> SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_RETRYCOMSUMDICT).isEmpty());
    }

    @Test
    public void productDetailsComeBackUnderTheirItemIds() throws Exception {
        registerPlayStore();
        start();
        // Details are requested only after GooglePay reports that setup has finished.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(GooglePay.getInstance(), "isGooglePlaySetup"));
        Answer answer = new Answer();
        EyuNetWork.networkWithGetAllProductId(activity, answer);
        answer.await();
        // Results are keyed by the server's item ids: 1001 holds gems_100 at the PlayStore price,
        // and 1002 holds a subscription.
        JSONObject gems = answer.success.getJSONObject("1001");
        assertEquals("gems_100", gems.getString("productId"));
        assertEquals(990000, gems.getLong("price_amount_micros"));
        assertEquals("subs", answer.success.getJSONObject("1002").getString("type"));

        // With no items on the server, the call fails with 21001.
        SdkServer.payItems.clear();
        Answer empty = new Answer();
        EyuNetWork.networkWithGetAllProductId(activity, empty);
        empty.await();
        assertEquals(21001, empty.failure.getInt("result"));
    }
}
