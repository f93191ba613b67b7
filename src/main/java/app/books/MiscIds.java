/*
 * Holds one literal id and the tip target color id from R.
 */
package app.books;

import com.allero.hymnapps.R;

public abstract class MiscIds {

    public static int MISC_a = 2131099791;

    public static int tipTargetColor = R.color.tipTargetColor;

}
