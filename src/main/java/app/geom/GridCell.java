package app.geom;

/**
 * Row and column of a grid cell.
 */
public class GridCell {
    public final int row;
    public final int column;

    public GridCell(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
