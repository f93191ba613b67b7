/*
 * Builds two popup pickers for moving through scripture, using text schema files in the app
 * assets. processOldTestament and processNewTestament each reset their map and fill it through
 * processSchemaFile. Both must run before showBookChapterChoice, which reads both maps. The book
 * popup lists every parsed book sorted by order, and picking one stores it in selectedBook and
 * opens the chapter popup. A chapter choice there launches a view intent carrying a "Book
 * chapter:1" reference. The two popups reopen each other through their header buttons and share
 * selectedBook and lastReference.
 */
package app.bible;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import app.books.AttrIds;
import app.books.DrawableIds;
import app.books.RowLayoutIds;
import app.books.ViewIds;
import app.download.NetUtils;

public class BibleNavigator {

	private static String TAG = "BibleProcessor";

	/**
	 * Maps from trimmed book name to its BookInfo; null until the matching process method runs.
	 */
	private HashMap oldTestamentBooks = null;
	private HashMap newTestamentBooks = null;

	/**
	 * Holds either a bare book name or a full reference such as "Name 5:1", depending on which
	 * popup last set it.
	 */
	private String lastReference = null;
	private int currentChapter = -1;

	Context context;

	/**
	 * Shared between both popups: set by a book choice or defaulted to the first sorted book, and
	 * read when building a chapter reference.
	 */
	BookInfo selectedBook = null;

	private String oldTestamentFile = "old_testament.txt";

	private String newTestamentFile = "new_testament.txt";

	public BibleNavigator(Context context) {
		this.context = context;
	}

	/**
	 * Sends an ACTION_VIEW intent for the hbc URI with the reference as the "reference" extra, so
	 * an activity handling that URI does the opening.
	 */
	private void openReference(final String reference) {
		Uri urimain = Uri.parse("hbc://holybiblecompanion");

		Intent intent;

		intent = new Intent(Intent.ACTION_VIEW, urimain);
		intent.putExtra("reference", reference);

		context.startActivity(intent);
	}

	/**
	 * Shows a three-column chapter grid for selBook in a focusable popup, and a null selBook just
	 * logs and returns. The context is cast to Activity for dp conversion, so it must be one.
	 */
	private void showChapterChoice(final View view, final BookInfo selBook,
			Point voffset, Point poffset) {
		Log.d(TAG, "showChapterChoice started");

		BookInfo book = selBook;
		if (book == null) {
			Log.d(TAG, "selBook cannot be null exiting.");
			return;
		}

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // get the
																	// layout
																	// inflater
		View popupLayout = inflater.inflate(RowLayoutIds.choicePopup, null, false);

		final GridView gView = (GridView) popupLayout
				.findViewById(ViewIds.gridView);
		final TextView buttonBooks = (TextView) popupLayout
				.findViewById(ViewIds.booksButton);
		final TextView buttonCancel = (TextView) popupLayout
				.findViewById(ViewIds.cancelButton);
		TextView buttonHelp = (TextView) popupLayout
				.findViewById(ViewIds.helpButton);
		TextView buttonTitle = (TextView) popupLayout
				.findViewById(ViewIds.chaptersButton);
		TextView buttonFooter = (TextView) popupLayout
				.findViewById(ViewIds.footerText);
		if (buttonFooter != null)
			buttonFooter.setVisibility(View.GONE);

		if (buttonHelp != null)
			buttonHelp.setVisibility(View.GONE);

		if (buttonTitle != null)
			buttonTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);

		// Extra dp added to both popup dimensions; large screens are tested before extra-large, so
		// a context reporting both gets 100.
		int offSet = 15;

		if (NetUtils.isLargeScreen(context)) {
			offSet = 100;
		} else if (NetUtils.isXLargeScreen(context)) {
			offSet = 150;
		}

		Log.d(TAG, "offSet is: " + offSet);

		int X = 0;
		int Y = 0;
		int[] location = new int[2];
		// With an anchor view the popup sits at the view's screen position and is later shifted
		// down by the view's height; without one, poffset or the 20 by 75 dp default is converted
		// to pixels.
		if (view != null) {
			view.getLocationOnScreen(location);
			X = location[0];
			Y = location[1];
			Log.d(TAG, "Got from view X: " + X);
			Log.d(TAG, "Got from view Y: " + Y);
		} else {
			X = NetUtils.dpToPx((Activity) context, (poffset != null) ? poffset.x
					: 20);
			Y = NetUtils.dpToPx((Activity) context, (poffset != null) ? poffset.y
					: 75);
			Log.d(TAG, "X: " + X);
			Log.d(TAG, "Y: " + Y);
		}

		// Size is voffset plus offSet in dp, or a default: on a normal screen 305 + 15 = 320 dp
		// wide and 310 + 15 = 325 dp high.
		int popWidth = NetUtils.dpToPx((Activity) context, (voffset != null) ? (voffset.x + offSet)
				: (305 + offSet));
		int popHeight = NetUtils.dpToPx((Activity) context,
				 (voffset != null) ? (voffset.y + offSet)
						: (310 + offSet));

		ChapterAdapter adapter = new ChapterAdapter(this.context,
				book.chapterVerses);

		gView.setNumColumns(3);
		gView.setAdapter(adapter);

		final PopupWindow popwindow = new PopupWindow(popupLayout, popWidth,
				popHeight, true);

		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setBackgroundDrawable(this.context.getResources().getDrawable(
				DrawableIds.popupBackground));
		popwindow.setAnimationStyle(AttrIds.popupAnimation);

		if (view != null) {
			popwindow.showAtLocation(popupLayout, Gravity.TOP, X, Y
					+ view.getHeight());
		} else {
			popwindow.showAtLocation(popupLayout, Gravity.TOP, X, Y);
		}
		if (buttonBooks != null) {
			buttonBooks.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			buttonBooks.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow.dismiss();
					// Reopens the book grid at its default size and position but under the same
					// anchor view.
					showBookChapterChoice(view, null, null);
				}
			});
		}

		if (buttonCancel != null) {
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow.dismiss();
				}
			});
		}

		if (buttonHelp != null) {
			buttonHelp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow.dismiss();
				}
			});
		}

		gView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// The adapter returns -1 for positions past its list, and the check below skips
				// that value.
				int chapNum = adapter.getItem(pos).intValue();
				if (chapNum > -1) {
					// Uses the name of selectedBook, not selBook, and always targets verse 1, so
					// chapter 5 gives "Name 5:1".
					lastReference = selectedBook.name + " " + chapNum + ":"
							+ "1";
					openReference(lastReference);
				}
			}
		});
	}

	/**
	 * Returns -1 for text that is not an integer after trimming, so callers read -1 as no value;
	 * only NumberFormatException is caught, so a null argument throws NullPointerException.
	 */
	public int parseInt(String value) {
		int rValue = -1;
		try {
			rValue = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
		}
		return rValue;
	}

	/**
	 * Clears or creates the map first because processSchemaFile writes into it without creating
	 * it.
	 */
	public void processNewTestament() {

		if (newTestamentBooks != null) {
			newTestamentBooks.clear();
		} else {
			newTestamentBooks = new HashMap();
		}
		processSchemaFile(newTestamentFile);
	}

	public void processOldTestament() {
		if (oldTestamentBooks != null) {
			oldTestamentBooks.clear();
		} else {
			oldTestamentBooks = new HashMap();
		}

		processSchemaFile(oldTestamentFile);
		Log.d(TAG,
				"processOldTestament() after calling processSchemaFile : "
						+ oldTestamentBooks.size());
	}

	/**
	 * Splits each line on "~" and skips lines with fewer than four fields. The fields are the book
	 * name with an optional "=order", the chapter count, a chapter number and that chapter's verse
	 * count, each reduced with substringAfterLastOrNull on ":". Files other than the new testament
	 * one go to oldTestamentBooks. Any exception, including a null map or field, ends reading and
	 * is only logged, and books already added stay in place.
	 */
	public void processSchemaFile(final String fileName) {

		try (InputStream inputStream = this.context.getAssets().open(fileName)) {

			if (inputStream != null) {
				Log.d(TAG, " processSchemaFile() schema file opened. "
						+ fileName);
				HashMap bookMap = null;
				if (fileName.equals(newTestamentFile)) {
					bookMap = newTestamentBooks;
				} else {
					bookMap = oldTestamentBooks;
				}
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line = reader.readLine();
				while (line != null) {
					String parts[] = line.split("~");
					if (parts.length > 3) {
						String bookName = NetUtils
								.substringAfterLastOrNull(parts[0], ":");
						int bookOrder = -1;
						// For "Name=3" the name keeps the text before "=" and the order parses
						// from what follows, giving 3; without "=" the order stays -1.
						int loc = bookName.indexOf("=");
						if (loc > -1) {
							String tmpBookOrder = NetUtils
									.substringAfterLastOrNull(
											bookName, "=");
							bookName = bookName.substring(0, loc);
							bookOrder = parseInt(tmpBookOrder);
						}
						bookName = bookName.trim();
						BookInfo book = null;
						// Repeated lines for one book reuse its BookInfo, so each line adds one
						// chapter's verse count to the same map.
						if (!bookMap.containsKey(bookName)) {
							book = new BookInfo();
							book.name = bookName;
							if (bookOrder > -1)
								book.order = bookOrder;
							book.chapterVerses = new HashMap();
							bookMap.put(book.name, book);
						} else {
							book = (BookInfo) bookMap.get(bookName);
						}

						String chapter = NetUtils
								.substringAfterLastOrNull(parts[1], ":");
						int numChapters = parseInt(chapter);
						// The chapter count is overwritten only when it parses, so a bad value
						// keeps the previous one.
						if (numChapters > -1) {
							book.chapters = numChapters;
						}
						chapter = NetUtils.substringAfterLastOrNull(parts[2],
								":");
						int chapterNum = parseInt(chapter);
						if (chapterNum > -1) {
							int numVerses = parseInt(NetUtils
									.substringAfterLastOrNull(parts[3],
											":"));
							// A later line for the same chapter replaces its count, and an
							// unparsable verse field is stored as -1.
							book.chapterVerses
									.put(new Integer(chapterNum),
											numVerses);
						}
					}
					line = reader.readLine();
				}

				inputStream.close();
				reader.close();
				Log.d(TAG, "map created : " + bookMap);
			}
		} catch (Exception e) {
			Log.d(TAG, "processSchemaFile() failed " + e.toString());
		}
	}

	/**
	 * Builds the book grid popup from both testament maps, so both process methods must have run
	 * first; if both maps are empty, books.get(0) below throws.
	 */
	public void showBookChapterChoice(final View view, Point voffset, Point poffset) {

		Log.d(TAG, "showBookChapterChoice started");

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // get the
																	// layout
																	// inflater
		View popupLayout = inflater.inflate(RowLayoutIds.choicePopup, null, false);

		final GridView gView = (GridView) popupLayout
				.findViewById(ViewIds.gridView);
		final TextView buttonChapters = (TextView) popupLayout
				.findViewById(ViewIds.chaptersButton);

		final TextView buttonTitle = (TextView) popupLayout
				.findViewById(ViewIds.booksButton);
		TextView buttonFooter = (TextView) popupLayout
				.findViewById(ViewIds.footerText);
		final TextView buttonCancel = (TextView) popupLayout
				.findViewById(ViewIds.cancelButton);
		TextView buttonHelp = (TextView) popupLayout
				.findViewById(ViewIds.helpButton);
		if (buttonFooter != null)
			buttonFooter.setVisibility(View.GONE);

		if (buttonHelp != null)
			buttonHelp.setVisibility(View.GONE);

		if (buttonTitle != null)
			buttonTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);

		if (buttonChapters != null)
			buttonChapters.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

		int offSet = 15;

		if (NetUtils.isLargeScreen(context)) {
			offSet = 100;
		} else if (NetUtils.isXLargeScreen(context)) {
			offSet = 150;
		}

		Log.d(TAG, "offSet is: " + offSet);

		int X = 0;
		int Y = 0;
		int[] location = new int[2];
		if (view != null) {
			view.getLocationOnScreen(location);
			X = location[0];
			Y = location[1];
			Log.d(TAG, "Got from view X: " + X);
			Log.d(TAG, "Got from view Y: " + Y);
		} else {
			X = NetUtils.dpToPx((Activity) context, (poffset != null) ? poffset.x
					: 20);
			Y = NetUtils.dpToPx((Activity) context, (poffset != null) ? poffset.y
					: 75);
			Log.d(TAG, "X: " + X);
			Log.d(TAG, "Y: " + Y);
		}

		// Defaults here are 345 by 350 dp plus offSet, so a normal screen gets 360 by 365 dp.
		int popWidth = NetUtils.dpToPx((Activity) context, (voffset != null) ? (voffset.x + offSet)
				: (345 + offSet));
		int popHeight = NetUtils.dpToPx((Activity) context,
				 (voffset != null) ? (voffset.y + offSet)
						: (350 + offSet));

		ArrayList books = new ArrayList();

		Log.d(TAG, "show old testament books first.");

		// HashMap iteration order is unspecified, so the sort below alone sets the display order;
		// books with equal order, such as the default -1, keep whatever order iteration gave them.
		for (Iterator itr = oldTestamentBooks.keySet().iterator(); itr
				.hasNext();) {
			String key = (String) itr.next();
			Log.d(TAG, "showBookChapterChoice Key: " + key);

			books.add((BookInfo) oldTestamentBooks.get(key));
		}

		Log.d(TAG, "Show New testament next.");

		for (Iterator itr = newTestamentBooks.keySet().iterator(); itr
				.hasNext();) {
			String key = (String) itr.next();
			books.add((BookInfo) newTestamentBooks.get(key));
		}
		Collections.sort(books, new BookOrderComparator());

		BookAdapter adapter = new BookAdapter(books, this.context);

		gView.setAdapter(adapter);

		final PopupWindow popwindow = new PopupWindow(popupLayout, popWidth,
				popHeight, true);

		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setBackgroundDrawable(this.context.getResources().getDrawable(
				DrawableIds.popupBackground));

		if (view != null) {
			popwindow.showAtLocation(popupLayout, Gravity.TOP, X, Y
					+ view.getHeight());
		} else {
			popwindow.showAtLocation(popupLayout, Gravity.TOP, X, Y);
		}

		if (buttonCancel != null) {
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow.dismiss();
				}
			});
		}

		// Falls back to the first sorted book so the chapters button has a book before any grid
		// choice.
		if (selectedBook == null) {
			selectedBook = (BookInfo) books.get(0);
		}

		// Reads the saved "lastBookName" setting, using the selected book's name when none is
		// stored.
		lastReference = NetUtils.getStringSetting(context, "lastBookName",
				selectedBook.name);

		if (buttonChapters != null) {
			buttonChapters.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow.dismiss();
					Log.d(TAG, "showBookChapterChoice popWindow dismissed");
					// Reopens the chapter grid for the current selectedBook at default size and
					// position.
					showChapterChoice(view, selectedBook, null, null);
				}
			});
		}

		gView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view1,
					int position, long id) {
				// open the book
				final BookInfo b = (BookInfo) parent
						.getItemAtPosition(position);
				if (b != null) {
					// Updates the shared state before opening the chapter popup, whose item click
					// reads selectedBook, then saves the name for the next "lastBookName" lookup.
					lastReference = b.name;
					selectedBook = b;
					popwindow.dismiss();
					Log.d(TAG,
							"showBookChapterChoice popWindow dismissed");
					showChapterChoice(view, b, null, null);
					NetUtils.saveString(context, "lastBookName", b.name);
				}
			}
		});
	}
}
