/*
 * Item listener that passes a selected row position to ViewListView.openLocalizable, opening the
 * edit panel for that view or presentation.
 */
package de.selvira.cubetto.picker.adapter;

import de.selvira.cubetto.view.list.SectionedAdapter;

class ViewItemLongClickListener implements SectionedAdapter.ItemListener
{
    final ViewListView owner;

    ViewItemLongClickListener(ViewListView view)
    {
        owner = view;
    }
    
    @Override
    public void onItemSelected(int position)
    {
        owner.openLocalizable(position);        
    }
}
