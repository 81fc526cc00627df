/*
 * Read-only graph access with untyped elements: iterators, edge ends, and data providers looked up
 * by key.
 */
package app.linked;

import collect.linked.CapacityMap;
import java.util.Iterator;

/**
 * Read-only view of a graph whose nodes and edges may be any objects: the elements, the ends of
 * each edge and the data providers registered by key.
 */
public interface GraphView {
    Iterator nodeIterator();

    Iterator edgeIterator();

    Object getSource(Object edge);

    Object getTarget(Object edge);

    CapacityMap getDataProvider(Object key);

    Object[] getDataProviderKeys();
}
