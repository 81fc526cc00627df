package app.labeling;

import collect.linked.DoubleLinkedList;

/**
 * The port candidates (EdgePort) a node offers its edges.
 */
public class PortList extends DoubleLinkedList {
    /** Per node, its PortList. */
    public static final Object KEY = "app.labeling.PortList.KEY";
}
