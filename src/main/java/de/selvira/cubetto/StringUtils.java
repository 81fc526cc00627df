/*
 * Helpers for comparing and joining strings that may be null.
 */
package de.selvira.cubetto;

public class StringUtils {

    /**
     * Case-insensitive compare in which null sorts before any string and two nulls are equal.
     */
    public static int compareNullSafe(String o1, String o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o2 == null) {
            return 1;
        } else if (o1 == null) {
            return -1;
        } else {
            return o1.compareToIgnoreCase(o2);
        }
    }

    /**
     * Puts string before base with the separator, e.g. ("b","a","/") gives "a/b". If either side
     * is null or empty, the other is returned unchanged.
     */
    public static String joinNonEmpty(String base, String string, String separator) {
        if (base != null && base.length() != 0) {
            if (string != null && string.length() != 0) {
                return string + separator + base;
            } else {
                return base;
            }
        } else {
            return string;
        }
    }
}
