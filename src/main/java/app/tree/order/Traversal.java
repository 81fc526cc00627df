/*
 * A traversal over a collect.linked Graph. setSource stores the graph and then calls onSourceSet,
 * and the constructor that takes a graph goes through setSource.
 */
package app.tree.order;

import collect.linked.Graph;
import collect.linked.Node;
import java.util.Iterator;

abstract class Traversal {

    Graph graph;
    
    protected abstract void onSourceSet();

    Traversal(){};
    
    Traversal(Graph graph) {
        setSource(graph);
    }
    
    void setSource(Graph graph) {
        this.graph = graph;
        onSourceSet();
    }

    abstract Iterator iterator();

    abstract Iterator iteratorFrom(Node start);

}
