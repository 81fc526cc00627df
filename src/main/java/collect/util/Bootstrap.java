/*
 * An empty class with a no-argument constructor and no state.
 */
package collect.util;

/**
 * Loaded by the library's collections before first use; it has nothing to set up.
 */
public class Bootstrap {
    public Bootstrap() {
    }
}
