/*
 * Click listener that forwards a tap on the delete button to its PresentationPanel's delete.
 */
package de.selvira.cubetto.picker.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
    final PresentationPanel owner;
    
    DeleteClickListener(PresentationPanel panel)
    {
        owner = panel;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.delete();
    }
}
