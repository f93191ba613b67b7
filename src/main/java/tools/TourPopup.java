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
 * purchase popups are: at the anchor's screen position, or at moveXY in dp (20, 75 when null);
 * resizeXY in dp (295x365 when null) plus 10 dp padding, or 90 dp on extra-large screens.
 */
public class TourPopup {

	private final Activity activity;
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
		StringBuilder titles = new StringBuilder();
		if (songs != null) {
			for (SongItem item : (ArrayList<SongItem>) songs) {
				titles.append(item.title).append('\n');
			}
		}
		((TextView) popupView.findViewById(R.id.tourSongs)).setText(titles.toString().trim());

		final int[] location = new int[2];
		if (anchor != null) {
			anchor.getLocationOnScreen(location);
		} else {
			location[0] = NetUtils.dpToPx(activity, (moveXY != null ? moveXY.x : 20));
			location[1] = NetUtils.dpToPx(activity, (moveXY != null ? moveXY.y : 75));
		}
		int i = 10;
		if (NetUtils.isXLargeScreen(activity)) {i = 90;}
		int w = NetUtils.dpToPx(activity, (resizeXY != null ? resizeXY.x + i : 295 + i));
		int h = NetUtils.dpToPx(activity, (resizeXY != null ? resizeXY.y + i : 365 + i));

		final PopupWindow popup = new PopupWindow(popupView, w, h, true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(activity.getResources().getDrawable(DrawableIds.popupBackground));
		popup.setAnimationStyle(AttrIds.popupAnimation);
		// Without an anchor the activity's window gives the popup its token.
		popup.showAtLocation(anchor != null ? anchor : activity.getWindow().getDecorView(), Gravity.TOP, location[0], location[1]);

		popupView.findViewById(R.id.tourClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}
}
