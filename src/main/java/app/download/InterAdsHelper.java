/*
 * Reads promoted-app entries from a bundled asset listing once, in the constructor, and builds one
 * promo view per createAdView call that opens the entry's store page when tapped. loadAds fills
 * the ads list and skips entries without a title or package, and the app's own package.
 * createAdView picks one entry by a rotating index kept in shared preferences, so successive calls
 * cycle through the list across launches. Clicks cast the stored context to Activity, so the
 * helper must be built with an Activity.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.ui.ResourceIds;
import app.ui.ResourceLayouts;

public class InterAdsHelper {
	
	/**
	 * Holds DownloadRequest entries. loadAds replaces it with a new list before it opens the
	 * asset, so it is non-null after construction even when the asset can't be read.
	 */
	@SuppressWarnings("rawtypes")
	List ads;
	String listingFile = "_sam_app_promo_listing.txt";
	
	private static String TAG = "SamInterAdsUtils";
	private final Context context;
	private LayoutInflater inflater;
	private final boolean useAmazonStore;
	
	/**
	 * -1 marks an unset color. createAdView styles the button only when both fields differ from
	 * -1, and bgColor starts unset.
	 */
	private int bgColor = -1;	
	private int textColor = 1;	
	
	/**
	 * Parsing runs here, synchronously, reading the asset on the calling thread.
	 */
	public InterAdsHelper(Context c, boolean amazonStore) {
		context = c;
		useAmazonStore = amazonStore;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		loadAds();		
	}

	
	
	public static class AdViewHolder {
		public TextView titleView;
		public TextView messageView;
		public TextView buttonView;
		public ImageView iconView;

	}
	
	/**
	 * The ad's package name is used as the store id.
	 */
	private void openAd(final DownloadRequest ad){		
		// Either opens the store's web link for the package through openUrl, which lets a missing
		// handler throw, or the market details page, which logs and swallows failures.
		if (useAmazonStore){
        	NetUtils.openUrl("https://www.amazon.com/gp/mas/dl/android?p=" + ad.packageName, (Activity)context);
		} else{
			NetUtils.openMarketDetails((Activity) context, ad.packageName);
		}		
	}
	
	
	@SuppressWarnings("unused")
	public View createAdView(LinearLayout parentView){
		
		// With no ads listed, nothing is appended.
		if (ads.isEmpty())
			return parentView;
		
		AdViewHolder holder = new AdViewHolder();
		
		View convertView = inflater.inflate(ResourceLayouts.adView, null);
		
		holder.titleView = (TextView) convertView.findViewById(ResourceIds.title);
		holder.messageView = (TextView) convertView.findViewById(ResourceIds.message);
		holder.iconView = (ImageView) convertView.findViewById(ResourceIds.icon);
		
		int count = 0;
		int nextCount = 0;

		convertView.setTag(holder);
		
		// Rotation with three ads: a stored 2 shows ads[2] and saves 3. The next call finds 3 > 2,
		// resets to 0, shows ads[0] and saves 1. A missing key starts at 0.
		count = NetUtils.getIntSetting(context, "SamEznAdCount_", 0);
		if (count > ads.size() -1){
			count = 0;
		}
		Log.d(TAG, "GetNextAdsView nextCount: " + count);
		
		final DownloadRequest ad = (DownloadRequest) ads.get(count);
		
		nextCount = count  + 1;
		NetUtils.saveInt(context, "SamEznAdCount_", nextCount);
		
		if (bgColor != -1 && textColor != -1){
			holder.buttonView.setBackgroundColor(bgColor);
			holder.buttonView.setTextColor(textColor);
		}
				
		holder.messageView.setText(ad.title);
		holder.titleView.setText(ad.message);
		holder.titleView.setBackgroundColor(Color.TRANSPARENT);
		holder.messageView.setBackgroundColor(Color.TRANSPARENT);
		
		// The icon and the whole view both take clicks, and both lead to the same store choice for
		// this ad.
		holder.iconView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openAd(ad);				
			}
		});
		
		String icon = ad.icon;
		
		if (icon !=null){
			// getResourceId gives -1 for an unknown drawable name, so only a real id replaces the
			// layout's own icon.
			int iconId = NetUtils.getResourceId(context, "drawable", icon, -1);
			if (iconId > 0)
				holder.iconView.setImageResource(iconId);
		}
		
		convertView.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View view) {
				
				Log.d(TAG, "OnClick for " + ad.title);
				
				if (useAmazonStore){
					NetUtils.openUrl("https://www.amazon.com/gp/mas/dl/android?p=" +	ad.packageName, 
							(Activity)context);
				} else{
					NetUtils.openMarketDetails((Activity)context, ad.packageName);
				}

			}
		});
				
		// The view is appended on every call, so repeated calls stack one promo per call inside
		// parentView.
		parentView.addView(convertView);
				
		return parentView;
	}

	
	
	public void loadAds(){
		
		String packageName;
		InputStream inputStream = null;
		try {
			ads = new ArrayList();
			
			inputStream = context.getAssets().open(listingFile);
			
			InputStreamReader reader = new InputStreamReader(inputStream);
			BufferedReader buff = new BufferedReader(reader);
			String line;

			line = buff.readLine();
			packageName = context.getPackageName();
			
			// A block starts at a line beginning with '{' and ends at a trimmed line beginning
			// with '}'. Lines inside hold title, package, msg and icon values. Lines outside a
			// block are skipped one at a time.
			while (line != null) {
				// consume each app entry
				boolean blockOpen = line.startsWith("{");

				DownloadRequest download = new DownloadRequest();

				
				
				while (blockOpen){
					line = buff.readLine();
					if (line == null){
						blockOpen = false;
						continue;
					}
					
					line = line.trim();
					
					if (line.startsWith("title") && line.indexOf(":") > 0)
						download.title = line.split(":", 2)[1].trim();
					
					if (line.startsWith("package") && line.indexOf(":") > 0)
						download.packageName = line.split(":", 2)[1].trim();
					
					if (line.startsWith("msg") && line.indexOf(":") > 0)
						download.message = line.split(":", 2)[1].trim();
					
					if (line.startsWith("icon") && line.indexOf(":") > 0)
						download.icon = line.split(":", 2)[1].trim();

					if (line.startsWith("}"))
						blockOpen = false;
				}
				
				// Reads past the closing line, so the next pass tests the line after '}' for a new
				// block.
				line = buff.readLine();
					
				// An unterminated last block still counts, since end of file ends the inner loop
				// with whatever fields were already set.
				if (download.title != null && download.packageName != null){
					if (!download.packageName.equalsIgnoreCase(packageName))
						ads.add(download);
				}
			}

			buff.close();
			
		} catch (Exception ex) {
			// Entries added before a failure stay in the list.
			Log.d(TAG, "initializeData Failed " + ex.toString());
		} finally {
			// Closes the asset when reading or parsing failed before buff.close().
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ignored) {
			}
		}
		
	}
	
}
