/*
 * Pins two StringUtils rules. joinNonEmpty puts its second argument in front of the first, joined
 * by the separator, and leaves out a null or empty part. compareNullSafe sorts null before any
 * string and compares strings ignoring case.
 */
package de.selvira.cubetto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void joinsPathFromTheFront() {
        assertEquals("a/b", StringUtils.joinNonEmpty("b", "a", "/"));
        assertEquals("b", StringUtils.joinNonEmpty("b", "", "/"));
        assertEquals("a", StringUtils.joinNonEmpty(null, "a", "/"));
    }

    @Test
    public void comparesNullsFirstIgnoringCase() {
        assertTrue(StringUtils.compareNullSafe(null, "a") < 0);
        assertTrue(StringUtils.compareNullSafe("a", null) > 0);
        assertTrue(StringUtils.compareNullSafe("abc", "ABD") < 0);
        assertEquals(0, StringUtils.compareNullSafe(null, null));
    }
}
