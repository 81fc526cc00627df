/*
 * Abstract localizable type base that accepts referencing E3Range entries.
 */
package de.selvira.cubetto.e3;

public abstract class E3Type extends Localizable {
    
   public abstract void addReferencingRange(E3Range referencingRange);

}
