package app.books;

import android.util.Log;

import app.favorites.SongItem;

import java.util.Comparator;

/**
 * Orders items by category, numerically when both parse as integers and as strings otherwise.
 */
public class ItemNumComparator  implements Comparator  {

	public int compareItemNums(SongItem o1, SongItem o2) {

		int itmNum1, itmNum2;
		// The string comparison is the fallback result: with "10" and "9" it gives "10" first,
		// while the numeric branch puts 9 first.
		int strComp = o1.category.compareTo(o2.category);
		
		try {
			
			itmNum1 = Integer.parseInt(o1.category);
			itmNum2 = Integer.parseInt(o2.category);
			
			if (itmNum1 == itmNum2)
				strComp = 0;
	        else if (itmNum1 > itmNum2)
	        	strComp = 1;
	        else if (itmNum1 < itmNum2)
	        	strComp = -1;

		} catch(NumberFormatException e) {

			// A non-numeric category lands here; the string comparison computed above is returned.
			Log.d("PraiseItemNumComparator", "exception "+o1.category + " and "+o2.category, e);
		}
		return strComp;		
	}
	
	@Override
	public int compare(Object obj1, Object obj2) {

		return this.compareItemNums((SongItem)obj1, (SongItem)obj2);
	}
}
