/*
 * An empty package-private class with no members or behavior.
 */
package layout.orthogonal2;

class LayoutPlaceholder {
}
