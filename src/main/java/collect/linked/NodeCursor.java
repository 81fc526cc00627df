/*
 * A cursor whose current element is a Node; current() just returns node().
 */
package collect.linked;

/**
 * Cursor over nodes.
 */
public interface NodeCursor extends Cursor2 {
    Node node();

    default Node current() {
        return node();
    }
}
