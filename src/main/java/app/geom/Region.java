package app.geom;

/**
 * The edge segments of a layer, kept while a layout pass moves them. Only passed along so far.
 */
public class Region {
}
