/*
 * Gives short names to ten view ids of the app's R class; each constant is just the R.id value, so
 * an id renamed in a layout file must be renamed here too.
 */
package i5;

import bradezo.animals.pack.R;

public class ViewIds {
    public static final int wordContainer = R.id.wordContainer;
    public static final int questionImage = R.id.questionImage;
    public static final int wordRow = R.id.wordRow;
    public static final int buttonRow = R.id.buttonRow;
    public static final int wordText = R.id.wordText;
    public static final int progressRow = R.id.progressRow;
    public static final int progressBar = R.id.progressBar;
    public static final int yesButton = R.id.yesButton;
    public static final int noButton = R.id.noButton;
    public static final int nextButton = R.id.nextButton;
}
