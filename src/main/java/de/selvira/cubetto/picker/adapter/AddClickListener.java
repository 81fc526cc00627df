/*
 * Click listener that passes a tap to its ViewListView's addPresentation, which pushes a creation
 * page for that view.
 */
package de.selvira.cubetto.picker.adapter;

import android.view.View;

class AddClickListener implements View.OnClickListener
{
    final ViewListView owner;
    
    AddClickListener(ViewListView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View arg0)
    {
        owner.addPresentation();        
    }
}
