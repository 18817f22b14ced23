/*
 * Checks that PathSolver walks the outline of a region that differs from the background, and that
 * it finds nothing in a uniform picture.
 */
package f5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PathSolverTest {

    @Test
    public void tracesTheEdgeOfAFilledSquareAndNothingInAnEmptyPicture() {
        // 6 x 5 picture, background 7, a 3 x 3 square of 1 at x 2..4, y 1..3
        int w = 6, h = 5;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 7);
        for (int y = 1; y <= 3; y++)
            for (int x = 2; x <= 4; x++) pixels[y * w + x] = 1;

        // The walk starts at the square's top-left pixel (2, 1) and goes clockwise, two steps per
        // side.
        DotPath path = new PathSolver(w, h, pixels).findPath();
        assertEquals(2, path.getStartX());
        assertEquals(1, path.getStartY());
        assertEquals(Arrays.asList(Direction.E, Direction.E, Direction.S, Direction.S,
                Direction.W, Direction.W, Direction.N, Direction.N), path.getDirections());
        // pathLength is static, so the second solve must set it back to 0.
        assertEquals(8, PathSolver.pathLength);

        Arrays.fill(pixels, 7);
        path = new PathSolver(w, h, pixels).findPath();
        assertEquals(0, PathSolver.pathLength);
        assertTrue(path.getDirections().isEmpty());
    }
}
