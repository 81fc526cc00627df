package app.layout.router;

import app.layout.planar.PathOrderer;
import collect.linked.CapacityMap;
import collect.linked.Graph;

/**
 * Keeps a capacity map and a per-node int array in addition to the superclass data.
 */
public class RouterFaceInfo extends PathOrderer
{
    protected CapacityMap faceInfo;

    protected int[] nodeLevels;

    public void setFaceInfo(CapacityMap newDV)
    {
        faceInfo = newDV;
    }

    @Override
    public void initialize(Graph src)
    {
        super.initialize(src);

        // One slot per node, sized at initialization; nodes added later have no slot.
        nodeLevels = new int[src.nodeCount()];
    }
}
