/*
 * Runs a planarity test on the host and calls the fallback handler only when that test fails. The
 * state field records which path ran, so getResult reads its list from the matching source.
 * planarize must be called before getResult.
 */
package app.layout.planar;

import collect.linked.EdgeList;

public class PlanarizingLayouter implements PlanarLayout
{

    /**
     * Never null after construction, so a fallback always exists for a non-planar host.
     */
    PlanarLayout handler = null;

    /**
     * 0 means planarize has not run yet, 1 means the graph tested planar, and 2 means the handler
     * planarized it.
     */
    private int state = 0;

    private PlanarityTester planarityTester;

    public PlanarizingLayouter(PlanarLayout newHandler)
    {
        if (newHandler == null)
            throw new IllegalArgumentException("You must specify a handler for non-planar graphs!");

        handler = newHandler;
        planarityTester = new PlanarityTester();
    }

    @Override
    public void planarize(GraphLayoutHost planar)
    {
        if (planarityTester.isPlanar(planar))
            state = 1;
        else
        {
            handler.planarize(planar);
            state = 2;
        }
    }

    @Override
    public EdgeList getResult()
    {
        // Reading a result before planarize ran has no source to read from, so it fails fast.
        if (state == 0)
            throw new RuntimeException("Invalid Execution Order: call 'createPlanarization' first!");

        if (state == 1)
            return planarityTester.getResult();

        return handler.getResult();
    }
}
