/*
 * Holds one literal layout id and the song picker layout id from R.
 */
package app.books;

import com.allero.hymnapps.R;

public abstract class LayoutIds {

    public static int LAYOUT_a = 2130903040;

    public static int songPicker = R.layout.song_picker;

}
