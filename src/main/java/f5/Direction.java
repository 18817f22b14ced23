/*
 * Ordinals 0 to 7 index PathSolver's DX and DY step tables.
 */
package f5;

/**
 * One 8-neighbour step of a DotPath, clockwise from up. N is up (y - 1), E is right (x + 1).
 */
public enum Direction {
    N, NE, E, SE, S, SW, W, NW
}
