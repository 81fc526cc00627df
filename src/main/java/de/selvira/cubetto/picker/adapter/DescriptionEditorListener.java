/*
 * Editor action listener for the description row. When PopupUtils.isSearchKey accepts the action,
 * the text becomes the adapter target's information and the event is consumed. Otherwise it
 * returns false so default handling continues.
 */
package de.selvira.cubetto.picker.adapter;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

class DescriptionEditorListener implements TextView.OnEditorActionListener
{
    final EditPresentationAdapter owner;
    
    DescriptionEditorListener(EditPresentationAdapter adapter)
    {
        owner = adapter;
    }
    
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {        
        if (PopupUtils.isSearchKey(actionId, event))
        {
            owner.getTarget().setInformation(view.getText().toString());
            return true;
        }
        
        return false;
    }
}
