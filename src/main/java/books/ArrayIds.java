package books;

import com.allero.hymnapps.R;

/**
 * Array resource ids; SongPickerActivity picks a random background from backgrounds.
 */
public abstract class ArrayIds {

    /**
     * The field is non-final, so a new value assigned here is seen by every later reader.
     */
    public static int backgrounds = R.array.backgrounds;

}
