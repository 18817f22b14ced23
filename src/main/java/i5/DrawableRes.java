/*
 * Gives short names to three drawable resource ids of the app's R class.
 */
package i5;

import bradezo.animals.pack.R;

public class DrawableRes {
    public static final int letterTile = R.drawable.letter_tile;
    public static final int slotFilled = R.drawable.slot_filled;
    public static final int spaceTile = R.drawable.space_tile;
}
