/*
 * Orders SongItem objects by title with String.compareTo, which is case-sensitive, so "Zion" sorts
 * before "amen".
 */
package app.books;

import app.favorites.SongItem;

import java.util.Comparator;

public class TitleComparator implements Comparator {

	public int compareTitles(SongItem o1, SongItem o2){
		
		return o1.title.compareTo(o2.title);
	}
	
	@Override
	public int compare(Object obj1, Object obj2) {

		return this.compareTitles((SongItem)obj1, (SongItem)obj2);
	}

}
