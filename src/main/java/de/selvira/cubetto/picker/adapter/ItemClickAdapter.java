/*
 * Section listener that hands each tapped row position of the creation list to
 * CreatePresentationView.createSelectedItem.
 */
package de.selvira.cubetto.picker.adapter;

import de.selvira.cubetto.view.list.SectionedAdapter;

class ItemClickAdapter implements SectionedAdapter.SectionListener
{
    final CreatePresentationView owner;
    ItemClickAdapter(CreatePresentationView view)
    {
        owner = view;
    }
    
    @Override
    public void onSectionSelected(int sectionPosition)
    {
        owner.createSelectedItem(sectionPosition);
    }
}
