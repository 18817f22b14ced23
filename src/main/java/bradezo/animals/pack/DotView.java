/*
 * Draws a connect-the-dots puzzle over a picture. loadLevel scales the active picture to the free
 * screen area, gives its pixels to PathSolver, and spreads dotCount dots along the returned path
 * through placeDots, which then calls resolveCollisions to push overlapping dots apart diagonally.
 * On a touch release, findDotAt accepts only the dot after currentDot; the code then advances
 * currentDot and plays that dot's sound from the row chosen by setDotSounds. onDraw draws lines
 * between connected dots, each dot in its done or normal image and an optional highlight, and
 * shows the whole picture once the last placed dot is connected. The static image arrays, dotCount
 * and dotSounds are shared and must be set before loadLevel or a touch uses them.
 */
package bradezo.animals.pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import f5.Direction;
import f5.PathSolver;
import f5.DotPath;

import i5.DotResources;

import java.util.List;

/**
 * Holds per-level state: dotPositions, placedCount, currentDot, the path and the scaled
 * background. loadLevel rebuilds all of it.
 */
public class DotView extends View {

    // Collision sides returned by collisionSide(), used as move directions
    final int dirNone = 0;
    /**
     * The values are distinct powers of two, but collisionSide returns only one of them at a time,
     * and moveDot matches each on its own and never a combination.
     */
    final int dirDownLeft = 1;
    final int dirUpLeft = 2;
    final int dirDownRight = 4;
    final int dirUpRight = 8;
    /**
     * Assigned by every constructor call, so it holds the context of the most recently built
     * DotView. getAppContext passes it to MediaPlayer.create when a sound plays.
     */
    public static Context appContext;
    // One row of dot sounds per sound set
    public static Integer[][] soundSets = {
            {
                    DotResources.set1Dot1, DotResources.set1Dot2, DotResources.set1Dot3, DotResources.set1Dot4, DotResources.set1Dot5,
                    DotResources.set1Dot6, DotResources.set1Dot7, DotResources.set1Dot8, DotResources.set1Dot9, DotResources.set1Dot10,
                    DotResources.set1Dot11, DotResources.set1Dot12, DotResources.set1Dot13, DotResources.set1Dot14, DotResources.set1Dot15,
                    DotResources.set1Dot16, DotResources.set1Dot17, DotResources.set1Dot18, DotResources.set1Dot19, DotResources.set1Dot20
            },
            {DotResources.set2Dot1, DotResources.set2Dot2, DotResources.set2Dot3, DotResources.set2Dot4, DotResources.set2Dot5,
                    DotResources.set2Dot6, DotResources.set2Dot7, DotResources.set2Dot8, DotResources.set2Dot9, DotResources.set2Dot10,
                    DotResources.set2Dot11, DotResources.set2Dot12, DotResources.set2Dot13, DotResources.set2Dot14, DotResources.set2Dot15,
                    DotResources.set2Dot16, DotResources.set2Dot17, DotResources.set2Dot18, DotResources.set2Dot19, DotResources.set2Dot20},
            {DotResources.set3Dot1, DotResources.set3Dot2, DotResources.set3Dot3, DotResources.set3Dot4, DotResources.set3Dot5,
                    DotResources.set3Dot6, DotResources.set3Dot7, DotResources.set3Dot8, DotResources.set3Dot9, DotResources.set3Dot10,
                    DotResources.set3Dot11, DotResources.set3Dot12, DotResources.set3Dot13, DotResources.set3Dot14, DotResources.set3Dot15,
                    DotResources.set3Dot16, DotResources.set3Dot17, DotResources.set3Dot18, DotResources.set3Dot19, DotResources.set3Dot20},
            {DotResources.set4Dot1, DotResources.set4Dot2, DotResources.set4Dot3, DotResources.set4Dot4, DotResources.set4Dot5,
                    DotResources.set4Dot6, DotResources.set4Dot7, DotResources.set4Dot8, DotResources.set4Dot9, DotResources.set4Dot10,
                    DotResources.set4Dot11, DotResources.set4Dot12, DotResources.set4Dot13, DotResources.set4Dot14, DotResources.set4Dot15,
                    DotResources.set4Dot16, DotResources.set4Dot17, DotResources.set4Dot18, DotResources.set4Dot19, DotResources.set4Dot20},
            {DotResources.set5Dot1, DotResources.set5Dot2, DotResources.set5Dot3, DotResources.set5Dot4, DotResources.set5Dot5,
                    DotResources.set5Dot6, DotResources.set5Dot7, DotResources.set5Dot8, DotResources.set5Dot9, DotResources.set5Dot10,
                    DotResources.set5Dot11, DotResources.set5Dot12, DotResources.set5Dot13, DotResources.set5Dot14, DotResources.set5Dot15,
                    DotResources.set5Dot16, DotResources.set5Dot17, DotResources.set5Dot18, DotResources.set5Dot19, DotResources.set5Dot20},
            {DotResources.set6Dot1, DotResources.set6Dot2, DotResources.set6Dot3, DotResources.set6Dot4, DotResources.set6Dot5,
                    DotResources.set6Dot6, DotResources.set6Dot7, DotResources.set6Dot8, DotResources.set6Dot9, DotResources.set6Dot10,
                    DotResources.set6Dot11, DotResources.set6Dot12, DotResources.set6Dot13, DotResources.set6Dot14, DotResources.set6Dot15,
                    DotResources.set6Dot16, DotResources.set6Dot17, DotResources.set6Dot18, DotResources.set6Dot19, DotResources.set6Dot20},
            {DotResources.set7Dot1, DotResources.set7Dot2, DotResources.set7Dot3, DotResources.set7Dot4, DotResources.set7Dot5,
                    DotResources.set7Dot6, DotResources.set7Dot7, DotResources.set7Dot8, DotResources.set7Dot9, DotResources.set7Dot10,
                    DotResources.set7Dot11, DotResources.set7Dot12, DotResources.set7Dot13, DotResources.set7Dot14, DotResources.set7Dot15,
                    DotResources.set7Dot16, DotResources.set7Dot17, DotResources.set7Dot18, DotResources.set7Dot19, DotResources.set7Dot20},
            {DotResources.set8Dot1, DotResources.set8Dot2, DotResources.set8Dot3, DotResources.set8Dot4, DotResources.set8Dot5,
                    DotResources.set8Dot6, DotResources.set8Dot7, DotResources.set8Dot8, DotResources.set8Dot9, DotResources.set8Dot10,
                    DotResources.set8Dot11, DotResources.set8Dot12, DotResources.set8Dot13, DotResources.set8Dot14, DotResources.set8Dot15,
                    DotResources.set8Dot16, DotResources.set8Dot17, DotResources.set8Dot18, DotResources.set8Dot19, DotResources.set8Dot20},
            {DotResources.set9Dot1, DotResources.set9Dot2, DotResources.set9Dot3, DotResources.set9Dot4, DotResources.set9Dot5,
                    DotResources.set9Dot6, DotResources.set9Dot7, DotResources.set9Dot8, DotResources.set9Dot9, DotResources.set9Dot10,
                    DotResources.set9Dot11, DotResources.set9Dot12, DotResources.set9Dot13, DotResources.set9Dot14, DotResources.set9Dot15,
                    DotResources.set9Dot16, DotResources.set9Dot17, DotResources.set9Dot18, DotResources.set9Dot19, DotResources.set9Dot20},
            {DotResources.set10Dot1, DotResources.set10Dot2, DotResources.set10Dot3, DotResources.set10Dot4, DotResources.set10Dot5,
                    DotResources.set10Dot6, DotResources.set10Dot7, DotResources.set10Dot8, DotResources.set10Dot9, DotResources.set10Dot10,
                    DotResources.set10Dot11, DotResources.set10Dot12, DotResources.set10Dot13, DotResources.set10Dot14, DotResources.set10Dot15,
                    DotResources.set10Dot16, DotResources.set10Dot17, DotResources.set10Dot18, DotResources.set10Dot19, DotResources.set10Dot20},
            {DotResources.set11Dot1, DotResources.set11Dot2, DotResources.set11Dot3, DotResources.set11Dot4, DotResources.set11Dot5,
                    DotResources.set11Dot6, DotResources.set11Dot7, DotResources.set11Dot8, DotResources.set11Dot9, DotResources.set11Dot10,
                    DotResources.set11Dot11, DotResources.set11Dot12, DotResources.set11Dot13, DotResources.set11Dot14, DotResources.set11Dot15,
                    DotResources.set11Dot16, DotResources.set11Dot17, DotResources.set11Dot18, DotResources.set11Dot19, DotResources.set11Dot20},
            {DotResources.set12Dot1, DotResources.set12Dot2, DotResources.set12Dot3, DotResources.set12Dot4, DotResources.set12Dot5,
                    DotResources.set12Dot6, DotResources.set12Dot7, DotResources.set12Dot8, DotResources.set12Dot9, DotResources.set12Dot10,
                    DotResources.set12Dot11, DotResources.set12Dot12, DotResources.set12Dot13, DotResources.set12Dot14, DotResources.set12Dot15,
                    DotResources.set12Dot16, DotResources.set12Dot17, DotResources.set12Dot18, DotResources.set12Dot19, DotResources.set12Dot20},
            {DotResources.set13Dot1, DotResources.set13Dot2, DotResources.set13Dot3, DotResources.set13Dot4, DotResources.set13Dot5,
                    DotResources.set13Dot6, DotResources.set13Dot7, DotResources.set13Dot8, DotResources.set13Dot9, DotResources.set13Dot10,
                    DotResources.set13Dot11, DotResources.set13Dot12, DotResources.set13Dot13, DotResources.set13Dot14, DotResources.set13Dot15,
                    DotResources.set13Dot16, DotResources.set13Dot17, DotResources.set13Dot18, DotResources.set13Dot19, DotResources.set13Dot20},
            {DotResources.set14Dot1, DotResources.set14Dot2, DotResources.set14Dot3, DotResources.set14Dot4, DotResources.set14Dot5,
                    DotResources.set14Dot6, DotResources.set14Dot7, DotResources.set14Dot8, DotResources.set14Dot9, DotResources.set14Dot10,
                    DotResources.set14Dot11, DotResources.set14Dot12, DotResources.set14Dot13, DotResources.set14Dot14, DotResources.set14Dot15,
                    DotResources.set14Dot16, DotResources.set14Dot17, DotResources.set14Dot18, DotResources.set14Dot19, DotResources.set14Dot20},
            {DotResources.set15Dot1, DotResources.set15Dot2, DotResources.set15Dot3, DotResources.set15Dot4, DotResources.set15Dot5,
                    DotResources.set15Dot6, DotResources.set15Dot7, DotResources.set15Dot8, DotResources.set15Dot9, DotResources.set15Dot10,
                    DotResources.set15Dot11, DotResources.set15Dot12, DotResources.set15Dot13, DotResources.set15Dot14, DotResources.set15Dot15,
                    DotResources.set15Dot16, DotResources.set15Dot17, DotResources.set15Dot18, DotResources.set15Dot19, DotResources.set15Dot20},
            {DotResources.set16Dot1, DotResources.set16Dot2, DotResources.set16Dot3, DotResources.set16Dot4, DotResources.set16Dot5,
                    DotResources.set16Dot6, DotResources.set16Dot7, DotResources.set16Dot8, DotResources.set16Dot9, DotResources.set16Dot10,
                    DotResources.set16Dot11, DotResources.set16Dot12, DotResources.set16Dot13, DotResources.set16Dot14, DotResources.set16Dot15,
                    DotResources.set16Dot16, DotResources.set16Dot17, DotResources.set16Dot18, DotResources.set16Dot19, DotResources.set16Dot20},
            {DotResources.set17Dot1, DotResources.set17Dot2, DotResources.set17Dot3, DotResources.set17Dot4, DotResources.set17Dot5,
                    DotResources.set17Dot6, DotResources.set17Dot7, DotResources.set17Dot8, DotResources.set17Dot9, DotResources.set17Dot10,
                    DotResources.set17Dot11, DotResources.set17Dot12, DotResources.set17Dot13, DotResources.set17Dot14, DotResources.set17Dot15,
                    DotResources.set17Dot16, DotResources.set17Dot17, DotResources.set17Dot18, DotResources.set17Dot19, DotResources.set17Dot20},
            {DotResources.set18Dot1, DotResources.set18Dot2, DotResources.set18Dot3, DotResources.set18Dot4, DotResources.set18Dot5,
                    DotResources.set18Dot6, DotResources.set18Dot7, DotResources.set18Dot8, DotResources.set18Dot9, DotResources.set18Dot10,
                    DotResources.set18Dot11, DotResources.set18Dot12, DotResources.set18Dot13, DotResources.set18Dot14, DotResources.set18Dot15,
                    DotResources.set18Dot16, DotResources.set18Dot17, DotResources.set18Dot18, DotResources.set18Dot19, DotResources.set18Dot20},
            {DotResources.set19Dot1, DotResources.set19Dot2, DotResources.set19Dot3, DotResources.set19Dot4, DotResources.set19Dot5,
                    DotResources.set19Dot6, DotResources.set19Dot7, DotResources.set19Dot8, DotResources.set19Dot9, DotResources.set19Dot10,
                    DotResources.set19Dot11, DotResources.set19Dot12, DotResources.set19Dot13, DotResources.set19Dot14, DotResources.set19Dot15,
                    DotResources.set19Dot16, DotResources.set19Dot17, DotResources.set19Dot18, DotResources.set19Dot19, DotResources.set19Dot20},
            {DotResources.set20Dot1, DotResources.set20Dot2, DotResources.set20Dot3, DotResources.set20Dot4, DotResources.set20Dot5,
                    DotResources.set20Dot6, DotResources.set20Dot7, DotResources.set20Dot8, DotResources.set20Dot9, DotResources.set20Dot10,
                    DotResources.set20Dot11, DotResources.set20Dot12, DotResources.set20Dot13, DotResources.set20Dot14, DotResources.set20Dot15,
                    DotResources.set20Dot16, DotResources.set20Dot17, DotResources.set20Dot18, DotResources.set20Dot19, DotResources.set20Dot20},
            {DotResources.set21Dot1, DotResources.set21Dot2, DotResources.set21Dot3, DotResources.set21Dot4, DotResources.set21Dot5,
                    DotResources.set21Dot6, DotResources.set21Dot7, DotResources.set21Dot8, DotResources.set21Dot9, DotResources.set21Dot10,
                    DotResources.set21Dot11, DotResources.set21Dot12, DotResources.set21Dot13, DotResources.set21Dot14, DotResources.set21Dot15,
                    DotResources.set21Dot16, DotResources.set21Dot17, DotResources.set21Dot18, DotResources.set21Dot19, DotResources.set21Dot20},
            {DotResources.set22Dot1, DotResources.set22Dot2, DotResources.set22Dot3, DotResources.set22Dot4, DotResources.set22Dot5,
                    DotResources.set22Dot6, DotResources.set22Dot7, DotResources.set22Dot8, DotResources.set22Dot9, DotResources.set22Dot10,
                    DotResources.set22Dot11, DotResources.set22Dot12, DotResources.set22Dot13, DotResources.set22Dot14, DotResources.set22Dot15,
                    DotResources.set22Dot16, DotResources.set22Dot17, DotResources.set22Dot18, DotResources.set22Dot19, DotResources.set22Dot20},
            {DotResources.set23Dot1, DotResources.set23Dot2, DotResources.set23Dot3, DotResources.set23Dot4, DotResources.set23Dot5,
                    DotResources.set23Dot6, DotResources.set23Dot7, DotResources.set23Dot8, DotResources.set23Dot9, DotResources.set23Dot10,
                    DotResources.set23Dot11, DotResources.set23Dot12, DotResources.set23Dot13, DotResources.set23Dot14, DotResources.set23Dot15,
                    DotResources.set23Dot16, DotResources.set23Dot17, DotResources.set23Dot18, DotResources.set23Dot19, DotResources.set23Dot20},
            {DotResources.set24Dot1, DotResources.set24Dot2, DotResources.set24Dot3, DotResources.set24Dot4, DotResources.set24Dot5,
                    DotResources.set24Dot6, DotResources.set24Dot7, DotResources.set24Dot8, DotResources.set24Dot9, DotResources.set24Dot10,
                    DotResources.set24Dot11, DotResources.set24Dot12, DotResources.set24Dot13, DotResources.set24Dot14, DotResources.set24Dot15,
                    DotResources.set24Dot16, DotResources.set24Dot17, DotResources.set24Dot18, DotResources.set24Dot19, DotResources.set24Dot20},
    };
    /**
     * Null until setDotSounds runs. With sound on, onTouchEvent indexes it by dot number, so it
     * needs an entry for every dot, and each row of soundSets has 20.
     */
    public static Integer[] dotSounds;
    /**
     * Indexed by dot number in findDotAt and onDraw, and image widths set hit areas and line end
     * points. This array, highlightImages and doneDotImages each need an entry for every dot below
     * dotCount.
     */
    public static Bitmap[] dotImages;
    public static Bitmap[] highlightImages;
    public static Bitmap[] doneDotImages;
    /**
     * Dots per level. loadLevel divides the path length by it, so it must be positive before
     * loadLevel runs.
     */
    public static int dotCount;
    /**
     * Filled in path order by placeDots and adjusted by resolveCollisions and onDraw. Each point
     * is used as the top-left corner when the dot image is drawn.
     */
    private Point[] dotPositions;

    /**
     * Index of the last connected dot, -1 when none, so the only dot that can be hit next is
     * currentDot + 1.
     */
    int currentDot;
    /**
     * The level picture scaled to the view area. It is drawn only when every placed dot is
     * connected, and releaseResources recycles it.
     */
    Bitmap background;
    /**
     * Step list from the current path. placeDots reads it in order, one pixel step per entry.
     */
    List<Direction> directions;

    /**
     * No level data is loaded here, so loadLevel must run before any dots appear or accept
     * touches.
     */
    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Store the context for later use
        appContext = context;
        // Enable keypad & focus
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Static, so code without a view reference can reach the last stored context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /*
     * Select the sound set used for the dots
     */
    public static void setDotSounds(int language) {
        // language is a row index into soundSets, 0 to 23. Any other value throws
        // ArrayIndexOutOfBoundsException.
        dotSounds = soundSets[language];
    }

    /**
     * Determine if user's touch event is on the next dot
     *
     * @param x X-coordinate of the touch event
     * @param y Y-coordinate of the touch event
     * @return -1 for failure; non-negative dot-index for success
     */
    private int findDotAt(int x, int y) {
        // A NullPointerException, for instance while dotPositions or an image slot is still unset,
        // is reported as a miss and is not passed on.
        try {
            // Leeway for touch on/around dot
            int leeway = 5;
            // Example: with currentDot -1 only dot 0 can be hit; once it is connected only dot 1
            // can, and so on.
            int nextDot = currentDot + 1;

            // Only the dot after the last connected one can be hit
            if (nextDot < dotCount) {
                // The box uses the image width for both axes, widened by leeway on every side.
                // Example: a dot at (100,200) with width 40 accepts x from 95 up to but not
                // including 145, and y from 195 up to but not including 245.
                if ((x >= dotPositions[nextDot].x - leeway) && (x < dotPositions[nextDot].x + dotImages[nextDot].getWidth() + leeway) &&
                        (y >= dotPositions[nextDot].y - leeway) && y < (dotPositions[nextDot].y + dotImages[nextDot].getWidth() + leeway)) {
                    return nextDot;
                }
            }
            // Also reached once every dot is connected, because nextDot then equals dotCount.
            return -1;
        } catch (NullPointerException e) {
            // No problem. Just return '-1'
            return -1;
        }
    }

    // Array for storing pixel values
    int[] pixels;
    /**
     * Count of filled dotPositions slots. loadLevel resets it, and onDraw treats currentDot + 1 ==
     * placedCount as the finished state.
     */
    private int placedCount;
    /**
     * Result of PathSolver.findPath. It supplies the start point and the direction list for
     * placeDots.
     */
    DotPath path;
    /**
     * Path steps between consecutive dots, pathLength / dotCount rounded down. Example: pathLength
     * 1000 and dotCount 20 give 50, so dots land after steps 50, 100, up to 1000.
     */
    private int stepsPerDot;

    /**
     * Walks the path one pixel step at a time from its start and records a dot every stepsPerDot
     * steps, so dots are evenly spaced by step count. placedCount must be 0 and stepsPerDot set
     * first, as loadLevel does. If stepsPerDot is 0, which happens when pathLength is below
     * dotCount, posCounter never matches and no dot is placed.
     */
    public void placeDots(int viewWidth, int viewHeight) {
        // Start from the path's starting point
        int posX = path.getStartX(),
                posY = path.getStartY();
        // A negative start y is mirrored to its absolute value; a negative start x is kept as it
        // is.
        if (posY < 0) posY *= -1;

        // Get the path's directions
        directions = path.getDirections();

        // Steps taken since the last dot was placed.
        int posCounter = 0;
        //-------------------------------------------
        for (int d = 0; d < PathSolver.pathLength; d++) {
            Direction tempDir = directions.get(d);

            // Walk along the path
            switch (tempDir) {
                // Diagonal moves change both coordinates by one pixel. y grows downward, so the
                // N-facing cases decrement y.
                case NW:
                    posX--;
                    posY--;
                    break;
                case SW:
                    posX--;
                    posY++;
                    break;
                case SE:
                    posX++;
                    posY++;
                    break;
                case NE:
                    posX++;
                    posY--;
                    break;
                case W:
                    posX--;
                    break;
                case E:
                    posX++;
                    break;
                case S:
                    posY++;
                    break;
                case N:
                    posY--;
                    break;
            }
            // Every direction counts as one step, straight or diagonal, so dots on diagonal
            // stretches end up farther apart in pixels.
            posCounter++;

            // After every stepsPerDot steps, place the next dot here
            if (posCounter == stepsPerDot) {
                //-------------------------------------------------------
                // Set the x and y position of the dot, so it would be
                // centered on the point it's on, unless we reach near the edge
                // In that case nudge it so it becomes visible
                Point pnt = new Point();
                // The Point is stored before it has coordinates; set() below fills it in place.
                dotPositions[placedCount] = pnt;
                // Position it x-wise
                int sizeHalf = DotMain.NumberWidth / 2;
                int x;
                // A dot within half its size of an edge is pulled inside. Example with NumberWidth 40
                // and viewWidth 480: posX 10 gives x 20, posX 470 gives x 450, and posX 200 stays
                // 200.
                if (posX - sizeHalf < 0) x = sizeHalf;
                else if ((sizeHalf + posX) > viewWidth) x = posX - sizeHalf;
                else x = posX;
                // Position it y-wise
                sizeHalf = DotMain.NumberHeight / 2;
                // Same rule as for x, using NumberHeight and viewHeight.
                int y;
                if (posY - sizeHalf < 0) y = sizeHalf;
                else if ((sizeHalf + posY) > viewHeight) y = posY - sizeHalf;
                else y = posY;
                // Set its position
                dotPositions[placedCount].set(x, y);
                //-------------------------------------------------------
                // We've placed all the dots we need to place
                if (++placedCount == dotCount) {
                    // Collision handling waits until every dot exists, because it compares each
                    // dot with all the others.
                    resolveCollisions(viewWidth, viewHeight);
                    // Returning here skips any path steps left over from the rounded-down
                    // stepsPerDot.
                    return;
                }
                // Restart the count so the next dot comes a further stepsPerDot steps along the
                // path.
                posCounter = 0;
            }
        }
    }

    /**
     * Builds a level from scratch: it sizes the drawing area, scales the active picture to it,
     * finds a path over its pixels, places the dots and resets progress. Nothing happens while
     * DotMain.nextButton is null. On any exception the whole sequence runs once more after
     * System.gc(). A second failure is only printed, leaving fields as far as the retry got.
     */
    public void loadLevel() {
        // The next button's layout height is part of the size computed below.
        View aView = DotMain.nextButton;
        // Make sure the view itself is initialized before looking at it
        if (aView != null) {
            // Load up the bitmap and scale it
            int viewWidth, viewHeight;
            Bitmap originalBitmap;
            try {
                ViewGroup.LayoutParams params = aView.getLayoutParams();
                // Height left after the button, the ad area and two number heights are taken from
                // the screen height. Example: 1920 - 120 - 150 - 2*40 gives 1570.
                viewHeight = DotMain.dm.heightPixels - params.height - DotMain.adparams_height - DotMain.NumberHeight*2;
                viewWidth = DotMain.dm.widthPixels;
                // Start.Pictures maps the active index to the drawable resource id that is
                // decoded.
                originalBitmap = BitmapFactory.decodeResource(this.getResources(), Start.Pictures.get(DotMain.ActiveInd));
                // Filtering is on, so scaling smooths the picture. Only the scaled copy is kept in
                // a field.
                background = Bitmap.createScaledBitmap(originalBitmap, viewWidth, viewHeight, true);

                // Initialize position count
                placedCount = 0;

                // Read the bitmap's pixels for the path solver
                pixels = new int[viewWidth * viewHeight];
                // Row stride equals viewWidth, so pixel (x, y) sits at index y * viewWidth + x.
                background.getPixels(pixels, 0, viewWidth, 0, 0, viewWidth, viewHeight);

                // Sized from dotCount on each load, so a changed dotCount takes effect with the
                // next level.
                dotPositions = new Point[DotView.dotCount];

                // The solver gets the view size and the pixels; its pathLength is read as a static
                // field right after findPath.
                PathSolver pSolver = new PathSolver(viewWidth, viewHeight, pixels);
                // Clears the field as soon as the solver has the array, so the view no longer
                // holds the viewWidth * viewHeight buffer itself.
                pixels = null;
                path = pSolver.findPath();

                // Must be set before placeDots, which compares its step counter to it.
                stepsPerDot = PathSolver.pathLength / dotCount;
                // Now place all the dots
                placeDots(viewWidth, viewHeight);

                // No dot connected yet
                currentDot = -1;
            } catch (Exception e) {
                // Repeats the same steps after System.gc(), reading DotMain.nextButton directly
                // instead of aView.
                try {
                    System.gc();
                    ViewGroup.LayoutParams params = DotMain.nextButton.getLayoutParams();
                    viewHeight = DotMain.dm.heightPixels - params.height - DotMain.adparams_height - DotMain.NumberHeight*2;
                    viewWidth = DotMain.dm.widthPixels;
                    originalBitmap = BitmapFactory.decodeResource(this.getResources(), Start.Pictures.get(DotMain.ActiveInd));
                    background = Bitmap.createScaledBitmap(originalBitmap, viewWidth, viewHeight, true);

                    // Initialize position count
                    placedCount = 0;

                    // Read the bitmap's pixels for the path solver
                    pixels = new int[viewWidth * viewHeight];
                    background.getPixels(pixels, 0, viewWidth, 0, 0, viewWidth, viewHeight);

                    dotPositions = new Point[DotView.dotCount];

                    PathSolver pSolver = new PathSolver(viewWidth, viewHeight, pixels);
                    pixels = null;
                    path = pSolver.findPath();

                    stepsPerDot = PathSolver.pathLength / dotCount;
                    // Now place all the dots
                    placeDots(viewWidth, viewHeight);

                    // No dot connected yet
                    currentDot = -1;
                } catch (Exception exc) {
                    // Only printed, so no exception leaves loadLevel.
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks every ordered pair of placed dots and moves the second dot j away from i, up to ten
     * moves per pair. Pairs are visited once each in index order and are not revisited after later
     * moves, so a move can leave a dot overlapping one already checked.
     */
    void resolveCollisions(int viewWidth, int viewHeight) {
        //-------------------------------------
        // If two dots are colliding, move one
        // out of the way.
        //-------------------------------------
        for (int i = 0; i < placedCount; i++) {
            for (int j = 0; j < placedCount; j++) {
                // A dot never collides with itself
                if (i == j) continue;

                // Limit the moves per pair to keep things from slowing down
                int moveCount = 0;
                // Each pass re-tests the pair after the last move. A pair that is clear on the
                // first test costs one call, and an overlapping pair stops after at most ten moves
                // of NumberWidth each.
                do {
                    // Check if the peg (j) 'hit' our peg (i), once
                    int side = collisionSide(i, j);
                    if (side == dirNone) break;

                    // Move the peg as many times as it 'hit' in each pass
                    moveDot(j, side, viewWidth, viewHeight);

                } while (++moveCount < 10);
            }
        }
    }

    /**
     * A coordinate below 0 becomes 0. A coordinate past the view edge becomes the edge minus
     * NumberWidth, which is also used for y. A value that is inside the edge but less than one dot
     * from it is left as it is.
     */
    void clampDot(int dotNumber, int viewWidth, int viewHeight) {
        // Example with viewWidth 480 and NumberWidth 40: x -30 becomes 0, x 500 becomes 440, and x
        // 470 stays 470.
        if (dotPositions[dotNumber].x < 0)
            dotPositions[dotNumber].x = 0;
        if (dotPositions[dotNumber].x > viewWidth)
            dotPositions[dotNumber].x = viewWidth - DotMain.NumberWidth;
        if (dotPositions[dotNumber].y < 0)
            dotPositions[dotNumber].y = 0;
        if (dotPositions[dotNumber].y > viewHeight)
            dotPositions[dotNumber].y = viewHeight - DotMain.NumberWidth;
    }

    /**
     * Release all heap space used by this view
     */
    public void releaseResources() {
        // Precondition: loadLevel has set background, because recycle is called on it without a
        // null check.
        pixels = null;
        dotPositions = null;
        background.recycle();
        background = null;
        path = null;
        // The player is null until a sound has played.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Each move is one NumberWidth on both axes, so dots only move diagonally. dirNone or any other
     * value leaves the position as it is but still clamps it.
     */
    void moveDot(int dotNumber, int side, int viewWidth, int viewHeight) {
        // Example with NumberWidth 40: dirUpLeft from (200,300) gives (160,260), and dirDownRight
        // from there gives (200,300) again.
        switch (side) {
            case dirUpLeft:
                dotPositions[dotNumber].x -= DotMain.NumberWidth;
                dotPositions[dotNumber].y -= DotMain.NumberWidth;
                break;
            case dirUpRight:
                dotPositions[dotNumber].x += DotMain.NumberWidth;
                dotPositions[dotNumber].y -= DotMain.NumberWidth;
                break;
            case dirDownLeft:
                dotPositions[dotNumber].x -= DotMain.NumberWidth;
                dotPositions[dotNumber].y += DotMain.NumberWidth;
                break;
            case dirDownRight:
                dotPositions[dotNumber].x += DotMain.NumberWidth;
                dotPositions[dotNumber].y += DotMain.NumberWidth;
                break;
        }
        // Clamping after every move stops repeated pushes in resolveCollisions from carrying a dot
        // far outside the view.
        clampDot(dotNumber, viewWidth, viewHeight);
    }

    /**
     * Treats both dots as NumberWidth squares, and the edges are inclusive, so dots that only touch
     * count as colliding. The right-side test runs first, so equal x always takes that branch. If
     * it matches but neither y test does, the left side is never checked. Example: peg1 at
     * (100,100), peg2 at (120,130), width 40 gives dirDownRight, and peg2 then moves to (160,170).
     */
    int collisionSide(int peg1, int peg2) {
        // Check if peg2 overlaps peg1 from the right
        if ((dotPositions[peg2].x >= dotPositions[peg1].x) &&
                (dotPositions[peg2].x <= dotPositions[peg1].x + DotMain.NumberWidth)) {
            // peg2 overlaps from below
            if ((dotPositions[peg2].y >= dotPositions[peg1].y) &&
                    (dotPositions[peg2].y <= dotPositions[peg1].y + DotMain.NumberWidth))
                return dirDownRight;
                // peg2 overlaps from above
            else if ((dotPositions[peg2].y + DotMain.NumberWidth >= dotPositions[peg1].y) &&
                    (dotPositions[peg2].y + DotMain.NumberWidth <= dotPositions[peg1].y + DotMain.NumberWidth))
                return dirUpRight;
        }
        // Check if peg2 overlaps peg1 from the left
        else if ((dotPositions[peg2].x + DotMain.NumberWidth >= dotPositions[peg1].x) &&
                (dotPositions[peg2].x + DotMain.NumberWidth <= dotPositions[peg1].x + DotMain.NumberWidth)) {
            // peg2 overlaps from below
            if ((dotPositions[peg2].y >= dotPositions[peg1].y) &&
                    (dotPositions[peg2].y <= dotPositions[peg1].y + DotMain.NumberWidth))
                return dirDownLeft;
                // peg2 overlaps from above
            else if ((dotPositions[peg2].y + DotMain.NumberWidth >= dotPositions[peg1].y) &&
                    (dotPositions[peg2].y + DotMain.NumberWidth <= dotPositions[peg1].y + DotMain.NumberWidth))
                return dirUpLeft;
        }
        // Also returned when the x ranges overlap but neither y test matches. resolveCollisions
        // then stops working on that pair.
        return dirNone;
    }

    /**
     * Lines are drawn first, then dots over them, then the highlight on top. Any exception, for
     * instance while images or positions are unset, ends the frame after whatever was already
     * drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Clear the canvas
            canvas.drawColor(0xFF74A1CF);
            // After loadLevel, currentDot starts at -1, so this holds only once the last placed
            // dot is connected; the dots are then replaced by the full picture.
            if (currentDot + 1 == placedCount) {
                // All dots connected: show the picture
                canvas.drawBitmap(background, 0, 0, null);
            } else {
                if (dotPositions != null) {
                    //---------------------------------------
                    // Draw from second dot onwards because
                    // the connecting line starts from the middle
                    // of the previous dot
                    //---------------------------------------
                    for (int i = 1; i <= currentDot; i++) {
                        // Each line joins the centres of dots i-1 and i, using dot i's half width
                        // for both ends and both axes. Example: dots at (100,100) and (200,150)
                        // with width 40 give a line from (120,120) to (220,170).
                        int halfSize = dotImages[i].getWidth() / 2;
                        canvas.drawLine(dotPositions[i - 1].x + halfSize, dotPositions[i - 1].y + halfSize,
                                dotPositions[i].x + halfSize, dotPositions[i].y + halfSize, DotMain.paint);
                    }
                    //---------------------------------------
                    // Draw all placed dots
                    //---------------------------------------
                    for (int i = 0; i < placedCount; i++) {
                        // Pulls a dot left so its image ends at the screen's right edge. The
                        // stored position changes, so hit testing uses the new x from then on.
                        if (dotImages[i].getWidth() + dotPositions[i].x > DotMain.dm.widthPixels) {
                            dotPositions[i].x = DotMain.dm.widthPixels - dotImages[i].getWidth();
                        }
                        // Dots up to currentDot are connected and use the done image; later dots
                        // use the normal image.
                        if (i <= currentDot) {
                            // Draw the connected dot
                            canvas.drawBitmap(doneDotImages[i], dotPositions[i].x,
                                    dotPositions[i].y, null);
                        } else {
                            // Draw the dot
                            canvas.drawBitmap(dotImages[i], dotPositions[i].x,
                                    dotPositions[i].y, null);
                        }
                    }

                    // Check & highlight next dot
                    if (DotMain.ShowHint) {
                        // Draws the highlight image over dot currentDot + 1. A touch on that dot
                        // clears ShowHint, so the hint disappears after the next hit.
                        canvas.drawBitmap(
                                highlightImages[currentDot + 1],
                                dotPositions[currentDot + 1].x,
                                dotPositions[currentDot + 1].y,
                                null);
                    }
                }
            }
        } catch (Exception e) {
            // No point going on
        }
    }


    /**
     * @param event The motion event.
     * @return Always true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tX, tY, dot;
        // Only ACTION_UP acts. Down and move events are consumed without effect.
        int eventAction = event.getAction();

        tX = (int) event.getX();
        tY = (int) event.getY();
        // Check the user's choice
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                dot = findDotAt(tX, tY);
                // The dot is accepted only if it directly follows the last connected one, the same
                // rule findDotAt applies.
                if ((dot == -1) || ((dot - 1) != currentDot)) break;
                currentDot = dot;
                // NextNumberTouched records the hit for DotMain. ShowHint stays off until
                // something sets it again.
                DotMain.NextNumberTouched = true;
                DotMain.ShowHint = false;
                // Play the dot's sound
                if (DotMain.SoundIsOn) {
                    // Releases the previous sound's player before creating a new one, so only one
                    // player is held at a time.
                    if (player != null) {
                        player.release();
                    }
                    // dotSounds[currentDot] must exist. With 20 sounds per set, this covers dots 0
                    // to 19.
                    player = MediaPlayer.create(DotView.getAppContext(),
                            dotSounds[currentDot]);
                    // MediaPlayer.create returns null when it cannot prepare the resource, and
                    // then no sound plays.
                    if (player != null) player.start();
                }
                break;
            default:
                break;
        }

        // Redraws after every touch event, even a miss.
        invalidate();
        // Returning true keeps the view receiving the rest of the gesture, which is what lets
        // ACTION_UP arrive after ACTION_DOWN.
        return true;
    }

    /**
     * Kept between touches so it can be released before the next sound plays and by
     * releaseResources.
     */
    MediaPlayer player;
}
