package tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.books.AttrIds;
import app.books.DrawableIds;
import app.download.NetUtils;
import app.favorites.SongItem;
import com.allero.hymnapps.R;

import java.util.ArrayList;

/**
 * A popup with the book's title and the titles of its songs, placed and sized as WpUtil's
 * purchase popups are: at moveXY in dp; resizeXY in dp plus 10 dp padding, or 90 dp on
 * extra-large screens.
 */
public class TourPopup {

	private final Activity activity;
	/**
	 * Raw list: show casts every element to SongItem, so anything else fails there with a
	 * ClassCastException.
	 */
	private ArrayList songs;

	public TourPopup(Activity activity) {
		this.activity = activity;
	}

	public void setSongs(ArrayList songs) {
		this.songs = songs;
	}

	public void show(View anchor, SongItem book, Point moveXY, Point resizeXY) {
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.tour_popup, null, false);
		((TextView) popupView.findViewById(R.id.tourTitle)).setText(book != null && book.title != null ? book.title : "");
		// Titles are joined one per line. trim drops the final newline, and a null list leaves the
		// text empty.
		StringBuilder titles = new StringBuilder();
		if (songs != null) {
			for (SongItem item : (ArrayList<SongItem>) songs) {
				titles.append(item.title).append('\n');
			}
		}
		((TextView) popupView.findViewById(R.id.tourSongs)).setText(titles.toString().trim());

		// Offsets are given in dp and converted here; with Gravity.TOP they are measured from the
		// top of the decor view.
		int x = NetUtils.dpToPx(activity, moveXY.x);
		int y = NetUtils.dpToPx(activity, moveXY.y);
		// Padding is added in dp before converting: resizeXY (200, 120) gives 210 by 130 dp, or
		// 290 by 210 dp on extra-large screens.
		int i = 10;
		if (NetUtils.isXLargeScreen(activity)) {i = 90;}
		int w = NetUtils.dpToPx(activity, resizeXY.x + i);
		int h = NetUtils.dpToPx(activity, resizeXY.y + i);

		// Focusable so the popup takes input first; outside-touchable so a touch outside it can
		// dismiss it.
		final PopupWindow popup = new PopupWindow(popupView, w, h, true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(activity.getResources().getDrawable(DrawableIds.popupBackground));
		popup.setAnimationStyle(AttrIds.popupAnimation);
		// The activity's window gives the popup its token.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, x, y);

		// popup is final so the anonymous listener can reach it; tapping close dismisses it.
		popupView.findViewById(R.id.tourClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}
}
