/*
 * Builds a WordLevels from the words.txt asset, read as UTF-8; any IOException is printed, and
 * whatever was parsed so far is returned.
 */
package n5;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import k5.WordItem;
import k5.WordLevels;

/**
 * Reads the words from assets/words.txt: the alphabet on the first line, then one word a line,
 * followed by a comma and the drawable name of its picture.
 */
public class LevelLoader {

    public static WordLevels load(Context context) {
        String alphabet = "";
        List<WordItem> words = new ArrayList<WordItem>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("words.txt"), "UTF-8"));
            // The first line, trimmed, is taken whole as the alphabet that getLetterChoices draws
            // padding letters from.
            alphabet = reader.readLine().trim();
            String line;
            while ((line = reader.readLine()) != null) {
                int comma = line.indexOf(',');
                // comma > 0 skips lines with no comma and lines that start with one, so blank
                // lines are ignored.
                if (comma > 0)
                    words.add(new WordItem(line.substring(0, comma).trim(), line.substring(comma + 1).trim()));
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new WordLevels(alphabet, words);
    }
}
