/*
 * Contract for one per-locale row that Localizable reads through its fallback lookups and edits
 * through the setters followed by update(); delete, deleteCascade and invalidate let owners remove
 * or reload rows.
 */
package de.selvira.cubetto.e3;

/**
 * One row of names of a {@link Localizable}: its name, information and locale. The pseudo-locale
 * "key" holds identifiers and "icon" holds icon names in the information.
 */
public interface Localized {

    String getLocale();

    void setLocale(String locale);

    String getName();

    void setName(String name);

    String getInformation();

    void setInformation(String information);

    void update();

    void delete();

    void deleteCascade();

    void invalidate();
}
