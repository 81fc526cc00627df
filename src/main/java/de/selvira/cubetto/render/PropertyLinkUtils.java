package de.selvira.cubetto.render;

import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.PresentationPropertyType;
import de.selvira.cubetto.e3.PropertyType;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for common business tasks related to PropertyLinks (e.g. object linking).
 */
public class PropertyLinkUtils {

    /**
     * Return the {@link PresentationProperty} of a {@link PresentationObject} linking to another
     * {@link PresentationObject} directly. Return null if that link does not exist.
     *
     * @param source source {@link PresentationObject}
     * @param target target {@link PresentationObject}
     */
    private static PresentationProperty findPropertyTo(final PresentationObject source, final PresentationObject target) {
        // Only the first property that points at the target is returned; later duplicates are
        // ignored.
        PresentationProperty sourceLink = null;
        for (final PresentationProperty sp : source.getPresentationProperties()) {
            final PresentationProperty destination = sp.getDestination();
            // Identity comparison is used, so only the same object instance counts as the target.
            if (destination != null && destination.getPresentationObject() == target) {
                sourceLink = sp;
                break;
            }
        }
        return sourceLink;
    }

    /**
     * Return {@link PresentationPropertyType}s of given source object that can link to the other object.
     *
     * @param po_source  source object
     * @param po_other   property's destination object
     * @param pt_base    {@link PresentationPropertyType} whose property type the range must match, can be null
     * @param pt_inverse {@link PresentationPropertyType} to leave out, can be null
     * @return a list of suitable {@link PresentationPropertyType}, may be empty
     */
    private static List<PresentationPropertyType> collectPropertyTypes(final PresentationObject po_source, final PresentationObject po_other, final PresentationPropertyType pt_base,
            final PresentationPropertyType pt_inverse) {
        final List<PresentationPropertyType> ppt_list = new ArrayList<PresentationPropertyType>();
        // All property types of the source, inherited ones included, are tested against each of
        // their ranges.
        for (final PropertyType pt : po_source.getObject().getObjectType().getAllPropertyTypes()) {
            // locate valid target types
            for (final E3Range range : pt.getE3Ranges()) {
                final PropertyType range_pt = range.getPropertyTypeRange();
                if (range_pt == null) {
                    continue;
                }
                // filter property types that do not match our constraint
                if (pt_base != null && range_pt != pt_base.getPropertyType()) {
                    continue;
                }
                // A type qualifies only if the other object's type has the range property and also
                // offers presentation types for it.
                if (po_other.getPresentationObjectType().getObjectType().hasPropertyType(range_pt)) {
                    final List<PresentationPropertyType> ppt2_list = po_other.getPresentationObjectType().getPresentationPropertyTypes(range_pt);
                    if (ppt2_list == null || ppt2_list.size() == 0) {
                        continue;
                    }
                    final List<PresentationPropertyType> ppt1_list = po_source.getPresentationObjectType().getPresentationPropertyTypes(pt);
                    // The same presentation type can be added more than once if several ranges
                    // match, and callers only use the first entry.
                    for (final PresentationPropertyType ppt : ppt1_list) {
                        if (ppt != pt_inverse) {
                            ppt_list.add(ppt);
                        }
                    }
                }
            }
        }
        return ppt_list;
    }

    /**
     * Swap the targets of the first two {@link PresentationPropertyType} links.
     */
    public static void swapLinks(final PresentationObject po) {
        // Only the first two properties in iteration order are swapped; any further ones stay as
        // they are.
        PresentationProperty p1 = null, p2 = null;
        // extract first two
        for (final PresentationProperty p : po.getPresentationProperties()) {
            if (p1 != null) {
                p2 = p;
                break;
            }
            p1 = p;
        }
        if (p1 == null || p2 == null) {
            return;
        }
        // extract info property 1
        final PresentationPropertyType ppt1 = p1.getPresentationPropertyType();
        // This assumes each of the first two properties has a destination; only the destination
        // objects are checked for null.
        final PresentationObject po1 = p1.getDestination().getPresentationObject();
        // extract info property 2
        final PresentationPropertyType ppt2 = p2.getPresentationPropertyType();
        final PresentationObject po2 = p2.getDestination().getPresentationObject();
        if (po1 == null || po2 == null) {
            return;
        }
        // get inverse ppt
        final String ptn1 = p2.getDestination().getPresentationPropertyType().getName("key");
        // Each new inverse type is looked up by the key name of the other link's inverse, since
        // the destinations trade places.
        final PresentationPropertyType ippt1 = po1.getPresentationObjectType().getPresentationPropertyType(ptn1, "key");
        final String ptn2 = p1.getDestination().getPresentationPropertyType().getName("key");
        final PresentationPropertyType ippt2 = po2.getPresentationObjectType().getPresentationPropertyType(ptn2, "key");
        // All lookups are done before anything is deleted, so a failed lookup leaves the links
        // unchanged.
        if (ippt1 == null || ippt2 == null) {
            return;
        }
        // delete both
        p1.deleteWithoutCascade();
        p2.deleteWithoutCascade();
        // construct two links in opposite direction
        PresentationProperty.createPresentationProperties(po, ppt2, po1, ippt1);
        PresentationProperty.createPresentationProperties(po, ppt1, po2, ippt2);
    }

    /**
     * Check if there is a valid link candidate from source1 to source2. Either a link already
     * exists, otherwise we check if there is a PPT from source to other object.
     *
     * @param source1 first source object
     * @param target1 first object target
     * @param source2 second source object
     * @param target2 second object target
     * @return true if a link can be added
     */
    public static boolean canAddLink(final PresentationObject source1, final PresentationObject target1, final PresentationObject source2, final PresentationObject target2) {
        PresentationPropertyType ppt_use = null;
        final PresentationProperty sl1 = PropertyLinkUtils.findPropertyTo(source1, target1);
        if (sl1 != null) {
            ppt_use = sl1.getPresentationPropertyType();
        }
        else {
            final PresentationProperty sl2 = PropertyLinkUtils.findPropertyTo(source1, target2);
            // The type the source already uses toward target2 is excluded, so the same link type
            // is not proposed twice.
            final List<PresentationPropertyType> ppt_list = PropertyLinkUtils.collectPropertyTypes(source1, source2, null, sl2 == null ? null : sl2.getPresentationPropertyType());
            if (ppt_list == null || ppt_list.size() == 0) {
                return false;
            }
            ppt_use = ppt_list.get(0);
        }
        // The reverse direction must also offer a type that matches the chosen forward type, or no
        // link is possible.
        final List<PresentationPropertyType> ippt_list = PropertyLinkUtils.collectPropertyTypes(source2, source1, ppt_use, null);
        if (ippt_list == null || ippt_list.size() == 0) {
            return false;
        }
        // check if link is possible due to cardinality constraints
        final PresentationPropertyType use_ppt = ippt_list.get(0);
        final int propCount = source2.getObject().getProperties(use_ppt.getPropertyType()).size();
        // Adding is refused once the existing count of that property on source2 has reached the
        // maximum.
        if (use_ppt.getPropertyType().getMax() <= propCount) {
            return false;
        }
        return true;
    }

    /**
     * Link from source to other by existing link from source to object. If there is a pre-existing
     * link from source to target, that will be used instead.
     *
     * @param source source object
     * @param target already existing link target
     * @param other  target to link object to
     * @param other2 object whose link type from source is left out
     */
    public static void linkObjects(final PresentationObject source, final PresentationObject target, final PresentationObject other, final PresentationObject other2) {
        PresentationPropertyType ppt_use = null;
        final PresentationProperty sl1 = PropertyLinkUtils.findPropertyTo(source, target);
        if (sl1 != null) {
            ppt_use = sl1.getPresentationPropertyType();
        }
        else {
            final PresentationProperty sl2 = PropertyLinkUtils.findPropertyTo(source, other2);
            final List<PresentationPropertyType> ppt_list = PropertyLinkUtils.collectPropertyTypes(source, other, null, sl2 == null ? null : sl2.getPresentationPropertyType());
            if (ppt_list == null || ppt_list.size() == 0) {
                return;
            }
            ppt_use = ppt_list.get(0);
        }
        // add new link
        final List<PresentationPropertyType> ppt_list = PropertyLinkUtils.collectPropertyTypes(other, source, ppt_use, null);
        if (ppt_list == null || ppt_list.size() == 0) {
            return;
        }
        // remove original link
        if (sl1 != null) {
            sl1.deleteWithoutCascade();
        }
        // The forward and inverse presentation properties are created together as a pair.
        PresentationProperty.createPresentationProperties(source, ppt_use, other, ppt_list.get(0));
    }
}
