/*
 * Runs an About screen with rate, more-apps, remove-ads, music and privacy buttons, a list of
 * promoted apps, and one rotating banner ad. onCreate picks a purchase path: Amazon builds
 * register a PurchasingObserver through setupPurchasing, and other builds use PurchaseHelper
 * through setupBilling. Purchase callbacks set the shared license state: the isLicensed and
 * musicLicensed fields, the WpUtil static flags, and saved settings. onResume reloads that state
 * from preferences, and loadAds reads it before choosing an ad network. Ads first load 1000 ms
 * after onCreate. A failed load calls loadAds again, and each loadAds call moves a stored counter
 * on to the next network.
 */
package com.allero.hymnapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amazon.device.iap.PurchasingService;
import com.allero.billing.Utils.InAppBillingActivity;
import com.allero.billing.Utils.PurchaseHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import java.util.ArrayList;
import java.util.HashSet;

import prefs.PrefsStore;

import app.ads.AdBannerListener;
import app.ads.AdmobHelper;
import app.ads.AdProduct;
import app.ads.ApsAdHelper;
import app.ads.FacebookAdHelper;
import app.ads.WpUtil;

import books.IronSourceHelper;
import app.books.RowLayoutIds;
import app.books.StringIds;
import app.books.ViewIds;

import app.download.DownloadRequest;
import app.download.NetUtils;
import app.download.PromoListAdapter;

import iap.EntitlementManager;
import iap.PurchasingObserver;

public class AboutActivity extends AppCompatActivity {
	/**
	 * Created and connected only on non-Amazon builds. onDestroy destroys it and sets it to null.
	 */
	PurchaseHelper billingHelper = null;
	
	WebView aboutWebView = null;
	WebView creditWebView = null;

	ImageButton rateButton = null;

	Handler mainHandler = null;

	String aboutUrl = "file:///android_asset/about.html";
	String creditUrl = "file:///android_asset/credit.html";

	/**
	 * Ad-free license flag. It is read from the saved "islicensed" setting in onCreate and
	 * onResume, and purchase callbacks change it. loadAds and the banner-visibility checks test it
	 * together with WpUtil.adFreeOwned.
	 */
	private boolean isLicensed = false;
	/**
	 * Set only in onResume, from "validMusicLicense". The music button tests it to decide between
	 * a toast and a purchase.
	 */
	private boolean musicLicensed = false;

//Purchase
   protected AdProduct inAppProduct;

	/**
	 * On Amazon builds this product is passed as the "Catalog" extra to InAppBillingActivity when
	 * the music button is pressed.
	 */
	protected AdProduct musicProduct;

	final int maxCount = 5;
	private AdView facebookAdView = null;
	private InterstitialAd facebookAds = null;
	private FacebookAdHelper facebookAdsHelper = null;
	private Uri firstUri = null;
	private Uri secondUri = null;

	PromoListAdapter appListAdapter = null;
	ListView appList = null;

	private IronSourceHelper ironSourceAds = null;
	private AdmobHelper adMobAds = null;

	ApsAdHelper googleAds = null;

     /**
      * Assigned in onCreate before the billing setup, because PurchaseHelper and the purchase
      * callbacks use it as their Context.
      */
     Activity hostActivity = null;

	/**
	 * Does nothing when the layout has no ad container, so it is safe to call from purchase
	 * callbacks at any time.
	 */
	private void hideAdContainer() {
		LinearLayout adContainer = (LinearLayout)this.findViewById(ViewIds.adContainer);
		if(adContainer!= null)
			adContainer.setVisibility(View.GONE);
	}

	final int maxCount2= 2;

	EntitlementManager productCatalog = null;
	private PurchasingObserver purchaseObserver = null;

	/**
	 * Does nothing when ironSourceAds is null, which happens when the app key string is "none"; in
	 * that case this rotation slot shows no banner.
	 */
	private void loadIronSourceBanner(final LinearLayout adContainer) {

		if (this.ironSourceAds != null) {
			Log.d("aboutActivity", "After AdColony failed, trying IronSource");
			// Passes the current license so the helper knows whether the user owns the ad-free
			// product.
			this.ironSourceAds.setAdLicensed(this.isLicensed);
			this.ironSourceAds.createBanner(adContainer, null, new LevelPlayBannerListener() {
				@Override
				public void onAdLoaded(AdInfo adInfo) {
					Log.d("aboutActivity", "onBannerAdLoaded ironSource");
					if (!isLicensed)
						adContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdLoadFailed(IronSourceError ironSourceError) {
					Log.d("aboutActivity", "onBannerAdLoadFailed ironSource " + ironSourceError);
					Log.d("aboutActivity", "onBannerAdLoadFailed ironSource Trying again");
					// The retry goes through mainHandler, so onDestroy's
					// removeCallbacksAndMessages cancels it if the screen closes first. Example:
					// the counter was 2 when this banner was chosen, so the retry raises it to 3
					// and tries the AdMob banner instead.
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
						   try {
								loadAds();
							}
							catch(Exception ex){
								Log.d("aboutActivity", "PostDelayed failed " + ex.toString());
							}
						}
					}, 1601);
				}

				@Override
				public void onAdClicked(AdInfo adInfo) {
					Log.d("aboutActivity", "onBannerAdClicked ironSource");
				}

				@Override
				public void onAdScreenPresented(AdInfo adInfo) {
					Log.d("aboutActivity", "onBannerAdScreenPresented ironSource");
				}

				@Override
				public void onAdScreenDismissed(AdInfo adInfo) {
					Log.d("aboutActivity", "onBannerAdScreenDismissed ironSource");
				}

				@Override
				public void onAdLeftApplication(AdInfo adInfo) {
					Log.d("aboutActivity", "onBannerAdLeftApplication ironSource");
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setupPurchasing(){

		// Four products: the ad item and the music item are MANAGED, and their two subscriptions
		// are SUBSCRIPTION. applyPurchase and onEntitlementRevoked match against these same four
		// SKU strings.
		ArrayList prodList = new ArrayList<>();
		prodList.add(new AdProduct(getString (StringIds.adsProductSku), StringIds.adsProductName,
				AdProduct.ProductType.MANAGED));  //App
		prodList.add(new AdProduct(getString (StringIds.musicProductSku), StringIds.musicProductSku,
				AdProduct.ProductType.MANAGED));  //Music
		prodList.add(new AdProduct(getString (StringIds.adsSubscriptionSku), StringIds.adsSubscriptionName,
				AdProduct.ProductType.SUBSCRIPTION));  //App Subscription
		prodList.add(new AdProduct(getString (StringIds.musicSubscriptionSku), StringIds.adsSubscriptionSku,
				AdProduct.ProductType.SUBSCRIPTION));  //Music Subscription

	  this.productCatalog = new EntitlementManager(prodList);
	  purchaseObserver = new PurchasingObserver(this.productCatalog);
	  purchaseObserver.setContext(this);
	  purchaseObserver.setCallback(new AmazonPurchaseListener());
	  // Registered with the application context rather than the activity. onResume registers it
	  // again in case another screen took the listener.
	  PurchasingService.registerListener(this.getApplicationContext(), purchaseObserver);
	  // Asks for the products' prices, which the listener saves.
	  HashSet<String> skus = new HashSet<>();
	  // Collecting the SKUs in a set merges any two products that share a SKU string, so each SKU
	  // is requested once. The prices come back later through onProductsLoaded.
	  for (Object product : prodList) skus.add(((AdProduct) product).productId);
	  PurchasingService.getProductData(skus);
	}   

   /**
    * Receives results from PurchasingObserver and turns them into license flags, saved settings
    * and alerts. currentUserId stays null until onUserDataResult reports a successful lookup.
    */
   private class AmazonPurchaseListener implements PurchasingObserver.Callback {  //Amazon Listener
 	 
	String currentUserId = null;
		/**
		 * The SKU is compared case-insensitively with the two ad SKUs and then with the two music
		 * SKUs. For an ad SKU, the purchased value goes to isLicensed, WpUtil.adFreeOwned and
		 * "islicensed", and the ad container is hidden. For a music SKU, it goes to
		 * WpUtil.adsDisabled and "validMusicLicense". Each subscription SKU also writes its own
		 * subscription setting.
		 */
		private void applyPurchase(String itemNumber, boolean purchased){
			if(itemNumber.equalsIgnoreCase(getString(StringIds.adsProductSku)) || itemNumber.equalsIgnoreCase(getString(StringIds.adsSubscriptionSku))) {
			  	isLicensed = purchased;
			  	WpUtil.adFreeOwned = purchased;
			  	NetUtils.saveBoolean(hostActivity, "islicensed", purchased);
				hideAdContainer();
			  	Log.d("aboutActivity", "Saved Ads License");
			  	if(itemNumber.equalsIgnoreCase(getString(StringIds.adsSubscriptionSku))) {
				  	NetUtils.saveBoolean(hostActivity, "adsSubscription", true);
			  	}
		  	}
		  	if(itemNumber.equalsIgnoreCase(getString(StringIds.musicProductSku)) || itemNumber.equalsIgnoreCase(getString(StringIds.musicSubscriptionSku))) {
			  	WpUtil.adsDisabled = purchased;
			  	NetUtils.saveBoolean(hostActivity, "validMusicLicense", purchased);
			  	Log.d("aboutActivity", "Saved Music license.");
			  	if(itemNumber.equalsIgnoreCase(getString(StringIds.musicSubscriptionSku))) {
				  	NetUtils.saveBoolean(hostActivity, "MusicSubscription", true);
			  	}
			}

		  // The per-user record is keyed by the user id joined directly to the SKU, and is written
		  // only after onUserDataResult has stored an id; before that no per-user record is kept.
		  if(this.currentUserId!=null) {
			  NetUtils.saveBoolean(hostActivity, this.currentUserId + itemNumber, true);
		  }

		}

	/*
		 Entries arrive as "sku~price"; each price is stored under its sku.
	 */
	@Override
	  public void onProductsLoaded(int requestStatus, ArrayList formatted) {
		 // requestStatus is not checked. An entry is skipped if it has no "~", starts with "~", or
		 // has nothing after it: "abc~" splits into one part. Example: "abc~ 1.99" saves "1.99"
		 // under the key "abc". Any parts after a second "~" are ignored.
		 Log.d("OnITemDataResponse-lst", "status: 0");

		 for(String lst: (ArrayList<String>) formatted) {

			 if (lst.indexOf("~") > 0) {
				 String[] items = lst.split("~");
				 if (items.length > 1) {
					 Log.d("onItemDataResponse-", "Saving prices of sku " + lst);
					 NetUtils.saveString(hostActivity, items[0].trim(), items[1].trim());
				 }

			 }
		 }
	}

		 @Override
		  public void onPurchaseResult(int PurchaseStatus, String sku) {
			 // A null SKU still shows the status alert but applies no license.
			 Log.d("aboutActivity", "Amazon purchaseStatus status: " + PurchaseStatus + " " + (sku != null ? "sku:" + sku : ""));

			  switch (PurchaseStatus) {
				  // Status 0 means a new purchase and 1 the item was already owned; both apply the
				  // SKU and show an alert, differing only in the message text.
				  case 0:
				  case 1:

					  String itemPurchased = hostActivity.getString(StringIds.purchaseSuccessful);
					  if (PurchaseStatus == 1){
						  itemPurchased = hostActivity.getString(StringIds.alreadyPurchased);
						}
					  if(sku!=null) {
						applyPurchase (sku, true);
					  }
					  NetUtils.showAlertWithTitle(itemPurchased,hostActivity.getString(StringIds.purchaseStatusTitle), hostActivity);
					  break;
				  // Status 2, status 3 and any unlisted status all show only the failure alert; no
				  // license state changes.
				  case 2:
				  case 3:
				  default:
					  NetUtils.showAlert(hostActivity.getString(StringIds.purchaseFailed), hostActivity);
					  break;
			  }
			}

		  @Override
		  public void onEntitlementGranted(String itemId, boolean purchased) {

			  applyPurchase(itemId, purchased);

		  }

		@Override
		public void onUserDataResult(int PurchaseStatus, String userId) {  //Amazon SDK only

			if (PurchaseStatus==0) {
				Log.d("onGetIdResponse", "currentUserId: " + this.currentUserId + " LoginUserId: " + userId);
				Log.d("aboutActivity", "onGetIdResponse () need reviewing for multi-user devices");

				this.currentUserId = userId;
			}
		}

		@Override
		public void onEntitlementRevoked(String sku){
			if(sku.equalsIgnoreCase(getString(StringIds.adsProductSku)) || sku.equalsIgnoreCase(getString(StringIds.adsSubscriptionSku))) {
				Log.d("aboutActivity", "OnPurchaseRevoked Item " + sku + " was revoked. reseting...");

				isLicensed = false;
				WpUtil.adFreeOwned = false;
				NetUtils.saveBoolean(hostActivity, "islicensed", isLicensed);
				if (sku.equalsIgnoreCase(getString(StringIds.adsSubscriptionSku))) {
					NetUtils.removeSetting(hostActivity, "adsSubscription");
				}
			}
			if(sku.equalsIgnoreCase(getString(StringIds.musicProductSku)) || sku.equalsIgnoreCase(getString(StringIds.musicSubscriptionSku))) {
				WpUtil.adsDisabled = false;
				NetUtils.saveBoolean(hostActivity, "validMusicLicense", false);
				if(sku.equalsIgnoreCase(getString(StringIds.musicSubscriptionSku))) {
					NetUtils.removeSetting(hostActivity, "MusicSubscription");
				}
			}

		  if(this.currentUserId!=null) {
			  NetUtils.saveBoolean(hostActivity,this.currentUserId + sku, false);
		  }
		  Context ctx = hostActivity;
		  Toast.makeText(ctx, ctx.getString(StringIds.purchaseRevoked), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The helper is created and connected only once, but a new listener replaces the old one on
	 * every call. A success clears the in-memory ad flags and hides the banner only when the
	 * product id is the ad SKU or ad subscription constant.
	 */
	private void setupBilling(){
		if(billingHelper == null) {

			billingHelper = new PurchaseHelper(hostActivity);
			billingHelper.connect();
		}
		billingHelper.setPurchaseListener(new PurchaseHelper.PurchaseListener() {
			@Override
			public void onPurchaseSucceeded(AdProduct product) {
				if(product.productId == PurchaseHelper.skuAds || product.productId == PurchaseHelper.skuAdsSubscription) {
					WpUtil.adFreeOwned = true;
					isLicensed = true;
					final LinearLayout adContainer = (LinearLayout)findViewById(ViewIds.adContainer);
					if(adContainer!=null)
						adContainer.setVisibility(View.GONE);
				}
			}

			 @Override
  		    public void onPurchaseFailed2(String sku, int statusCode){
				Log.d("aboutActivity", "Purchase Failed " + statusCode);
  		    }
		});
  }

	/**
	 * A single listener shared by every button; it dispatches on the view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view){
			onClickImpl(view.getId(), view);
		}
	};

	/**
	 * Each recognised id goes to a store page, a purchase flow, or the privacy URL; any other id
	 * is only logged. The rate and more-apps branches choose their error text by store, so an
	 * Amazon build asks for the Amazon Appstore and any other build asks for Google Play.
	 */
	private void onClickImpl(int viewId, View view){
		if(viewId == ViewIds.rateButton) {
		   try {
		 	   if(WpUtil.isAmazonApp) {
			 	   NetUtils.openUrl(WpUtil.amazonStoreUrl, hostActivity);
		 	   }else // not NetUtils.openMarketDetails: it swallows a missing store, and the toast below needs it
		   	      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		   }
		   catch(ActivityNotFoundException ex) {
			   String errorMessage = hostActivity.getString(StringIds.pleaseInstallGooglePlay);
			   if(WpUtil.isAmazonApp){
				   errorMessage = hostActivity.getString(StringIds.pleaseInstallAmazonAppStore);
			   }
			   Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		   }
		}else if(viewId == ViewIds.removeAdsButton) { //remove ads
	       // The popup is skipped only when both the saved license and the WpUtil flag are set.
	       if(!isLicensed || !WpUtil.adFreeOwned){
			    // Fixed coordinates handed to the popup as the touch point and the mid-screen
			    // point.
			    Point userTouch = new Point(25, 73);
			    Point midScreenLocation = new Point(295, 375);
 	 
			    WpUtil.showAdsPurchasePopup(hostActivity, view, userTouch, midScreenLocation, billingHelper);
		  }    
		}else if(viewId == ViewIds.musicButton){  //Music
	       // If either music flag is set, the user sees a toast and the button is disabled for the
	       // rest of this screen's life.
	       if(musicLicensed || WpUtil.adsDisabled){
		  		Context ctx = this;
				Toast.makeText(ctx, ctx.getString(StringIds.musicAlreadyLicensed), Toast.LENGTH_SHORT).show();  
		  		view.setEnabled(false);
		  	}else{
		   	if(WpUtil.isAmazonApp){
			   	// The extras tell InAppBillingActivity which setting to write, and with what
			   	// value, after a successful purchase.
			   	Intent intent = new Intent(this, InAppBillingActivity.class);
				intent.putExtra("Catalog", this.musicProduct);
				intent.putExtra("settingKey", "validMusicLicense");
				intent.putExtra("settingValue", true);
				startActivity(intent);
			}else {
				// Does nothing if no helper exists, for example when setupBilling threw in
				// onCreate.
				if (billingHelper != null) {
					billingHelper.configure(null, true);
					billingHelper.makePurchaseBySku (PurchaseHelper.skuMusicSubscription);
				}
			}
		}
		}else if(viewId == ViewIds.moreAppsButton) {
	    // Catches every Exception, not only a missing store, and shows the same store-specific
	    // toast.
	    try {
	  	 	      
			if(WpUtil.isAmazonApp){
				NetUtils.openUrl(WpUtil.amazonStoreUrl, hostActivity);
			}else
		   	      NetUtils.openMarketSearch(this, "pub:ExamplePublisher/ExampleDeveloper");
		    }
		    catch(Exception ex) {
			    String errorMessage = hostActivity.getString(StringIds.pleaseInstallGooglePlay);
			    if(WpUtil.isAmazonApp){
				   errorMessage = hostActivity.getString(StringIds.pleaseInstallAmazonAppStore);
				}
			    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		    }
		}else if(viewId == ViewIds.privacyImage || viewId == ViewIds.privacyLabel) { //privacy Policy
	       NetUtils.openUrl (WpUtil.privacyPolicyUrl, hostActivity);
		}else {
			Log.d("onClickImpl", "view id: " + viewId);
	   }    
    }

	/**
	 * Returns early, with no fallback, when the container is null or when a debug build did not
	 * come from Google Play. In both cases this rotation slot shows nothing.
	 */
	void loadFacebookBanner(final LinearLayout adContainer) {

			if(adContainer == null) {
				Log.d("aboutActivity", "Layout object was not provided exiting");
				return;
			}
			if (!WpUtil.isFromGooglePlay && WpUtil.debugMode) {
				Toast.makeText(hostActivity, "This app is not from Google Play", Toast.LENGTH_SHORT).show();
				return;
			}

			// Uses a new FacebookAdHelper rather than the field. The view is kept in
			// facebookAdView so that onDestroy can destroy it.
			this.facebookAdView = new FacebookAdHelper(this, true).createBannerView(adContainer, null);
			if(facebookAdView != null) {
				Log.d("aboutActivity", "Calling Facebook loadAd with listener");
				facebookAdView.loadAd(facebookAdView.buildLoadAdConfig()
						.withAdListener(new AdListener() {
							@Override
							public void onError(Ad ad, AdError error) {
								Log.d("aboutActivity", "Facebook Ads error: " + error.getErrorMessage());
								// Fall back to an adaptive AdMob banner.
								adContainer.setVisibility(View.VISIBLE);
								loadAdaptiveAdMobBanner(adContainer);
							}

							@Override
							public void onAdLoaded(Ad ad) {
								Log.d("aboutActivity", "Facebook Ads loaded ");
								// The banner is shown unless both license flags are set.
								if (isLicensed == false || WpUtil.adFreeOwned == false) {
									adContainer.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onAdClicked(Ad ad) {
								Log.d("aboutActivity", "Remember if you are the Dev, Do NOT Click on Ads");
							}

							@Override
							public void onLoggingImpression(Ad ad) {
							}
						})
						.build());
			}
	}

	@Override
	public void onStart() {
		super.onStart ();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(RowLayoutIds.activityAbout);

		mainHandler = new Handler(Looper.getMainLooper ());

		this.facebookAdsHelper = new FacebookAdHelper(this, true);

		this.appListAdapter = new PromoListAdapter(this);
		this.appListAdapter.loadItems();

		hostActivity = this;

		// A setup failure is only logged, which leaves billingHelper or purchaseObserver null for
		// later callers.
		try{
		   if (!WpUtil.isAmazonApp)
			   setupBilling();
		   else
			   setupPurchasing();

		}
	   catch (Exception ex){
			Log.d("aboutActivity", ex.toString());
	   }

		String ironSourceKey = getString(StringIds.ironSourceAppKey);
		// The literal key "none" turns IronSource off completely.
		if (!ironSourceKey.equalsIgnoreCase("none")) {

			ironSourceAds = new IronSourceHelper (this, ironSourceKey);
		}
		this.adMobAds = new AdmobHelper(this);
		googleAds = new ApsAdHelper(this);
		try {
			// A layout without the list, or a failure in the adapter, is only logged, and the rest
			// of the setup continues.
			this.appList = (ListView) this.findViewById(ViewIds.appList);
			appList.setAdapter(this.appListAdapter);
			appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					// On Amazon builds every row opens the same store URL, so the chosen request
					// is not used.
					DownloadRequest request = appListAdapter.getItem(position);

					if(WpUtil.isAmazonApp) {
						NetUtils.openUrl (WpUtil.amazonStoreUrl, hostActivity);
					}else {
						NetUtils.openMarketDetails (hostActivity, request.packageName);
					}
				}
			});
		}catch(Exception ex){
			Log.d("aboutActivity", "Listview for Apps failed. " + ex.toString());
		}
		// The saved setting wins; WpUtil.adFreeOwned is only the default for a fresh install.
		isLicensed = (NetUtils.getBooleanSetting (this, "islicensed", WpUtil.adFreeOwned));

        this.inAppProduct = new AdProduct(
				getString(StringIds.adsProductSku),
                StringIds.adsProductSku,
                AdProduct.ProductType.MANAGED);

	   this.musicProduct = new AdProduct(
				getString(StringIds.musicProductSku),
		   	   StringIds.musicProductName,
				AdProduct.ProductType.MANAGED);

		rateButton = (ImageButton)this.findViewById(ViewIds.rateButton);
        rateButton.setOnClickListener(this.clickListener);

		this.googleAds.setAdLicensed (WpUtil.adFreeOwned || isLicensed);  //If Licensed pass true;

		ImageButton button = (ImageButton)this.findViewById(ViewIds.moreAppsButton);
		if(button!=null){
			button.setOnClickListener(this.clickListener);
		}
		findViewById(ViewIds.removeAdsButton).setOnClickListener(this.clickListener);
		findViewById(ViewIds.musicButton).setOnClickListener(this.clickListener);

		try {

			// Ads load after a 1000 ms delay. The delayed task goes through mainHandler, so
			// onDestroy can cancel it.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadAds();
			   	}
			},1000);


		}catch(Exception ex){
			Log.d("aboutActivity", "Exception while calling setNativeAdsExpress() " + ex.toString());
		}

		// Both privacy controls are hidden but still get the listener, so they work once some
		// other code makes them visible.
		ImageView privacyBtn = (ImageView)findViewById(ViewIds.privacyImage);
		if(privacyBtn!=null){
			privacyBtn.setVisibility(View.GONE);
			privacyBtn.setOnClickListener(this.clickListener);
		}
		TextView privacyLbl = (TextView)findViewById(ViewIds.privacyLabel);
		if(privacyLbl!=null){
			privacyLbl.setVisibility(View.GONE);
			privacyLbl.setOnClickListener(this.clickListener);
		}
	}

	@Override
	protected void onDestroy() {
		// The Facebook view is emptied and destroyed, then cleared so later code cannot reuse a
		// destroyed view; billing is disconnected inside a try so a failure there still lets the
		// other ads be destroyed. Delayed ad loads still pending are dropped first.
		mainHandler.removeCallbacksAndMessages(null);
		if (facebookAdView != null) {
			facebookAdView.removeAllViews();
			facebookAdView.destroy();
			facebookAdView = null;
		}
		try {
			if (billingHelper != null) {
				billingHelper.destroy();
				billingHelper = null;
			}
		} catch (Exception ex) {
			Log.d("aboutActivity", "onDestroy " + ex.toString());
		}
		if (ironSourceAds != null) {
			ironSourceAds.destroy();
		}
		if (adMobAds != null) {
			adMobAds.destroyBanner();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ironSourceAds != null) {
			ironSourceAds.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		SharedPreferences preferences = PrefsStore.preferences(this);
		if (WpUtil.isAmazonApp) {
			// Another screen (InAppBillingActivity) may have taken the store's listener.
			PurchasingService.registerListener(this.getApplicationContext(), purchaseObserver);
			Log.d("aboutActivity", "onResume: call getUserData");
			PurchasingService.getUserData();
			Log.v("aboutActivity", "WppAmazonInApp Validating SKUs with Amazon");
			Log.d("aboutActivity", "onResume: getPurchaseUpdates");
			PurchasingService.getPurchaseUpdates(false);
		} else {
			if (billingHelper != null) {
				billingHelper.queryPurchases2();
			}
		}
		if (ironSourceAds != null) {
			ironSourceAds.onResume(this);
		}
		// If "islicensed" has never been saved, the saved ads-subscription state is used instead.
		isLicensed = preferences.getBoolean("islicensed", WpUtil.isAdsSubscribed(this));
		if (isLicensed || WpUtil.adFreeOwned) {
			hideAdContainer();
		}
		musicLicensed = preferences.getBoolean("validMusicLicense", false);
		super.onResume();
	}

	@Override
	protected void onStop() {
		Log.d("aboutActivity", "onStop()");
		super.onStop();
	}

	private void loadAdaptiveAdMobBanner(LinearLayout adContainer){
		try {
			// The container is emptied first so that a Facebook view left from the fallback path
			// does not stay beside the new banner.
			adContainer.removeAllViews();
			this.adMobAds.createAdaptiveBanner(adContainer, new AdBannerListener() {
				@Override
				public void onAdLoaded() {
					Log.d("aboutActivity", "Adaptive Google Ads loaded");
				}
					@Override
					public void onAdFailedToLoad(String message) {
						Log.d ("aboutActivity", "Adaptive Google Ads onAdFailedToLoad " + message);
						// Calling loadAds again moves the counter on, so the next attempt uses a
						// different slot instead of repeating this one.
						loadAds ();
					}

					@Override
					public void onAdClosed() {
						Log.d ("aboutActivity", "onAdClosed() Google");
					}

					@Override
					public void onAdImpression() {
						Log.d ("aboutActivity", "Adaptive Google Ads onAdImpression()");
					}
			});
			Log.d("aboutActivity", "Created Admob banner.");
		}catch(Exception ex){
			Log.d("aboutActivity", "Admob Ads util failed " + ex.toString());
		}
	}


	/**
	 * Unlike the adaptive variant, this one adds to the container without clearing it.
	 */
	private void loadAdMobBanner(LinearLayout adContainer){
		try {
			this.adMobAds.createBanner(adContainer, new AdBannerListener() {
				@Override
				public void onAdLoaded() {
					Log.d("aboutActivity", "Google Ads loaded");
				}

					@Override
					public void onAdFailedToLoad(String message) {
						Log.d ("aboutActivity", "Google Ads onAdFailedToLoad " + message);
						loadAds ();
					}

					@Override
					public void onAdClosed() {
						Log.d ("aboutActivity", "onAdClosed() Google");
					}

					@Override
					public void onAdImpression() {
						Log.d ("aboutActivity", "Google Ads onAdImpression()");
					}
			});
			Log.d("aboutActivity", "Created Admob banner.");
		}catch(Exception ex){
			Log.d("aboutActivity", "Admob Ads util failed " + ex.toString());
		}
	}

	/**
	 * Four checks can stop it before any ad loads: an owned ad license, the pro-version string
	 * "true", the saved "DisableAllAds" setting, and an ads subscription.
	 */
	void loadAds(){
			if (!isLicensed && !WpUtil.adFreeOwned) {

				Log.d("aboutActivity", "setAds() License status: isLicensed: " + isLicensed + " WpUtil.isAdsLicensed: " + WpUtil.adFreeOwned);
				String isPayBackPayWallLiftedTxt =
						this.getString(StringIds.proVersion);

				if (isPayBackPayWallLiftedTxt.equalsIgnoreCase("true")) {
					Log.d("aboutActivity", "setAdView() This is a Pro version of the App so No Ads should show exiting");
					return;
				}

				boolean disableAds = NetUtils.getBooleanSetting(this, "DisableAllAds", false);

				if (disableAds) {
					Log.d("aboutActivity", "DisableAllAds in effect");
					return;
				}

				if (WpUtil.isAdsSubscribed(this)) {
					Log.d("aboutActivity", "Found Ads Subcription");
					return;
				}
				// May be null. Only loadFacebookBanner checks for that; the other loaders receive
				// it as it is.
				final LinearLayout adContainer = (LinearLayout) this.findViewById(ViewIds.adContainer);

				/*
				 Each call advances a stored counter (1 to 6) that picks the ad network.
				 */
				int count = NetUtils.getIntSetting(this, "AdSwitchCountForAbout", 0) + 1;

				// The counter is saved after every call, so the rotation continues across visits.
				// Example: a stored value of 6 becomes 7, wraps to 1, and loads the adaptive AdMob
				// banner; a fresh install starts at 0 and also gets 1.
				if (count > 6) {
					count = 1;
				}

				NetUtils.saveInt(this, "AdSwitchCountForAbout", count);

				Log.d("aboutActivity", "setAdView() adSwitchCount= " + count);
				// Slots: 1 and 6 load the adaptive AdMob banner, 2 IronSource, 3 the plain AdMob
				// banner, 4 Facebook, and 5 the APS banner on Amazon builds or the plain AdMob
				// banner otherwise.
				switch (count) {

					case 1: {
						loadAdaptiveAdMobBanner(adContainer);
					}break;

					case 2: {

						loadIronSourceBanner(adContainer);

					}break;

					case 3: {

						loadAdMobBanner(adContainer);

					} break;

					case 4: {
						loadFacebookBanner(adContainer);

					}break;

					case 5: {

						if (WpUtil.isAmazonApp) {
							googleAds.createAdmobBanner(adContainer);  //APS Ads
						} else {
							loadAdMobBanner(adContainer);
						}

					}break;

					default: {
						try {
							loadAdaptiveAdMobBanner(adContainer);
						} catch (Exception ignored) {
						}
					}
				}
			}
	}

}
