/*
 * Gives short names to the three word-screen layout resource ids in R.
 */
package i5;

import bradezo.animals.pack.R;

public class LayoutIds {
    public static final int wordMain = R.layout.word_main;
    public static final int wordYesNo = R.layout.word_yes_no;
    public static final int wordSuccess = R.layout.word_success;
}
