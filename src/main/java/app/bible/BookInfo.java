/*
 * Holds one book's parsed data; order stays -1 when no order was given.
 */
package app.bible;

import java.util.HashMap;

public class BookInfo {
	public String name;
	public int order = -1;
	public int chapters;
	public HashMap chapterVerses = null;
}
