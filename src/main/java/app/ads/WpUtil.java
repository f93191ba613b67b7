/*
 * Keeps app-wide static flags for the store build, theme and licences, and offers helpers for
 * Remote Config, in-app purchases, purchase popups, tip tours, share links and sheet downloads.
 * initializeResources, run by every constructor, loads the flags from string resources, and
 * isAmazonApp then decides whether each initiate*Purchase method calls PurchasingService or the
 * PurchaseHelper passed in. initRemoteConfig registers defaults, mirrors some of them into
 * preferences and starts fetchRemoteConfig, which copies fetched values into preferences where
 * other code reads them. The two popups read cached prices and owned flags from the same
 * preferences and wire their buttons to the purchase initiators. checkAndDownloadSheets is the
 * only method that uses the activity and handler held by an instance.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.allero.billing.Utils.PurchaseHelper;

import app.books.AttrIds;
import app.books.DrawableIds;
import app.books.MiscIds;
import app.books.RowLayoutIds;
import app.books.StringIds;
import app.books.ViewIds;
import app.download.EzDownloadManager;
import app.download.NetUtils;
import app.download.StorageSpaceChecker;
import app.favorites.SongItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Most members are static, so the public flags below are shared across the process; only the
 * activity and handler fields, and checkAndDownloadSheets which reads them, belong to an instance.
 */
public class WpUtil {

	/**
	 * Context used by checkAndDownloadSheets for storage paths, preferences, toasts and the
	 * download manager.
	 */
	private Activity activity;
	/**
	 * Chooses the store for every initiate*Purchase method: true routes to PurchasingService,
	 * false to the PurchaseHelper argument. Set from a string resource by initializeResources.
	 */
	public static boolean isAmazonApp;
	/**
	 * Both set by initializeResources; isDarkTheme comes from the stored IsDarkTheme preference
	 * only when theming is enabled, otherwise it is forced false.
	 */
	public static boolean themeEnabled;
	public static boolean isDarkTheme;
	/**
	 * Reads the stored MusicSubscription flag, false when it was never written.
	 */
	public static boolean isMusicSubscribed(Activity act){
		return NetUtils.getBooleanSetting(act, "MusicSubscription", false);
	}
	/**
	 * Stays null when the one-argument constructor is used; checkAndDownloadSheets passes it as is
	 * to StorageSpaceChecker and the download manager.
	 */
	private Handler handler = null;
	public static boolean isRemoteEnabled =  false;


	/**
	 * Delegates to the one-argument constructor first, so the static flags are reloaded before the
	 * handler is stored.
	 */
	public WpUtil(Activity act , Handler handler){
		this(act);
		this.handler = handler;
	}

	/**
	 * Each construction calls initializeResources, which rewrites the static flags for the whole
	 * process.
	 */
	public WpUtil(Activity act){
		this.activity = act;
		initializeResources(act);
	}
	/**
	 * Null when the amazonKey resource reads NONE, otherwise the resource text.
	 */
	public static String amazonKey;
	public static String amazonStoreUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.example.hymnapps&showAll=1";
	public static String facebookPageUrl = "https://www.facebook.com/pages/example-page/100000000000000";
	/**
	 * initializeResources only ever sets this and adFreeOwned to true, never back to false, so
	 * once any call sees a true resource they stay true for the process.
	 */
	public static boolean amazonStoreEnabled = true;
	/**
	 * Checked by initiateRemoveAdsForeverPurchase to refuse a second purchase; it comes from a
	 * resource, not from the stored islicensed flag the popups read.
	 */
	public static boolean adFreeOwned;
	public static int adCounter;
	public static boolean adsDisabled;
	public static boolean hasPendingPurchase;
	public static boolean hasAdsSubscription;
	/**
	 * Gates the diagnostic toasts in fetchRemoteConfig and checkAndDownloadSheets;
	 * initializeResources resets it to false.
	 */
	public static boolean debugMode = false;
	public static boolean isFromGooglePlay;
	public static String privacyPolicyUrl = "https://vendor.example/privacy";


	/**
	 * Builds one tap target per view id in descriptions, with the map value as its description. Map
	 * iteration order decides the step order. A preference key longer than one character is stored as true
	 * when the whole sequence finishes, but not when it is cancelled.
	 */
	public static void showTipTargetSequence(Activity act, HashMap<Integer , CharSequence> descriptions, final String prefKey) {
		TapTargetSequence sequence = new TapTargetSequence(act);
		ArrayList<TapTarget> tips = new ArrayList<>();
		// One shared title string is used for every step; only the description differs per view.
		String title = act.getString(StringIds.tipTitle);
		Log.d("WpUtil", "ShowTipTargetSequence() iterating through items");
		for(int id : descriptions.keySet()) {
			Log.d("WpUtil", "ShowTipTargetSequence() iterating through item " + id);
			TapTarget tap = TapTarget.forView(act.findViewById(id), descriptions.get(id) , title)
					.tintTarget(true)
					.cancelable(true);
			tap.outerCircleColor(MiscIds.tipTargetColor);
			tips.add(tap);
		}
		Log.d("WpUtil", "ShowTipTargetSequence() adding list to Targets ");
		sequence.targets(tips);
		sequence.listener(new TapTargetSequence.Listener() {
			@Override
			public void onSequenceCanceled(TapTarget lastTarget) {
				Log.d("WpUtil", "Sequence canceled. ");
			}

			@Override
			public void onSequenceFinish() {
				Log.d("WpUtil", "Sequence finished.");
				if(prefKey != null && prefKey.length() > 1)
				{ NetUtils.saveBoolean(act, prefKey, true); }
			}

			@Override
			public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
				Log.d("WpUtil", "Last Target id:" + lastTarget.id() + " is clicked: " + targetClicked);
			}
		});
		sequence.start();
	}

	/**
	 * Reads the adsSubscription preference, false if absent; the popups test the same key to mark
	 * the yearly option purchased.
	 */
	public static boolean isAdsSubscribed(Activity act)
	{
		return NetUtils.getBooleanSetting(act, "adsSubscription", false);
	}

	/**
	 * Builds a long dynamic link from the shareLink and dynamicLinkDomain resources with Android
	 * parameters for this package; getUri returns it directly, without a network request or
	 * shortening.
	 */
	public static Uri buildShareLink(Context context) {
		Uri link = Uri.parse(context.getString(StringIds.shareLink));
		String dynamicLink = context.getString(StringIds.dynamicLinkDomain);
		return FirebaseDynamicLinks.getInstance()
				.createDynamicLink()
				.setLink(link)
				.setDynamicLinkDomain(dynamicLink)
				.setAndroidParameters(new DynamicLink.AndroidParameters.Builder(context.getPackageName()).build())
				.buildDynamicLink()
				.getUri();
	}
	/**
	 * Starts from the stored mxCountB4Invite (5 if never stored) and replaces it with the remote
	 * MXInvite value when that parses. Example: remote " 7 " trims to 7 and is returned; remote
	 * "abc" fails to parse, is logged, and the stored value is returned. If remoteConfig is still
	 * null the call throws, the outer catch logs it, and the stored value is returned.
	 */
	public static int getMxCountBeforeInvite(Activity act)
	{
		int mx = NetUtils.getIntSetting(act, "mxCountB4Invite" , 5);

		try{
			String val = remoteConfig.getString("MXInvite");
			if(val != null){
				try {
					mx = Integer.parseInt(val.trim());
					Log.d("WpUtil" , "getMxInviteRemote got : " + mx);
				} catch(Exception e) {
					Log.d("WpUtil", "getMxInviteRemote() error " + e.toString());
				}
			}
		}catch(Exception e){
			Log.d("WpUtil", "getMxInviteRemote calling RemoteConfig failed " + e.toString());}
		return mx;
	}

	/**
	 * Null until initRemoteConfig succeeds; fetchRemoteConfig returns early while it is null.
	 */
	public static FirebaseRemoteConfig remoteConfig;

	/**
	 * Registers default values with Remote Config, writes a subset of them straight into
	 * preferences so readers have values before any fetch, then starts a fetch. Each call rewrites
	 * those stored values with the built-in defaults, so values saved by an earlier fetch are
	 * replaced until the new fetch completes. The two try blocks are separate so a failure while
	 * setting defaults still lets the fetch attempt run, which then returns early if remoteConfig
	 * stayed null.
	 */
	public static void initRemoteConfig(Activity ac){
		try{
			remoteConfig = FirebaseRemoteConfig.getInstance();
			// A builder with no options keeps the library's default fetch settings.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
			remoteConfig.setConfigSettingsAsync(configSettings);
			Map<String, Object> defaultValues = new HashMap<>();
			defaultValues.put("PrimaryBaseUrl" , "https://apps.vendor.example");
			defaultValues.put("SecondaryBaseUrl" , "https://web.vendor.example/appfiles");
			defaultValues.put("RemoteSiteUrl" , ac.getString(StringIds.remoteSiteUrl));
			defaultValues.put("PDFBaseURL" , "https://apps.vendor.example");
			defaultValues.put("MaxCountB4ShowAd", 8);
			defaultValues.put("MaxCountB4ExitAds", 5);
			defaultValues.put("MXInvite" , 7);
			defaultValues.put("ShowAmazonAds" , false);
			defaultValues.put("DisableAllAds" , false);
			defaultValues.put("ShowFacebookAds", true);
			defaultValues.put("ShowBibleMenu", true);
			defaultValues.put("UseLayout3", true);
			defaultValues.put("UseAdColony", true);
			defaultValues.put("FullScreenAdHomePage", true);
			defaultValues.put("EnableAdsThread" , false);
			defaultValues.put("showIntertitialAd" , true);
			defaultValues.put("ShowIntertitialFacebookAds" , false);
			defaultValues.put("ShowOnAppClosedInterstitial" , false);

			// Only these eight keys are mirrored to preferences; the other defaults exist only
			// inside Remote Config.
			NetUtils.saveString(ac, "PrimaryBaseUrl" , "https://apps.vendor.example");
			NetUtils.saveString(ac, "SecondaryBaseUrl" , "https://web.vendor.example/appfiles");
			NetUtils.saveString(ac, "RemoteSiteUrl" , ac.getString(StringIds.remoteSiteUrl));
			NetUtils.saveString(ac, "PDFBaseURL" , "https://apps.vendor.example");
			NetUtils.saveInt(ac, "MaxCountB4ExitAds", 5);
			NetUtils.saveBoolean(ac, "showIntertitialAd", true);
			NetUtils.saveBoolean(ac, "ShowAmazonAds", false);
			NetUtils.saveBoolean(ac, "DisableAllAds", false);
			// Defaults are applied asynchronously, so a read right after this call may not see
			// them yet.
			remoteConfig.setDefaultsAsync(defaultValues);
		}catch(Exception e){Log.d("WpUtil" , "initializaFirebaseRemoteConfig() error: " + e.toString());}

		try{
			fetchRemoteConfig(ac);
		}catch(Exception e){
			Log.d("WpUtil", "Exception while fetching Firebase settings " + e.toString());
		}
	}

	/**
	 * Loads store and theme flags from string resources, treating NONE as absent for the key and
	 * store url and "true" in any case as the only enabled value. Any exception, such as a missing
	 * resource, is logged and stops the sequence midway, so fields assigned before the failure
	 * keep their new values and later ones keep their old ones.
	 */
	public static void initializeResources(Activity act){
		try{
			debugMode = false;
			String k = act.getString(StringIds.amazonKey);
			if(k.equalsIgnoreCase("NONE"))
			{
				amazonKey = null;
				Log.d("WpUtil","amazonKey string resource not found, did you foget it?");
			}else {amazonKey = k;}

			// isAmazonApp is reassigned on every call, unlike adFreeOwned and amazonStoreEnabled,
			// which are only ever raised.
			if(act.getString(StringIds.isAmazonApp).equalsIgnoreCase("true"))
			{ isAmazonApp = true; }
			else{isAmazonApp = false;}

			Log.d("WpUtil", "isAmazonApp: " + isAmazonApp);

			if(act.getString(StringIds.adFreeOwned).equalsIgnoreCase("true"))
			{adFreeOwned = true;}

			String astore = act.getString(StringIds.amazonStore);
			if(astore.equalsIgnoreCase("NONE"))
			{
				amazonStoreUrl = null;
				Log.d("WpUtil", "amazonStore string resource not found, did you foget it?");
			}else{ amazonStoreUrl = astore; }

			if(act.getString(StringIds.amazonStoreEnabled).equalsIgnoreCase("true"))
			{ amazonStoreEnabled = true;}

			// NONE leaves the built-in facebookPageUrl in place instead of nulling it, unlike the
			// key and store url above.
			String fb = act.getString(StringIds.facebookPage);
			if(!fb.equalsIgnoreCase("NONE"))
			{facebookPageUrl = fb;}

			if(act.getString(StringIds.enableTheme).equalsIgnoreCase("true")){
				Log.d("WpUtil", "Enable Theme is true");
				themeEnabled = true;
				isDarkTheme = NetUtils.getBooleanSetting(act, "IsDarkTheme", false);
			}else{
				themeEnabled = false;
				isDarkTheme = false;
			}

		}catch(Exception e){
			Log.d("WpUtil", "initializeResource() failed " + e.toString());
		}
	}

	/**
	 * Fetches remote values and, on success, activates them and copies selected ones into
	 * preferences, which is where the rest of the app reads them. Requires initRemoteConfig first.
	 * The listener is bound to the activity, so the library removes it when that activity stops
	 * and a fetch finishing later skips the copy step.
	 */
	public static void fetchRemoteConfig(final Activity ac){


		if(remoteConfig == null){
			Log.d("WpUtil" , "WpUtil.mFirebaseRemoteConfig is Null, must be initialized first");
			return;
		}

		// 43200 seconds is 12 hours: a fetch within that time of the last successful one is
		// answered from the cache instead of the server.
		long cacheExpiration = 43200;

		Log.d("WpUtil", "cacheExpiration " + cacheExpiration);

		remoteConfig.fetch(cacheExpiration).addOnCompleteListener(ac, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {

				if (task.isSuccessful()) {
					if(WpUtil.debugMode){Toast.makeText(ac, "Fetch Succeeded", Toast.LENGTH_SHORT).show();}
					Log.d("WpUtil", "Fetch succeeded");
					remoteConfig.activate();

					String url = remoteConfig.getString("PrimaryBaseUrl");
					// The two base urls are stored only when longer than one character, so an
					// empty remote value keeps the previously stored url; the PDF and site urls
					// below are stored whatever they contain.
					if(url != null && url.length() > 1)
					{
						NetUtils.saveString(ac , "PrimaryBaseUrl" , url);
						Log.d("WpUtil" , "PrimaryBaseUrl: " + url);
					}

					String url2 = remoteConfig.getString("SecondaryBaseUrl");
					if(url2 != null && url2.length() > 1)
					{ NetUtils.saveString(ac , "SecondaryBaseUrl" , url2); }

					Log.d("WpUtil","SecondaryBaseUrl = " + url2);

					String pdfUrl = remoteConfig.getString("PDFBaseURL");
					NetUtils.saveString(ac , "PDFBaseURL" , pdfUrl);

					String siteUrl = remoteConfig.getString("RemoteSiteUrl");
					NetUtils.saveString(ac , "RemoteSiteUrl" , siteUrl);
					Log.d("WpUtil","RemoteSiteUrl: " + siteUrl);

					// Both ad counters are read and stored as strings here.
					String s2 = remoteConfig.getString("MaxCountB4ShowAd");
					NetUtils.saveString(ac, "MaxCountB4ShowAd", s2);

					String s3 = remoteConfig.getString("MaxCountB4ExitAds");
					NetUtils.saveString(ac, "MaxCountB4ExitAds", s3);
					Log.d("WpUtil", "MaxCountB4ExitAds "+s3);

					boolean showInter = remoteConfig.getBoolean("showIntertitialAd");
					NetUtils.saveBoolean(ac, "showIntertitialAd", showInter);
					Log.d("WpUtil", "showIntertitialAd " + showInter);

					// Parses MXInvite through the same fallback as getMxCountBeforeInvite and
					// stores the result, so later reads of mxCountB4Invite see the remote value.
					int mx = getMxCountBeforeInvite(ac);
					NetUtils.saveInt(ac,"mxCountB4Invite" , mx);

					boolean showAmazon = remoteConfig.getBoolean("ShowAmazonAds");
					NetUtils.saveBoolean(ac, "ShowAmazonAds", showAmazon);
					boolean disableAll = remoteConfig.getBoolean("DisableAllAds");
					NetUtils.saveBoolean(ac,"DisableAllAds", disableAll);
					boolean showFacebookAds = remoteConfig.getBoolean("ShowFacebookAds");
					NetUtils.saveBoolean(ac , "ShowFacebookAds" , showFacebookAds);

				} else {
					if (WpUtil.debugMode)
					{Toast.makeText(ac, "Fetch Failed",Toast.LENGTH_SHORT).show();}
				}
			}
		});
	}



	/**
	 * Starts a purchase for any sku. With isAmazonApp, PurchasingService returns only a request id
	 * and the outcome arrives through the purchasing listener registered elsewhere. Otherwise
	 * PurchaseHelper is given the key sku + "-license" with true, the same key
	 * showAllFeaturePurchasePopup reads to show the item as purchased. A null helper makes the
	 * call do nothing, and any exception shows the purchaseError alert.
	 */
	public static void initiateFeaturePurchase(Activity act, String sku, PurchaseHelper purchaseHelper){
		Log.d("WpUtil", "initiateGenericFeaturePurchase(...) sku: " + sku);
		if(isAmazonApp)
		{
			try{
				String requestId = PurchasingService.purchase(sku);
				Log.d("WpUtil", "Purchase initiated with sku: " + sku + " requestId: " + requestId);
			}catch(Exception e){NetUtils.showAlert(act.getString(StringIds.purchaseError), act);}
		}else{
			// non-amazon
			if(purchaseHelper == null)
			{}
			else
			{
				try{
					Log.d("WpUtil", "initiateGenericFeaturePurchase() Google sku: " + sku);
					purchaseHelper.setPurchaseKey(sku + "-license", true);
					purchaseHelper.makePurchaseBySku(sku);
				}catch(Exception e){NetUtils.showAlert(act.getString(StringIds.purchaseError), act);}
			}
		}
	}

	/**
	 * Refuses when either music flag is already stored, showing musicAlreadyPurchased. Otherwise
	 * it starts the purchase for the given sku, handing validMusicLicense to PurchaseHelper on the
	 * Google path; that key is also what this guard and the popups read.
	 */
	public static void initiateSinglePurchase(Activity act, String sku, PurchaseHelper purchaseHelper){

		if(NetUtils.getBooleanSetting(act, "validMusicLicense", false) || NetUtils.getBooleanSetting(act, "MusicSubscription", false))
		{
			NetUtils.showAlert(act.getString(StringIds.musicAlreadyPurchased), act);
			return;
		}

		if(isAmazonApp)
		{
			try{
				String requestId = PurchasingService.purchase(sku);
				Log.d("WpUtil" , "Purchase initiated with sku: " + sku + " requestId: " + requestId );
			}catch(Exception e){NetUtils.showAlert(act.getString(StringIds.purchaseError), act);}
		}else{
			// non-amazon
			if(purchaseHelper==null)
			{}
			else
			{
				try{
					purchaseHelper.setPurchaseKey("validMusicLicense", true);
					purchaseHelper.makePurchaseBySku(sku);
				}catch(Exception e){NetUtils.showAlert(act.getString(StringIds.purchaseError), act);}
			}
		}
	}


	/**
	 * Same guard as initiateSinglePurchase, so owning either music item blocks both. The sku comes
	 * from the musicSubscriptionSku resource for both stores, and no purchase key is set on the
	 * helper before buying.
	 */
	public static void initiateMusicSubscriptionPurchase(Activity act, PurchaseHelper purchaseHelper)
	{
		if(NetUtils.getBooleanSetting(act, "validMusicLicense", false) ||
				NetUtils.getBooleanSetting(act, "MusicSubscription", false))
		{
			NetUtils.showAlert(act.getString(StringIds.musicAlreadyPurchased), act);
			return;
		}
		if(isAmazonApp)
		{
			try{
				String requestId = PurchasingService.purchase(act.getString(StringIds.musicSubscriptionSku));
				Log.d("WpUtil","initiateMusicSubcriptionPurchase() RequestId: " + requestId);
			}catch(Exception e){NetUtils.showAlert(act.getString(StringIds.purchaseError), act);}
		}else{
			//non-amazon
			if(purchaseHelper==null)
			{}
			else
			{
				try{ purchaseHelper.makePurchaseBySku(act.getString(StringIds.musicSubscriptionSku)); }
				catch(Exception e){NetUtils.showAlert(act.getString(StringIds.purchaseError), act);}
			}
		}
	}

	/**
	 * Has no already-owned check; the popups disable its button instead. The stores use different
	 * skus: the adsYearlySku resource for PurchasingService and PurchaseHelper.skuAdsSubscription
	 * for Google, with a null purchase key.
	 */
	public static void initiateRemAdsYearlyPurchase(Activity act,  PurchaseHelper purchaseHelper)
	{
		if(isAmazonApp)
		{
			try{
				Log.d("WpUtil", "initiateRemAdsYearlyPurchase() puchase initiated requestid: " +
						PurchasingService.purchase(act.getString(StringIds.adsYearlySku)));
			}catch(Exception e){NetUtils.showAlert(act.getString(StringIds.purchaseError), act);}
		}else{
			//non-amazon (google)
			if(purchaseHelper==null)
			{}
			else
			{
				try{
					purchaseHelper.setPurchaseKey(null, true);
					purchaseHelper.makePurchaseBySku(PurchaseHelper.skuAdsSubscription);
				}catch(Exception e){NetUtils.showAlert(act.getString(StringIds.purchaseError), act);}
			}
		}
	}

	/**
	 * Guards on the static adFreeOwned flag from resources, not on the stored islicensed flag.
	 * Google purchases pass islicensed as the purchase key, the flag both popups read to disable
	 * this button; Amazon purchases use the adFreeSku resource.
	 */
	public static void initiateRemoveAdsForeverPurchase(Activity act, PurchaseHelper purchaseHelper){

		if(adFreeOwned)
		{
			NetUtils.showAlert(act.getString(StringIds.adFreeAlreadyOwned), act);
			return;
		}
		//amazon sdk
		if(isAmazonApp)
		{
			try{
				Log.d("WpUtil", "initiateRemoveAdsForEverPurchase() puchase initiated requestid: " +
						PurchasingService.purchase(act.getString(StringIds.adFreeSku)));
			}catch(Exception e){
				Log.d("WpUtil" , "PurchasingService.purchase() failed: " + e.toString());
				NetUtils.showAlert(act.getString(StringIds.purchaseError), act);
			}
		}else{ //non-amazon (google)
			if(purchaseHelper == null)
			{
			}
			else
			{
				try{
					purchaseHelper.setPurchaseKey("islicensed", true);
					purchaseHelper.makePurchaseBySku(PurchaseHelper.skuAds);
				}catch(Exception e){
					Log.d("WpUtil", "purchaseHelper.makePurchaseBySku " + e.toString());
					NetUtils.showAlert(act.getString(StringIds.purchaseError), act);
				}
			}
		}
	}

	/**
	 * Inflates the all-features popup, labels each buy button with a price cached in default
	 * preferences under its sku string, marks owned items from stored flags, then positions and
	 * sizes the window and wires each button to its initiator. The click callbacks capture act and
	 * purchaseHelper, so both must stay usable while the popup is open.
	 */
	public static void showAllFeaturePurchasePopup(final Activity act, View anchor, Point moveXY, Point resizeXY, final PurchaseHelper purchaseHelper){

		LayoutInflater layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(RowLayoutIds.allFeaturesPopup, null, false);

		LinearLayout amazonAdsLayout = (LinearLayout) popupView.findViewById(ViewIds.amazonAdsLayout);
		if(amazonAdsLayout != null){	amazonAdsLayout.setVisibility(View.GONE);}

		LinearLayout lnAll = (LinearLayout) popupView.findViewById(ViewIds.allLayout);
		if(lnAll !=null){lnAll.setVisibility(View.GONE);}

		final Button adFree = (Button)popupView.findViewById(ViewIds.adFreeButton);
		final Button adsSubscription = (Button)popupView.findViewById(ViewIds.adsSubscriptionButton);
		final Button closePopup = (Button)popupView.findViewById(ViewIds.closeButton);
		final Button mSheetMsc = (Button)popupView.findViewById(ViewIds.musicSheetButton);
		final Button btnAll = (Button)popupView.findViewById(ViewIds.allMusicButton);
		LinearLayout featureLayout = (LinearLayout) popupView.findViewById(ViewIds.featureLayout);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		// Prices are looked up by sku string; a missing one yields null, and that button shows the
		// buy label alone.
		String adFreeAmount = pref.getString(act.getString(StringIds.adFreeSku), null);
		String adsSubAmount = pref.getString(act.getString(StringIds.adsYearlySku), null);
		String musicSubAmount = pref.getString(act.getString(StringIds.musicSheetSku), null);
		String musicAllSubAmount = pref.getString(act.getString(StringIds.musicSubscriptionSku), null);
		final String featureSku = act.getString(StringIds.featureSku);

		final String price = pref.getString(featureSku, null);

		if(price != null){
			Button offer1 = (Button) popupView.findViewById(ViewIds.featureOfferButton);
			offer1.setText(price + " " + act.getString(StringIds.buyLabel));

			SharedPreferences pref2 =  PreferenceManager.getDefaultSharedPreferences(act);
			// The same key initiateFeaturePurchase hands to PurchaseHelper.
			boolean hasLicense = pref2.getBoolean(featureSku + "-license" , false );
			if(hasLicense){
				offer1.setText(act.getString(StringIds.purchasedLabel));
			}else {
				offer1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						initiateFeaturePurchase(act, featureSku, purchaseHelper);
					}
				});
			}
		}else{
			// featureLayout must be present in the layout, since it is used without a null check.
			featureLayout.setVisibility(View.GONE);
		}

		Log.d("WpUtil" , "showAllFeaturePurchase() for now Turn OFF MusicSheet purchases" );
		// Hides the feature block whichever branch ran above, so the feature offer is not shown
		// even when a price exists.
		featureLayout.setVisibility(View.GONE);

		// Example: a cached price of 4.99 gives "4.99 " followed by the buy label; no cached price
		// gives the label alone.
		adFree.setText((adFreeAmount != null ? adFreeAmount + " " : "") + act.getString(StringIds.buyLabel));
		adsSubscription.setText((adsSubAmount != null ? adsSubAmount + " " : "") + act.getString(StringIds.buyLabel));
		mSheetMsc.setText((musicSubAmount!= null ? musicSubAmount + " " : "") + act.getString(StringIds.buyLabel));
		btnAll.setText((musicAllSubAmount != null ? musicAllSubAmount + " " : "") + act.getString(StringIds.buyLabel));
		// A lifetime ad-free licence also disables the yearly ads button, but leaves that button's
		// price text as it is.
		if(pref.contains("islicensed") && pref.getBoolean("islicensed", false))
		{
			adFree.setText(act.getString(StringIds.purchasedLabel));
			adFree.setEnabled(false);
			adsSubscription.setEnabled(false);
		}

		if(pref.contains("adsSubscription") && (pref.getBoolean("adsSubscription", false))){
			adsSubscription.setText(act.getString(StringIds.purchasedLabel));
			adsSubscription.setEnabled(false);
		}

		// Music flags are read without contains(); a missing key reads as false, which gives the
		// same outcome.
		if(pref.getBoolean("MusicSubscription", false))
		{
			btnAll.setText(act.getString(StringIds.purchasedLabel));
			btnAll.setEnabled(false);
		}

		if(pref.getBoolean("validMusicLicense", false))
		{
			mSheetMsc.setText(act.getString(StringIds.purchasedLabel));
			mSheetMsc.setEnabled(false);
		}


		// With an anchor, its on-screen position becomes the offset; without one, moveXY, or 20
		// and 75 dp by default, is converted to pixels.
		final int[] location = new int[2];
		if(anchor != null){
			anchor.getLocationOnScreen(location);
			Log.d("WpUtil", "Got from view X: " + location[0]);
			Log.d("WpUtil", "Got from view Y: " + location[1]);
		} else
		{
			location[0] = NetUtils.dpToPx(act, (moveXY != null ? moveXY.x : 20));
			location[1] = NetUtils.dpToPx(act, (moveXY != null ? moveXY.y : 75));
			Log.d("WpUtil", "X: " + location[0]);
			Log.d("WpUtil", "Y: " + location[1]);
		}

		// Padding is 10 dp, or 90 dp on extra-large screens, added to both sides of the size.
		// Example without resizeXY on a normal screen: 305 by 375 dp before conversion to pixels.
		int padding = 10;
		if(NetUtils.isXLargeScreen(act)) {padding = 90;}
		int w = NetUtils.dpToPx(act, (resizeXY!=null? resizeXY.x + padding : 295 + padding));
		int h = NetUtils.dpToPx(act,(resizeXY!=null? resizeXY.y + padding : 365 + padding));
		Log.d("WpUtil", "w: " + w + "  h:" + h);

		// Focusable and outside-touchable with a background drawable lets a touch outside the
		// popup dismiss it.
		final PopupWindow popup = new PopupWindow(popupView, w, h, true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(act.getResources().getDrawable(DrawableIds.popupBackground));
		popup.setAnimationStyle(AttrIds.popupAnimation);
		if(anchor != null){popup.showAtLocation(anchor, Gravity.TOP, location[0], location[1]);
		}else{ popup.showAtLocation(popupView, Gravity.TOP, location[0], location[1]); }

		closePopup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});


		adFree.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initiateRemoveAdsForeverPurchase(act, purchaseHelper);
			}
		});


		adsSubscription.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initiateRemAdsYearlyPurchase(act, purchaseHelper);
			}
		});

		mSheetMsc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initiateSinglePurchase(act, act.getString(StringIds.musicSheetSku), purchaseHelper);
			}
		});

		btnAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initiateMusicSubscriptionPurchase(act, purchaseHelper);
			}
		});
	}

	/**
	 * Narrower variant offering only the two ad-removal options. Prices come through
	 * NetUtils.getStringSetting rather than direct preference reads, and amazonAdsLayout is hidden
	 * only on the Amazon build.
	 */
	public static void showAdsPurchasePopup(final Activity act, View anchor, Point moveXY,
											Point resizeXY, final PurchaseHelper purchaseHelper){

		LayoutInflater layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(RowLayoutIds.adsPurchasePopup, null, false);

		LinearLayout amazonAdsLayout = (LinearLayout) popupView.findViewById(ViewIds.amazonAdsLayout);

		if(amazonAdsLayout !=null && isAmazonApp == true){amazonAdsLayout.setVisibility(View.GONE);}
		final Button amazonAdsRemBtn = (Button)popupView.findViewById(ViewIds.adFreeButton);
		final Button adsSubscription = (Button)popupView.findViewById(ViewIds.adsSubscriptionButton);
		final Button closePopup = (Button)popupView.findViewById(ViewIds.closeButton);
		String adFreeAmount = NetUtils.getStringSetting(act, act.getString(StringIds.adFreeSku), null);
		String adsSubAmount = NetUtils.getStringSetting(act, act.getString(StringIds.adsYearlySku), null);
		amazonAdsRemBtn.setText((adFreeAmount != null ? adFreeAmount + " " : "") + act.getString(StringIds.buyLabel));
		adsSubscription.setText((adsSubAmount != null ? adsSubAmount + " " : "") + act.getString(StringIds.buyLabel));
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		if(pref.contains("adsSubscription") && (pref.getBoolean("adsSubscription", false))){
			adsSubscription.setText(act.getString(StringIds.purchasedLabel));
			adsSubscription.setEnabled(false);
		}

		// Here the lifetime licence disables only its own button, not the subscription button.
		if(pref.contains("islicensed") && pref.getBoolean("islicensed", false))
		{
			amazonAdsRemBtn.setText(act.getString(StringIds.purchasedLabel));
			amazonAdsRemBtn.setEnabled(false);
		}

		final int[] location = new int[2];
		if(anchor != null){
			anchor.getLocationOnScreen(location);
			Log.d("WpUtil", "Got from view X: " + location[0]);
			Log.d("WpUtil", "Got from view Y: " + location[1]);
		} else
		{
			location[0] = NetUtils.dpToPx(act, (moveXY != null ? moveXY.x : 20));
			location[1] = NetUtils.dpToPx(act, (moveXY != null ? moveXY.y : 75));
			Log.d("WpUtil", "X: " + location[0]);
			Log.d("WpUtil", "Y: " + location[1]);
		}

		int padding = 10;
		if( NetUtils.isXLargeScreen(act)) {padding = 90;}
		// Default size is 294 by 366 dp plus padding, one dp off the all-features popup in each
		// direction.
		int w = NetUtils.dpToPx(act, (resizeXY!=null? resizeXY.x + padding : 294 + padding));
		int h = NetUtils.dpToPx(act,(resizeXY!=null? resizeXY.y + padding : 366 + padding));

		final PopupWindow popup = new PopupWindow(popupView, w, h, true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(act.getResources().getDrawable(DrawableIds.popupBackground));
		popup.setAnimationStyle(AttrIds.popupAnimation);
		if(anchor != null){popup.showAtLocation(anchor, Gravity.TOP, location[0], location[1]);
		}else{ popup.showAtLocation(popupView, Gravity.TOP, location[0], location[1]); }

		closePopup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});


		amazonAdsRemBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initiateRemoveAdsForeverPurchase(act, purchaseHelper);
			}
		});


		adsSubscription.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initiateRemAdsYearlyPurchase(act, purchaseHelper);
			}
		});

	}

	/**
	 * Chooses where sheet files go, builds the list of urls still needing download, and hands it
	 * to EzDownloadManager with a progress dialog. Zip archives from item.query take priority;
	 * image urls from item.page are used only when no item has a query. Uses the activity and
	 * handler from the constructor.
	 */
	public void checkAndDownloadSheets(File folder, final ArrayList<SongItem> data , boolean unzip){

		File saveFolder = folder;
		// A null folder selects external storage when mounted, else a private app directory, both
		// named sheetFld, and needs 400 MB free there; a caller-supplied folder skips the space
		// check.
		if(folder == null){
			StorageSpaceChecker checker = new StorageSpaceChecker(activity, handler);
			boolean isEnough = false;
			if(NetUtils.isExternalStorageMounted(activity)) {
				saveFolder = NetUtils.getExternalFile(activity, "sheetFld");
				// 419430400 bytes is 400 * 1024 * 1024.
				isEnough = checker.checkExternalSpace(419430400L);//400mb
			}
			else
			{
				saveFolder = activity.getDir("sheetFld", Context.MODE_PRIVATE);
				isEnough = checker.checkInternalSpace(419430400L);//400mb
			}

			// The folder is created before the space check, so it exists even when the method
			// returns for lack of space.
			if(!saveFolder.exists()){saveFolder.mkdir();}
			if(!isEnough)
			{
				Log.d("WpUtil", "checkAndDownloadSheets() Not enough space for download existing");
				if(WpUtil.debugMode){ Toast.makeText(activity, "Not enough space to download resources" , Toast.LENGTH_LONG).show();}
				return;
			}
		}

		Log.d("WpUtil", "checkAndDownloadSheets() Folder found in: " + saveFolder.getAbsolutePath() );

//these are the list of files needs to be downloaded
		final ArrayList<String> downloadList = new ArrayList<>();

		// Set by any item with a non-null query, which turns off the image pass below.
		boolean zipFound = false;
		for (SongItem item : data) {
			String zipUrl = item.query;
			if (zipUrl == null) {
				Log.d("WpUtil", "zpUrl cannot be null");
			} else {
				zipFound = true;
				// Relative zip names are made absolute and written back into item.query. The
				// caller's list is changed in place.
				if (!zipUrl.startsWith("http")) {
					zipUrl = "https://apps.vendor.example/jpgzip/" + zipUrl;
					item.query = zipUrl;
					Log.d("WpUtil", "zipUrl rebuilt: " + item.query);
				}

				String fileName = NetUtils.substringAfterLast(zipUrl, "/");
				// Remembers the zip file name per book, keyed by the book name with spaces turned
				// into underscores. Example: book name Church Hymns with query book.zip stores
				// book.zip under Church_Hymns.
				String key = item.bookName.replaceAll(" ", "_");
				Log.d("WpUtil", "checkAndDownloadSheets()Saving zip setting key: " + key + " value: " + fileName);
				NetUtils.saveString(activity, key, fileName);
				String path = saveFolder.getAbsolutePath() + System.getProperty("file.separator") + fileName;
				Log.d("WpUtil", path);
				File zipFile = new File(path);
				// unzip forces a fresh copy: an existing file is deleted and its url queued;
				// otherwise only missing files are queued, so a repeat run with unzip false skips
				// files already present.
				if (unzip)  //force download
				{
					if(zipFile.exists()){try{ zipFile.delete();}catch (Exception e){}}
					downloadList.add(zipUrl);
				}
				else {
					if (!zipFile.exists()) {
						downloadList.add(zipUrl);
					}
				}
			}
		}

		if(!zipFound)
		{
			Log.d("WpUtil" , "No encrypted zipfile is found so Let's go for jpg, or png " + data.size());
			for(SongItem item : data)
			{
				String url = item.page;
				if(url==null) continue;
			// Only pages ending in .jpg or .png are queued; other page urls are skipped.
			if(url.endsWith(".jpg") || url.endsWith(".png")) {
				Log.d("WpUtil" , "sheetUrl: " + item.page);
				//This can be have a full URL or partial URL
				if(item.page.indexOf("/")>0)
				{
					// A slash after the first character counts as a full path and is used as is; a
					// bare name, or one starting with a slash, gets the image base prefixed.
					downloadList.add(item.page);
				}
				else
				{
					downloadList.add("https://apps.vendor.example/pdf_images/" + item.page);
				}

			}
		}
		}

			EzDownloadManager downloader = null;
		// Two or more entries go to the multi-file manager into saveFolder; exactly one uses the
		// single-file constructor with an explicit save path. An empty list leaves downloader null and
		// returns without downloading.
		if(downloadList.size() > 1){
			Log.d("WpUtil", "Found " + downloadList.size() + " to download, initializing EzDownloadManager");
			downloader = new EzDownloadManager(activity, saveFolder.getAbsolutePath(), downloadList);
		}else if(downloadList.size() == 1){
			// The single entry is a zip or an image url, whichever branch queued it.
			SongItem fileToDownload = data.get(0);
			Log.d("WpUtil", "Preparing EzDownloadManager for "+ fileToDownload.title + " download....");
			// The save path joins saveFolder with the last path segment of the queued url.
			String savePath = saveFolder.getAbsolutePath() + System.getProperty("file.separator") + NetUtils.substringAfterLast(downloadList.get(0) , "/");
			downloader = new EzDownloadManager(activity, downloadList.get(0) , savePath);
		}

		if(downloader == null){
			Log.d("WpUtil" , "d object EzDownloadManager cannot be null : ");
			return;
		}

		// The dialog shows the downloadingMessage resource, and the handler may be null when the
		// one-argument constructor built this instance.
		downloader.showProgressDialog(true, activity.getString(StringIds.downloadingMessage));
		downloader.setHandler(handler);
		downloader.setListener(new EzDownloadManager.DownloadListener() {

			@Override
			public void onSuccess(String url) {
				Toast.makeText(activity, activity.getString(StringIds.downloadComplete), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String url, String errorMsg) {
				Log.d("WpUtil", "DownloadError() url: " + url);

					if (WpUtil.debugMode)
						Toast.makeText(activity, "Download Error : " + url + " error msg: " + errorMsg, Toast.LENGTH_LONG).show();
			}
		});
		downloader.startDownload();
	}
}
