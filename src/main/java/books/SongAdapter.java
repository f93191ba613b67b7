package books;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.favorites.SongItem;
import com.allero.hymnapps.R;

import java.util.ArrayList;

/**
 * One row per SongItem: the icon, the song's number (its category) and its title. getItems()
 * is the live list, so sorting it in place and notifying redraws the rows in the new order.
 */
public class SongAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Integer[] icons;
	private final ArrayList songs;

	public SongAdapter(Context context, Integer[] icons, ArrayList songs) {
		this.inflater = LayoutInflater.from(context);
		this.icons = icons;
		// A null list becomes an empty one, so getCount returns 0.
		this.songs = songs != null ? songs : new ArrayList();
	}

	public ArrayList getItems() {
		return songs;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int pos) {
		return songs.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids follow the current order.
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// Recycled rows are reused. Every view below is set again, so no old content remains.
		if (v == null) {
			v = inflater.inflate(R.layout.song_row, parent, false);
		}
		// Elements must be SongItem. Icons cycle by position: with three icons, position 4 uses
		// icons[1]. An empty icons array throws.
		SongItem song = (SongItem) songs.get(pos);
		((ImageView) v.findViewById(R.id.songRowIcon)).setImageResource(icons[pos % icons.length]);
		((TextView) v.findViewById(R.id.songRowNumber)).setText(song.category);
		((TextView) v.findViewById(R.id.songRowTitle)).setText(song.title);
		return v;
	}
}
