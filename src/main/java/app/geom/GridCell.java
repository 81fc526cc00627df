/*
 * Immutable pair of integer grid coordinates; no range or sign is checked.
 */
package app.geom;

/**
 * Column and row of a grid cell.
 */
public class GridCell {
    public final int column;
    public final int row;

    public GridCell(int column, int row) {
        this.column = column;
        this.row = row;
    }
}
