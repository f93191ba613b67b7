/*
 * Backs a list view of songbooks read from an asset text file. The constructor names the asset
 * through masterBook and then calls loadBooks. loadBooks fills books with a fixed first entry
 * followed by one SongItem per valid line, and records row icons in iconByName. getView hands each
 * row to bindView, which reuses a ViewHolder kept in the row's tag and picks the icon from the
 * author, the group and iconByName. getCount, getItem and bindView all read the books list that
 * loadBooks replaces.
 */
package app.books;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.NetUtils;
import app.favorites.SongItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class BookListAdapter extends BaseAdapter {

    private final String logTag = "ListBookSongAdapter";
    private Context context;
    private ArrayList books;
    /**
     * Index 0 is the fallback book icon; index 1 is the icon for rows whose author is Favorites.
     */
    private Integer[] defaultIcons = new Integer[] {
        DrawableIds.bookIcon,
        DrawableIds.favoritesIcon, };

    /**
     * Maps a book's full group field, such as "hymns.png", to the drawable id found for the part
     * before its first dot; an entry is added only when that id is positive.
     */
    private Hashtable iconByName;
    private LayoutInflater inflater;
    /**
     * Its id names the asset that loadBooks reads; when it or its id is null, loadBooks opens
     * booklist.txt instead.
     */
    private SongItem masterBook = null;

    public BookListAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        try {
            // masterBook must be set before loadBooks runs, because loadBooks opens the asset
            // named by its id, which here is master.txt.
            masterBook = new SongItem();
            masterBook.title = "";
            masterBook.id = "master.txt";
            masterBook.extra = "book";
            loadBooks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View bindView (int pos, View v, ViewGroup parent) {

        ViewHolder mHolder;

        // A null v means there is no recycled row, so one is inflated and its child views are
        // cached in a ViewHolder stored as the tag; a recycled row gets its holder back from the
        // tag.
        if (v == null) {

            v = inflater.inflate(RowLayoutIds.bookRow, parent, false);
            mHolder = new ViewHolder();
            mHolder.title = (TextView) v.findViewById(ViewIds.bookTitle);
            mHolder.icon = (ImageView) v.findViewById(ViewIds.icon);
            mHolder.badge = (ImageView) v.findViewById(ViewIds.bookBadge);
            v.setTag(mHolder);

        } else {

            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            mHolder = (ViewHolder) v.getTag();
        }
        
        // The badge is hidden on every bind, so no row shows a badge from this adapter.
        mHolder.badge.setVisibility(View.GONE);
        
        SongItem song = (SongItem) books.get(pos);
        mHolder.title.setText(song.title);

        // A Favorites author, in any letter case, gets defaultIcons[1]. Otherwise a group of three
        // or more characters with an entry in iconByName gets that icon, and every other row gets
        // defaultIcons[0].
        if (song.author.equalsIgnoreCase("Favorites")) {
            mHolder.icon.setImageResource(defaultIcons[1]);
        }
        else {
            if (song.group != null && song.group.length() > 2) {
                    if (iconByName.containsKey(song.group))
                        mHolder.icon.setImageResource((Integer)iconByName.get(song.group));
                    else
                        mHolder.icon.setImageResource(defaultIcons[0]);
            }
            else {
                mHolder.icon.setImageResource(defaultIcons[0]);
            }
        }

        mHolder.icon.setContentDescription(song.title);

        return v;
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView icon;
        public ImageView badge;
    }

    /**
     * Rebuilds books and iconByName from scratch, so a second call drops earlier entries. Any
     * exception, such as a missing asset, is logged and stops reading, and the entries added so
     * far are kept.
     */
    public void loadBooks () {
        AssetManager assetManager = context.getAssets();

        books = new ArrayList();
        // This entry always sits at position 0, ahead of every book from the file, and points at
        // booklist.txt.
        SongItem fixedEntry = new SongItem();
        fixedEntry.title = context.getString(StringIds.bookListTitle);
        fixedEntry.id = "booklist.txt";
        fixedEntry.extra = "book";
        books.add(fixedEntry);

        iconByName = new Hashtable();

        try (InputStream bookListStream = assetManager.open(masterBook != null && masterBook.id != null
                ? masterBook.id : "booklist.txt")) {

            if (bookListStream != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(bookListStream));
                String line = in.readLine();
                if (line != null) {
                    String url = "";
                    while (line != null) {
                        // After trimming, lines that start with # are skipped as comments, and
                        // blank lines split into a single field, so they are dropped below.
                        line = line.trim();
                        if (!line.startsWith("#")) {
                            // A url line sets the prefix for the books that follow it; the value
                            // is the text after the first =, so "url=base/" gives "base/".
                            if (line.startsWith("url")) {
                                url = (line.substring(line.indexOf("=") + 1));
                            } else {
                                SongItem book = new SongItem();
                                // Book lines have the form title~extra~id with an optional fourth
                                // group field, and a line with fewer than three fields is dropped.
                                // For example, "Hymns~book~hymns.txt" gives title and bookName
                                // Hymns, extra book, and id and label hymns.txt.
                                String[] fields = line.split("~"); // Book Information
                                if (fields.length > 2) {

                                    book.title = fields[0];
                                    book.bookName = fields[0];
                                    book.extra = fields[1];
                                    book.id = fields[2];
                                    book.label = fields[2];
                                    // index is set only after a url prefix longer than one
                                    // character has been read; for example, base/ plus hymns.txt
                                    // gives base/hymns.txt.
                                    if (url.length() > 1)
                                        book.index = url + book.id;

                                    if (fields.length > 3) {
                                        book.group = fields[3];
                                        // The resource name is the group up to its first dot, so
                                        // "hymns.png" looks up drawable hymns. An id that is not
                                        // positive is not recorded, and the row falls back to
                                        // defaultIcons[0].
                                        String resName = book.group.substring(0, book.group.indexOf("."));
                                        Log.d(logTag,"Res name: " + resName);
                                        int iconId = NetUtils.getResourceId(context, "drawable", resName, -1);

                                        if (iconId > 0)
                                            iconByName.put(book.group, iconId);
                                    }
                                    books.add(book);
                                }
                            }
                        }
                        line = in.readLine();
                    } // EOF
                }
                in.close();
                bookListStream.close();
            }
        } catch (Exception e) {
            Log.d(logTag, " initialize() Exception: " + e.toString());
        }
    }

	@Override
	public int getCount() {

		return books.size();
	}

	@Override
	public Object getItem(int pos) {

		// A position at or past the end returns null instead of an element.
		if (pos < books.size()) {
			return books.get(pos);
		} else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

    /**
     * All row building happens in bindView, which also handles the recycled view v.
     */
    @Override
    public View getView(int pos, View v, ViewGroup parent) {

        return bindView(pos, v, parent);
    }

}
