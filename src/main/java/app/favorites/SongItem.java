/*
 * Serializable record for one song. FavoriteManager fills and persists category, author, title,
 * id, extra, the three paths and bookName. toString gives "category - title".
 */
package app.favorites;

import java.io.Serializable;

public class SongItem implements Serializable
{
	public String category;
	public String author="";
	public String title;
	public String id;
	public String extra="";
	public boolean enabled=false; 
	public int rating=1;
	public int offset=0;
	public String htmlPath; // nullable
	public String audioPath; // nullable
	public String pdfPath; // nullable
	public String bookName; // nullable
	
	public String group;
	public String index;
	public String page;
	public String label;
	public String query;

	public String toString()
	{
		return category + " - " + title;
	}
}
