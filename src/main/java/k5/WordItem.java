/*
 * Holds one word and a picture name, and splits the word into one-letter tiles. getLetters keeps
 * every character, while getLetterChoices builds a shuffled pool from the non-space letters,
 * topped up with random alphabet letters.
 */
package k5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One word to spell and the drawable name of its picture.
 */
public class WordItem {
    private final String word;
    private final String imageName;

    public WordItem(String word, String imageName) {
        this.word = word;
        this.imageName = imageName;
    }

    public String getWord() {
        return word;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * The word's letters as one-letter strings, a space as " ".
     */
    public String[] getLetters() {
        String[] letters = new String[word.length()];
        for (int i = 0; i < word.length(); i++)
            letters[i] = word.substring(i, i + 1);
        return letters;
    }

    /**
     * The word's letters, spaces left out, filled up to 16 tiles with letters drawn from the
     * alphabet, shuffled. The count depends only on the word, so two calls give arrays of the same
     * length.
     */
    public String[] getLetterChoices(String alphabet) {
        List<String> choices = new ArrayList<String>();
        for (String letter : getLetters())
            if (!letter.equals(" "))
                choices.add(letter);
        Random random = new Random();
        // Example: CAT gives 3 letters plus 13 random ones; a word of 16 or more non-space letters
        // gets none added, and its pool can exceed 16.
        while (choices.size() < 16) {
            // nextInt throws on an empty alphabet once padding is needed.
            int i = random.nextInt(alphabet.length());
            choices.add(alphabet.substring(i, i + 1));
        }
        Collections.shuffle(choices, random);
        return choices.toArray(new String[0]);
    }
}
