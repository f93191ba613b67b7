/*
 * Turns a songbook's book list and each book's song list, stored as tilde-separated text lines,
 * into SongItem objects, and searches them by title or by song body. loadBookList fills bookList
 * from the book list, and readPraiseItems reads one book's songs. searchTitleNotifying walks
 * bookList and hands each book to searchItemFile, which matches titles and adds items built by
 * parseSongLine to the shared resultList. Files are opened through openStream, which tries a
 * direct path, then the app's files folder, then the bundled assets, and sets isFromAsset when an
 * asset opens. That flag then decides whether item ids are rewritten to absolute paths under the
 * files folder, and loadBookList must run before any title search because bookList starts null.
 */
package app.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class StoragePraiseManager {

    /**
     * Gets each book's bookName just before that book's list is searched, so a caller can show
     * progress; if it throws, the exception is logged and the search goes on.
     */
    public interface SearchListener {
        void onTitleFound(String value);
    }

    /**
     * Turns file text that does not start with '<' back into markup for searchBody; returning null
     * drops that song from the body search.
     */
    public interface SecureListener {
        String decrypt(String file);
    }

    /**
     * Folder name that stripFolderPrefix and loadBookList cut out of paths; the static folderName
     * below is what openStream adds back when it looks in the files folder.
     */
    private String rootFolder = "hymns";

    Context context;
    /**
     * Holds the SongItems built by loadBookList, one per book; stays null until loadBookList runs.
     */
    ArrayList bookList = null;
    /**
     * One list is reused by every title search: searchTitleNotifying clears it, so a list returned
     * by an earlier search empties when a new search starts.
     */
    ArrayList resultList = null;
    /**
     * Normalized search term, set by searchTitleNotifying and read by searchItemFile.
     */
    String searchTerm = null;
    public static String folderName = "hymns";
    public static String bookListFileName = "booklist.txt";
    private ArrayList remoteUrls = null;

    /**
     * Becomes true once openStream serves any file from the bundled assets, and is never set back
     * to false; while it is false, song ids are rewritten to absolute paths under the files
     * folder.
     */
    private boolean isFromAsset = false;
	/**
	 * Base addresses put in front of relative media names; the set...Url methods swap the
	 * serverHost part for another host.
	 */
	private String midiBaseUrl = "https://apps.songbook.example/midi/";
	private String mp3BaseUrl = "https://apps.songbook.example/mp3/";
	private String pdfBaseUrl = "https://apps.songbook.example/pdfs/";
	private String serverHost = "https://apps.songbook.example";

	/**
	 * Keeps the activity as the Context used for the files folder and the asset manager.
	 */
	public StoragePraiseManager(Activity activity) {
        this.context = activity;
    }

    // Drops everything up to and including the root folder and the slash after it
    private String stripFolderPrefix(String path) {
        // Example: /data/hymns/book1/list.txt has hymns at index 6, so idx is 12 and the result is
        // book1/list.txt. A path that starts with hymns (index 0) or lacks it (index -1) comes
        // back unchanged, as does one with fewer than two characters after that slash.
        int idx = path.indexOf(rootFolder) + rootFolder.length() + 1;
        if ((path.indexOf(rootFolder) > 0) && path.length() > idx + 1) {
            path = path.substring(idx);
        }
        return path;
    }

    /**
     * Builds one SongItem from a song line 'name~title[~media[~pdf or image]]' and copies extra,
     * bookName, group and query from the book item. It returns null when the line has fewer than
     * two fields. searchItemFile calls it for each matching line, and it follows the same layout
     * as the loop in readPraiseItems but has no repeat or fifth-field handling.
     */
    SongItem parseSongLine( String line, SongItem item ) {
        String[] entries = line.trim().split("~");
        SongItem result = null;
        String listActiveBook = stripFolderPrefix(item.label);
        File domFile = new File(context.getFilesDir(), PraiseUtil.folderName);
        String userBase = domFile.getAbsolutePath();

        if (entries.length > 1) {
            result = new SongItem();    
            result.extra = item.extra;
            result.bookName = item.bookName;
            result.group = item.group;
            result.query = item.query;

            // The book's extra picks the file suffix: html or xml appends that extension, and any
            // other value uses the name as written. Example: extra html, name 001 and book book1
            // give book1/data/001.html.
            if (result.extra.contentEquals("html")) {
                result.htmlPath = listActiveBook + "/data/" + entries[0].trim() + ".html";
                result.category = entries[0];
            } else if (result.extra.contentEquals("xml")) {
                Log.d("getPraiseItems", "activeBook: " + listActiveBook);
                result.htmlPath = listActiveBook + "/data/" + entries[0] + ".xml";
                result.id = "data/" + entries[0].trim() + ".xml";
                Log.d("getPraiseItems", "SongUrl: " + result.htmlPath);
                result.category = entries[0];
            } else {
                result.htmlPath = listActiveBook + "/data/" + entries[0];
                result.category = entries[0];
            }

            result.title = entries[1];
            result.id = result.htmlPath;
            
            // content outside the assets is read from the app's files folder
            if (!isFromAsset) {
                String relativePath = stripFolderPrefix(result.id);
                result.id = new File(userBase, relativePath).getAbsolutePath();
                Log.d("getPraiseItems", "Not from Asset... " + result.id);
            }

            // The third field picks the media by suffix: .pdf sets pdfPath, .jpg sets page, and
            // .mid, .Mid or .mp3 set audioPath. A value starting with http is used as the full
            // address; otherwise the matching base URL is put in front.
            if (entries.length > 2) {
                if (entries[2].endsWith(".pdf")) {
                    if (entries[2].startsWith("http")) {
                        result.pdfPath = encodeUrl(entries[2]);
                    } else {
                        result.pdfPath = pdfBaseUrl + encodeUrl(entries[2]);
                    }

                } else if (entries[2].endsWith(".jpg")) {
                    result.page = encodeUrl( entries[2] );
                    
                } else if ( entries[2].endsWith(".mid") || entries[2].endsWith(".mp3") || entries[2].endsWith(".Mid")) {
                    if (entries[2].startsWith("http")) {
                        result.audioPath = encodeUrl(entries[2]);
                    } else {
                        // Example: tune.mid becomes midiBaseUrl followed by tune.mid, and song
                        // 1.mp3 becomes mp3BaseUrl followed by song%201.mp3.
                        if ((entries[2].endsWith("mid") || entries[2].endsWith(".Mid"))) {
                            result.audioPath = encodeUrl(midiBaseUrl + entries[2]);
                        } else {
                            result.audioPath = encodeUrl(mp3BaseUrl + entries[2]);
                        }
                    }
                }

                // A fourth field can add a PDF (suffix checked case-insensitively) or a .jpg page,
                // replacing what the third field set.
                if (entries.length > 3) {
                    if (entries[3].toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                        if (entries[3].startsWith("http")) {
                            result.pdfPath = encodeUrl(entries[3]);
                        } else {
                            result.pdfPath = pdfBaseUrl + encodeUrl(entries[3]);
                        }
                    } else if (entries[3].endsWith(".jpg")) {
                        result.page = entries[3];
                    }
                }
            }
        }
        return result;
    }

    // Percent-encodes spaces and parentheses
	public String encodeUrl(String url) {
		String result = url;
		try {
			if (result.contains(" ")) {
				result = result.replaceAll(" ", "%20");
			}
			if (result.contains("(")) {
				result = result.replaceAll("[(]", "%28");
			}
			if (result.contains(")")) {
				result = result.replaceAll("[)]", "%29");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
    public ArrayList readPraiseItems(SongItem item) {
        SongItem result = null;
        InputStream stream = null;
        int index;
        String zipImagePath = null;
        int repeatMusic = 0;
        String listActiveBook = item.label;
        if (item.id != null) {
            stream = openStream(item.id);
        }

        if (stream == null) {
            return null;
        }
        // Opening the book list here may set isFromAsset, which the path rewriting below depends
        // on.
        if (!isFromAsset) {
            isFromAsset = checkIsFromAsset();
        }
        Log.d("getPraiseItem", "test isFromAsset: " + isFromAsset);

        ArrayList list = new ArrayList();

        try {

            BufferedReader in = null;

            // Titles that contain portugu at the third character or later are decoded as
            // Windows-1252; all others are decoded as UTF-8.
            if (item.title.indexOf("portugu") > 1) {
                in = new BufferedReader(new InputStreamReader(stream, "Cp1252"));
            } else {
                in = new BufferedReader(new InputStreamReader(stream, "utf8"));
            }

            String line = in.readLine();
            // A first line naming utf8 is an encoding marker, not a song.
            if (line != null && (line.contains("utf8") || line.startsWith("utf8"))) {
				line = in.readLine();
			}
            File domFile = new File(context.getFilesDir(), PraiseUtil.folderName);
            String userBase = null;

            // content outside the assets: drop the root folder from the book's label
            if (!isFromAsset) {
                userBase = domFile.getAbsolutePath();
                listActiveBook = stripFolderPrefix(item.label);
            }

            Log.d("getPraiseItem", "PraiseItem folder: " + listActiveBook);

            while (line != null) {
                // skip comment lines
                if (line.startsWith("#")) {
                    line = in.readLine();
                    continue;
                }
                // @repeatMusic=N makes N the rating of every following song while N is above 1; if
                // N does not parse, the earlier value is kept.
                if (line.startsWith("@repeatMusic")) {
                    String[] rounds = line.split("=");
                    if (rounds.length > 1) {
                        try {
                            repeatMusic = Integer.parseInt(rounds[1]);
                            Log.d("RepeatMusic", "@repeatMusic=" + repeatMusic);
                        } catch (Exception e) {

                        }
                    }
                    // the line after the marker is read like any other line
                    line = in.readLine();
                    continue;
                }

                String[] entries = line.trim().split("~");

                // zipPdfImages is 12 characters long, so substring(13) also drops the one
                // separator after it: zipPdfImages=pages.zip gives pages.zip, which becomes the
                // query of every later song.
                if (line.startsWith("zipPdfImages") && line.length() > 13) {
                    zipImagePath = line.substring(13); 
                    Log.d("getPraiseItemList", zipImagePath);
                }

                if (entries.length > 1) {
                    result = new SongItem();

                    // This rating comes from the latest @repeatMusic line; a per-song @repeatMusic
                    // field further down overrides it.
                    if (repeatMusic > 1) {
                        result.rating = repeatMusic;
                    }

                    result.extra = item.extra;
                    result.bookName = item.bookName;
                    if (item.group != null) {
                        result.group = item.group;
                    }

                    if (result.extra.contentEquals("html")) {
                        result.htmlPath = listActiveBook + "/data/" + entries[0].trim() + ".html";
                        result.category = entries[0];
                    } else if (result.extra.contentEquals("xml")) {
                        Log.d("getPraiseItems", "activeBook: " + listActiveBook);
                        result.htmlPath = listActiveBook + "/data/" + entries[0] + ".xml";
                        result.id = "data/" + entries[0].trim() + ".xml";
                        Log.d("getPraiseItems", "SongUrl: " + result.htmlPath);
                        result.category = entries[0];
                    } else {
                        result.htmlPath = listActiveBook + "/data/" + entries[0].trim();
                        result.category = entries[0];
                    }
                    result.title = entries[1];
                    result.id = result.htmlPath;

                    // content outside the assets is read from the app's files folder
                    if (!isFromAsset) {
                        String relativePath = stripFolderPrefix(result.id);
                        result.id = new File(userBase, relativePath).getAbsolutePath();
                        Log.d("getPraiseItems", "Not from Asset... " + result.id);
                    }

                    // Same media rules as parseSongLine, plus .png pages; here only the file name
                    // is percent-encoded before the base URL is added.
                    if (entries.length > 2) {
                        if (entries[2].endsWith(".pdf")) {
                            if (entries[2].startsWith("http")) {
                                result.pdfPath = encodeUrl(entries[2]);
                            } else {
                                result.pdfPath = pdfBaseUrl + encodeUrl(entries[2]);
                            }
                            
                        } else if (entries[2].endsWith(".jpg")
                                || entries[2].endsWith(".png")) {
                            result.page = encodeUrl( entries[2] );
                        } else if (entries[2].toLowerCase().endsWith(".mp3")) {
                            if (entries[2].startsWith("http")) {
                                result.audioPath = encodeUrl(entries[2]);
                            } else {
                                result.audioPath = mp3BaseUrl + encodeUrl(entries[2]);
                            }
                                
                        } else if (entries[2].toLowerCase().endsWith(".mid")) {
                            if (entries[2].startsWith("http")) {
                                result.audioPath = encodeUrl(entries[2]);
                            } else {
                                result.audioPath = midiBaseUrl + encodeUrl(entries[2]);
                            }
                        }

                        if (entries.length > 3 ) {
                            if ( entries[3].toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                                if (entries[3].startsWith("http")) {
                                    result.pdfPath = encodeUrl(entries[3]);
                                } else {
                                    result.pdfPath = pdfBaseUrl + encodeUrl(entries[3]);
                                }
                            } else if (entries[3].endsWith(".jpg")
                                    || entries[3].endsWith(".png")) {
                                result.page = encodeUrl(entries[3]);
                            } 
                            // A field such as @repeatMusic=3 sets this song's rating to 3; text
                            // after = that is not a number leaves the rating as it was.
                            if(entries[3].startsWith("@repeatMusic")){
                                index = entries[3].indexOf("=");
                                if (index > 0){
                                    try { 
                                        result.rating = Integer.parseInt(entries[3].substring(index + 1).trim());
                                    } catch ( Exception e ) {
                                    }
                                }
                            }
                        }

                        // A fifth field follows the fourth-field rules, so it wins when both name
                        // a PDF or a page.
                        if (entries.length > 4 ) {
                            if ( entries[4].toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                                if (entries[4].startsWith("http")) {
                                    result.pdfPath = encodeUrl(entries[4]);
                                } else {
                                    result.pdfPath = pdfBaseUrl + encodeUrl(entries[4]);
                                }
                            } else if (entries[4].endsWith(".jpg")
                                    || entries[4].endsWith(".png")) {
                                result.page = entries[4];
                            } 
                            if(entries[4].startsWith("@repeatMusic")){
                                index = entries[4].indexOf("=");
                                if (index > 0){
                                    try { 
                                        result.rating = Integer.parseInt(entries[4].substring(index + 1).trim());
                                    } catch ( Exception e ) {
                                    }
                                }
                            }
                        }
                    }

                    if ( zipImagePath != null ) {
                        result.query = zipImagePath;
                    }
                    list.add(result);
                }
                line = in.readLine();
            }
            // The reader and stream are closed only when the loop ends normally.
            in.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * The book list name has no folder, so openStream looks for hymns/booklist.txt in the files
     * folder and then for booklist.txt in the assets.
     */
    public InputStream openBookListStream() {
        return openStream(PraiseUtil.bookListFileName);
    }

    /**
     * Returns the first source that opens: fileName as a direct path, then the files folder, then
     * the assets.
     */
    public InputStream openStream(String fileName) {
        InputStream stream = null;

        try {
            Log.d("getStream", "fileName: " + fileName);
            stream = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            InputStream result = null;

            Log.d("getStream", "test1: " + e.toString());

            File file = null;

            // look inside the app's files folder, adding the root folder when missing
            if (!fileName.startsWith("/" + folderName)) {
                file = new File(context.getFilesDir(), folderName + "/" + fileName);
            } else {
                file = new File(context.getFilesDir(), fileName);
            }

            Log.d("getStream", "File path to test: " + file.getAbsolutePath());

            File testFile = file;

            // step 1: check the device
            if (testFile.exists()) {
                try {
                    result = new FileInputStream(testFile);
                    return result;

                } catch (FileNotFoundException noFile) {
                    Log.d("getStream", "test2:" + noFile.toString());
                }
            }

            // step 2: check the bundled assets
            AssetManager mgr = this.context.getAssets();

            try {
                // The asset lookup uses the name as it was passed in, not the files-folder path,
                // and a hit marks the whole manager as asset-based.
                result = mgr.open(fileName);
                if ( result != null ) {
                    isFromAsset = true;
                    return result;
                } 
                
            } catch (IOException step3) {
            	Log.d("getStream", "step3 asset check: " +step3.toString());
            }
            
            // step 3: only the book list may be downloaded from a remote server
            if ( !fileName.endsWith(bookListFileName)) {
                return result;
            }

            if (remoteUrls == null) {
                return null;
            }
            
            boolean hadError = false;
            for( String tmpUrl : (ArrayList<String>) remoteUrls ) {
                try {
                    if (hadError) {
                        Log.d("getRemoteStream", "downloading list from: " + tmpUrl);
                    }
                    stream = PraiseUtil.downloadStream(tmpUrl);
                    if (stream == null) continue;
                    return stream;
                    
                } catch (IOException dlError) {
                    dlError.printStackTrace();
                    hadError = true;
                }
            }
        }

        return stream;
    }

    /**
     * Opens fileName from the bundled assets only, logging and returning null when it is missing;
     * unlike openStream, it leaves isFromAsset alone.
     */
    public InputStream openAssetStream(Context context, String fileName) {

        InputStream result = null;
        AssetManager mgr = this.context.getAssets();

        try {
            result = mgr.open(fileName);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            Log.d("getStreamFromAsset", "Error getting Stream from filename: " + fileName
                    + "\n" + e.toString());
        }
        return result;
    }

    /**
     * Rebuilds bookList with one SongItem for each line 'title~extra~path[~option]' that has at
     * least three fields; lines starting with # or url are skipped. If the list cannot be opened,
     * bookList ends up empty rather than null.
     */
    public void loadBookList() {
        InputStream stream = null;

        bookList = new ArrayList();

        try {
            // Opening the list may set isFromAsset, so the per-line path choice below already
            // reflects where the list came from.
            stream = openBookListStream();

            if (stream != null) {
                BufferedReader in = null;

                in = new BufferedReader(new InputStreamReader(stream));

                String line = in.readLine();
                String[] values;
                String title;
                
                while (line != null) {
                    line = line.trim();
                    if (line.startsWith("#")) {
                        line = in.readLine();
                        continue;
                    } else if (line.startsWith("url")) {
                        title = line.substring(line.indexOf("=") + 1);
                        line = in.readLine();
                        continue;
                    }

                    SongItem item = new SongItem();
                    values = line.split("~");
                    if (values.length > 2) {
                        item.title = values[0];
                        item.bookName = item.title;
                        // Example from assets: hymns/book1 keeps its prefix because it sits at
                        // index 0, so label is hymns/book1 and both index and id become
                        // hymns/book1/list.txt.
                        item.id = stripFolderPrefix(values[2]);

                        item.label = item.id.replace("/list.txt", "");
                        item.author = values[0];

                        // Optional fourth field: a value containing pdfsheet replaces author, and
                        // sheetUrl= or zipUrl= put the text after = into query.
                        if (values.length > 3) {
                            if (values[3].contains("pdfsheet")) {
                                item.author = values[3];
                            } else if (values[3].startsWith("sheetUrl")) {
                                item.query = values[3].substring(values[3].indexOf("=") + 1);
                            } else if (values[3].startsWith("zipUrl")) {
                                item.query = values[3].substring(values[3].indexOf("=") + 1);
                            }
                        }
                        item.extra = values[1];

                        item.index = values[2];
                        if (!values[2].endsWith("/list.txt")) {
                            item.index += "/list.txt";
                        }

                        // Outside the assets, the id becomes hymns plus the part after the root
                        // folder, made absolute from the working directory; when that path misses,
                        // openStream places any name starting with /hymns under the files folder.
                        if (!isFromAsset) {
                            String relativePath = values[2];
                            if (values[2].indexOf(rootFolder) > 0) {
                                relativePath = values[2].substring(values[2].indexOf(rootFolder)
                                        + rootFolder.length() + 1);
                            }
                            Log.d("initialize", "tmp: " + relativePath);
                            item.id = new File(folderName, relativePath).getAbsolutePath();
                        } else if (!item.id.endsWith("/list.txt")) {
                            item.id += "/list.txt";
                        }

                        bookList.add(item);
                    }

                    line = in.readLine();

                }

                in.close();
                stream.close();
            }

        } catch (IOException e) {
            Log.d("initialize", "Exception: " + e.toString());
        }
    }
    
    /**
     * Scans one book's song list for lines whose title, the second field, matches searchTerm, and
     * adds a SongItem for each to resultList. It relies on searchTitleNotifying having set
     * searchTerm and resultList first.
     */
    void searchItemFile( SongItem item ) {
		String sep = PraiseUtil.fieldSeparator;
        String[] entries;
        BufferedReader in = null;
        try {
            InputStream stream = null;

            if (item.id != null) {
                stream = openStream(item.id);
            }
            if (stream != null) {
                in = new BufferedReader(new InputStreamReader(stream, "utf8"));

                String line = in.readLine();

                if (line != null) {

                    // skip an encoding marker on the first line
                    if (line.equalsIgnoreCase("utf8") || line.equalsIgnoreCase("utf-8") || line.startsWith("  ")) {
                        line = in.readLine();
                    }
                }

                while (line != null) {
                    try {
                        
                        // The separator must come after the first character. A line like 001~
                        // splits into one field, so entries[1] throws, the per-line catch skips
                        // it, and finally still moves to the next line.
                        if (line.indexOf(sep) > 0 && !line.startsWith("#") ) { 
                            entries = line.split(sep);
                            // Example: title Amazing Grace! and term grace match by plain
                            // containment; both strings need at least two characters, so a
                            // one-letter term matches nothing.
                            if ( PraiseUtil.matchesTitle(entries[1], searchTerm) ) {
                                SongItem result = parseSongLine( line, item );
                                if( result!=null ) { 
                                    resultList.add(result);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("readDataFromAsset-while", "while reading file ", e);
                    } finally {
                        line = in.readLine();
                    }
                }
                stream.close();
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Searches the body of the item's asset file for the search term,
	 * decrypting it with the listener when it does not start with markup.
	 */
	public boolean searchBody(SongItem item, String searchTerm, SecureListener listener) {
		InputStream stream = null;
		boolean isFound = false;
		String tmp = null;

		if ( item != null && searchTerm != null  ) {
			try {
				// Only the assets are searched, with item.id as the asset name; an item whose id
				// is an absolute file path fails to open and yields false.
				stream = this.openAssetStream( this.context, item.id );
				
				if ( stream != null ) {
					StringBuffer sb = new StringBuffer();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(stream, "utf-8"));

					String line = reader.readLine();

					// Lines are joined with nothing between them, so words on either side of a
					// line break run together.
					while (line != null) {
						sb.append(line);
						line = reader.readLine();
					}

					stream.close();
					reader.close();

					tmp = sb.toString().trim();
					
					// Text that does not start with markup is treated as encrypted; with no
					// listener it is searched as it stands.
					if ( !tmp.startsWith("<")) {
						Log.d("StoragePraiseManager", "Encryption detected, attempt to remove if SecureListener was provided");
						if ( listener != null ) {
							Log.d("StoragePraiseManager", "SecureListener object found.");
							tmp = listener.decrypt(tmp);
							if( tmp == null ) {
								Log.d("StoragePraiseManager", "Null received, skipping this song from search");
								return false;
							}
						}
					} else {
						Log.d("StoragePraiseManager", "No encryption, hum. " + item.title);
					}

					// text without a body tag is searched whole
					int startIdx = tmp.indexOf("<body");
					if (startIdx > -1)
						tmp = tmp.substring(startIdx);
					// The searchTerm parameter, not the field, is the needle: the result is true
					// when the body contains it, or when either contains the other once
					// punctuation is dropped.
					isFound = PraiseUtil.matchesTitle(tmp, searchTerm);
				}
			} catch (Exception e) {
				Log.d("StoragePraiseManager", "searchBodyOfPraiseItem() failed: " + e.toString());
			}
		} else {
			Log.d("StoragePraiseManager", "PraiseItem or searchTerm cannot be null");
		}
		return isFound;
	}

	/**
	 * Swaps the serverHost part of midiBaseUrl for url: passing H/ gives H followed by /midi/.
	 * After the first swap serverHost no longer appears, so later calls leave the base unchanged
	 * unless the new host still contains it.
	 */
	public void setMidiUrl(String url) {
		if (url != null) {
			url = removeTrailingSlash(url);
			midiBaseUrl = midiBaseUrl.replace(serverHost, url);
		}
	}
    
	/**
	 * Same host swap as setMidiUrl, applied to the MP3 base.
	 */
	public void setMp3Url(String url) {
		if (url != null) {
			url = removeTrailingSlash(url);
			mp3BaseUrl = mp3BaseUrl.replace(serverHost, url);
		}
	}

	/**
	 * Same host swap as setMidiUrl, applied to the PDF base.
	 */
	public void setPdfUrl(String url) {
		if (url != null) {
			url = removeTrailingSlash(url);
			pdfBaseUrl = pdfBaseUrl.replace(serverHost, url);
		}
	}

	/***
	 * Strips a single trailing slash from the url.
	 */
	private String removeTrailingSlash(String url) {
		// Only one slash is removed: H// becomes H/.
		if (url.endsWith("/")) {
			Log.d("StoragePraiseManager", "Correcting new baseUrl: " + url);
			url = url.substring(0,url.length() - 1);
			Log.d("StoragePraiseManager", "Corrected new baseUrl: " + url);
		}
		return url;
	}

    /**
     * Title search with no progress listener.
     */
    public ArrayList searchTitle( String searchString ) {
		return searchTitleNotifying( searchString, null );
    }

    /**
     * Searches every book in bookList by title and returns resultList filled with the SongItems
     * found.
     */
    public ArrayList searchTitleNotifying( String searchString, SearchListener listener) {

        if (resultList != null) {
            resultList.clear();
        } else {
            resultList = new ArrayList();
        }

		// Newlines and carriage returns are removed, and whitespace runs of two or more become one
		// space; leading and trailing spaces stay. Example: amazing\r\n  grace becomes amazing
		// grace.
		this.searchTerm = searchString.replaceAll( "\\n", "" ).replaceAll( "\\r", "" ).replaceAll( "\\s{2,}", " " );
			

        for (Object o : bookList) {
            SongItem item = (SongItem) o;
            // Books whose extra is folder are skipped.
            if ( item.extra != null && item.extra.equalsIgnoreCase("folder") ) {
                Log.d("startSearchTitle", "Folder scan not yet implemented.");
                continue;
            }

            if ( listener != null && null != item.bookName) {
                try {
                    listener.onTitleFound( item.bookName );
                } catch ( Exception e) {
                    Log.d("searchTitle", "Exception while calling searchListener " + e.toString() );
                }
            }
            
            searchItemFile(item);
            
        }
        if (resultList.size() > 0) {
            Log.d("startSearchTitle", "resultList size: " + resultList.size());
        }

        return resultList;
    }

    /**
     * Reports whether content comes from the bundled assets. It opens and closes the book list
     * only so that openStream can set the flag, and once the flag is true it stays true.
     */
    public boolean checkIsFromAsset() {
		// opening the book list sets isFromAsset as a side effect
		InputStream stream = openBookListStream();
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return this.isFromAsset;
    }
}
