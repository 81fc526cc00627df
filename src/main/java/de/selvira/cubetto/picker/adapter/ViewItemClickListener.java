/*
 * Section listener that passes a tapped row position to ViewListView.openChild, which descends
 * into a view or applies a presentation.
 */
package de.selvira.cubetto.picker.adapter;

import de.selvira.cubetto.view.list.SectionedAdapter;

class ViewItemClickListener implements SectionedAdapter.SectionListener
{
    final ViewListView owner;

    ViewItemClickListener(ViewListView view)
    {
        owner = view;
    }

    @Override
    public void onSectionSelected(int pos)
    {
        owner.openChild(pos);
    }
}
