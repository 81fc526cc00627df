package app.labeling.placement;

import graph.util.EdgeFilter;

/**
 * Maps every element to itself.
 */
class IdentityMapper extends EdgeFilter {
    final LayoutFlags owner;

    /**
     * Initializes a new instance.
     */
    IdentityMapper(LayoutFlags owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object get(Object key) {
        return key;
    }
};
