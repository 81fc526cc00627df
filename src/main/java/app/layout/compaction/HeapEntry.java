package app.layout.compaction;

import collect.linked.Node;

/**
 * An element of the heap used in the shortest path computations.
 */
class HeapEntry {
    
    /**
     * The priority of the node
     */
    int priority;
    
    /**
     * The heap array index
     */
    int heapIndex;
    
    /**
     * The node
     */
    Node node;
    
    /**
     * Contains the index of <em>node</em>
     */
    int nodeIndex;
    
    /**
     * Creates a new heap element.
     */
    HeapEntry(Node node, int nodeIndex) {
        
        // priority and heapIndex are left at 0 here; the Heap is expected to set them.
        this.node = node;
        this.nodeIndex = nodeIndex;
    }
}
