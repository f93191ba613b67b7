/*
 * Holds two literal attribute ids and the popup animation style id from R.
 */
package app.books;

import com.allero.hymnapps.R;

public abstract class AttrIds {

    public static int ATTR_a = 2130772030;
    public static int ATTR_b = 2130772031;

    public static int popupAnimation = R.style.PopupAnimation;

}
