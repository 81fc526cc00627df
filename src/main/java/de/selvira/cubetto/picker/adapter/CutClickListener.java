/*
 * Click listener that forwards a tap on the cut button to its PresentationPanel's cut.
 */
package de.selvira.cubetto.picker.adapter;

import android.view.View;

class CutClickListener implements View.OnClickListener
{
    final PresentationPanel owner;
    
    CutClickListener(PresentationPanel panel)
    {
        owner = panel;
    }  
    
    @Override
    public void onClick(View v)
    {
        owner.cut();
    }
}
