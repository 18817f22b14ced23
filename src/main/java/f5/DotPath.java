/*
 * Holds a traced outline as a start pixel and a list of steps; each Direction moves one pixel on
 * from the previous point.
 */
package f5;

import java.util.List;

/**
 * A closed path found by PathSolver: its first pixel and the steps that walk it.
 */
public class DotPath {
    private final int startX;
    private final int startY;
    private final List<Direction> directions;

    public DotPath(int startX, int startY, List<Direction> directions) {
        this.startX = startX;
        this.startY = startY;
        this.directions = directions;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    /**
     * Returns the same list given to the constructor, not a copy.
     */
    public List<Direction> getDirections() {
        return directions;
    }
}
