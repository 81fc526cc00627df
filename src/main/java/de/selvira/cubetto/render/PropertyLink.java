/*
 * Describes one possible property connection between presentation object types and searches a
 * PresentationType for such connections. addPropertyLinks and addSucceedingLinks each scan every
 * presentation object type and keep only E3Range ranges that fit the searched type. When a source
 * object is given, addPropertyLinks also drops properties that object already holds up to their
 * max. collectLinks joins both searches, findLinks runs it twice to get from one shape to a
 * second, and findChains finds two-step round trips from a connector's type back to that type.
 */
package de.selvira.cubetto.render;

import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationPropertyType;
import de.selvira.cubetto.e3.PresentationType;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;

import java.util.ArrayList;
import java.util.List;

public class PropertyLink {

	/**
	 * Taken from object in the first two constructors, so it is null there when object is null.
	 */
	private Presentation         presentation;
	private PresentationObject          object;
	/**
	 * The type on the far side of the link: the owner of the target or succeeding property, not
	 * the searched type.
	 */
	private PresentationObjectType objectType;
	/**
	 * propertyType belongs to the searched type and targetPropertyType to objectType; both are
	 * null in links from the other two constructors.
	 */
	private PresentationPropertyType propertyType,
		targetPropertyType;
	/**
	 * Set only by the second constructor, which addSucceedingLinks uses; hasProperty tells such
	 * links apart.
	 */
	private PropertyType property;
	private Class<? extends ObjectRenderer> actionClass;

	/**
	 * Null until setChildren is called; findChains fills it with successors that lead back to the
	 * connector's type.
	 */
	private ArrayList<PropertyLink> children;

	public PropertyLink(PresentationObject object,
						PresentationObjectType objectType,
						PresentationPropertyType propertyType,
						PresentationPropertyType targetPropertyType,
						Class<ObjectRenderer> actionClass)
	{
		this.object = object;
		this.objectType = objectType;
		this.propertyType = propertyType;
		this.targetPropertyType = targetPropertyType;
		this.actionClass = actionClass;
		this.presentation = object == null ? null : object.getPresentation();

		this.property = null;
	}

	public PropertyLink(PresentationObject object, PresentationObjectType objectType,
		PropertyType property, Class<ObjectRenderer> actionClass)
	{
		this.object = object;
		this.property = property;
		this.actionClass = actionClass;
		this.objectType = objectType;
		this.presentation = object == null ? null : object.getPresentation();

		this.propertyType = this.targetPropertyType = null;
	}

	public PropertyLink(PresentationObjectType objectType, Class<? extends ObjectRenderer> actionClass, Presentation presentation)
	{
		this.actionClass = actionClass;
		this.objectType = objectType;
		this.presentation = presentation;

		this.object = null;
		this.property = null;
		this.propertyType = this.targetPropertyType = null;
	}

	/**
	 * Takes links whose property on the connector's type fits a target elsewhere, searches again
	 * from each link's object type, and keeps the links whose next step returns to the connector's
	 * type. A link is added once per matching successor, so it may repeat, and each match goes
	 * into its children.
	 */
	public static List<PropertyLink> findChains(ConnectorShape connector) {
		List<PropertyLink> chains = new ArrayList<PropertyLink>();
		PresentationObjectType so2Type = connector.getPresentationObject().getPresentationObjectType();

		List<PropertyLink> succeedings = new ArrayList<PropertyLink>();
		PropertyLink.addPropertyLinks(
					connector.getPresentationObject().getPresentation().getPresentationType(), so2Type, null,
					succeedings);

		for (PropertyLink link : succeedings) {
			PresentationObjectType succeedingType = link.getObjectType();
			List<PropertyLink> successors = new ArrayList<PropertyLink>();
			link.setChildren(new ArrayList<PropertyLink>());
			PropertyLink.addPropertyLinks(connector.getPresentationObject().getPresentation()
				.getPresentationType(), succeedingType, null, successors);

			for (PropertyLink successor : successors) {
				PresentationObjectType successorType = successor.getObjectType();
				// Identity comparison: only the same PresentationObjectType instance closes the
				// chain.
				if (so2Type == successorType) {
					chains.add(link);
					PropertyLink child = successor;
					link.getChildren().add(child);
				}
			}
		}

		return chains;
	}
	
	/**
	 * Keeps first-step links from shape's object that can take another value and that lead, via a
	 * second search from the link's object type, to a target property on shape2's type that
	 * shape2's object can still take. A first-step link is added once per second-step match.
	 */
	public static List<PropertyLink> findLinks(ObjectRenderer shape, ObjectRenderer shape2)
	{
		List<PropertyLink> links = new ArrayList<PropertyLink>();


		PresentationObject so1 = shape.getPresentationObject();

		List<PropertyLink> go1 = collectLinks(so1.getPresentation().getPresentationType(), so1.getPresentationObjectType(), so1);

		for (PropertyLink pl : go1)
		{
			PresentationObjectType objectType = pl.objectType;
			if (objectType == null)
				continue;

			// Links from addSucceedingLinks have no presentation property type and stop here.
			PresentationPropertyType presPropType = pl.propertyType;
			if (presPropType == null)
				continue;

			PropertyType propertyType = presPropType.getPropertyType();
			if (propertyType == null)
				continue;

			// For example, an object already holding 1 value of a max-1 property gets no further
			// link.
			if (so1.getObject().getProperties(propertyType).size() >= propertyType.getMax())
				continue;

			// A null object turns off the count check inside the search; shape2's counts are
			// checked below instead.
			List<PropertyLink> go2 = collectLinks(so1.getPresentation().getPresentationType(), objectType, null);

			for (PropertyLink pl2 : go2)
			{
				if (pl2.objectType != shape2.getPresentationObject().getPresentationObjectType())
					continue;

				de.selvira.cubetto.e3.Object o2E3Object = shape2.getPresentationObject().getObject();

				// Second-step links from addSucceedingLinks have no target property type and are
				// skipped.
				PresentationPropertyType presPropType2 = pl2.targetPropertyType;

				if (presPropType2 == null)
					continue;

				if (presPropType2.getPresentationObjectType() != shape2.getPresentationObject().getPresentationObjectType())
					continue;

				PropertyType propertyType2 = presPropType2.getPropertyType();

				if (propertyType2 != null && o2E3Object.getProperties(propertyType2).size() >= propertyType2.getMax())
					continue;

				links.add(pl);
			}
		}

		return links;
	}

	public static List<PropertyLink> collectLinks(PresentationType pt, PresentationObjectType presentationObjectType, PresentationObject po)
	{
		ArrayList<PropertyLink> links = new ArrayList<PropertyLink>();
		addPropertyLinks(pt, presentationObjectType, po, links);
		addSucceedingLinks(pt, presentationObjectType, po, links);

		return links;
	}

	/**
	 * Adds a second-constructor link, with no renderer class, for each succeeding property type
	 * whose E3Range object type range is the searched type's object type; no count check is made
	 * even when an object is given.
	 */
	private static void addSucceedingLinks(PresentationType pt, PresentationObjectType presentationObjectType, PresentationObject presentationObject, List<PropertyLink> links) {
		for (PresentationObjectType pot : pt.getAllPresentationObjectTypes()) {

			for (PropertyType pa : pot.getObjectType().getSucceedingPropertyTypes(true))
			{
				for (de.selvira.cubetto.e3.Range r : pa.getRanges())
				{
					if (!(r instanceof E3Range))
						continue;

					E3Range e3Range = (E3Range)r;

					if (e3Range.getObjectTypeRange() != presentationObjectType.getObjectType())
						continue;

					PropertyLink link = new PropertyLink(presentationObject, pot, pa, null);
					links.add(link);
				}
			}
		}
	}

	/**
	 * Reads the property type range of each E3Range on every type's succeeding presentation
	 * property types. If the searched type's object type has that property, it pairs the target
	 * with each of the searched type's presentation property types that matches it by identity or
	 * by equal getName("key") results.
	 */
	private static void addPropertyLinks(PresentationType pt, PresentationObjectType presentationObjectType, PresentationObject presentationObject, List<PropertyLink> links) {

		for (PresentationObjectType pot : pt.getAllPresentationObjectTypes())
		{
			for (PresentationPropertyType targetPpa : pot.getSucceedingPresentationPropertyTypes())
			{
				PropertyType targetPa = targetPpa.getPropertyType();

				for (Range r : targetPa.getRanges())
				{
					if (!(r instanceof E3Range))
						continue;

					E3Range e3Range = (E3Range)r;

					PropertyType pa = e3Range.getPropertyTypeRange();

					if (!presentationObjectType.getObjectType().hasPropertyType(pa))
						continue;	// The reference type doesn't fit: continue.

					String pakey = pa.getName("key");

					for (PresentationPropertyType ppa : presentationObjectType.getPresentationPropertyTypes())
					{
						if (ppa.getPropertyType() == pa || ppa.getPropertyType().getName("key").equals(pakey))
						{
							// With a source object, a property already at its max, for example 2
							// values of max 2, adds no link.
							if (presentationObject != null && (presentationObject.getObject().getProperties(pa).size() >= pa.getMax()))
								continue;

							PropertyLink link = new PropertyLink(presentationObject, pot, ppa, targetPpa, null);
							links.add(link);
						}
					}
				}

			}
		}
	}

	public Presentation getPresentation() {
		return presentation;
	}

	public void setActionClass(Class<? extends ObjectRenderer> actionClass) {
		this.actionClass = actionClass;
	}

	public void setChildren(ArrayList<PropertyLink> children) {
		this.children = children;
	}
	public PresentationObject getObject() {
		return object;
	}
	public Class<? extends ObjectRenderer> getActionClass() {
		return actionClass;
	}
	public PresentationPropertyType getPropertyType() {
		return propertyType;
	}
	public ArrayList<PropertyLink> getChildren() {
		return children;
	}
	public PresentationObjectType getObjectType() {
		return objectType;
	}
	public PresentationPropertyType getTargetPropertyType() {
		return targetPropertyType;
	}
	public PropertyType getProperty() {
		return property;
	}
	public boolean hasProperty() {
		return this.property != null;
	}
}
