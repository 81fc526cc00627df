/*
 * Sorts edges so that those with a longer side-node list from the owner's router come first; the
 * owner is fixed at construction and supplies the router for every comparison.
 */
package app.layout.planar;

import collect.linked.Edge;

import java.util.Comparator;

class DegreeComparator implements Comparator
{
    final EdgeSorter owner;

    DegreeComparator(EdgeSorter owner)
    {
        this.owner = owner;
    }

    /**
     * Orders edges by decreasing size of their side node lists.
     */
    @Override
    public int compare(Object a, Object b)
    {
        // Non-Edge arguments fail the cast with a ClassCastException. For sizes 3 and 1 the result
        // is -1, so the edge with 3 side nodes sorts ahead, and equal sizes tie.
        Edge e1 = (Edge) a, e2 = (Edge) b;

        int degree1 = owner.router.getSideNodes(e1).size();
        int degree2 = owner.router.getSideNodes(e2).size();
        if (degree1 == degree2)
            return 0;
        else if (degree1 > degree2)
            return -1;
        else
            return 1;
    }
}
