/*
 * Click listener that forwards a tap on the delete button to its ViewListView's deleteTarget.
 */
package de.selvira.cubetto.picker.adapter;

import android.view.View;

class DeleteViewClickListener implements View.OnClickListener
{
    final ViewListView owner;
    
    DeleteViewClickListener(ViewListView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View v)
    {
        owner.deleteTarget();
    }
}
