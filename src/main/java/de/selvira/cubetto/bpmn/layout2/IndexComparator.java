package de.selvira.cubetto.bpmn.layout2;

import collect.linked.s;
import collect.linked.v;

import java.util.Comparator;

/**
 * Comparator comparing indices by using a map of indices.
 */
final class IndexComparator implements Comparator<s> {
    final v indexProvider;
    IndexComparator(v ip) {
        this.indexProvider = ip;
    }
    @Override
    public int compare(s s1, s s2) {
        int i = indexProvider.b(s1);
        int i2 = indexProvider.b(s2);
        if (i < i2) {
            return -1;
        }
        return i2 < i ? 1 : 0;
    }
}
