/*
 * Interface for a layout step that also stores another LayouterKeys as its key, which can be read
 * and replaced.
 */
package app.labeling;

public interface KeyedElement extends LayouterKeys {
    LayouterKeys getKey();
    void setKey(LayouterKeys key);
}
