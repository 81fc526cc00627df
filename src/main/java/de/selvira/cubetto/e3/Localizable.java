/*
 * Abstract base that reads and writes per-locale names and information held in Localized rows that
 * subclasses supply through getLocalized(). Reads go through two per-locale caches, filled by
 * getUncachedText with the fallback chain: requested locale, then "en", then the first remaining
 * row by locale. Writes find or create the row for the locale, persist it with update() and clear
 * the whole cache for that field. The no-argument getters and setters use the DataManager shared
 * instance's current locale. invalidate must be called when rows change outside these setters, or
 * stale text is served.
 */
package de.selvira.cubetto.e3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An element whose name and information are stored per locale in {@link Localized} rows. Names
 * and information are cached per locale until {@link #invalidate()}.
 */
public abstract class Localizable {

    /**
     * Maps locale to resolved name. A null result is stored, but get cannot tell it apart from a
     * miss, so a locale without any name is looked up again on every call.
     */
    private final HashMap<String, String> names = new HashMap<String, String>();

    private final HashMap<String, String> informations = new HashMap<String, String>();

    /**
     * Every row of this element, in all locales, including the "key" and "icon" pseudo-locales.
     */
    public abstract <T extends Localized> List<T> getLocalized();

    /** Inserts a new localized row for this element; the locale is not set. */
    public abstract Localized createLocalized(String locale);

    /** The rows whose locale equals the given one. */
    public Set<Localized> getLocalized(String locale) {
        Set<Localized> result = new HashSet<Localized>();
        for (Localized localized : this.<Localized>getLocalized()) {
            // Null-safe match: a null locale selects the rows whose locale is null.
            if (locale == null ? localized.getLocale() == null : locale.equals(localized.getLocale())) {
                result.add(localized);
            }
        }
        return result;
    }

    /**
     * The row of the locale, else the English one, else the first by locale. The pseudo-locales
     * "key" and "icon" have no fallback.
     */
    public Localized getUncachedLocalized(String locale) {
        Set<Localized> localized = getLocalized(locale);
        // Pseudo-locales skip the fallback, so "icon" with no row gives null. For example, "fr"
        // with no row falls back to "en".
        if (localized.isEmpty() && !isPseudoLocale(locale)) {
            localized = getLocalized("en");
            if (localized.isEmpty()) {
                // Reached only when neither the locale nor "en" has a row. The list leaves out
                // null and pseudo-locales, so rows "fr" and "de" give "de".
                List<Localized> all = sortedByLocale();
                return all.isEmpty() ? null : all.get(0);
            }
        }
        // When several rows share a locale, HashSet order decides which one is returned.
        return localized.isEmpty() ? null : localized.iterator().next();
    }

    public boolean isLocalizedForLocale(String locale) {
        return !getLocalized(locale).isEmpty();
    }

    public String getName() {
        return getName(DataManager.getSharedInstance().getLocale());
    }

    public String getName(String locale) {
        // HashMap accepts a null locale as a key, so null is cached like any other locale.
        String name = names.get(locale);
        if (name == null) {
            // false selects the name field.
            name = getUncachedText(locale, false);
            names.put(locale, name);
        }
        return name;
    }

    public void setName(String name) {
        setName(name, DataManager.getSharedInstance().getLocale());
    }

    /** A null name is ignored rather than clearing the stored one. */
    public void setName(String name, String locale) {
        if (name == null) {
            return;
        }
        Localized localized = getOrCreateLocalized(locale);
        localized.setName(name);
        // update() persists the row through its own DAO; it throws if the row is detached.
        localized.update();
        // Every locale is cleared because other locales may have fallen back to this row's text.
        names.clear();
    }

    public String getInformation() {
        return getInformation(DataManager.getSharedInstance().getLocale());
    }

    public String getInformation(String locale) {
        String information = informations.get(locale);
        if (information == null) {
            information = getUncachedText(locale, true);
            informations.put(locale, information);
        }
        return information;
    }

    public void setInformation(String information) {
        setInformation(information, DataManager.getSharedInstance().getLocale());
    }

    /** A null information is ignored rather than clearing the stored one. */
    public void setInformation(String information, String locale) {
        if (information == null) {
            return;
        }
        Localized localized = getOrCreateLocalized(locale);
        localized.setInformation(information);
        localized.update();
        // Clears all locales for the same fallback reason as setName.
        informations.clear();
    }

    /** Drops the cached names and information, so they are read again from the rows. */
    public void invalidate() {
        names.clear();
        informations.clear();
    }

    private Localized getOrCreateLocalized(String locale) {
        // The first matching row is reused, so duplicate rows for one locale are left as they are.
        Set<Localized> localized = getLocalized(locale);
        if (localized.size() > 0) {
            return localized.iterator().next();
        }
        Localized created = createLocalized(locale);
        // createLocalized does not set the locale, so it is set here; the caller's update() then
        // persists it.
        created.setLocale(locale);
        return created;
    }

    /**
     * The text of the locale, else the English one, else the first one by locale; the
     * pseudo-locales "key" and "icon" have no fallback.
     */
    private String getUncachedText(String locale, boolean information) {
        // Unlike getUncachedLocalized, fallback is per field: a "de" row with a null name but with
        // information still falls back to "en" for the name.
        String text = firstText(getLocalized(locale), information);
        // For a pseudo-locale the result is returned even when it is null.
        if (text != null || isPseudoLocale(locale)) {
            return text;
        }
        text = firstText(getLocalized("en"), information);
        if (text != null) {
            return text;
        }
        // The last step of the chain; returns null when no row in any real locale has the text.
        return firstText(sortedByLocale(), information);
    }

    private static String firstText(Iterable<Localized> localized, boolean information) {
        for (Localized l : localized) {
            // The information flag chooses which field is read; rows whose field is null are
            // skipped.
            String text = information ? l.getInformation() : l.getName();
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private List<Localized> sortedByLocale() {
        List<Localized> all = new ArrayList<Localized>();
        for (Localized localized : this.<Localized>getLocalized()) {
            // Excluding null locales also keeps compareTo below from throwing; pseudo-locales are
            // left out because they hold identifiers and icon names, not text.
            if (localized.getLocale() != null && !isPseudoLocale(localized.getLocale())) {
                all.add(localized);
            }
        }
        Collections.sort(all, new Comparator<Localized>() {
            @Override
            public int compare(Localized o1, Localized o2) {
                // Case-sensitive code-unit order, so "de" sorts before "en" and "fr".
                return o1.getLocale().compareTo(o2.getLocale());
            }
        });
        return all;
    }

    private static boolean isPseudoLocale(String locale) {
        // Written constant-first, so a null locale returns false instead of throwing.
        return "key".equals(locale) || "icon".equals(locale);
    }

    /** Orders by name in the given locale, ignoring case; elements without a name come first. */
    public static class LocalizableComparator implements Comparator<Localizable> {

        private final String locale;

        public LocalizableComparator(String locale) {
            this.locale = locale;
        }

        @Override
        public int compare(Localizable lhs, Localizable rhs) {
            // Uses the cached getName, including its fallback, so an element without a row in this
            // locale is ordered by its fallback name.
            String l = lhs.getName(locale);
            String r = rhs.getName(locale);
            // Null is treated as "", which puts nameless elements first. For example, "apple"
            // against "Banana" compares negative, ignoring case.
            return (l == null ? "" : l).compareToIgnoreCase(r == null ? "" : r);
        }
    }
}
