/*
 * Feeds a list of BookInfo objects to a grid, showing each book name in a reused row view whose
 * image is hidden.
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

import app.books.RowLayoutIds;
import app.books.ViewIds;

public class BookAdapter extends BaseAdapter {

	Context context;
	ArrayList books;
	private LayoutInflater inflater;

	public BookAdapter(ArrayList books, Context context) {
		super();
		this.books = books;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public BookInfo getItem(int pos) {
		BookInfo book = null;
		if (books != null && pos < books.size())
			book = (BookInfo) books.get(pos);
		return book;
	}

	@Override
	public int getCount() {
		int i = 0;
		if (books != null)
			i = books.size();
		return i;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		BookViewHolder holder;

		// A new row is inflated only when no recycled view is offered. Its holder is stored as the
		// tag so later calls skip findViewById, and the image is hidden once here.
		if (convertView == null) {
			convertView = inflater.inflate(RowLayoutIds.gridRow, parent, false); // get
																			// the
																			// layout
																			// and
																			// inflate
			holder = new BookViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(ViewIds.rowImage);
			holder.nameText = (TextView) convertView
					.findViewById(ViewIds.rowText);

			convertView.setTag(holder);
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder = (BookViewHolder) convertView.getTag();
		}

		BookInfo book = (BookInfo) books.get(pos);

		holder.nameText.setText(book.name);

		return convertView;
	}

	public static class BookViewHolder {
		public TextView nameText;
		public ImageView imageView;
	}

}
