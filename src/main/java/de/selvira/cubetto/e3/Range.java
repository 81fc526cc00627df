/*
 * Abstract base for a limit tied to one PropertyType, with plain and cascading deletion left to
 * subclasses.
 */
package de.selvira.cubetto.e3;

/**
 * Limits the values a {@link PropertyType} accepts; each kind of range has its own table.
 */
public abstract class Range {

    public abstract PropertyType getPropertyType();

    public abstract void setPropertyType(PropertyType propertyType);

    public abstract void delete();

    public abstract void deleteCascade();
}
