package f5;

/**
 * Settings of the app build that the word screens read.
 */
public class AppConfig {
    /**
     * The package whose drawables getIdentifier looks in for the word pictures.
     */
    public static String packageName = "bradezo.animals.pack";
}
