/*
 * Forwards a section selection in the list adapter to ObjectListPopup.openItem; setupAdapter
 * installs a new one for each adapter it builds.
 */
package de.selvira.cubetto.objectpopup;

import de.selvira.cubetto.view.list.SectionedAdapter;

class ItemSelectListener implements SectionedAdapter.SectionListener {
    final ObjectListPopup owner;
    
    
    ItemSelectListener(ObjectListPopup owner) {
        this.owner = owner;
    }


    @Override
    public void onSectionSelected(int position) {
        owner.openItem(position); 
    }
}
