/*
 * Builds a chain of LayouterKeys from the layout stages on every call and runs it. buildChain
 * makes an innermost link that calls doLayoutCore and canLayoutCore, then stacks the enabled
 * stages around it by giving each the chain so far as its key. releaseChain then clears every
 * stage's key. getKey and setKey expose the core layouter, which lets an enclosing stage plug its
 * own chain in.
 */
package app.labeling;

import app.labeling.placement.GroupingPlacer;

/**
 * Base of layouters in two roles.
 * <p>
 * As a layout stage it wraps a core layouter (getCoreLayouter) and runs its own work around it;
 * such stages override applyLayout and canLayout and call doLayoutCore / canLayoutCore for the
 * core.
 * <p>
 * As a multi-stage layouter, a subclass implements doLayoutCore and canLayoutCore, and
 * applyLayout runs them inside the stages set here, outermost first: the label stage (getCore,
 * when node or edge labels are enabled), the group stage (getNodePlacer, a GroupingPlacer unless
 * replaced) and the edge router (getEdgePlacer, when updating is enabled).
 */
public abstract class AbstractLayouter implements KeyedElement {
    /**
     * The next layouter inward. doLayoutCore runs it, and getKey/setKey exchange it.
     */
    private LayouterKeys coreLayouter;
    private KeyedElement labeler;
    private KeyedElement nodePlacer;
    private KeyedElement edgePlacer;
    /**
     * These flags are read only when a chain is built, so a change takes effect on the next
     * applyLayout or canLayout call.
     */
    private boolean nodeLabelsEnabled;
    private boolean edgeLabelsEnabled;
    private boolean updatingEnabled;

    protected AbstractLayouter() {
    }

    protected AbstractLayouter(LayouterKeys coreLayouter) {
        this.coreLayouter = coreLayouter;
    }

    public LayouterKeys getCoreLayouter() {
        return coreLayouter;
    }

    public void setCoreLayouter(LayouterKeys coreLayouter) {
        this.coreLayouter = coreLayouter;
    }

    @Override
    public LayouterKeys getKey() {
        return getCoreLayouter();
    }

    @Override
    public void setKey(LayouterKeys key) {
        setCoreLayouter(key);
    }

    /** Runs the core layouter, if there is one. */
    protected void doLayoutCore(LayouterBase graph) {
        if (coreLayouter != null) {
            coreLayouter.applyLayout(graph);
        }
    }

    /** Without a core layouter every graph can be laid out. */
    protected boolean canLayoutCore(LayouterBase graph) {
        return coreLayouter == null || coreLayouter.canLayout(graph);
    }

    @Override
    public void applyLayout(LayouterBase graph) {
        LayouterKeys chain = buildChain();
        try {
            chain.applyLayout(graph);
        } finally {
            // Placed in finally so the stages drop their link to this chain even when the layout
            // throws.
            releaseChain();
        }
    }

    @Override
    public boolean canLayout(LayouterBase graph) {
        LayouterKeys chain = buildChain();
        try {
            return chain.canLayout(graph);
        } finally {
            releaseChain();
        }
    }

    private LayouterKeys buildChain() {
        // The innermost link calls back into this object, so subclasses override doLayoutCore and
        // canLayoutCore, not applyLayout.
        LayouterKeys chain = new LayouterKeys() {
            @Override
            public void applyLayout(LayouterBase graph) {
                doLayoutCore(graph);
            }

            @Override
            public boolean canLayout(LayouterBase graph) {
                return canLayoutCore(graph);
            }
        };
        // Stages are listed innermost first. Each non-null stage gets the chain so far as its key
        // and then becomes the chain, so the labeler ends up outermost. Example: with labels on
        // and updating off, the order is labeler, then group stage, then core link. getNodePlacer
        // never yields null, so the group stage is always present. The assignment to chain
        // compiles because a KeyedElement is a LayouterKeys.
        KeyedElement[] stages = {updatingEnabled ? edgePlacer : null, getNodePlacer(),
                nodeLabelsEnabled || edgeLabelsEnabled ? labeler : null};
        for (int i = 0; i < stages.length; i++) {
            if (stages[i] != null) {
                stages[i].setKey(chain);
                chain = stages[i];
            }
        }
        return chain;
    }

    private void releaseChain() {
        // Clears all three stages, including ones left out of the chain. The nodePlacer field is
        // already set here, because buildChain called getNodePlacer.
        KeyedElement[] stages = {edgePlacer, nodePlacer, labeler};
        for (int i = 0; i < stages.length; i++) {
            if (stages[i] != null) {
                stages[i].setKey(null);
            }
        }
    }

    /** The label stage. */
    public KeyedElement getCore() {
        return labeler;
    }

    public void setCore(KeyedElement labeler) {
        this.labeler = labeler;
    }

    /** The group stage; a GroupingPlacer until another is set. */
    public KeyedElement getNodePlacer() {
        // Created on first use and kept, so later calls return the same instance.
        if (nodePlacer == null) {
            nodePlacer = new GroupingPlacer();
        }
        return nodePlacer;
    }

    public void setNodePlacer(KeyedElement nodePlacer) {
        this.nodePlacer = nodePlacer;
    }

    /** The edge routing stage, run when updating is enabled. */
    public KeyedElement getEdgePlacer() {
        return edgePlacer;
    }

    public void setEdgeStyle(KeyedElement edgePlacer) {
        this.edgePlacer = edgePlacer;
    }

    public void setUpdatingEnabled(boolean enabled) {
        updatingEnabled = enabled;
    }

    public boolean isUpdatingEnabled() {
        return updatingEnabled;
    }

    public void setNodeLabelsEnabled(boolean enabled) {
        nodeLabelsEnabled = enabled;
    }

    public boolean isNodeLabelsEnabled() {
        return nodeLabelsEnabled;
    }

    public void setEdgeLabelsEnabled(boolean enabled) {
        edgeLabelsEnabled = enabled;
    }

    public boolean isEdgeLabelsEnabled() {
        return edgeLabelsEnabled;
    }
}
