/*
 * Editor action listener for the name row. When PopupUtils.isSearchKey accepts the action, the
 * text becomes the adapter target's name and the event is consumed; otherwise it returns false.
 */
package de.selvira.cubetto.picker.adapter;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

class NameEditorListener implements TextView.OnEditorActionListener
{
    final EditPresentationAdapter owner;
    
    NameEditorListener(EditPresentationAdapter adapter)
    {
        owner = adapter;
    }
    
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if (PopupUtils.isSearchKey(actionId, event))
        {
            owner.getTarget().setName(view.getText().toString());
            return true;
        }
        
        return false;
    }
}
