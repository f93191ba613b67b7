/*
 * Connects the app's products to a BillingManager. connect loads sku strings from resources into
 * product objects, creates the manager, and on setup requests in-app and subscription details;
 * SkuDetailsCallback caches these for makePurchaseBySku and saves each price as a preference.
 * onPurchasesUpdated2 walks every purchase list the manager reports, skipping items not purchased
 * or failing the signature check. It records order ids, tokens and entitlement flags as
 * preferences and globals, notifies the purchase listener per sku, then clears flags of
 * entitlements the list lacks. connect must run first; the other calls do nothing while
 * billingManager is null.
 */
package com.allero.billing.Utils;

import app.download.NetUtils;
import app.ads.AdProduct;
import app.ads.WpUtil;
import app.books.StringIds;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import billingclient.SkuDetailsResponseListener;

public class PurchaseHelper {

    Activity activity;
    private final String logTag = "PurchaseHelper";

    /**
     * Counts onPurchasesUpdated2 calls; it is only logged.
     */
    private int purchaseUpdateCount;

    private BillingManager billingManager = null;
    private PurchaseListener purchaseListener = null;
    private SetupListener setupListener = null;

    /**
     * Filled by initProducts from string resources; static, so every instance sees the values of
     * the latest initProducts call.
     */
    public static String skuAdsSubscription,skuAds,skuLicense,skuMusicLicense,skuMusicSubscription;

    /** handling of InApp Products **/
    AdProduct placeholderProduct = null;
    /**
     * Built by initProducts and reached through productsBySku; each pairs a sku with a label
     * resource and a product type.
     */
    AdProduct adsProduct = null;
    AdProduct adsSubscriptionProduct = null;
    AdProduct licenseProduct = null;
    AdProduct musicLicenseProduct = null;
    AdProduct musicSubscriptionProduct = null;
    AdProduct placeholderProductTwo = null;

    /**
     * Keys are sku strings; a purchased sku absent here reaches onPurchaseSucceeded as null.
     */
    Hashtable productsBySku = null;
    /** Sku Details **/
    Hashtable skuDetailsBySku = null;

    /**
     * One-shot: saved on the first purchased sku of the next update and then cleared;
     * onPurchaseFailed also clears it.
     */
    private String purchaseKey = null;
    private boolean purchaseValue;
    private String licenseKey = null;
    private boolean verifySignatures  = true;

    /**
     * PurchaseHelper constructor
     *
     * @param activity the activity used for billing and saved preferences
     */
    public PurchaseHelper(Activity activity) {
        this.activity = activity;
        this.purchaseUpdateCount = 0;
    }

    private void initProducts()
    {
        skuAds = activity.getString(StringIds.skuAds);
        skuAdsSubscription = activity.getString(StringIds.skuAdsSubscription);
        skuMusicLicense = activity.getString(StringIds.skuMusicLicense);
        skuMusicSubscription = activity.getString(StringIds.skuMusicSubscription);
        skuLicense = activity.getString(StringIds.skuLicense);

        adsProduct = new AdProduct(skuAds, StringIds.adsProductLabel, AdProduct.ProductType.MANAGED);
        adsSubscriptionProduct = new AdProduct(skuAdsSubscription, StringIds.adsSubscriptionLabel, AdProduct.ProductType.SUBSCRIPTION);
        musicLicenseProduct = new AdProduct(skuMusicLicense, StringIds.skuMusicLicense, AdProduct.ProductType.MANAGED);
        musicSubscriptionProduct = new AdProduct(skuMusicSubscription, StringIds.skuAdsSubscription, AdProduct.ProductType.SUBSCRIPTION);
        licenseProduct = new AdProduct(skuLicense, StringIds.licenseProductLabel, AdProduct.ProductType.MANAGED);
        productsBySku = new Hashtable();
        // Hashtable rejects null keys and values, so the puts sit in a try; an exception is logged
        // and leaves the later products unmapped.
        try {
            productsBySku.put(skuAds, adsProduct);
            productsBySku.put(skuAdsSubscription, adsSubscriptionProduct);
            productsBySku.put(skuMusicLicense, musicLicenseProduct);
            // A resource value of "NONE", in any letter case, keeps that sku out of the map.
            if (!skuMusicSubscription.equalsIgnoreCase("NONE")) productsBySku.put(skuMusicSubscription, musicSubscriptionProduct);
            if (!skuLicense.equalsIgnoreCase("NONE")) productsBySku.put(skuLicense, licenseProduct);
        } catch(Exception ex) {
            Log.d(logTag, ex.toString());
        }
    }

    public void destroy()
    {
        // billingManager is nulled only when destroy returns normally; after an exception the
        // reference is kept.
        if (billingManager!=null) {
            try {
                Log.d(logTag,"Calling billingManager.destroy()");
                billingManager.destroy();
                billingManager = null;
            } catch(Exception ex){
                Log.d(logTag,"calling billingManager.destroy() failed "+ex.toString());
            }
        }
    }

    public void queryPurchases2() {
        // Skipped entirely when WpUtil.isAmazonApp is true.
        if (WpUtil.isAmazonApp == false) {
            if (billingManager != null) {
                try {
                    billingManager.queryPurchasesAsync();
                } catch (Exception ex) {
                    Log.d(logTag, "queryPurchases() failed " + ex.toString());
                }
            }
        }
    }


    public void makePurchaseBySku(String sku) {
        Log.d(logTag, "akePurchaseBySku About to call BillingManager for Purchase");
        try {
            if (billingManager != null) {
                // Details exist only after SkuDetailsCallback has stored them, so a purchase
                // requested before the details response arrives is only logged.
                if ((skuDetailsBySku != null) && (skuDetailsBySku.containsKey(sku))) {
                    int result = billingManager.makePurchase2((SkuDetails) skuDetailsBySku.get(sku));
                    Log.d(logTag, "makePurchaseBySku " + sku + " result: " + result);
                }
                else Log.d(logTag,"Sku does not exist in Catalog Table, did you Initialize Catalog?");
            }
        } catch (Exception ex) {
            Log.d(logTag, "makePurchaseBySku failed ..." + ex.toString());
        }
    }

    public void setSetupListener(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    public void setPurchaseListener(PurchaseListener purchaseListener){
        this.purchaseListener = purchaseListener;
    }

    /** The preference a successful purchase records (null: none). */
    public void setPurchaseKey(String key, boolean value)
    {
        this.purchaseKey = key;
        this.purchaseValue = value;
    }

    public void configure(String license, boolean verifySignature)
    {
        this.licenseKey = license;
        this.verifySignatures = verifySignature;
    }

    private boolean isSignatureValid(Purchase purchase) {
        // With checks off or no key, every purchase passes. Otherwise the Base64 key is read as an
        // X.509 RSA public key, and the Base64 signature is checked with SHA1withRSA over the
        // UTF-8 bytes of the purchase's original JSON.
        if (!verifySignatures || licenseKey == null || licenseKey.isEmpty()) return true;
        try {
            byte[] keyBytes = Base64.decode(licenseKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception ex) {
            Log.d(logTag, "Signature verification failed " + ex.toString());
            // Any failure, from a malformed key to a bad signature string, counts as invalid, so
            // the purchase is skipped.
            return false;
        }
    }

    public void connect()
    {
        // Products must exist before the manager is created, because its setup reports purchases
        // that are looked up in productsBySku.
        initProducts();

        Log.d(logTag, "BillingManager object created.");
        billingManager = new BillingManager(activity, new BillingManager.BillingUpdatesListener(){
            @Override
            public void onSetupFinished()
            {
                Log.d(logTag, "onBillingClientSetupFinished()");
                // Query item SKUs here.
                final List<String> skuList = new ArrayList<>();
                Log.d(logTag, "onBillingClientSetupFinished()  " + StringIds.skuAds);
                skuList.add(activity.getString(StringIds.skuAds));
                skuList.add(activity.getString(StringIds.skuMusicLicense));
                skuList.add(activity.getString(StringIds.skuLicense));
                // billingManager is read here, so this relies on setup finishing after the
                // BillingManager constructor has returned and the field is assigned.
                billingManager.querySkuDetailsAsync("inapp",skuList, new SkuDetailsCallback());
                // connected is already true when this runs, so the in-app request has been built
                // from this list before clear() reuses it for subscriptions.
                skuList.clear();
                skuList.add(activity.getString(StringIds.skuAdsSubscription));
                skuList.add(activity.getString(StringIds.skuMusicSubscription));
                billingManager.querySkuDetailsAsync("subs",skuList, new SkuDetailsCallback());

                // Runs on every successful connection, so the sku queries and this notification
                // repeat after each reconnect.
                if (setupListener!=null) {
                    setupListener.onSetupFinished();
                }
            }

            @Override
            public void onPurchasesUpdated2(List purchases) {
                Log.d(logTag, "onPurchasesUpdated purchases: "+purchases.size() + " type: ");
                purchaseUpdateCount++;

                Log.d(logTag, "onPurchasesUpdated() debugPurchaseUpdatedCount =" + purchaseUpdateCount );

                // These flags record entitlements seen in this list; after the loop each unseen
                // one has its saved preference set to false.
                boolean foundSkuAds = false;
                boolean adsSubscription = false;
                boolean foundLicense = false;


                for (Purchase purchase : (List<Purchase>) purchases) {
                    // 1 = purchased
                    if (purchase.getPurchaseState() != 1 || !isSignatureValid(purchase)) {
                        // Example: a pending purchase, or one whose signature check fails, is
                        // skipped, so its skus count as not owned for the resets below.
                        Log.d(logTag, "Purchase skipped, state: " + purchase.getPurchaseState());
                        continue;
                    }
                    // One purchase can carry several skus; each is compared, ignoring case, with
                    // all five resource skus independently.
                    List skus = purchase.getSkus();

                    Log.d(logTag,"Purchase Original JSON: " + purchase.getOriginalJson());
                    for (String sku : (List<String>)skus) {
                        String dbgMessage = "OrderID: "+purchase.getOrderId() + " Sku: " + sku;
                        Log.d(logTag, dbgMessage );

                        // Save OrderId for purchase
                        NetUtils.saveString(activity, sku + ":orderId", purchase.getOrderId());

                        // The one-time ad purchase sets islicensed; the subscription sets
                        // adsSubscription and also marks ads found, so islicensed is not reset
                        // while only the subscription is owned.
                        if (activity.getString(StringIds.skuAds).equalsIgnoreCase(sku)) {
                            Log.d(logTag, "skuAdsId detected");
                            WpUtil.adFreeOwned = true;
                            NetUtils.saveBoolean(activity,"islicensed",true);
                            foundSkuAds = true;
                        }

                        if (activity.getString(StringIds.skuAdsSubscription).equalsIgnoreCase(sku)) {
                            Log.d(logTag, "skuAdsSubscription detected.");
                            WpUtil.adFreeOwned = true;
                            NetUtils.saveBoolean(activity,"adsSubscription",true);
                            foundSkuAds = true;
                            adsSubscription = true;
                        }
                        // Music purchases set the global adsDisabled flag, which also decides
                        // below whether the music preferences are cleared.
                        if (activity.getString(StringIds.skuMusicLicense).equalsIgnoreCase(sku))
                        {
                            WpUtil.adsDisabled = true;
                            NetUtils.saveBoolean(activity,"validMusicLicense",true);
                        }
                        if (activity.getString(StringIds.skuMusicSubscription).equalsIgnoreCase(sku)) {
                            WpUtil.adsDisabled = true;
                            NetUtils.saveBoolean(activity,"MusicSubscription",true);
                        }
                        // The preference key is the sku plus "-license", the same key reset after
                        // the loop.
                        if (activity.getString(StringIds.skuLicense).equalsIgnoreCase(sku))
                        {
                            foundLicense = true;
                            NetUtils.saveBoolean(activity, sku + "-license", true);
                        }

                        // Save the purchase token for this sku
                            try {
                                // Token and order id are saved for every sku that passes,
                                // including skus matching no product.
                                NetUtils.saveString(activity, sku + "-token", purchase.getPurchaseToken());
                                Log.d(logTag, "sku: " + sku + " Purchase Token is saved.");
                            } catch (Exception ex) {
                                Log.d(logTag, "Error obtaining Token for sku " + sku + "\n" + ex.toString());
                            }

                            // Only the first sku processed records purchaseKey, because the key is
                            // cleared right after.
                            if (purchaseKey != null) {
                                NetUtils.saveBoolean(activity, purchaseKey, purchaseValue);
                                purchaseKey = null;
                            }

                            // Called once per sku, for query results as well as new purchases, so
                            // the listener sees already-owned items again on each query.
                            if (purchaseListener!=null){
                                try {
                                    //Notify that purchase was successful
                                    purchaseListener.onPurchaseSucceeded((AdProduct)productsBySku.get(sku));
                                } catch(Exception ex)
                                {
                                    Log.d(logTag, "After calling listener.purchaseSucceeded() " + ex.toString());
                                }
                            }
                     }
                }

                // Example: a list holding only the license purchase leaves foundSkuAds and
                // adsSubscription false, so islicensed and adsSubscription are saved as false
                // while the license preference stays true.
                if (!foundSkuAds) {
                    // We did not find SKU_AD purchased
                    NetUtils.saveBoolean(activity, "islicensed", false);
                }

                if (!adsSubscription)
                {
                    NetUtils.saveBoolean(activity, "adsSubscription", false);
                }

                // The two music preferences are cleared only while WpUtil.adsDisabled is false;
                // this method sets that flag but never clears it.
                if (!WpUtil.adsDisabled){
                    NetUtils.saveBoolean(activity,"validMusicLicense",false);

                    NetUtils.saveBoolean(activity,"MusicSubscription", false);
                }

                // Also need to reset license for SKU_LICENSE
                if (!foundLicense)
                    NetUtils.saveBoolean(activity,activity.getString(StringIds.skuLicense)+"-license", false);
            }

            @Override
            public void onPurchaseFailed(String reason, int resultCode) {
                Log.d(logTag, "onPurchaseFailed() PURCHASE Canceled " + resultCode);
                // Dropping purchaseKey keeps it from being recorded by a later, unrelated update.
                purchaseKey = null;
                //Notify that purchase failed for whatever reason:
                if (purchaseListener!=null) {
                    purchaseListener.onPurchaseFailed2(reason, resultCode);
                }
            }
        });
    }


    /**
     * Shared by the in-app and subscription queries; both responses write into the same table.
     */
    private class SkuDetailsCallback implements SkuDetailsResponseListener {

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult,
                                         List skuDetailsList) {

            // 0 = OK
            if (billingResult.getResponseCode() == 0) {
                if (skuDetailsList != null) {
                    Log.d(logTag, "onSkuDetailsResponse " + skuDetailsList.size() + " responseCode: " + billingResult.getResponseCode());
                    // Created on the first successful response; until then makePurchaseBySku finds
                    // no details.
                    if (skuDetailsBySku == null) {
                        skuDetailsBySku = new Hashtable();
                    }

                    for (SkuDetails skudetail : (List<SkuDetails>) skuDetailsList) {
                        // The first details for a sku are kept, but its price preference is
                        // overwritten on every response.
                        if (!skuDetailsBySku.containsKey(skudetail.getSku())) {
                            skuDetailsBySku.put(skudetail.getSku(), skudetail);
                        }
                        NetUtils.saveString(activity, skudetail.getSku(), skudetail.getPrice());
                        String priceDBG = skudetail.getSku() + ":" + skudetail.getPrice();
                        priceDBG += " Type:" + skudetail.getType() + "  Subsc Period: " + skudetail.getSubscriptionPeriod();
                        Log.d(logTag, priceDBG);
                    }
                }
                // Set on any response with code 0, even when the list is null.
                WpUtil.isFromGooglePlay = true;

                if (WpUtil.debugMode)
                    Log.d(logTag, "This App is from Google Play");
            }
        }
    }


    /** Interface definition for a callback to be invoked when a purchase has finished */
    public interface PurchaseListener {
        void onPurchaseSucceeded(AdProduct purchase);
        void onPurchaseFailed2(String reason, int resultCode);
    }

    public interface SetupListener {
        void onSetupFinished();
    }

}
