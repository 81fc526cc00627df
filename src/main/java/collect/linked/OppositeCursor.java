/*
 * Adapts an EdgeCursor into a NodeCursor. Every move, test and size call goes to the wrapped edge
 * cursor. node() returns the end of the current edge opposite the fixed node.
 */
package collect.linked;

/**
 * Node cursor over the opposite ends of the edges another cursor walks.
 */
class OppositeCursor implements NodeCursor {
    final Node node;
    final EdgeCursor edges;

    OppositeCursor(Node node, EdgeCursor edges) {
        this.node = node;
        this.edges = edges;
    }

    public Node node() {
        return edges.edge().opposite(node);
    }

    public boolean ok() {
        return edges.ok();
    }

    public void next() {
        edges.next();
    }

    public void prev() {
        edges.prev();
    }

    public void toFirst() {
        edges.toFirst();
    }

    public void toLast() {
        edges.toLast();
    }

    public int size() {
        return edges.size();
    }
}
