/*
 * Gives short names to two animation resource ids of the app's R class.
 */
package i5;

import bradezo.animals.pack.R;

public class AnimRes {
    public static final int shake = R.anim.shake;
    public static final int topMove = R.anim.top_move;
}
