/*
 * Tracks the current store user and turns Amazon in-app purchase receipts into granted or revoked
 * entitlements. A receipt enters through handleReceipt2, which sends entitlement and subscription
 * receipts to handleEntitlementPurchase2. That method revokes canceled receipts, or, once
 * verifyReceipt approves, calls grantEntitlement, which looks the SKU up in the entitlements list
 * and reports fulfillment to PurchasingService. setUser and refresh signal changes through
 * onStateChanged.
 */
package iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.Set;

import app.ads.AdProduct;
import app.download.NetUtils;

public class EntitlementManager
{

  /**
   * Null while no user is known; setUser replaces it only when it receives a different user id.
   */
  private CurrentUser currentUser;
  /**
   * Holds AdProduct entries; the constructor turns a null argument into an empty list, so the
   * field is non-null after construction.
   */
  private ArrayList entitlements = null;
  private Context context = null;

  public EntitlementManager(ArrayList entitlements)
  {
    if (entitlements != null)
    {
      this.entitlements = entitlements;
    } else
      {
      this.entitlements = new ArrayList();
    }
  }

  /**
   * Fires onStateChanged only on a real change, which means clearing a set user or switching to
   * another id. The marketplace is not compared: setUser("A", "US") followed by setUser("A", "DE")
   * keeps the first CurrentUser and fires nothing.
   */
  public void setUser(String userId, String marketplace)
  {
    if (userId == null)
    {
      // User has logged out. Set the user to null.
      if (currentUser != null)
      {
        currentUser = null;
        onStateChanged();
      }
    } else
      {
      if (currentUser == null || !userId.equals(currentUser.getUserId()))
      {
        currentUser = new CurrentUser(userId, marketplace);
        // User has changed. Notify that the data is now stale.
        onStateChanged();
      }
    }
  }

  public void refresh()
  {
    onStateChanged();
  }

  /**
   * Has no body here. setUser, refresh and PurchasingObserver call it after changes, so a subclass
   * can override it to react.
   */
  public void onStateChanged()
  {
  }

  public void disablePurchaseForSkus2(Set skus)
  {
    Log.d("AmazonIapManager", "disablePurchaseForSkus()");
  }

  public void onPurchaseFailed(String sku)
  {
    Log.d("AmazonIapManager", "Purchase Failed for Sku: " + sku);
  }

  /**
   * Consumable receipts are only logged, while entitlement and subscription receipts share the
   * same grant-or-revoke path.
   */
  public void handleReceipt2(String requestId, Receipt receipt, UserData userData)
  {
    Log.d("AmazonIapManager", "handleReceipt(...)");
    switch (receipt.getProductType())
    {
      case CONSUMABLE:
        Log.d("AmazonIapManager", "handleReceipt() productType: CONSUMABLE Not YET Implemented.");
        break;
      case ENTITLED:
        Log.d("AmazonIapManager", "handleReceipt() productType:ENTITLED");
        handleEntitlementPurchase2(receipt, userData);
        break;
      case SUBSCRIPTION:
        Log.d("AmazonIapManager", "handleReceipt() productType: SUBSCRIPTION");
        handleEntitlementPurchase2(receipt, userData);
        break;
    }
  }

  /**
   * Any Throwable, including one from PurchasingService, is logged and swallowed here, so callers
   * never see a failure.
   */
  private void handleEntitlementPurchase2(Receipt receipt, UserData userData)
  {
    try
    {
      Log.d("AmazonIapManager", "handleEntitlementPurchase() called.");
      if (receipt.isCanceled())
      {
        revokeEntitlement(receipt, userData.getUserId());
        Log.d("AmazonIapManager", "handleEntitlementPurchase() revoked...");
      } else
        {
        Log.d("AmazonIapManager", "handleEntitlementPurchase() Success");
        if (!verifyReceipt(receipt.getReceiptId(), userData))
        {
          return;
        }
        grantEntitlement(receipt, userData);
      }

    } catch (Throwable t)
    {
      Log.d("AmazonIapManager", "Purchase cannot be completed, please retry");
    }
  }

  private boolean verifyReceipt(String receiptId, UserData userData)
  {
    return true;
  }

  private void revokeEntitlement(Receipt receipt, String userId)
  {
    Log.d("AmazonIapManager", "revokeEntitlement I believe it is already handled by my listener. " + receipt.getSku());
  }

  /**
   * Finds the first AdProduct whose productId matches the SKU ignoring case; for example, SKU
   * "Gold" matches productId "gold". A match is saved and reported FULFILLED and the method
   * returns; if nothing matches, fulfillment is reported as UNAVAILABLE.
   */
  private void grantEntitlement(Receipt receipt, UserData userData)
  {
    String sku = receipt.getSku();
    Log.d("AmazonIapManager", "grantEntitlementPurchase() receipt sku: " + sku);
    if (entitlements != null)
    {
      for (AdProduct ap : (ArrayList<AdProduct>) entitlements)
      {
        if (ap.productId.equalsIgnoreCase(sku))
        {
          if (ap.type == AdProduct.ProductType.SUBSCRIPTION)
          {
            // Subscriptions also store the purchase time in milliseconds under the SKU plus
            // "PurchaseDate", e.g. "goldPurchaseDate"; the cast requires the stored context to be
            // an Activity.
            if (this.context != null)
            {
              NetUtils.saveLong((Activity) context, sku + "PurchaseDate", receipt.getPurchaseDate().getTime());
            }
          }
          String userId = userData.getUserId();
          saveEntitlement(receipt, userId);
          // If notifying fails, the error is logged and the return below still runs, so a matched
          // SKU is never reported UNAVAILABLE.
          try
          {
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            Log.d("AmazonIapManager", "PurchasingService.notifyFulfillment completed.");
          } catch (Exception e)
          {
            Log.d("AmazonIapManager", "Failed to grant entitlement purchase, with error " + e.getMessage());
          }
          return;
        }
      }
    }
    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
  }

  private void saveEntitlement(Receipt receipt, String userId)
  {
    Log.d("AmazonIapManager", "saveEntitlementPurchase() Not implemented yet.");
    Log.d("AmazonIapManager", "saveEntitlementPurchase() userId: " + userId);
    Log.d("AmazonIapManager", "saveEntitlementPurchase() Receipt: " + receipt.getSku() + " productType: " + receipt.getProductType());
  }
}
