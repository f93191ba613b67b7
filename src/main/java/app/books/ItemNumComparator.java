package app.books;

import android.util.Log;

import app.favorites.SongItem;

import java.util.Comparator;

/**
 * Orders items by category, numerically when both parse as integers, a plain number before any
 * other category, and as strings otherwise.
 */
public class ItemNumComparator  implements Comparator  {

	public int compareItemNums(SongItem o1, SongItem o2) {

		int itmNum1, itmNum2;
		boolean isNum1 = false;
		// The string comparison is the result when neither category is a plain number. As text,
		// "10" comes before "9", while the numeric branch puts 9 first.
		int strComp = o1.category.compareTo(o2.category);
		
		try {
			
			itmNum1 = Integer.parseInt(o1.category);
			isNum1 = true;
			itmNum2 = Integer.parseInt(o2.category);
			
			if (itmNum1 == itmNum2)
				strComp = 0;
	        else if (itmNum1 > itmNum2)
	        	strComp = 1;
	        else if (itmNum1 < itmNum2)
	        	strComp = -1;

		} catch(NumberFormatException e) {

			// A non-numeric category lands here. A plain number goes first, so the numeric and string
			// orders never meet; two non-numeric categories keep the string comparison above.
			if (isNum1) {
				strComp = -1;
			} else {
				try {
					Integer.parseInt(o2.category);
					strComp = 1;
				} catch (NumberFormatException e2) {
					// neither category is a plain number
				}
			}
			Log.d("PraiseItemNumComparator", "exception "+o1.category + " and "+o2.category, e);
		}
		return strComp;		
	}
	
	@Override
	public int compare(Object obj1, Object obj2) {

		return this.compareItemNums((SongItem)obj1, (SongItem)obj2);
	}
}
