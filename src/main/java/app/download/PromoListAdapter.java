/*
 * Backs a list view with promoted-app entries read from the bundled asset listing, in the same
 * format InterAdsHelper parses. Nothing is read in the constructor: items stays null, and getCount
 * reports 0, until loadItems runs. loadItems doesn't notify observers, so the count only changes
 * for a view that asks again. getView reuses rows through a tagged holder and fills text and icon
 * from the entry at that position.
 */
package app.download;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.ui.ResourceIds;
import app.ui.ResourceLayouts;

public class PromoListAdapter extends BaseAdapter {
	/**
	 * Raw list of DownloadRequest, null until loadItems. getView and getItem read it directly, so
	 * they rely on loadItems having run.
	 */
	List items;
	
	private static String TAG = "ListAdapterForAppListing";
	private Context context;
	private LayoutInflater inflater;

	static public class ListItemViewHolder {
		public TextView titleView;
		public TextView messageView;
		public ImageView iconView;
	}

	String listingFile = "_sam_app_promo_listing.txt";

	
	public PromoListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
     }
	
	@Override
	public int getCount() {
		if (items == null){
			return 0;
		}
		return items.size();
	}

	@Override
	public DownloadRequest getItem(int position) {
		DownloadRequest item = null;
		// A position at or past the end gives null rather than throwing.
		if (position < items.size())
			item = (DownloadRequest) items.get(position);
		
		return item;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemViewHolder holder;
		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView == null) {
			convertView = this.inflater.inflate(
					ResourceLayouts.listItem, parent, false);
			holder = new ListItemViewHolder();
			holder.titleView = (TextView) convertView.findViewById(ResourceIds.title);
			holder.messageView = (TextView) convertView.findViewById(ResourceIds.message);
			holder.iconView = (ImageView) convertView.findViewById(ResourceIds.icon);
			convertView.setTag(holder);
		} else {
			holder = (ListItemViewHolder) convertView.getTag();
		}

		DownloadRequest item = (DownloadRequest) items.get(position);

		// The entry's title goes into the message view and its message into the title view, the
		// same mapping InterAdsHelper uses.
		holder.messageView.setText(item.title);
		holder.titleView.setText(item.message);
		
		// The icon is a drawable name in this package; with none or an unknown name the row shows
		// the launcher icon, as a newly inflated row does.
		holder.iconView.setImageResource(NetUtils.getResourceId(context, "drawable", "ic_launcher", 0));
		if (item.icon != null) {
			
			int iconId = NetUtils.getResourceId(context, "drawable", item.icon, -1);
			if (iconId > 0)
				holder.iconView.setImageResource(iconId);
		}
		
	
		return convertView;

	}

	public void loadItems(){
		String packageName;
		InputStream inputStream = null;
		try {
			// Each call starts a fresh list, so reloading replaces rather than appends. Entries
			// parsed before a failure stay.
			items = new ArrayList();
			
			inputStream = context.getAssets().open(listingFile);
			
			InputStreamReader reader = new InputStreamReader(inputStream);
			BufferedReader buff = new BufferedReader(reader);
			String line;

			line = buff.readLine();
			packageName = context.getPackageName();
			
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
					
					// Everything after the first colon is kept, so "title: Foo" gives "Foo" and
					// "msg: a:b" gives "a:b".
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
				
				line = buff.readLine();
					
				// An entry needs both a title and a package, and the app's own package, compared
				// ignoring case, is left out.
				if (download.title != null && download.packageName != null){
					if (!download.packageName.equalsIgnoreCase(packageName))
						items.add(download);
				}
			}

			buff.close();
			
		} catch (Exception ex) {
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
