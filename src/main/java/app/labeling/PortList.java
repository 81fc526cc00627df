/*
 * Keeps a node's port candidates in insertion order, with optional capacities held in a side map.
 * An AssignmentSet takes a snapshot of candidates and capacities when it is created, then counts
 * how often each one is handed out, so every edge routing pass should start from a fresh rules()
 * call. Candidates added to the list after that call are not seen by the existing set.
 */
package app.labeling;

import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The port candidates (EdgePort) a node offers its edges, each with the number of edges it can
 * take (unlimited unless given).
 */
public class PortList extends DoubleLinkedList {
    /** Per node, its PortList. */
    public static final Object KEY = "app.labeling.PortList.KEY";

    /**
     * Keyed by candidate, so adding the same candidate twice keeps only the last capacity, and
     * both list entries share it.
     */
    private final Map capacities = new HashMap();

    public void add(EdgePort candidate, int capacity) {
        // A candidate added through the inherited add alone has no map entry, so capacityOf treats
        // it as unlimited.
        add(candidate);
        capacities.put(candidate, capacity);
    }

    private int capacityOf(EdgePort candidate) {
        Integer capacity = (Integer) capacities.get(candidate);
        return capacity == null ? Integer.MAX_VALUE : capacity;
    }

    /** The candidates with their capacities, in the order they were added. */
    public Iterator assignments() {
        // Builds new Assignment objects on every call, so use counts never carry over between
        // sets.
        List result = new ArrayList();
        for (Cursor2 c = cursor(); c.ok(); c.next()) {
            EdgePort candidate = (EdgePort) c.current();
            result.add(new Assignment(candidate, capacityOf(candidate)));
        }
        return result.iterator();
    }

    /** A fresh assignment of edges to this list's candidates. */
    public AssignmentSet rules() {
        return new AssignmentSet();
    }

    /** A candidate with the number of edges it can take. */
    public static class Assignment {
        private final EdgePort candidate;
        private final int capacity;
        /**
         * Counts hand-outs and can exceed capacity once the last fallback in assign is reached.
         */
        private int used;

        Assignment(EdgePort candidate, int capacity) {
            this.candidate = candidate;
            this.capacity = capacity;
        }

        public EdgePort slotInfo() {
            return candidate;
        }

        public int getCapacity() {
            return capacity;
        }
    }

    /** Hands out candidates to edges, cheapest first, within their capacities. */
    public class AssignmentSet {
        private final List entries = new ArrayList();

        AssignmentSet() {
            // Copies the Assignment objects once; assign and cheapest work only on this copy.
            for (Iterator it = assignments(); it.hasNext(); ) {
                entries.add(it.next());
            }
        }

        /**
         * The cheapest candidate with room left that allows a direction of sides (any direction when
         * sides is 0); failing that the cheapest with room left, and failing that the cheapest.
         * Null when the list is empty.
         */
        public Assignment assign(Edge edge, boolean atSource, int sides) {
            // This runs three passes from strictest to loosest. Example with capacities of 1, cost
            // A 2 and cost B 5: the first call gets A, the second gets B because A is full, and
            // the third gets A again through the last pass, which ignores room.
            Assignment best = cheapest(true, sides);
            if (best == null) {
                best = cheapest(true, 0);
            }
            if (best == null) {
                best = cheapest(false, 0);
            }
            if (best != null) {
                // The count grows even when the pass that chose the entry ignored capacity.
                best.used++;
            }
            return best;
        }

        private Assignment cheapest(boolean withRoom, int sides) {
            Assignment best = null;
            for (int i = 0; i < entries.size(); i++) {
                Assignment a = (Assignment) entries.get(i);
                if (withRoom && a.used >= a.capacity) {
                    continue;
                }
                // sides is a bit mask, and a candidate passes if its direction shares any bit with
                // it; for example, sides 6 accepts direction 2 or 4.
                if (sides != 0 && (a.candidate.getDirection() & sides) == 0) {
                    continue;
                }
                // The strict < keeps the earliest added entry when costs tie.
                if (best == null || a.candidate.getCost() < best.candidate.getCost()) {
                    best = a;
                }
            }
            return best;
        }
    }
}
