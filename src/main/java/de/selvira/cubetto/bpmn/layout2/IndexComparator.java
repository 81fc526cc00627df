/*
 * Orders nodes by ascending integer value from the given data map, and reports equal values as 0.
 * A stable sort such as Collections.sort therefore keeps tied nodes in their input order.
 */
package de.selvira.cubetto.bpmn.layout2;

import collect.linked.Node;
import collect.linked.DataMap;

import java.util.Comparator;

/**
 * Comparator comparing indices by using a map of indices.
 */
final class IndexComparator implements Comparator<Node> {
    final DataMap indexProvider;
    IndexComparator(DataMap ip) {
        this.indexProvider = ip;
    }
    @Override
    public int compare(Node s1, Node s2) {
        // Explicit comparisons avoid the overflow that subtracting two ints could cause.
        int i = indexProvider.getInt(s1);
        int i2 = indexProvider.getInt(s2);
        if (i < i2) {
            return -1;
        }
        return i2 < i ? 1 : 0;
    }
}
