/*
 * Abstract base for a value that pairs one Object with one PropertyType; subclasses store it and
 * supply updating and cascading deletion.
 */
package de.selvira.cubetto.e3;

/**
 * A value of one {@link Object} for one {@link PropertyType}; each kind of value has its own
 * table.
 */
public abstract class Property {

    public abstract Object getObject();

    public abstract void setObject(Object object);

    public abstract PropertyType getPropertyType();

    public abstract void setPropertyType(PropertyType propertyType);

    public abstract void update();

    public abstract void deleteCascade();
}
