package app.favorites;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public abstract class PraiseUtil {
	public static String folderName = "hymns";
	public static String bookListFileName = "booklist.txt";
	public static String fieldSeparator = "~";
	
	public static InputStream downloadStream(String urlString) throws IOException {
		// Read timeout is 9500 ms and connect timeout is 7000 ms.
		return downloadStreamWithTimeouts(urlString, 9500, 7000 /* milliseconds */);
	}
	
	/*** 
	 * Opens a GET connection to the url and returns its input stream.
	 * @param urlString
	 * @param readTimeout read timeout in milliseconds
	 * @param connectTimeout connect timeout in milliseconds
	 */
	public static InputStream downloadStreamWithTimeouts(String urlString, int readTimeout, int connectTimeout) throws IOException {
		URL url = new URL(urlString);

		Log.d("downloadUrl", "connecting to: " + urlString);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout( readTimeout /* milliseconds */);
		conn.setConnectTimeout(connectTimeout /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		InputStream stream = conn.getInputStream();
		Log.d("downloadUrl", "Stream obtained from connection");

		return stream;
	}

	/**
	 * Checks case-insensitively whether phrase A contains phrase B,
	 * falling back to a comparison that ignores punctuation.
	 * @param phraseA
	 * @param phraseB
	 * @return
	 */
	public static boolean matchesTitle( String phraseA, String phraseB ) {
		phraseA = phraseA.toLowerCase( Locale.getDefault());
		phraseB = phraseB.toLowerCase( Locale.getDefault());
		if ( phraseA.length() >= 2 && phraseB.length() >= 2 ) {
			if( phraseA.equalsIgnoreCase(phraseB) ) {
				return true;
			} else if( phraseA.startsWith(phraseB) ) {
				return true;
			} else if (phraseA.indexOf(phraseB) > -1 ) {
				return true;
			} else return matchesIgnoringPunctuation(phraseA,phraseB);
		}
		return false;
	}

	/**
	 * Checks whether either phrase contains the other once commas, dashes,
	 * semicolons, exclamation marks and apostrophes are removed.
	 * @param phraseA
	 * @param phraseB
	 * @return
	 */
	public static boolean matchesIgnoringPunctuation( String phraseA, String phraseB ) {
		
		phraseA = phraseA.toLowerCase( Locale.getDefault());
		phraseB = phraseB.toLowerCase( Locale.getDefault());

		phraseA = phraseA.replaceAll( ",", "" );
		phraseB = phraseB.replaceAll( ",", "" );

		phraseA = phraseA.replaceAll( "-", "" );
		phraseB = phraseB.replaceAll( "-", "" );

		phraseA = phraseA.replaceAll( ";", "" );
		phraseB = phraseB.replaceAll( ";", "" );

		phraseA = phraseA.replaceAll( "!", "" );
		phraseB = phraseB.replaceAll( "!", "" );
		
		phraseA = phraseA.replaceAll( "'", "" );
		phraseB = phraseB.replaceAll( "'", "" );

		phraseA = phraseA.replaceAll( "  ", " " );
		phraseB = phraseB.replaceAll( "  ", " " );

		if ( phraseA.length() >= 2 && phraseB.length() >= 2 ) {
			if( phraseA.equalsIgnoreCase(phraseB) ) {
				return true;
			} else if( phraseA.startsWith(phraseB) ) {
				return true;
			} else if (phraseA.indexOf(phraseB) > -1 ) {
				return true;
			} else if (phraseB.indexOf(phraseA) > -1 ) {
				return true;
			}
		}
		return false;
	}

}
