/*
 * Receives the asynchronous responses of Amazon's PurchasingService for user data, product data,
 * purchases and purchase updates. Each handler logs the status and keeps the shared
 * EntitlementManager in step by updating the current user, handling receipts and firing state
 * changes. When a Callback is set, it then reports the outcome as an integer code: 0 for success,
 * -1 for failure and, for purchases, 1 when the item was already bought. Statuses a handler does
 * not list are ignored.
 */
package iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PurchasingObserver implements PurchasingListener
{
  /**
   * Supplied by the constructor and updated by every response handler.
   */
  private final EntitlementManager entitlementManager;
  private Context context = null;
  /**
   * Optional; each handler checks it for null first, so results are dropped while none is set.
   */
  private Callback callback = null;

  public PurchasingObserver(EntitlementManager entitlementManager)
  {
    this.entitlementManager = entitlementManager;
  }

  public void setCallback(Callback callback)
  {
    this.callback = callback;
  }

  /**
   * onProductDataResponse opens the default shared preferences with this, so it must be set before
   * a successful product response arrives.
   */
  public void setContext(Context context)
  {
    this.context = context;
  }

  /**
   * On success, stores each SKU's price string in the default shared preferences and passes code 0
   * with entries of the form "sku~price~title~description", e.g. "gold~$1.99~Gold~No ads". On
   * failure, refreshes the manager and passes code -1 with the unavailable SKUs, so the meaning of
   * the list depends on the code.
   */
  @Override
  public void onProductDataResponse(final ProductDataResponse response)
  {
    final ProductDataResponse.RequestStatus status = response.getRequestStatus();
    Log.d("IAPEntitlementsApp", "onProductDataResponse: RequestStatus (" + status + ")");

    switch (status)
    {
      case SUCCESSFUL:
        Log.d("IAPEntitlementsApp", "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
        Log.d("IAPEntitlementsApp", "onProductDataResponse: " + response.getUnavailableSkus().size() + " unavailable skus");
        Map<String, Product> productData = response.getProductData();
        ArrayList productList = new ArrayList();
        //Storing pricing data in shared preference
        SharedPreferences pricingPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = pricingPref.edit();

        for(String key : productData.keySet()) {
          Product p = productData.get(key);
          // Keyed by SKU, so a SKU seen again overwrites its earlier price.
          prefEditor.putString(p.getSku(), p.getPrice());
          Log.v("IAPEntitlementsApp", String.format(
            "Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
            p.getTitle(),
            p.getProductType(),
            p.getSku(),
            p.getPrice(),
            p.getDescription()));
          productList.add(p.getSku()+"~"+p.getPrice()+"~"+p.getTitle()+"~"+p.getDescription());
        }

        // commit writes synchronously, so the new prices are stored before the callback fires.
        prefEditor.commit();

        if(this.callback != null)
        {
          this.callback.onProductsLoaded(0, productList);
        }

        break;
      case FAILED:
      case NOT_SUPPORTED:
        Log.d("IAPEntitlementsApp", "onProductDataResponse: failed, should retry request");
        // refresh only fires onStateChanged; the current user is left as it is.
        entitlementManager.refresh();
        ArrayList errorList = new ArrayList();
        Set<String> skus = response.getUnavailableSkus();
        for(String sku : skus)
        {
          Log.v("IAPEntitlementsApp", "Unavailable SKU:" + sku);
          errorList.add(sku);
        }
        if(this.callback != null)
        {
          this.callback.onProductsLoaded(-1, errorList);
        }
        break;
    }
  }

  /**
   * On success, sets the user, hands the receipt to the manager, then reports code 0 followed by a
   * grant for the SKU. An already purchased item reports code 1, an invalid SKU is disabled, and a
   * failed or unsupported request goes to onPurchaseFailed. Any other status falls to the empty
   * default.
   */
  @Override
  public void onPurchaseResponse(final PurchaseResponse response)
  {
    final String requestId = response.getRequestId().toString();
    final String userId = response.getUserData().getUserId();
    final PurchaseResponse.RequestStatus status = response.getRequestStatus();
    Log.d("IAPEntitlementsApp", "onPurchaseResponse: requestId (" + requestId
        + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");

    switch (status)
    {
      case SUCCESSFUL:
        Receipt receipt = response.getReceipt();
        this.entitlementManager.setUser(response.getUserData().getUserId(),
            response.getUserData().getMarketplace());
        Log.d("IAPEntitlementsApp", "onPurchaseResponse: receipt json:" + receipt.toJSON());
        this.entitlementManager.handleReceipt2(response.getRequestId().toString(), receipt, response.getUserData());
        // Runs even if setUser already fired for a new user, so onStateChanged runs at least once
        // for every successful purchase.
        this.entitlementManager.onStateChanged();
        if(this.callback != null)
        {
          this.callback.onPurchaseResult(0, receipt.getSku());
          // storeInCloud is true for every grant this observer reports.
          this.callback.onEntitlementGranted(receipt.getSku(), true);
        }
        break;
      case ALREADY_PURCHASED:
        Log.i("IAPEntitlementsApp", "onPurchaseResponse: already purchased, you should verify the entitlement purchase on your side and make sure the purchase was granted to customer");
        if(this.callback != null) {
          // Reading the receipt is guarded; if it throws, the exception is logged and no code 1
          // result is sent.
          try {
            receipt = response.getReceipt();
            this.callback.onPurchaseResult(1, receipt.getSku());
          }
          catch (Exception ex) {
            Log.d("IAPEntitlementsApp", "Exception " + ex);
          }
        }
        break;
      case INVALID_SKU:
        Log.d("IAPEntitlementsApp", "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
        // Wraps the single SKU in a set to fit the manager's set-based method.
        Set<String> skus = new HashSet<String>();
        skus.add(response.getReceipt().getSku());
        entitlementManager.disablePurchaseForSkus2(skus);
        break;
      case FAILED:
      case NOT_SUPPORTED:
        Log.d("IAPEntitlementsApp", "onPurchaseResponse: failed so remove purchase request from local storage");
        entitlementManager.onPurchaseFailed(response.getReceipt().getSku());
        break;
      default:
        break;
    }

  }

  /**
   * Replays the user's receipts. Canceled ones are reported to the callback as revoked and the
   * rest as granted, and each receipt is then passed to the manager, which revokes or grants it as
   * well. Results can come in pages: when hasMore is true, the next page is requested and comes
   * back through this same method, and onStateChanged runs once per page after that page's
   * receipts.
   */
  @Override
  public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response)
  {
    Log.d("IAPEntitlementsApp", "onPurchaseUpdatesResponse: requestId (" + response.getRequestId() + ")"
        + " purchaseUpdatesResponseStatus (" + response.getRequestStatus() + ")" + " userId (" + response.getUserData().getUserId() + ")");
    final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
    switch (status)
    {
      case SUCCESSFUL:
        entitlementManager.setUser(response.getUserData().getUserId(),
            response.getUserData().getMarketplace());
        for (final Receipt receipt : response.getReceipts())
        {
          // The callback hears about each receipt before the manager handles it at the end of the
          // same pass.
          if (receipt.isCanceled())
          {
            if(this.callback != null)
            {
              this.callback.onEntitlementRevoked(receipt.getSku());
            }
            Log.d("IAPEntitlementsApp", "onPurchaseUpdatesResponse() Found Revoked sku " + receipt.getSku());
          }
          else if(this.callback != null)
          {
            this.callback.onEntitlementGranted(receipt.getSku(), true);
          }
          this.entitlementManager.handleReceipt2(response.getRequestId().toString(), receipt, response.getUserData());
        }
        if (response.hasMore())
        {
          PurchasingService.getPurchaseUpdates(false);
        }
        entitlementManager.onStateChanged();
        break;
      case FAILED:
      case NOT_SUPPORTED:
        Log.d("IAPEntitlementsApp", "onProductDataResponse: failed, should retry request");
        // On failure the manager is only refreshed, no receipts are handled and the callback hears
        // nothing.
        entitlementManager.refresh();
        break;
    }
  }

  /**
   * Success records the user and marketplace and reports code 0 with the user id. Failure clears
   * the user with setUser(null, null), which fires onStateChanged only if a user was set, and
   * reports -1 with a null id.
   */
  @Override
  public void onUserDataResponse(final UserDataResponse response)
  {
    final UserDataResponse.RequestStatus status = response.getRequestStatus();
    Log.d("IAPEntitlementsApp", "onGetUserDataResponse: " + "requestId (" + response.getRequestId() + ")"
        + " userIdRequestStatus: " + status + ")");

    switch (status)
    {
      case SUCCESSFUL:
        Log.d("IAPEntitlementsApp", "onUserDataResponse: get user id (" + response.getUserData().getUserId() + ", marketplace ("
            + response.getUserData().getMarketplace() + ") ");
        entitlementManager.setUser(response.getUserData().getUserId(),
            response.getUserData().getMarketplace());
        if(this.callback != null)
        {
          this.callback.onUserDataResult(0, response.getUserData().getUserId());
        }
        break;
      case FAILED:
      case NOT_SUPPORTED:
        Log.d("IAPEntitlementsApp", "onUserDataResponse failed, status code is " + status);
        entitlementManager.setUser(null, null);
        if(this.callback != null)
        {
          this.callback.onUserDataResult(-1, null);
        }
        break;
    }
  }

  /**
   * Result codes are 0 for success and -1 for failure, plus 1 for an already purchased item in
   * onPurchaseResult. The list in onProductsLoaded holds product entries with 0 and unavailable
   * SKUs with -1.
   */
  public interface Callback
  {
    void onUserDataResult(int result, String userId);
    void onProductsLoaded(int result, ArrayList errorList);
    void onPurchaseResult(int result, String sku);
    void onEntitlementRevoked(String sku);
    void onEntitlementGranted(String sku, boolean storeInCloud);
  }
}
