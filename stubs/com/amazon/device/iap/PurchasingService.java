// Stand-in for Amazon IAP's PurchasingService. It keeps the registered listener and answers it on
// the main looper: user data names one user ("stand-in-user", marketplace "US"); product data
// gives every SKU asked the price "$0.99"; purchase updates list only the receipts a test made
// (setOwned); a purchase answers FAILED, unless a test made the SKU owned, when it succeeds.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class PurchasingService {

    private static final UserData user = new UserData("stand-in-user", "US");
    private static final Map<String, Receipt> receipts = new LinkedHashMap<>();
    private static PurchasingListener listener;
    private static int requests;

    private PurchasingService() {
    }

    /** Test hook: true, the user owns sku; false, its receipt is listed as revoked (canceled). */
    public static void setOwned(String sku, boolean owned) {
        receipts.put(sku, new Receipt(sku, ProductType.ENTITLED, !owned));
    }

    /** Test hook: no receipts and no listener. */
    public static void reset() {
        receipts.clear();
        listener = null;
    }

    private static void answer(Consumer<PurchasingListener> call) {
        final PurchasingListener registered = listener;
        if (registered != null) new Handler(Looper.getMainLooper()).post(() -> call.accept(registered));
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getUserData() {
        final String id = String.valueOf(++requests);
        answer(l -> l.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, user)));
    }

    public static void getProductData(Set<String> skus) {
        final Map<String, Product> products = new HashMap<>();
        for (String sku : skus) products.put(sku, new Product(sku, "$0.99"));
        answer(l -> l.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL,
                products, Collections.<String>emptySet())));
    }

    /**
     * This ignores reset and always lists every receipt; Amazon, with reset false, lists only what
     * changed since the last call.
     */
    public static void getPurchaseUpdates(boolean reset) {
        final String id = String.valueOf(++requests);
        final ArrayList<Receipt> listed = new ArrayList<>(receipts.values());
        answer(l -> l.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user, listed, false)));
    }

    /** A purchase that fails still names its SKU, in a canceled receipt. */
    public static String purchase(String sku) {
        // The id is returned as a String here; Amazon returns a RequestId.
        final String id = String.valueOf(++requests);
        Receipt receipt = receipts.get(sku);
        final boolean owned = receipt != null && !receipt.isCanceled();
        final Receipt answered = owned ? receipt : new Receipt(sku, ProductType.ENTITLED, true);
        answer(l -> l.onPurchaseResponse(new PurchaseResponse(id,
                owned ? PurchaseResponse.RequestStatus.SUCCESSFUL : PurchaseResponse.RequestStatus.FAILED, user, answered)));
        return id;
    }

    /**
     * This does nothing here; Amazon records the fulfillment.
     */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
    }
}
