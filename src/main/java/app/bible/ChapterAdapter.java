/*
 * Lists a book's chapter numbers in a grid, taking them from the keys of a chapter-to-verse-count
 * map and sorting them ascending. Rows are recycled through a holder stored in each view's tag.
 */
package app.bible;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import app.books.RowLayoutIds;
import app.books.ViewIds;

public class ChapterAdapter extends BaseAdapter {

	Context context;
	ArrayList chapterNumbers;
	private LayoutInflater inflater;
	private HashMap verseCounts = null;

	public ChapterAdapter(Context context, HashMap verseCounts) {
		super();

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.verseCounts = verseCounts;

		chapterNumbers = new ArrayList();

		// The keys must be Integer objects or the cast throws ClassCastException, and a null map
		// throws on keySet. Sorting is numeric, so chapter 2 precedes 10.
		for (Iterator itr = verseCounts.keySet().iterator(); itr.hasNext();) {
			int chapNum = ((Integer) itr.next()).intValue();
			chapterNumbers.add(new Integer(chapNum));
		}
		Collections.sort(chapterNumbers);
	}

	@Override
	public Integer getItem(int pos) {
		// Positions at or past the end give -1, which the chapter popup treats as no chapter.
		if (pos < chapterNumbers.size())
			return (Integer) chapterNumbers.get(pos);
		return  new Integer(-1);
	}

	@Override
	public int getCount() {
		return chapterNumbers.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ChapterViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(RowLayoutIds.gridRow, parent, false); // get
																			// the
																			// layout
																			// and
																			// inflate
			holder = new ChapterViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(ViewIds.rowImage);
			holder.numberText = (TextView) convertView
					.findViewById(ViewIds.rowText);

			convertView.setTag(holder);
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder = (ChapterViewHolder) convertView.getTag();
		}

		int chapNum = ((Integer) chapterNumbers.get(pos)).intValue();
		// Spaces pad the number, so chapter 7 shows as " 7 ".
		holder.numberText.setText(" " + chapNum + " ");

		return convertView;
	}

	public static class ChapterViewHolder {
		public TextView numberText;
		public ImageView imageView;
	}
}
