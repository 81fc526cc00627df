package app.labeling;

/**
 * Layout stage: wraps a core layouter and runs its own work before or after it.
 */
public abstract class AbstractLayouter implements KeyedElement {
    private LayouterKeys coreLayouter;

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
}
