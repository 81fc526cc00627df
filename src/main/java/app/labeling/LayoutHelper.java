/*
 * Package-private class with no members.
 */
package app.labeling;

class LayoutHelper {
}
