/*
 * Keeps an in-memory list of SongItem favorites and persists it to an app-private file, one
 * tilde-separated record per line, with each line optionally passed through a Cipher. The list
 * stays null until loadFavorites runs, and getFavorites triggers that on its first call, so one of
 * them must come before addFavorite or removeFavorite. Each add or remove rewrites the whole file
 * through saveFavorites. loadFavorites reads back the field order that saveFavorites writes, and
 * tells the optional trailing fields apart by their suffix.
 */
package app.favorites;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class FavoriteManager
{
	/**
	 * Raw list of SongItem objects; null until loadFavorites runs.
	 */
	ArrayList favorites;
	protected String fileName = null;
	Context context;
	/**
	 * Optional; when null, records are stored as plain text.
	 */
	Cipher cipher;

	/**
	 * Works on one line at a time. encrypt gets one serialized record and its result is written as
	 * one line, so that result must hold no line breaks. decrypt gets the trimmed line. A null
	 * result keeps the input as it was.
	 */
	public interface Cipher
	{
		public String encrypt(String dataTobeEncrypted);
		public String decrypt(String datToBeDecrypted);
	}

	/**
	 * A null favFile leaves fileName null, so setFavoriteFileName must supply a name before
	 * loading or saving.
	 */
	public FavoriteManager(Context activityCtx, String favFile, Cipher cipher)
	{
		this.context = activityCtx;
		this.cipher = cipher;
		if (favFile != null)  {
			fileName = favFile;
		}
		Log.d("FavoriteCls", "Please call initializeFavList() after instantiating this class");	
	}

	public void addFavorite(SongItem songItem)
	{
		// contains relies on equals, which SongItem does not override, so only the same instance
		// is treated as a duplicate. A new item with equal fields is added again.
		if (songItem != null && !favorites.contains(songItem))
		{
			favorites.add(songItem);
			saveFavorites();
			Log.d("FavoriteCls", "add Song added to Favorite " + songItem.title);
		}
	}
	
	public ArrayList getFavorites()
	{
		if (favorites == null)
			loadFavorites();
		return favorites;		
	}
	
	/**
	 * Rebuilds the list from the file in place, so references returned by getFavorites see the new
	 * contents. Lines with fewer than four fields are skipped. A missing file leaves the list
	 * empty and is only logged.
	 */
	@SuppressWarnings("unchecked")
	public void loadFavorites()
	{
		if (favorites == null) 
			favorites = new ArrayList();
		else 
			favorites.clear();
		
		if (fileName == null)
			setFavoriteFileName(fileName);
				
		try {			
			InputStream is = context.openFileInput(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			
			try {
				String line=null;
				line = br.readLine();
				// If decryption throws or returns null, the raw line is kept, so a plain-text file
				// still loads when a cipher is set.
				if ( (cipher != null)) {
					try {
						String decrypted = cipher.decrypt(line.trim());
							if (decrypted != null) {
								line = decrypted;
							}
					} catch (Exception e) {
						Log.d("FavoriteCls", "Attempt to decrypt data failed " + e);
					}
				}
				
				while(line != null)
				{
					// Example: "Hymns~Smith~Grace~12~~a.mp3~Book1" splits into seven tokens. Index
					// 4 is the empty extra, index 5 ends in mp3 and becomes audioPath, and index 6
					// becomes bookName.
					String[] token = line.split("~");
					
					if (token.length > 3)
					{
						SongItem songItem = new SongItem();
						songItem.enabled = true;
						songItem.category = token[0];
						songItem.author = token[1];
						songItem.title = token[2];
						songItem.id = token[3];
						
						// optional token/field - check there is one
						if (token.length > 4) {
							songItem.extra = token[4];
						}

						// validate endsWith to determine what type the optional field is
						if (token.length > 5) {			
							if (token[5].endsWith("html")) {
								songItem.htmlPath = token[5]; // add the htmlPath
							}
							else if (token[5].endsWith("mid") || token[5].endsWith("mp3")) {
								songItem.audioPath = token[5]; // add audio
							}
							else if (token[5].endsWith("pdf")) {
								songItem.pdfPath = token[5]; // add pdf
							}
							else {  // bookname
								Log.d("FavoriteCls", songItem.title + " - " + token[5] + " Bookname set at index 5");
								songItem.bookName = token[5];
							}
						}

						if (token.length > 6) {
							if (token[6].endsWith("mid") || token[6].endsWith("mp3")) {
								songItem.audioPath = token[6];
							}
							else if (token[6].endsWith("pdf")) {
								songItem.pdfPath = token[6]; // add pdf
							}
							else {
								Log.d("FavoriteCls", songItem.title + " - " + token[6] + " Bookname set at index 6");
								songItem.bookName = token[6];
							}
						}
		
						// By index 7 the html and audio paths can already be placed, so only pdf
						// or bookName is checked.
						if (token.length > 7) {
							Log.d("FavoriteCls", songItem.title + " - " + token[7] + " Bookname set at index 7");
							if (token[7].endsWith(".pdf")) {
								songItem.pdfPath = token[7];
							}
							else {
								songItem.bookName = token[7];
							}
						}

						if (token.length > 8) {
							Log.d("FavoriteCls", songItem.title + " - " + token[8] + " Bookname set at index 7");
							if (token[8].endsWith(".pdf")) {
								songItem.pdfPath = token[8];
							}
							else {
								songItem.bookName = token[8];
							}
						}
		
						favorites.add(songItem);
					}
					// The next line is read and decrypted at the end of the body so the while test
					// sees the decrypted value.
					line = br.readLine();
					if ( (cipher != null) && (line != null)) {
						try {
							String decrypted = cipher.decrypt(line.trim());
								if (decrypted != null) {
									line = decrypted;
								}
						} catch (Exception e) {
							Log.d("FavoriteCls", "Attempt to decrypt data failed " + e);
						}
					}
				} // while
				br.close();
			} catch (IOException e) {
				// read errors stop loading without logging; the stream is still closed below
			}
			is.close();
			
		} catch (FileNotFoundException e) {
			Log.d("FavoriteCls", "initializeFavList exception: " + e.toString());
		} catch (IOException e) {
			Log.d("FavoriteCls", "initializeFavList exception: " + e.toString());
		}
	}
	
	/**
	 * Matches on category, id and title rather than identity, and removes only the first match.
	 * Stored items need non-null values in those three fields.
	 */
	public void removeFavorite(SongItem songItem)
	{
		Iterator iterator = favorites.iterator();
		SongItem item = null;
		
		while(iterator.hasNext())
		{
			item = (SongItem) iterator.next();
			if(item.category.equals(songItem.category) &&
			   item.id.equals(songItem.id) &&
			   item.title.equals(songItem.title)) {
				break;
			}
			item = null;
		}
		
		if (item != null) {
			favorites.remove(item);
			saveFavorites();
			Log.d("FavoriteCls", "Song removed from favorite " + item.title);
		}
		else {
			Log.d("FavoriteCls", "Song item not found/removed in favorite.");
		}
	}
	
	void saveFavorites()
	{
		try {
			OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			PrintWriter writer = new PrintWriter(os);
			Iterator iterator;
			if(favorites.size() > 0) {
				iterator = favorites.iterator();				
			} else {
				// An empty list writes a single space instead of an empty file. On load that line
				// splits into one token and yields no item.
				writer.write(" "); // write something to the empty file
				writer.flush();
				writer.close();
				os.close();
				return;
			}
			
			while(iterator.hasNext())
			{				
				SongItem item = (SongItem) iterator.next();
				
				// extra is always written, even when empty, so the optional fields always start at
				// index 5.
				String line = item.category + "~" + item.author + "~" + item.title + "~" + item.id + "~" + (item.extra != null ? item.extra : "");
				
				// Paths shorter than three characters and book names shorter than two are not
				// written, so they do not survive a save and reload.
				if (item.htmlPath != null && item.htmlPath.length() > 2) // make sure not just a null pointer
					line = line + "~" + item.htmlPath;  // htmlPath

				if (item.audioPath != null && item.audioPath.length() > 2) // make sure not just a null pointer
					line = line + "~" + item.audioPath; // audioPath

				if (item.pdfPath != null && item.pdfPath.length() > 2) // make sure not just a null pointer
					line = line + "~" + item.pdfPath; // pdfPath
				
				if (item.bookName != null && item.bookName.length() > 1) { // make sure not just a null pointer, and valid file name at least 1 char long
					line = line + "~" + item.bookName;
				}
				
				// If encryption fails, the line is written in plain text, which load still
				// accepts.
				if ( (cipher != null)) {
					try {
						String encrypted = cipher.encrypt(line);
							if (encrypted != null) {
								Log.d("FavoriteCls", "Got encrypted tmp: " + encrypted);
								line = encrypted; // modify line to store encrypted data
							}
					} catch (Exception e) {
						Log.d("FavoriteCls", "saveFavorites() Attempt to encrypt failed: " + e);
					}
				}
				writer.println(line);
			}
						
			writer.flush();
			writer.close();
			os.close();
			
		} catch (FileNotFoundException e) {
			Log.d("FavoriteCls", "saveFavorites FileNotFoundException " + e.toString());
		} catch (IOException e) {
			Log.d("FavoriteCls", "saveFavorites IO Exception: " + e.toString());
		}
	}
	
	/**
	 * A null name is rejected and the previous name is kept.
	 */
	public void setFavoriteFileName(String favFileName)
	{
		if (favFileName != null) {
			fileName = favFileName;
			Log.d("FavoriteCls", "favFile name is set to:" + fileName);
		}
		else {
			Log.d("FavoriteCls", "setFavoriteFileName favFile CANNOT be Null");
		}
	}	
}
