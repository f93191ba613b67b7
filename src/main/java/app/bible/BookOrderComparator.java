/*
 * Sorts BookInfo objects by ascending order value, so a book with order 1 comes before one with
 * order 40.
 */
package app.bible;

import java.util.Comparator;

public class BookOrderComparator implements Comparator {

	public int compareByOrder(BookInfo o1, BookInfo o2) {
		if (o1.order == o2.order)
			return 0;
		int res = 0;

		if (o1.order > o2.order)
			res = 1;
		if (o1.order < o2.order)
			res = -1;
		return res;
	}

	@Override
	public int compare(Object o1, Object o2) {

		return compareByOrder((BookInfo) o1, (BookInfo) o2);
	}

}
