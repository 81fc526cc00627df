/*
 * Runnable that moves the cut presentation from its current view into the view shown by the owning
 * ViewListView, then updates it.
 */
package de.selvira.cubetto.picker.adapter;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.View;

class MovePresentationTask implements Runnable
{
    final ViewListView owner;
    final Localizable target;
    
    MovePresentationTask(ViewListView view, Localizable object)
    {
        owner = view;
        target = object;
    }

    @Override
    public void run()
    {
        ((Presentation) target).getView().remove((Presentation) target);
        ((Presentation) target).setView((View) owner.target);
        ((View) owner.target).add((Presentation) target);
        ((Presentation) target).update();

        // Rebuilds the owner's list so the moved presentation appears there.
        owner.onLeave();
    }
}
