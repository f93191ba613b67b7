// Stand-in for the tooltip library's tooltip view type (the type of one unused SongPickerActivity
// field); it holds only the constant that field is set to.
package it.sephiroth.android.library.tooltip;

public enum b_2 {
	h
}
