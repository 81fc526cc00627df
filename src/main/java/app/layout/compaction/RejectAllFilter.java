/*
 * An edge filter that matches nothing; it only stores the given context.
 */
package app.layout.compaction;

import graph.util.EdgeFilter;

class RejectAllFilter extends EdgeFilter {
    final Context2 context;

    RejectAllFilter( Context2 context ) { this.context = context; }

    @Override
    public boolean matches( Object o ) { return false; }
}
