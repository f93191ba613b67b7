/*
 * Shows the songs of one book, a passed-in song list or a set of search results, and lets the user
 * open, sort and search them and download their music and sheet files. onCreate picks the list
 * source from the launching Intent. When that gives no songs, configureList loads them on a worker
 * thread from assets, stored favorites or a server list, then posts the adapter setup back through
 * uiHandler. The shared songs list feeds the list adapter, the autocomplete adapter, the fuzzy
 * SearchTask, the music download and the sheet download. Purchases go through billing, and
 * pendingAction records which download to resume once a purchase succeeds.
 */
package com.allero.hymnapps;

import app.favorites.FavoriteManager;
import app.favorites.SongItem;
import app.favorites.StoragePraiseManager;

import app.download.EzDownloadManager;
import app.download.NetUtils;
import app.download.StorageSpaceChecker;

import books.ArrayIds;
import app.books.DrawableIds;
import app.books.ItemNumComparator;
import app.books.LayoutIds;
import books.SongAdapter;
import app.books.StringIds;
import app.books.TitleComparator;
import app.books.ViewIds;

import app.ads.AesCipher;
import app.ads.AdProduct;
import tools.TourPopup;
import app.ads.WpUtil;

import app.indexing.AppIndexApi;
import app.indexing.ThingSpec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allero.billing.Utils.InAppBillingActivity;
import com.allero.billing.Utils.PurchaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class SongPickerActivity extends AppCompatActivity {

	/**
	 * Id of the shown book, taken from the launching item; configureList picks its loader from it
	 * ("favorites", "songs" or any other id). It stays null when the activity is opened with a
	 * song list or search results, so configureList and onActivityResult return early.
	 */
	String activeBook;
	/**
	 * Each loader replaces this list on configureList's worker thread; the posted main-thread
	 * runnables then build adapters from it.
	 */
	ArrayList songs;
	SongAdapter songAdapter;
	private ListView songListView;

	TextView titleView;
	String subtitle;

	ImageButton sheetsButton, backButton, downloadMusicButton, sortByNumButton, sortAlphaButton;
	ProgressDialog progressDialog;

	/**
	 * Single row icon handed to every SongAdapter built here.
	 */
	private Integer[] rowIcons = {DrawableIds.songRowIcon};

	/**
	 * Appended to the book id before the server list is read in loadSongsFromServer.
	 */
	final String listFileName = "list.txt";
	/**
	 * The item passed in as "praiseitem"; sheet downloads, the tour popup, the index title, and
	 * folder and server loading all read it.
	 */
	SongItem currentBook = null;
	/**
	 * Set to this in onCreate; the listeners and posted runnables use it as their Context.
	 */
	Activity hostActivity = null;

	/**
	 * searchQuery holds the text of the running search for the progress message; pendingSearch
	 * holds the Intent's "extra" and is searched once after configureList has loaded the list.
	 */
	String searchQuery = null, pendingSearch = null;
	AutoCompleteTextView searchInput;

	TourPopup tourPopup = null;

	private it.sephiroth.android.library.tooltip.b_2 tooltipPosition = it.sephiroth.android.library.tooltip.b_2.h;

	/**
	 * Set by refreshMusicState; when true, the about button starts the sheet-license check instead
	 * of opening AboutActivity.
	 */
	boolean hasMusicSheets = false;
	Toast toast;
	/**
	 * Bound to the main looper; worker threads and download callbacks post their view changes
	 * through it.
	 */
	Handler uiHandler;
	String favoritesLabel;
	/**
	 * "music" or "sheets" while a purchase started here is pending; the purchase listener checks
	 * it, resumes that download and clears it.
	 */
	private String pendingAction = null;
	/**
	 * Created only when WpUtil.isAmazonApp is false; released and set to null in onDestroy.
	 */
	PurchaseHelper billing = null;


	/**
	 * The autocomplete adapter holds SongItem objects, so the picked entry is cast straight back;
	 * a failed cast or a viewer error is only logged.
	 */
	private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			Log.d("onItemClick"," arg0: " + parent.toString() + " arg2: " + position);
			try {
				SongItem item = (SongItem)parent.getItemAtPosition(position);
				Log.d("onItemClick", "Item: " + item.title);
				openItem(item);
			} catch (Exception e) {
				Log.d("SongPickerActivity",e.toString());
			}
		}
	};

	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// Reads the item from the list's current adapter, so after a sort the clicked row maps
			// to the re-ordered item.
			SongItem item = (SongItem) songListView.getAdapter().getItem(position);
			openItem(item);
		}
	};

	/**
	 * Opens the viewer with no extra; any exception is logged and the list stays on screen.
	 */
	private void openItem(SongItem item) {
		try {
			openSongViewer(item,null);
		} catch (Exception e) {
			Log.d("activateSongReader","exception during attempt to activate: " + e.toString());
		}
	}

	/**
	 * Also passes the whole list and a start index to the viewer; configureList uses this when the
	 * launching Intent carried a "song" extra.
	 */
	private void openSongAtIndex(SongItem item,int index) {
		try {
			Intent intent = new Intent(this, SongViewerActivity.class);
			intent.putExtra("SongBook", item);
			intent.putExtra("activebook", activeBook);
			intent.putExtra("SongList", songs);
			intent.putExtra("SongIndex", index);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			Log.d("activateSongReader","exception during attempt to activate: " + e.toString());
		}
	}

	/**
	 * Starts SongViewerActivity with request code 0, whose result onActivityResult uses to reload
	 * favorites. When the build string isMusicScore is "true", the item's page is set to the first
	 * image derived from its PDF path, so "pdfs/a.pdf" becomes "pdf_images/a_001.jpg"; this
	 * changes the item passed in.
	 */
	private void openSongViewer(SongItem item,String extra) {
		try {
			Intent intent = new Intent(this, SongViewerActivity.class);
			intent.putExtra("SongBook", item);
			intent.putExtra("activebook", activeBook);
			if(extra != null) {
				intent.putExtra("extra", extra);
			}
			String isMusicScore = hostActivity.getString(StringIds.isMusicScore);
			if(isMusicScore != null && isMusicScore.equalsIgnoreCase("true")) {
				intent.putExtra("isMusicScore", true);
				if(item.pdfPath != null && item.pdfPath.length()>1)
					item.page= item.pdfPath.replace("pdfs","pdf_images").replace(".pdf","_001.jpg");
			}
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			Log.d("activateSongReader","exception during attempt to activate: " + e.toString());
		}
	}

	/**
	 * If the build enables music licensing and neither the "validMusicLicense" nor the
	 * "MusicSubscription" setting is true, the user is asked to buy first. Setting pendingAction
	 * to "music" makes the purchase listener call downloadMusic after a successful purchase.
	 * Otherwise a network connection is required and the download is confirmed first.
	 */
	private void checkMusicLicense() {
		String str=getString(StringIds.musicLicenseEnabled);
		if(str != null && str.equalsIgnoreCase("true") && !NetUtils.getBooleanSetting(this,"validMusicLicense", false) && !NetUtils.getBooleanSetting(this,"MusicSubscription", false) ) {
			NetUtils.showOkCancelDialog(getString(StringIds.musicLicensePrompt),this,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pendingAction = "music";
							// This build buys through purchaseMusicLicense's InAppBillingActivity,
							// which stores the validMusicLicense setting; other builds go through
							// PurchaseHelper.
							if (WpUtil.isAmazonApp) {
								purchaseMusicLicense();
							} else {
								WpUtil.initiateSinglePurchase(hostActivity, PurchaseHelper.skuMusicLicense,billing);
							}
						}
					});
		} else {
			if(!NetUtils.isOnline(hostActivity)) {
				NetUtils.showAlert(hostActivity.getString(StringIds.noNetworkMessage),hostActivity);
				return;
			}
			NetUtils.showOkCancelDialog(hostActivity.getString(StringIds.downloadMusicPrompt),
					hostActivity, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d("SongPickerActivity", "YES Selected to download Music");
							downloadMusic();
						}
					});
		}
	}

	/**
	 * A sheet SKU of "none" turns sheet downloads off. On API levels above 28 only an alert is
	 * shown; otherwise the setting named SKU + "-license" decides between downloading and offering
	 * the purchase.
	 */
	private void checkSheetLicense() {
		Log.d("SongPickerActivity", "checkForSheetLicense() ");
		final String sheetSku = hostActivity.getString(StringIds.sheetLicenseSku);
		if (sheetSku.equalsIgnoreCase("none")) {
			Log.d("SongPickerActivity", "Music Sheet SKU is NONE, so NO Prompt");
			return;
		}
		if(Build.VERSION.SDK_INT > 28) {
			NetUtils.showAlert(hostActivity.getString(StringIds.sheetsUnsupportedMessage), hostActivity);
		} else if (NetUtils.getBooleanSetting(hostActivity, sheetSku + "-license", false)) {
			Log.d("SongPickerActivity", "checkForSheetLicense() sheetlicense is found, initialing sheet download");
			downloadSheets();
		} else {
			Log.d("SongPickerActivity", "checkForSheetLicense() sheetlicense is NOT found.");
			NetUtils.showOkCancelDialog(getString(StringIds.sheetLicensePrompt), this,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							purchaseSheetLicense(sheetSku);
						}
					});
		}
	}

	/**
	 * Uses a "sheetFld" folder on external storage when it is mounted, else a private internal
	 * directory. Either way it requires 400 MB free, which is 400 * 1024 * 1024 = 419,430,400
	 * bytes. The folder is created before the space check, and the "###" in the prompt is replaced
	 * with 400.
	 */
	private void downloadSheets() {
		final WpUtil pdfUtil = new WpUtil(hostActivity, uiHandler);
		File sheetFolder = null;
		StorageSpaceChecker spaceChecker = new StorageSpaceChecker(hostActivity,uiHandler);
		boolean spaceAvailable=false;
		if(NetUtils.isExternalStorageMounted(hostActivity)) {
			sheetFolder = NetUtils.getExternalFile(hostActivity, "sheetFld");
			spaceAvailable=spaceChecker.checkExternalSpace(400 * 1024 * 1024L);
		} else {
			sheetFolder=hostActivity.getDir("sheetFld",Context.MODE_PRIVATE);
			spaceAvailable=spaceChecker.checkInternalSpace(400 * 1024 * 1024L);
		}

		Log.d("SongPickerActivity","Creating folder: " + sheetFolder);
		sheetFolder.mkdir();
		if(!spaceAvailable) {
			Log.d("SongPickerActivity","checkAndDownloadSheets() Your device does Not have enough space for download existing");
			NetUtils.showAlert(hostActivity.getString(StringIds.notEnoughSpaceMessage),hostActivity);
			return;
		}
		final File copyFolder=sheetFolder;
		NetUtils.showOkCancelDialog(hostActivity.getString(StringIds.downloadSheetsPrompt).replace("###",String.valueOf(400L)), hostActivity,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d("SongPickerActivity","Yes to download Music Sheets selected");
						ArrayList<SongItem> items=new ArrayList<SongItem>();
						// A current book whose query is longer than two characters is downloaded
						// alone; otherwise every song whose page ends in .jpg or .png is
						// collected. currentBook must be non-null when the dialog is confirmed.
						if(currentBook.query != null && currentBook.query.length() > 2) { //single download
							items.add(currentBook);
						} else {
							Log.d("SongPickerActivity","zipUrl is null, so let check each PraiseItem for jpg or png list size: " + songs.size());
							for(SongItem item : (ArrayList<SongItem>)songs) {
								if(item.page != null && (item.page.endsWith(".jpg") || item.page.endsWith(".png")))
									items.add(item);
							}
						}
						Log.d("SongPickerActivity", "Calling checkAndDownloadSheets() with " + items.size() + " items");
						pdfUtil.checkAndDownloadSheets(copyFolder, items,true);
					}
				});
	}



	/**
	 * One handler serves all toolbar buttons and dispatches on the view id; disabledButton
	 * deliberately does nothing.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();

			if (id == ViewIds.sortAlphaButton)
				sortAlphabetically();
			else if (id == ViewIds.sortNumButton)
				sortByNumber();
			else if (id == ViewIds.backButton)
				onBackPressed();
			else if (id == ViewIds.disabledButton) {
			} else if (id == ViewIds.downloadMusicButton) {
				try {
					Log.d("SongPickerActivity","imgButExit clicked, calling CheckForLicenseToDownload()");
					checkMusicLicense();
				} catch (Exception e) {
					Log.d("SongPickerActivity", e.toString());
				}
			} else if (id == ViewIds.aboutButton) { //imageButAbout
				try {
					Log.d("SongPickerActivity", "imageButAbout is clicked...");
					// The about button becomes the sheet download once refreshMusicState has found
					// sheet files.
					if (hasMusicSheets)
						checkSheetLicense();
					else {
						Intent aboutIntent = new Intent(SongPickerActivity.this, AboutActivity.class);
						startActivity(aboutIntent);
					}
				} catch (Exception e) {
					Log.d("SongPickerActivity", "Exception calling checkForSheetLicense() " + e.toString());
				}
			} else if (id == ViewIds.tourButton) {
				// The popup is built once and keeps the list it was given at that time.
				if (tourPopup == null) {
					tourPopup = new TourPopup(hostActivity);
					tourPopup.setSongs(songs);
				}
				tourPopup.show(null,currentBook,new Point(50,80),new Point(330,350));
			} else if (id == ViewIds.clearSearchButton) {
				TextView textInput = (TextView) findViewById(ViewIds.searchInput);
				if (textInput != null)
					textInput.setText("");
			}
		}
	};

	private void openSearchResult(String item) {
		openItem(parseItem(item));
	}

	/**
	 * Rebuilds a SongItem from a line joined with "~" by SearchTask.searchSongs: id, title,
	 * category, extra, index and author, then optional htmlPath, audioPath and rating. The first
	 * six fields are required, and fewer tokens throw. An empty optional field, as written for a
	 * null path, becomes an empty string rather than null. A rating that will not parse is logged
	 * and left at its default.
	 */
	private SongItem parseItem(String item) {
		SongItem theItem = new SongItem();
		String[] tokens = item.split("~");
		theItem.id = tokens[0];
		theItem.title = tokens[1];
		theItem.category = tokens[2];
		theItem.extra = tokens[3];
		theItem.index = tokens[4];
		theItem.author = tokens[5];
		if (tokens.length > 6) {
			theItem.htmlPath = tokens[6];
			if (tokens.length > 7) {
				theItem.audioPath = tokens[7];
				if (tokens.length > 8) {
					try {
						theItem.rating = Integer.parseInt(tokens[8]);
					} catch (Exception e) {
						Log.d("convertToPraiseItem", e.toString());
					}
				}
			}
		}
		return theItem;
	}

	/**
	 * Collects every audioPath longer than one character; with none, a toast is shown and nothing
	 * downloads. EzDownloadManager downloads into its "music" target with a progress dialog. Its
	 * callbacks are posted to uiHandler so the toast or alert appears on the main thread.
	 */
	private void downloadMusic() {
		if (songs == null) {
			return;
		}
		ArrayList<String> urls = new ArrayList<String>(songs.size());
		for (SongItem item : (ArrayList<SongItem>) songs) {
			if (item.audioPath != null && item.audioPath.length() > 1) {
				urls.add(item.audioPath);
			}
		}
		if (urls.size() < 1) {
			Toast.makeText(this, getString(StringIds.noMusicMessage), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		EzDownloadManager downloader = new EzDownloadManager(this,"music", urls);
		downloader.showProgressDialog(true,hostActivity.getString(StringIds.downloadingMusicTitle));
		downloader.setListener(new EzDownloadManager.DownloadListener() {

			@Override
			public void onSuccess(String msg) {
				uiHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(hostActivity, hostActivity.getString(StringIds.musicDownloadedMessage), Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onError(String url, final String error) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						NetUtils.showAlert(
								hostActivity.getString(StringIds.musicDownloadFailedMessage) + "\n"+ error, hostActivity);
					}
				});
			}
		});
		downloader.startDownload();
	}

	/**
	 * Acts only in the isAmazonApp build. It launches InAppBillingActivity with the product and
	 * asks it to store validMusicLicense = true, the setting checkMusicLicense reads.
	 */
	private void purchaseMusicLicense() {
		if (WpUtil.isAmazonApp) {
			String sku = getString(StringIds.musicLicenseSku);
			AdProduct catalog = new AdProduct(sku, StringIds.musicLicenseName, AdProduct.ProductType.MANAGED);
			Intent intent = new Intent(hostActivity, InAppBillingActivity.class);
			intent.putExtra("Catalog", catalog);
			intent.putExtra("settingKey", "validMusicLicense");
			intent.putExtra("settingValue", true);
			startActivity(intent);
		}
	}

	/**
	 * Records "sheets" so the purchase listener calls downloadSheets after success.
	 */
	private void purchaseSheetLicense(String sheetSku) {
		pendingAction = "sheets";
		WpUtil.initiateFeaturePurchase(this,sheetSku,billing);
	}

	/**
	 * Unless forced, it is skipped once the "SongPickerActivity-tutorial" setting is true, the
	 * same key handed to showTipTargetSequence. It waits about one second on a plain thread, then
	 * builds on the main thread a map from button id to tip text. The sheets tip is added only
	 * when sheet files exist, the music tip only when music exists, and the tour tip always.
	 */
	private void showTutorial(final boolean force) {
		if (!force) {
			if (NetUtils.getBooleanSetting(hostActivity, "SongPickerActivity-tutorial", false)) {
				Log.d("SongPickerActivity","initiateTutorial() user completed tutorial do not show again.");
				return;
			}
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1001);
				} catch (InterruptedException e) {
					Log.d("SongPickerActivity", "TreadInterrupted Exception " + e);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						boolean containsMusic = refreshMusicState();
						HashMap map = new HashMap();
						if (hasMusicSheets) {
							map.put(new Integer(ViewIds.aboutButton), hostActivity.getString(StringIds.sheetsTip));
						}
						if (containsMusic) {
							map.put(new Integer(ViewIds.downloadMusicButton), hostActivity.getString(StringIds.downloadMusicTip));
						}
						map.put(new Integer(ViewIds.tourButton), hostActivity.getString(StringIds.tourTip));
						Log.d("SongPickerActivity", "Calling WpUtil.ShowTipTargetSequence(ctx,map)");
						try {
							WpUtil.showTipTargetSequence(hostActivity, map, "SongPickerActivity-tutorial");
						} catch (Exception e) {
							Log.d("SongPickerActivity", "WpUtil.ShowTipTargetSequence(ctx,map) failed " + e.toString());
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Builds a ThingSpec from the title and the configured host and URL and hands it to
	 * AppIndexApi; onStart calls it.
	 */
	private void logAppIndex(final String title) {
		String host = getString(StringIds.appIndexHost);
		String urlStr = getString(StringIds.appIndexUrl);
		Log.d("SongPickerActivity", "Attempting to Firebase Index: " + title);
		ThingSpec theThing = new ThingSpec.Builder()
				.setName(title).setHost(host).setUrl(urlStr)
				.build();
		AppIndexApi.getInstance(this).index(theThing);
	}

	/**
	 * Sorts the adapter's own item list in place and refreshes the rows. A null songs list shows a
	 * message; an empty adapter is left alone, and comparator errors are only logged.
	 */
	private void sortAlphabetically() {
		if (songs == null) {
			toast = Toast.makeText(this,hostActivity.getString(StringIds.listNotLoadedMessage), Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		if (songAdapter != null && songAdapter.getItems().size() >= 1) {
			try {
				Collections.sort(songAdapter.getItems(), new TitleComparator());
				songAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.d("processSortByAlpha", "Error is sorting", e);
			}
		}
	}

	/**
	 * Same as sortAlphabetically, but ordered by ItemNumComparator.
	 */
	private void sortByNumber() {
		if (songs == null) {
			toast = Toast.makeText(this,hostActivity.getString(StringIds.listNotLoadedMessage), Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		if (songAdapter != null && songAdapter.getItems().size() >= 1) {
			try {
				Collections.sort(songAdapter.getItems(), new ItemNumComparator());
				songAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.d("processSortByNum", "Error is sorting", e);
			}
		}
	}

	/**
	 * The query is stored before execute so onPreExecute can show it in the progress dialog.
	 */
	private void search(String filter) {
		searchQuery = filter;
		new SearchTask().execute(new String[]{filter});
	}

	/**
	 * Picks a random entry of the backgrounds array. nextInt(maxIndex) returns 0 to maxIndex - 1,
	 * so with 5 images i is 0 to 4. An empty array makes nextInt throw, which is caught and
	 * logged.
	 */
	private void setRandomBackground() {
		try {
			LinearLayout backgroundLayout = (LinearLayout) findViewById(ViewIds.backgroundLayout);
			if (backgroundLayout != null) {
				TypedArray imgs = getResources().obtainTypedArray(ArrayIds.backgrounds);
				int maxIndex = imgs.length();
				Log.d("SongPickerActivity","setSpecialBackground() number of BG image found in array: " + maxIndex);
				Random r = new Random();
				int i = r.nextInt(maxIndex);
				Log.d("SongPickerActivity","setSpecialBackground() Random index: " + i);
				if (i < maxIndex)
					backgroundLayout.setBackgroundResource(imgs.getResourceId(i, 0));
			}
		} catch (Exception e) {
			Log.d("SongPickerActivity","setSpecialBackground() failed " + e.toString());
		}
	}

	/**
	 * Only the favorites book reacts: a viewer result with action "add" or "remove" reloads the
	 * list so the change shows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (WpUtil.debugMode) {

		}
		if (activeBook == null) {
			return;
		}
		try {
			if (activeBook.equalsIgnoreCase("favorites")) {
				if (data != null) {
					String action = data.getAction();
					if (action != null && (action.equalsIgnoreCase("add") || action.equalsIgnoreCase("remove"))) {
						try {
							configureList();
						} catch (Exception e) {
							Log.d("onActivityResult",e.toString());
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("onActivityResult",e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.songPicker);
		uiHandler = new Handler(Looper.getMainLooper());
		hostActivity = this;
		try {
			if (!WpUtil.isAmazonApp) {
				setupBilling();
			}
		} catch (Exception e) {
			Log.d("SongPickerActivity", "Error setupInAppBilling() " + e.toString());
		}
		// The list source is chosen in this order: a "praiseitem" book, then "SearchResult" lines,
		// then a ready "songList".
		Intent intent = getIntent();
		SongItem item = (SongItem) intent.getSerializableExtra("praiseitem");
		// Kept until configureList has loaded the list, then searched with underscores replaced by
		// spaces.
		if (intent.hasExtra("extra")) {
			pendingSearch = intent.getStringExtra("extra");
			Log.d("SongPickerActivity", "Got Extra: " + pendingSearch);
		}
		if (item != null) {
			currentBook = item;
			activeBook = item.id;
			subtitle = item.title;
		} else if (intent.hasExtra("SearchResult")) {
			ArrayList<String> result = intent.getStringArrayListExtra("SearchResult");
			if (result != null) {
				// For example, 12 results give the found label, " 12 " and the songs label.
				subtitle = hostActivity.getText(StringIds.foundLabel) + " "+ result.size() + " " + hostActivity.getText(StringIds.songsLabel);
				try {
					songs = new ArrayList<SongItem>();
					for (String line : result) {
						songs.add(parseItem(line));
					}
					Log.d("onCreate-SongPicker", "list has now: " + songs.size());
				} catch (Exception e) {
					Log.d("SongPicker-OnCreate", "populating search result in list: " + e.toString());
				}
			}
		} else {
			Bundle b = intent.getExtras();
			if (b.containsKey("songList")) {
				songs = (ArrayList) b.get("songList");
				subtitle = hostActivity.getText(StringIds.foundLabel) + " "+ songs.size() + " " + hostActivity.getText(StringIds.songsLabel);
			}
		}
		favoritesLabel = this.getResources().getString(StringIds.favorites);
		searchInput = (AutoCompleteTextView) findViewById(ViewIds.searchInput);
		searchInput.setOnItemClickListener(searchItemClickListener);
		setBottomBarVisibility(View.GONE);
		ImageView searchButton = (ImageView) findViewById(ViewIds.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String filter = searchInput.getText().toString();
					// Only queries of three or more characters are searched; shorter ones get a
					// toast.
					if (filter.length() > 2) {
						search(filter);
					} else {
						Toast.makeText(hostActivity,
								hostActivity.getString(StringIds.searchTooShortMessage), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					Log.d("search excetion", "Exception: " + e.toString());
				}
			}
		});
		titleView = (TextView) findViewById(ViewIds.titleText);
		bindButtons();
		try {
			// Ready lists from search results or a passed list are shown at once; otherwise
			// configureList loads one by activeBook.
			if(songs != null && songs.size() > 0) {
				titleView.setText(hostActivity.getText(StringIds.bookTitlePrefix) + " " + subtitle);
				songAdapter = new SongAdapter(this, rowIcons, songs);
				if(songListView == null)
					songListView = (ListView)findViewById(ViewIds.songList);
				songListView.setAdapter(songAdapter);
				songListView.setOnItemClickListener(listItemClickListener);
				// Autocomplete can be switched off with the "disableAutoCompleSearch" setting;
				// configureList checks the same setting.
				boolean disableAutoCompleSearch=NetUtils.getBooleanSetting(hostActivity, "disableAutoCompleSearch", false);
				if(!disableAutoCompleSearch) {
					ArrayAdapter<SongItem> adp1 = new ArrayAdapter<SongItem>(this, android.R.layout.simple_dropdown_item_1line,songs);
					searchInput.setAdapter(adp1);
				}
			} else {
				configureList();
			}
		} catch (Exception e) {
			Log.d("called configureActivityAsync", e.toString());
		}

		try {
			Log.d("SongPickerActivity", "Checking if External Storage available");
			// Creates the "music" directory off the main thread when external storage is mounted.
			Thread storageThread = new Thread(new Runnable() {
				public void run() {
					if (NetUtils.isExternalStorageMounted(hostActivity)) {
						NetUtils.ensureDirectory(hostActivity, "music");
						Log.d("SongPickerActivity","External Storage is available and writeable and folder created.");
					} else {
						Log.d("SongPickerActivity","External Storage is not available or is Read-Only");
					}
				}

			});
			storageThread.start();
		} catch (Exception e) {
			Log.d("Calling AutoCheckUpdateRunnable", e.toString());
		}
		// Only a list already present here is checked; lists loaded by configureList's thread are
		// not waited for. A single song opens straight into the viewer. Lists of two to seven
		// songs get a random background on first creation only, when the build enables it.
		if (songs != null) { //if there is only one, open it
			if (songs.size() == 1) {
				openItem((SongItem) songs.get(0));
			} else if (songs.size() < 8) {
				if ((savedInstanceState == null) && (getString(StringIds.specialBackgroundEnabled).equalsIgnoreCase("true"))) {
					Log.d("onCreate", "savedInstanceState is null,setting new background");
					setRandomBackground();
				}
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Releases the billing connection once and clears the field so it is not released twice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(billing != null){
				billing.destroy();
				billing = null;
			}
		} catch (Exception e) {
			Log.d("SongPickerActivity", "onDestroy " + e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("SongPicker", "on restart");

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Shows the music button when external storage is mounted and the list has songs, and hides it
	 * otherwise; refreshMusicState may hide it again when no song has a music file.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("SongPicker", " on resume...");
		try {
			Log.d("SongPicker", "Checking for external storage availability.");
			if (NetUtils.isExternalStorageMounted(this)) {
				Log.d("SongPicker", "External Storage is available...");
				if (downloadMusicButton != null && songs != null && songs.size() > 0) {
					downloadMusicButton.setVisibility(View.VISIBLE);
				}
			} else {
				downloadMusicButton.setVisibility(View.GONE);
				Log.d("SongPicker", "External Storage is NOT available");
			}
		} catch (Exception e) {
			Log.d("SongPicker", e.toString());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The index title falls back to a default string when there is no current book or it has no
	 * title; indexing errors are ignored.
	 */
	@Override
	public void onStart() {
		super.onStart();
		String title=null;
		if(currentBook == null || (title=currentBook.title)==null) {
			title=getString(StringIds.defaultIndexTitle);
		}
		try {
			logAppIndex(title);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		Log.d("debug", "onStop()");
		super.onStop();
	}

	/**
	 * Returns at once without activeBook; otherwise it sets the title and runs the loader on a new
	 * thread. After loading, it posts the autocomplete adapter, the list adapter, the music state
	 * and tutorial check, then either the pending search or opening the "song" extra; the pending
	 * search takes precedence.
	 */
	void configureList() {
		if(activeBook == null) {
			return;
		}
		titleView.setText(" " + hostActivity.getString(StringIds.bookTitlePrefix) + " " + subtitle);
		// Songs are loaded off the main thread; the views are updated through uiHandler
		Runnable task = new Runnable() {
			public void run() {
				// "favorites" reads stored favorites, "songs" reads XML assets, a book whose extra
				// is "folder" reads .txt assets under its id, and any other book is read from the
				// server.
				if (activeBook.equalsIgnoreCase("favorites")) {
					loadFavorites();
				} else if (activeBook.equalsIgnoreCase("songs")) {
					loadContemporarySongs();
				} else {
					if(currentBook != null && currentBook.extra!=null && currentBook.extra.equalsIgnoreCase("folder")) {
						Log.d("configureActivityAsync", "Here to process folder based...");
						loadSongsFromFolder(activeBook,".txt","Perfect mix","txt");
					} else
						loadSongsFromServer();
				}
				// If the loader leaves songs null, nothing is posted and the screen keeps its
				// current list.
				if (songs != null) {
					if(searchInput != null) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								ArrayAdapter<SongItem> autoSearchAdapter = new ArrayAdapter<SongItem>(SongPickerActivity.this, android.R.layout.simple_dropdown_item_1line,songs);
								boolean disableAutoCompleSearch=NetUtils.getBooleanSetting(hostActivity, "disableAutoCompleSearch", false);
								if(!disableAutoCompleSearch)
									searchInput.setAdapter(autoSearchAdapter);
							}
						});
					}
					final Bundle extras = hostActivity.getIntent().getExtras();
					uiHandler.post(new Runnable() {
						public void run() {
							songAdapter = new SongAdapter(SongPickerActivity.this, rowIcons, songs);
							if(songListView == null)
								songListView = (ListView) findViewById(ViewIds.songList);
							songListView.setAdapter(songAdapter);
							songListView.setOnItemClickListener(listItemClickListener);
							try {
								if (refreshMusicState()) {
									showTutorialIfNeeded();
								}
							} catch (Exception e) {
								Log.d("SongPickerActivity", e.toString());
							}
							if(pendingSearch != null) {
								try {
									// For example, "a_b" is searched as "a b"; pendingSearch is
									// cleared so the search runs only once.
									String query = pendingSearch.replaceAll("_", " ");
									Log.d("AppIndexing","Abut to call search with: " + query);
									search(query);
									pendingSearch = null;
								} catch (Exception e) {
									Log.d("SongPickerActivity", "searching for Extra failed "+ e.toString());
								}
							} else if(extras != null && extras.containsKey("song")) {
								Log.d("SongPickerActivity","Activating SongViewer from existing song...");
								openSongAtIndex((SongItem)extras.get("song"),0);
							}
						}
					});
				} else {
					Log.d("ListIsNull","List should not be null, post a msg");
				}
			}
		};
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Each asset file under activeBook becomes an item titled with the text before ".xml", with
	 * its 0-based position as category. An empty folder leaves songs unchanged.
	 */
	void loadContemporarySongs() {
		try {
			String[] list = this.getAssets().list(activeBook);
			if (list.length > 0) {
				songs = new ArrayList<SongItem>();
				int songCnt = 0;
				for (String file : list) {
					SongItem songItem = new SongItem();
					songItem.id = activeBook + "/" + file;
					songItem.title = file.substring(0,file.indexOf(".xml"));
					songItem.author = "Contemporary Songs";
					songItem.extra = "xml";
					songItem.category = Integer.toString(songCnt);
					songs.add(songItem);
					songCnt++;
				}
				Log.d("initializeContemporarySongList","Song count: " + songCnt);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Favorites are read through FavoriteManager, which is given a cipher adapter; null values
	 * pass through as null.
	 */
	void loadFavorites() {
		final AesCipher cipher = new AesCipher("FAVORITES_CIPHER_KEY");
		FavoriteManager fm = new FavoriteManager(hostActivity,hostActivity.getString(StringIds.favorites), new FavoriteManager.Cipher() {
			@Override
			public String encrypt(String value) {
				if(value != null && cipher != null ) {
					Log.d("SongPickerActivity","Encrypting fav line: " + value);
					return cipher.encrypt(value.trim().getBytes());
				}
				return null;
			}

			@Override
			public String decrypt(String value) {
				if(value != null && cipher != null ) {
					Log.d("SongPickerActivity","Decrypting fav line: " + value);
					return cipher.decrypt(value);
				}
				return null;
			}
		});
		fm.loadFavorites();
		songs=fm.getFavorites();
	}

	/**
	 * A file that fails, such as a name without the extension whose indexOf is -1, is logged and
	 * skipped, so categories count only added items: files a.txt, readme and b.txt give categories
	 * "0" and "1".
	 */
	void loadSongsFromFolder(String folder, String extension,String author,String extra) {
		try {
			String[] list = this.getAssets().list(folder);
			if (list.length > 0) {
				songs = new ArrayList<SongItem>();
				int songCnt = 0;
				for (String file : list) {
					try {
						SongItem songItem = new SongItem();
						songItem.id = folder + "/" + file;
						songItem.title = file.substring(0,file.indexOf(extension));
						songItem.author = author;
						songItem.extra = extra;
						songItem.category = Integer.toString(songCnt);
						songs.add(songItem);
						songCnt++;
					} catch (Exception e) {
						Log.d("initializeSongFromFolder","Exception: " + e.toString());
					}
				}
				Log.d("initializeSongFromFolder","Song count: " + songCnt);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The base URL comes from the "PrimaryBaseUrl" setting with a built-in default and serves MIDI
	 * and MP3 files; PDFs use "PDFBaseURL", falling back to the base. "/list.txt" is appended to
	 * the book id only once, so a reload after onActivityResult does not append it twice.
	 * currentBook must be non-null.
	 */
	void loadSongsFromServer() {
		StoragePraiseManager pm = new StoragePraiseManager(this);
		String baseUrl=NetUtils.getStringSetting(hostActivity, "PrimaryBaseUrl", "https://apps.example");
		pm.setMidiUrl(baseUrl);
		pm.setMp3Url(baseUrl);
		pm.setPdfUrl(NetUtils.getStringSetting(hostActivity,"PDFBaseURL", baseUrl));
		if (!currentBook.id.endsWith("/" + listFileName)) {
			currentBook.id = currentBook.id + "/" + listFileName;
		}
		songs = pm.readPraiseItems(currentBook);
		if (songs != null) {
			songs.size();
		}
	}

	void setBottomBarVisibility(int vis) {
		LinearLayout toolbar = (LinearLayout) findViewById(ViewIds.bottomBar);
		if (toolbar != null) {
			toolbar.setVisibility(vis);
		}
	}

	/**
	 * Each entry is a "~"-joined search line whose second field is shown as the title; the chosen
	 * position maps back to the full line, which is parsed and opened.
	 */
	void showSearchChoices(final String[] list, String query) {
		String[] titles = new String[list.length];
		for (int ix = 0; ix < list.length; ix++) {
			String[] toks = list[ix].split("~");
			titles[ix] = toks[1];
		}
		new AlertDialog.Builder(hostActivity)
				.setTitle(hostActivity.getString(StringIds.foundLabel) + " " + list.length + " "+ hostActivity.getString(StringIds.matchesLabel))
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position of
						// the selected item
						openSearchResult(list[which]);
					}
				}).create().show();
	}

	/**
	 * Only the download-music button is null-checked; the other buttons must exist in the layout
	 * or binding throws.
	 */
	void bindButtons() {
		sortByNumButton = (ImageButton) findViewById(ViewIds.sortNumButton);
		sortAlphaButton = (ImageButton) findViewById(ViewIds.sortAlphaButton);
		sortAlphaButton.setOnClickListener(buttonClickListener);
		sortByNumButton.setOnClickListener(buttonClickListener);
		backButton = (ImageButton) findViewById(ViewIds.backButton);
		backButton.setOnClickListener(buttonClickListener);
		sheetsButton = (ImageButton) findViewById(ViewIds.aboutButton);
		sheetsButton.setOnClickListener(buttonClickListener);
		downloadMusicButton = (ImageButton) findViewById(ViewIds.downloadMusicButton);
		if(downloadMusicButton != null)
			downloadMusicButton.setOnClickListener(buttonClickListener);
		ImageButton tourButton = (ImageButton) findViewById(ViewIds.tourButton);
		tourButton.setOnClickListener(buttonClickListener);
		ImageButton clearButton = (ImageButton) findViewById(ViewIds.clearSearchButton);
		clearButton.setOnClickListener(buttonClickListener);
	}

	/**
	 * Fuzzy-matches the shared list on a background thread, then opens the single hit or offers a
	 * choice dialog. Hits travel as "~"-joined lines that parseItem reads back.
	 */
	private class SearchTask extends AsyncTask {

		protected ArrayList searchSongs(String... params) {
			if (songs == null || songs.size() < 1)
				return null;
			// Trims, strips newlines and carriage returns, and collapses runs of whitespace: "
			// grace \n  alone " becomes "grace alone".
			String searchStr = params[0].trim().replaceAll("\\n", "")
					.replaceAll("\\r", "").replaceAll("\\s{2,}", " ");
			Log.d("SongPickerActivity", "doInBackground searching: " + params);
			ArrayList<String> list = new ArrayList<String>();
			for (SongItem item : (ArrayList<SongItem>) songs) {
				// Matching runs against each item's toString text.
				boolean include = NetUtils.fuzzyMatch(item.toString(),
						searchStr);
				if (include) {
					// Null fields among the first six are written as the text "null" by string
					// concatenation; an item with no paths and rating 3 ends in "~~~3".
					String line = item.id
							+ "~"
							+ item.title
							+ "~"
							+ item.category
							+ "~"
							+ item.extra
							+ "~"
							+ item.index
							+ "~"
							+ item.author;
					// A missing path is written as an empty field while a later field follows, so
					// that field keeps its place.
					if (item.htmlPath != null || item.audioPath != null || item.rating > 0)
						line += "~" + (item.htmlPath != null ? item.htmlPath : "");
					if (item.audioPath != null || item.rating > 0)
						line += "~" + (item.audioPath != null ? item.audioPath : "");
					if (item.rating > 0)
						line += "~" + item.rating;
					list.add(line);
				}
			}
			// No matches return null, which showResults turns into the no-results alert.
			if (list.size() < 1)
				return null;
			return list;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return searchSongs((String[]) params);
		}

		/**
		 * Closes the progress dialog and clears searchQuery; more than one hit opens the choice
		 * dialog, and exactly one opens directly.
		 */
		protected void showResults(ArrayList list) {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			searchQuery = null;
			if (list == null) {
				NetUtils
						.showAlertWithTitle(hostActivity
								.getString(StringIds.noResultsMessage), hostActivity
								.getString(StringIds.noResultsTitle), hostActivity);
				return;
			}
			if (list.size() > 1) {
				String[] strList = new String[list.size()];
				list.toArray(strList);
				showSearchChoices(strList, searchQuery);
			} else {
				openSearchResult((String) list.get(0));
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			showResults((ArrayList) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(hostActivity,
					hostActivity.getString(StringIds.searchingTitle), hostActivity
							.getString(StringIds.searchingMessage)
							+ (searchQuery != null ? " " + searchQuery
									: hostActivity.getString(StringIds.searchingDefault)));
		}

	}

	/**
	 * PurchaseHelper is created once and reused. After a music license or subscription purchase,
	 * ads are turned off and a pending music download resumes. A purchase of the configured sheet
	 * SKU resumes a pending sheet download. Failures are ignored, and connect is called only after
	 * the listener is set.
	 */
	private void setupBilling() {
		Log.d("SongPickerActivity","setupInAppBilling() for music license.");
		if(billing==null)
			billing=new PurchaseHelper(this);
		billing.setPurchaseListener(new PurchaseHelper.PurchaseListener() {
			@Override
			public void onPurchaseSucceeded(AdProduct productPurchased) {
				if (productPurchased != null) {
					String productId = productPurchased.productId;
					if (productId == PurchaseHelper.skuMusicLicense || productId == PurchaseHelper.skuMusicSubscription) {
						WpUtil.adsDisabled = true;
						Log.d("SongPickerActivity", "purchaseSucceeded Music License will be enabled: " + productPurchased.productId);
						if (pendingAction != null && pendingAction.equalsIgnoreCase("music")) {
							pendingAction = null;
							downloadMusic();
						}
					} else if (productId.equalsIgnoreCase(hostActivity.getString(StringIds.sheetLicenseSku)) && pendingAction != null && pendingAction.equalsIgnoreCase("sheets")) {
						downloadSheets();
						pendingAction = null;
					}
				}
			}

			@Override
			public void onPurchaseFailed2(String errorMsg, int errorCode) {
			}
		});
		billing.connect();
	}

	/**
	 * The tutorial is shown only when both WpUtil flags are true; configureList calls this only
	 * when the list has music.
	 */
	private void showTutorialIfNeeded() {
		if (WpUtil.hasAdsSubscription && WpUtil.hasPendingPurchase) {
			showTutorial(false);
		}
	}

	/**
	 * Both flags stay false when the download button is missing. Otherwise a list with any
	 * audioPath ending in .mid or .mp3 (case-insensitive) counts as having music, and any pdfPath
	 * ending in .pdf or jpg counts as having sheets. The music button's visibility follows the
	 * result, which is returned.
	 */
	private boolean refreshMusicState() {
		boolean hasMusic = false;
		hasMusicSheets = false;
		if (downloadMusicButton != null) {
			if (songs != null && songs.size() > 0) {
				for (SongItem item : (ArrayList<SongItem>) songs) {
					if (item.audioPath != null
							&& (item.audioPath.toLowerCase().endsWith(".mid") || item.audioPath
									.toLowerCase().endsWith(".mp3"))) {
						hasMusic = true;
						break;
					}
				}
				for (SongItem item : (ArrayList<SongItem>) songs) {
					if (item.pdfPath != null
							&& (item.pdfPath.endsWith(".pdf") || item.pdfPath.endsWith("jpg"))) {
						hasMusicSheets = true;
						break;
					}
				}
			}
			if (!hasMusic) {
				downloadMusicButton.setVisibility(View.GONE);
			} else {
				downloadMusicButton.setVisibility(View.VISIBLE);
			}
			if (hasMusicSheets) {
				sheetsButton.setImageResource(DrawableIds.sheetsIcon);
				Log.d("SongPickerActivity",
						"Hiding button that was set to download MusicSheets");
				sheetsButton.setVisibility(View.GONE);
			}
		}
		return hasMusic;
	}


}
