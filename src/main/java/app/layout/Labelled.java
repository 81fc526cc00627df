package app.layout;

/**
 * Marks a record that carries a payload (RouteSegment).
 */
interface Labelled {
}
