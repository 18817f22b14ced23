/*
 * Finds one closed outline in a width x height int pixel array stored row by row. findPath scans
 * for the first pixel unlike pixels[0], then looks clockwise around the current pixel, starting
 * just after the background neighbour it last checked, and steps to the first figure pixel it
 * finds. Each step is stored as a Direction, and the walk stops when it is back at the start about
 * to repeat its first step. The static pathLength is overwritten by every call.
 */
package f5;

import java.util.ArrayList;
import java.util.List;

/**
 * Traces the outline of the figure in a picture. A pixel belongs to the figure when it differs
 * from the background, the colour of the top-left pixel. The path starts at the first figure
 * pixel in reading order and walks the figure's outer boundary clockwise in 8-neighbour steps
 * until it is back at the start, about to repeat its first step (Moore-neighbour tracing).
 */
public class PathSolver {
    // Steps of Direction N, NE, E, SE, S, SW, W, NW in order
    private static final int[] DX = {0, 1, 1, 1, 0, -1, -1, -1};
    private static final int[] DY = {-1, -1, 0, 1, 1, 1, 0, -1};

    /**
     * Number of steps of the last path found; 0 when the picture has no figure.
     */
    public static int pathLength;

    private final int width;
    private final int height;
    private final int[] pixels;

    public PathSolver(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    private boolean isFigure(int x, int y) {
        // Neighbours outside the picture count as background, so a figure that touches the edge is
        // still walked.
        return x >= 0 && y >= 0 && x < width && y < height && pixels[y * width + x] != pixels[0];
    }

    public DotPath findPath() {
        List<Direction> directions = new ArrayList<Direction>();
        pathLength = 0;
        // First figure pixel in reading order
        int start = -1;
        for (int i = 0; i < width * height; i++) {
            if (pixels[i] != pixels[0]) {
                start = i;
                break;
            }
        }
        // A picture all of one colour gives an empty path at (0, 0).
        if (start < 0) return new DotPath(0, 0, directions);
        // Example: width 10 and start 23 give (3, 2).
        int startX = start % width, startY = start / width;
        int x = startX, y = startY;
        // The pixel to the west of the start is background: the search begins there
        int back = Direction.W.ordinal();
        // The first step; the walk ends when it is back at the start about to take it again
        int first = -1;
        while (true) {
            int d = -1;
            // Look clockwise around (x, y), starting after the background pixel we came from
            for (int k = 1; k <= 8; k++) {
                int c = (back + k) % 8;
                if (isFigure(x + DX[c], y + DY[c])) {
                    d = c;
                    break;
                }
            }
            // A lone pixel has no outline to walk
            if (d < 0 || (d == first && x == startX && y == startY)) break;
            if (first < 0) first = d;
            // The last background pixel looked at, seen from the pixel we move to
            int bx = x + DX[(d + 7) % 8], by = y + DY[(d + 7) % 8];
            x += DX[d];
            y += DY[d];
            // Re-expresses that pixel as a direction seen from the new position; it is always one
            // of the new position's 8 neighbours.
            for (int c = 0; c < 8; c++) {
                if (x + DX[c] == bx && y + DY[c] == by) back = c;
            }
            directions.add(Direction.values()[d]);
        }
        pathLength = directions.size();
        return new DotPath(startX, startY, directions);
    }
}
