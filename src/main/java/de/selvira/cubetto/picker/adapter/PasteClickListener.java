/*
 * Click listener that forwards a tap on the paste button to its ViewListView's pasteTarget.
 */
package de.selvira.cubetto.picker.adapter;

import android.view.View;

class PasteClickListener implements View.OnClickListener
{
    final ViewListView owner;
    
    PasteClickListener(ViewListView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View v)
    {
        owner.pasteTarget();       
    }
}
