/*
 * Orders property links alphabetically by their object type's name, ignoring case; ObjectListPopup
 * uses it to sort entries before filling its adapter.
 */
package de.selvira.cubetto.objectpopup;

import de.selvira.cubetto.render.PropertyLink;

import java.util.Comparator;

class ByNameComparator implements Comparator<PropertyLink> {
    final ObjectListPopup owner;
    
    
    ByNameComparator(ObjectListPopup owner) {
        this.owner = owner;
    }


    @Override
    public int compare(PropertyLink lhs, PropertyLink rhs) {
        // Equal names compare as 0, and Collections.sort is stable, so such links keep their
        // relative order.
        return lhs.
            getObjectType()
            .getName()
            .compareToIgnoreCase(rhs.getObjectType().getName());
    }
}
