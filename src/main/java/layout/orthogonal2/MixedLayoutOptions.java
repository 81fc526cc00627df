/*
 * An empty public interface, implemented by the mixed orthogonal layouter.
 */
package layout.orthogonal2;

public interface MixedLayoutOptions {
}
