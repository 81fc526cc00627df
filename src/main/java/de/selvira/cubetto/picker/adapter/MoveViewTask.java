/*
 * Runnable that detaches the cut view from its parent, reparents it under the owning
 * ViewListView's view and updates it.
 */
package de.selvira.cubetto.picker.adapter;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.View;

class MoveViewTask implements Runnable
{
    final ViewListView owner;
    final Localizable target;
    MoveViewTask(ViewListView view, Localizable object)
    {
        owner = view;
        target = object;
    }
    
    @Override
    public void run()
    {
        ((View) target).getView().remove((View) target);
        ((View) target).setView((View) owner.target);
        ((View) owner.target).add((View) target);

        ((View) target).update();
        // Refreshes the owner's list to show the moved view.
        owner.onLeave();
    }
}
