package app.labeling.placement;

import graph.util.EdgeFilter;

/**
 * Looks up each element in the owner's group map.
 */
class OwnerLookupMapper extends EdgeFilter {
    final RecursiveGroupLayouter owner;

    /**
     * Initializes a new instance.
     */
    OwnerLookupMapper(RecursiveGroupLayouter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object get(Object key) {
        return owner.savedNodeIdProvider.get(key);
    }
};
