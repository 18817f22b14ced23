/*
 * Bundles the alphabet with the loaded word list and returns both as given; the level count is
 * simply the list's size.
 */
package k5;

import java.util.List;

/**
 * The words of the game, one per level, and the alphabet the extra tiles come from.
 */
public class WordLevels {
    private final String alphabet;
    private final List<WordItem> words;

    public WordLevels(String alphabet, List<WordItem> words) {
        this.alphabet = alphabet;
        this.words = words;
    }

    public List<WordItem> getWords() {
        return words;
    }

    public int getLevelCount() {
        return words.size();
    }

    public String getAlphabet() {
        return alphabet;
    }
}
