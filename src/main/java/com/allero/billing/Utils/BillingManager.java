/*
 * Wraps one Play Billing client for an activity. It builds the client, connects, and after a
 * successful setup queries owned in-app and subscription purchases. Those purchases, setup
 * completion and purchase failures all go to one BillingUpdatesListener. Requests that need the
 * service go through executeWhenConnected, which runs them at once while connected is set and
 * otherwise reconnects and runs them from the setup callback. Purchases launched by makePurchase2
 * come back through purchasesUpdatedListener, which acknowledges them on a code 0 result before
 * forwarding the list. The connected flag is written only by the setup and disconnect callbacks.
 */
package com.allero.billing.Utils;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import billing.BillingSetupListener;
import billingclient.AcknowledgePurchaseParams;
import billingclient.AcknowledgePurchaseResponseListener;
import billingclient.PurchasesResponseListener;
import billingclient.PurchasesUpdatedListener;
import billingclient.SkuDetailsResponseListener;

public class BillingManager implements PurchasesResponseListener{

    /**
     * Set true only by a setup result with code 0 and back to false on disconnect; while it is
     * false, executeWhenConnected opens a new connection instead of running its work.
     */
    private boolean connected = false;

    /**
        A reference to BillingClient
     **/
    private BillingClient billingClient;
    /**
     * Maps each sku string to the first SkuDetails received for it; it stays null until the first
     * details response creates it.
     */
    Hashtable skuDetailsCache = null;

    private final Activity activity;

    private final BillingUpdatesListener updatesListener;

    /**
     * Creates and initializes BillingManager
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        Log.d("BillingManager", "Creating Billing client.");
        this.activity = activity;
        this.updatesListener = updatesListener;

        // initialize2 assigns the client; the purchasesUpdatedListener field it passes is already
        // set, because Java runs instance field initializers before the constructor body.
        billingClient = null;
        initialize2();

    }

    /**
     * When not connected, the request is handed to startConnection and runs only if that setup
     * returns code 0, so a failed setup drops it without notice. Any exception here, including one
     * from a synchronous run, is swallowed.
     */
    private void executeWhenConnected(Runnable runnable)
    {
        try {
            if (connected) {
                runnable.run();
            } else {
                startConnection(runnable);
            }
        } catch(Exception ex ) {}
    }

    /**
     * The result code is not inspected; the list is forwarded as received.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchaseList) {

        if (updatesListener != null) {
            updatesListener.onPurchasesUpdated2(purchaseList);
        } else {
            Log.d("BillingManager", "onQueryPurchasesResponse mBillingUpdatesListener is null");
        }
    }

    public void queryPurchasesAsync() {
        // Both types reach the listener as one list: a list of one type alone would reset what
        // the other type owns.
        Log.d("BillingManager", "QueryPurchaseAsync() calling InApp Purchases first");
        // The subscription query starts only inside the in-app callback, so both lists are in hand
        // when merged. The result passed on is the subscription one, and the in-app code is not
        // checked. No connection check is made here; initialize2 calls it from its setup-success
        // runnable.
        final BillingClient client = billingClient;
        client.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, final List inapp) {
                client.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result2, List subs) {
                        // Example: two in-app purchases and one subscription reach the listener as
                        // one list of three, in-app items first.
                        List all = new ArrayList(inapp);
                        all.addAll(subs);
                        BillingManager.this.onQueryPurchasesResponse(result2, all);
                    }
                });
            }
        });
    }

    /**
     * Handles the lifecycle dispose hook
     */
    public void destroy() {
        // The connection is ended only while the client reports ready; otherwise the client is
        // kept. After a successful destroy billingClient is null, and any method here that
        // dereferences it throws NullPointerException.
        if (billingClient != null && billingClient.isReady()) {
            Log.d("BillingManager", "Destroying the Billing manager.");
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Handles the purchase flow and starts Play Store billing activity.
     *
     * @param skuDetails instance of sku details - contains SKU,
     *                   price, description, etc.
     */
    public int makePurchase2(SkuDetails skuDetails) {

        Log.d("BillingManager", "BillManager makePurchase SKU:" + skuDetails.getSku());
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The returned code only tells whether the flow launched; the purchase outcome arrives
        // later through purchasesUpdatedListener. No connection check is made before launching.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, purchaseParams);
        int responseCode = billingResult.getResponseCode();
        Log.d("BillingManager", "makePurchase() responseCode=" + responseCode);
        return  responseCode;
    }

    /**
     * Queries sku details from Play Store once connected, caches them and passes them on
     * to the listener.
     *
     * @param itemType "inapp" or "subs"
     * @param skuList list of SKU, user wants details of
     * @param listener a callback that invokes when sku details are received
     */
    public void querySkuDetailsAsync(
            final String itemType,
            final List<String> skuList,
            final SkuDetailsResponseListener listener) {

        // Wrapped in a Runnable so executeWhenConnected can defer it until a reconnect succeeds;
        // itemType and the contents of skuList are read when it runs, not when it is created.
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                try {
                    // Query the purchase async
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(itemType);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List skuDetailsList) {
                                    // The cache is filled before the caller's listener runs, and
                                    // an existing entry is never replaced, so a repeated query for
                                    // a sku keeps its first details.
                                    if (skuDetailsCache == null) {
                                        skuDetailsCache = new Hashtable();
                                    }
                                    if (skuDetailsList != null) {
                                        for (SkuDetails skudetail : (List<SkuDetails>) skuDetailsList) {
                                            Log.d("BillingManager", "onSkuDetailsResponse SKUDetails: " + skudetail.getSku());
                                            if (!skuDetailsCache.containsKey(skudetail.getSku())) {
                                                skuDetailsCache.put(skudetail.getSku(), skudetail);
                                            }
                                        }
                                    }

                                    // Forwarded whatever the response code, with the original
                                    // list, which may be null.
                                    listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                                }
                            });

                } catch(Exception ex) {
                    // Only the item type is logged; the exception is dropped and the caller's
                    // listener is not called.
                    Log.d("BillingManager", "querySkuDetailsAsync itemType: "+itemType);
                }
            }
        };
        try {
            executeWhenConnected(queryRequest);
        } catch(Exception ex) {}

    }

    /**
     * Only logs the response code; a failed acknowledgement is not retried or passed to
     * updatesListener.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.d("BillingManager", "onAcknowledgePurchaseResponse() " + billingResult.getResponseCode());
        }
    };

    /**
     * Acknowledges, by token, a purchase in state 1 that is not yet acknowledged; purchases in any
     * other state, such as pending ones allowed by enablePendingPurchases, are only logged.
     */
    void handlePurchase2(Purchase purchase) {

        Log.d("BillingManager", "handlePurchase() BillingManager handlePurchase Purchase State: " + purchase.getPurchaseState() );
        // 1 = purchased
        if (purchase.getPurchaseState()==1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }
        } else {
            Log.d("BillingManager", "handlePurchase() BillingManager not purchase");
        }
    }

    public void initialize2() {
        // Start setup. This is asynchronous and the specified listener will
        // be called once setup completes.

        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        Log.d("BillingManager", "BillingManager.initialize() billingClient initialized");
        // Starting the connection
        startConnection(new Runnable() {
            @Override
            public void run() {
                Log.d("BillingManager", "initialize() ");
                // Get In App Purchases
                queryPurchasesAsync();
            }
        });
    }

    /**
     * Every successful setup, including reconnects started by executeWhenConnected, calls
     * onSetupFinished before the runnable, so listener-side setup work repeats on each reconnect.
     * Any code other than 0 leaves connected unchanged and the runnable never runs.
     */
    public void startConnection(final Runnable execSetupFinished) {
        // Start the connection
        billingClient.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 = OK
                if (billingResult.getResponseCode() == 0) {
                    // The billing client is ready. You can query purchases here.
                    connected = true;
                    Log.d("BillingManager", "billingClient Connected. onBillingSetupFinished");

                    // Notify that setup finished.
                    if (updatesListener != null) {
                        updatesListener.onSetupFinished();
                    }

                    // If there is something to execute...
                    if (execSetupFinished != null) {
                        try {
                            // If it has concluded OK, we execute the runnable that was set as argument
                            execSetupFinished.run();
                        } catch(Exception ex) {
                            Log.d("BillingManager","BillingManager.startConnection error in Runnable " + ex.toString());
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The connection is restarted on the next request
                connected = false;
                Log.d("BillingManager", "billingClient onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Receiver for purchases updated callback. Will be invoked by the Billing library
     * when new purchases are detected.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Example: code 0 with a null list fails the first test and matches neither 1 nor 7, so it
        // reaches the listener as onPurchaseFailed("OTHER", 0).
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
            // 0 = OK, 1 = user canceled, 7 = item already owned
            if (billingResult.getResponseCode() == 0
                    && purchases != null) {
                // Each purchase is acknowledged before the whole list is forwarded; a failure on
                // one is logged and the loop goes on with the next.
                for (Purchase purchase : (List<Purchase>) purchases) {
                    try {
                        handlePurchase2(purchase);
                    } catch(Exception ex) {
                        Log.d("BillingManager", "handlePurchase(purchase) failed for purchase: " + purchase.getOrderId());
                    }
                }
                Log.d("BillingManager", "onPurchasesUpdated() OK purchases count: " + purchases.size());

                updatesListener.onPurchasesUpdated2(purchases);
            } else if (billingResult.getResponseCode() == 1) {
                Log.d("BillingManager", "onPurchasesUpdated User Cancelled Purchase Flow");
                updatesListener.onPurchaseFailed("USER_CANCELED",billingResult.getResponseCode());
            } else if (billingResult.getResponseCode() == 7) {
                Log.d("BillingManager", "onPurchasesUpdated() Item_Already_Own purchases count: " + purchases.size());
                // Already-owned items are forwarded without being acknowledged.
                updatesListener.onPurchasesUpdated2(purchases);
            } else {
                updatesListener.onPurchaseFailed("OTHER", billingResult.getResponseCode());
            }
        }
    };

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onSetupFinished();
        /**
         * Receives either the merged in-app and subscription list from a query or the list from a
         * purchase update.
         */
        void onPurchasesUpdated2(List purchases);
        /**
         * reason is "USER_CANCELED" for code 1 and "OTHER" for any other failing code, including 0
         * with a null list.
         */
        void onPurchaseFailed(String reason, int resultCode);
    }

}
