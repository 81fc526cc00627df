/*
 * Reads a project from XML and writes it to the database. The Simple XML Serializer parses a
 * Projects document, and each part of the tree becomes an entity that is inserted through the
 * DaoSession. One HashMap, keyed by the XML id strings, holds every created entity so that later
 * steps can resolve cross-references by id. Because of that, call order matters: all design data
 * (view types, object types, inheritance, presentation object types, presentation property types,
 * ranges) comes before the models, and inside a model the views, objects, property values,
 * presentation properties and finally E3 values and destinations follow in turn. Localized names,
 * information and groups are copied per language tag.
 */
package de.selvira.e3xml;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.BooleanProperty;
import de.selvira.cubetto.e3.BooleanRange;
import de.selvira.cubetto.e3.DaoSession;
import de.selvira.cubetto.e3.DateProperty;
import de.selvira.cubetto.e3.DateRange;
import de.selvira.cubetto.e3.DoubleProperty;
import de.selvira.cubetto.e3.DoubleRange;
import de.selvira.cubetto.e3.DurationProperty;
import de.selvira.cubetto.e3.DurationRange;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.E3Type;
import de.selvira.cubetto.e3.IntProperty;
import de.selvira.cubetto.e3.IntRange;
import de.selvira.cubetto.e3.LinkProperty;
import de.selvira.cubetto.e3.LinkRange;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.ObjectTypeInheritance;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.PresentationPropertyType;
import de.selvira.cubetto.e3.PresentationTypeInheritance;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.StringProperty;
import de.selvira.cubetto.e3.StringRange;
import de.selvira.cubetto.e3.View;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The class has no instance fields. All import state lives in the DaoSession and id tracker passed
 * from method to method, so one import call leaves nothing behind for the next.
 */
public class ProjectImporter {

    /**
     * Created eagerly when the class loads and returned by getInstance. Since the class holds no
     * fields, every caller shares the same stateless importer.
     */
    private static ProjectImporter instance = new ProjectImporter();

    public static ProjectImporter getInstance() {
        return instance;
    }

    /**
     * Entry point. It parses the stream into the generated Projects tree, takes its single project
     * element, and hands it to importProject with a fresh id tracker. It returns the inserted
     * Project entity, after the model type and all models below it have been imported too. Parse
     * and serializer exceptions propagate to the caller unchanged.
     */
    public Project readProject(Serializer serializer, InputStream in, DaoSession session)
            throws Exception {
        // Parsing finishes here, before anything is inserted. A malformed document therefore
        // throws without writing any rows.
        Projects projects = serializer.read(Projects.class, in);
        Projects.Project project = projects.getProject();

        // make tracker for element import
        HashMap<String, Object> idTracker = new HashMap<String, Object>();
        // The tracker maps each XML id attribute to the entity created for it. It is local to this
        // call, so ids from one import can never resolve to entities of another.
        return importProject(session, idTracker, project);
    }

    /**
     * Creates and inserts the Project row and tracks it under its XML id. It then delegates the
     * rest of the tree to importModelTypes, which also imports the models. The returned Project is
     * the same object that was inserted.
     */
    private Project importProject(DaoSession session, HashMap<String, Object> idTracker, Projects.Project projectData) {
        Project project = new Project();
        // Tracked before insertion. The tracker only holds object references, so the order against
        // the insert does not change what later lookups return.
        idTracker.put(projectData.getId(), project);

        // set values
        project.setName(projectData.getName());
        project.setInformation(projectData.getInformation());
        // The numeric modifiedAt value is read as epoch milliseconds by the java.util.Date
        // constructor. For example, 86400000 becomes one day after the epoch. longValue() is
        // called unconditionally, so the element must carry this value.
        project.setModifiedAt(new Date(projectData.getModifiedAt().longValue()));

        // save to db
        session.getProjectDao().insert(project);

        // import model types - this is design data which should be at the beginning
        importModelTypes(session, idTracker, projectData, project);

        // The project's model type and models are already inserted at this point, since
        // importModelTypes runs synchronously above.
        return project;
    }

    /**
     * Imports one model in several passes over the same XML lists. Each pass relies on ids tracked
     * by the passes before it. The model row is inserted first, then views (with their
     * presentations), then objects (with their presentation objects), then property values, then
     * presentation properties. Last come the deferred E3 values and presentation property
     * destinations. Reordering these loops leaves lookups returning null and references silently
     * empty.
     */
    private void importModel(DaoSession session, HashMap<String, Object> idTracker,
                             de.selvira.cubetto.e3.ModelType modelType, ModelType modelData) {
        // A model only carries its model type reference here; names and information are set after
        // the insert.
        Model model = new Model();
        model.setModelType(modelType);
        // The model is inserted before any view or object is created. Those children reference
        // this entity through setModel.
        session.getModelDao().insert(model);

        // id tracking
        idTracker.put(modelData.getId(), model);

        // set the names
        setNames(modelData.getName(), model);
        // Information blocks are optional; setInformation returns at once on a null block.
        setInformation(modelData.getInformation(), model);

        // now import views
        for (ViewType viewData : modelData.getView()) {
            // Views go first because importView also creates the presentations. importObject,
            // below, resolves presentation objects against those presentations by id.
            importView(session, idTracker, model, viewData);
        }

        // then import objects and their properties
        for (ObjectType objectData : modelData.getObject()) {
            // Each object is tracked under its XML id here. importPropertyValues looks the owning
            // object up by that id, and importPresentationObject needs the presentations tracked
            // by the view pass.
            importObject(session, idTracker, model, objectData);
        }

        // then import all properties of all objects
        // now object id's are available
        for (ObjectType objectData : modelData.getObject()) {
            // This runs only after every object of the model exists. E3 properties are created in
            // this pass without a value, because their targets are resolved later in
            // updateE3PropertyValue.
            importPropertyValues(session, idTracker, objectData);
        }

        // then import the presentation properties - their destinations
        // are linked afterwards, when all of them are tracked
        for (ObjectType objectData : modelData.getObject()) {
            for (ObjectType.E3Property e3PropertyData : objectData.getE3Property()) {
                for (ObjectType.E3Property.PresentationProperty presentationPropertyData : e3PropertyData.getPresentationProperty()) {
                    // A presentation property needs its E3Property (tracked by the previous pass)
                    // and its presentation object (tracked in importObject) to exist. Failures are
                    // logged inside importPresentationProperty and do not stop this loop.
                    importPresentationProperty(session, idTracker, presentationPropertyData, e3PropertyData);
                }
            }
        }

        // finally update the e3 properties
        // AND link presentation property objects ... afterwards !
        // the presentation properties are tracked now
        for (ObjectType objectData : modelData.getObject()) {
            for (ObjectType.E3Property e3PropertyData : objectData.getE3Property()) {
                // E3 values are set only now, when every view, object, property and presentation
                // of this model is tracked. A reference to an id that is still not in the tracker,
                // such as one from a model imported later, is skipped by the null check in
                // updateE3PropertyValue.
                updateE3PropertyValue(idTracker, e3PropertyData);
                for (ObjectType.E3Property.PresentationProperty presentationPropertyData : e3PropertyData.getPresentationProperty()) {
                    // Destinations can point to any presentation property of this model, including
                    // one listed later in these loops. All of them were tracked by the pass above.
                    linkPresentationProperty(session, idTracker, presentationPropertyData);
                }
            }
        }
    }

    /**
     * Creates one object type for the model type. It copies three optional integer flags, inserts
     * and tracks the type, then creates its property types. Inheritance, presentation object
     * types, presentation property types and ranges for this type are handled later in
     * importModelTypes, after every object type is tracked.
     */
    private void importObjectType(DaoSession session, HashMap<String, Object> idTracker,
                                  de.selvira.cubetto.e3.ModelType modelType, ObjectTypeType objectTypeData) {
        de.selvira.cubetto.e3.ObjectType objectType = new de.selvira.cubetto.e3.ObjectType();
        objectType.setModelType(modelType);

        // set the flags
        Integer abbstract = objectTypeData.getAbstract();
        // Integer flags map to booleans by non-zero test: 0 gives false, 1 or 2 give true. An
        // absent attribute (null) leaves the setter uncalled, so the entity keeps whatever default
        // it has.
        if (abbstract != null) {
            objectType.setAbbstract((abbstract != 0));
        }
        // Same null-means-unset, non-zero-means-true rule as the abstract flag.
        Integer readOnly = objectTypeData.getReadOnly();
        if (readOnly != null) {
            objectType.setReadOnly((readOnly != 0));
        }
        // Same rule again for the copyName flag.
        Integer copyName = objectTypeData.getCopyName();
        if (copyName != null) {
            objectType.setCopyName((copyName != 0));
        }

        // save it to the db
        session.getObjectTypeDao().insert(objectType);

        // for id tracking
        idTracker.put(objectTypeData.getId(), objectType);

        // set names
        setNames(objectTypeData.getName(), objectType);
        // set information
        setInformation(objectTypeData.getInformation(), objectType);

        // Property types are created inside the object type pass, so their ids are tracked before
        // importModelTypes builds presentation property types and ranges for them.
        for (PropertyTypeType propertyTypeData : objectTypeData.getPropertyType()) {
            importPropertyType(session, idTracker, objectType, propertyTypeData);
        }
    }

    /**
     * Creates a top-level view type owned by the model type. It then recurses into nested view
     * types and creates the presentation types they declare. Presentation type inheritance is
     * built later by importViewInheritance, once all presentation types in all view types exist.
     */
    private void importViewType(DaoSession session, HashMap<String, Object> idTracker,
                                de.selvira.cubetto.e3.ModelType modelType, ViewTypeType viewTypeData) {
        de.selvira.cubetto.e3.ViewType viewType = new de.selvira.cubetto.e3.ViewType();
        viewType.setModelType(modelType);

        // insert it into db
        session.getViewTypeDao().insert(viewType);

        // for id tracking
        idTracker.put(viewTypeData.getId(), viewType);

        // set names
        setNames(viewTypeData.getName(), viewType);
        // set infos
        setInformation(viewTypeData.getInformation(), viewType);

        // now for sub view types
        for (ViewTypeType subViewTypeData : viewTypeData.getViewType()) {
            // Nested view types are owned by their parent view type, not by the model type;
            // importNestedViewType sets only that parent link.
            importNestedViewType(session, idTracker, viewType, subViewTypeData);
        }

        // set presentation types
        for (PresentationTypeType presentationTypeData : viewTypeData.getPresentationType()) {
            // Presentation types created here are needed later by importPresentationObjectType,
            // which resolves them by id.
            importPresentationType(session, idTracker, viewType, presentationTypeData);
        }
    }

    /**
     * Creates a property type owned by the given object type. It copies its flags and numeric
     * fields, inserts and tracks it, then sets localized names, information and group names.
     * Ranges and presentation property types for it are added later by importModelTypes.
     */
    private void importPropertyType(DaoSession session, HashMap<String, Object> idTracker,
                                    de.selvira.cubetto.e3.ObjectType objectType, PropertyTypeType propertyTypeData) {
        PropertyType propertyType = new PropertyType();
        propertyType.setObjectType(objectType);

        // flags
        // set the flags
        BigInteger deleteObjectCascade = propertyTypeData.getDeleteObjectCascade();
        // BigInteger flags are tested through intValue(), which keeps only the low 32 bits. 1
        // gives true, 0 gives false, and an absent attribute leaves the setter uncalled.
        if (deleteObjectCascade != null) {
            propertyType.setDeleteObjectCascade((deleteObjectCascade.intValue() != 0));
        }

        // Same flag rule as deleteObjectCascade.
        BigInteger important = propertyTypeData.getImportant();
        if (important != null) {
            propertyType.setImportant((important.intValue() != 0));
        }

        // set fields
        propertyType.setSucceeding(propertyTypeData.getSucceeding());
        propertyType.setMax(propertyTypeData.getMax());
        propertyType.setMin(propertyTypeData.getMin());
        propertyType.setIndexx(propertyTypeData.getIndex());

        // The row is inserted before names, information and groups are set on the entity.
        session.getPropertyTypeDao().insert(propertyType);

        // for id tracking
        idTracker.put(propertyTypeData.getId(), propertyType);

        // set names - may be null
        setNames(propertyTypeData.getName(), propertyType);
        // set informations - may be null
        setInformation(propertyTypeData.getInformation(), propertyType);
        // set group names - may be null
        setGroupNames(propertyTypeData.getGroup(), propertyType);
    }

    /**
     * Creates a top-level view owned by the model. Its view type is resolved by id, so all view
     * types must already be tracked; importModelTypes creates them before any model. Nested views
     * and presentations are imported recursively beneath it.
     */
    private void importView(DaoSession session, HashMap<String, Object> idTracker, Model model, ViewType viewType) {
        View view = new View();
        view.setModel(model);
        // An unknown view type id yields null from the tracker, and the view is inserted without a
        // type.
        view.setViewType((de.selvira.cubetto.e3.ViewType) idTracker.get(viewType.getViewType()));

        // store into db
        session.getViewDao().insert(view);

        // store id for idTracking
        idTracker.put(viewType.getId(), view);

        // set its names
        setNames(viewType.getName(), view);

        // set its information
        setInformation(viewType.getInformation(), view);

        // sub views
        for (ViewType subViewData : viewType.getView()) {
            // Sub views are owned by this view rather than the model; importNestedView recurses to
            // any depth.
            importNestedView(session, idTracker, view, subViewData);
        }

        // presentations
        for (PresentationType presentationData : viewType.getPresentation()) {
            // Presentations are tracked here, which lets importObject later resolve presentation
            // objects against them.
            importPresentation(session, idTracker, view, presentationData);
        }
    }

    /**
     * Creates an object of the model with its type resolved by id; object types are all created
     * before any model. The object is inserted and tracked, and its presentation objects are then
     * created.
     */
    private void importObject(DaoSession session, HashMap<String, Object> idTracker, Model model, ObjectType objectData) {
        de.selvira.cubetto.e3.Object object = new de.selvira.cubetto.e3.Object();
        // find its type
        object.setObjectType((de.selvira.cubetto.e3.ObjectType) idTracker.get(objectData.getObjectType()));

        // set its model reference
        object.setModel(model);

        // store object in db
        session.getObjectDao().insert(object);

        // put into the idMatcher for later matching
        idTracker.put(objectData.getId(), object);

        // set all the name fields
        setNames(objectData.getName(), object);

        // set all the information fields
        setInformation(objectData.getInformation(), object);

        // finally import all presentation objects
        for (ObjectType.PresentationObject presentationObjectData : objectData.getPresentationObject()) {
            // Presentation objects resolve both their presentation object type (from
            // importModelTypes) and their presentation (from the view pass of importModel).
            importPresentationObject(session, idTracker, object, presentationObjectData);
        }
    }

    /**
     * Creates one property row per typed value of an object, one loop per value kind. Every row
     * resolves its property type by the XML reference and its owner by the object's own id, then
     * copies the value if present, inserts, and tracks the row. E3 properties are only created
     * here; their values are assigned later, once every possible target is tracked.
     */
    private void importPropertyValues(DaoSession session, HashMap<String, Object> idTracker, ObjectType objectData) {
        for (ObjectType.BooleanProperty booleanPropertyData : objectData.getBooleanProperty()) {
            BooleanProperty booleanProperty = new BooleanProperty();
            booleanProperty.setPropertyType((PropertyType) idTracker.get(booleanPropertyData.getPropertyType()));
            // The owner is looked up by the enclosing object's id, which importObject tracked for
            // this same element.
            booleanProperty.setObject((de.selvira.cubetto.e3.Object) idTracker.get(objectData.getId()));

            // set value
            Integer value = booleanPropertyData.getValue();
            if (value != null) {
                // Uses value > 0, not the != 0 test used for flags elsewhere: 1 gives true, while
                // 0 and -1 give false. A null value leaves the property's value unset.
                booleanProperty.setValue(value > 0);
            }

            // store property
            session.getBooleanPropertyDao().insert(booleanProperty);
            idTracker.put(booleanPropertyData.getId(), booleanProperty);
        }

        for (ObjectType.IntProperty intPropertyData : objectData.getIntProperty()) {
            IntProperty intProperty = new IntProperty();
            intProperty.setPropertyType((PropertyType) idTracker.get(intPropertyData.getPropertyType()));
            intProperty.setObject((de.selvira.cubetto.e3.Object) idTracker.get(objectData.getId()));

            Integer value = intPropertyData.getValue();
            if (value != null) {
                // A missing value leaves the int property unset rather than defaulting it to zero.
                intProperty.setValue(value);
            }

            session.getIntPropertyDao().insert(intProperty);
            idTracker.put(intPropertyData.getId(), intProperty);
        }

        for (ObjectType.DoubleProperty propertyData : objectData.getDoubleProperty()) {
            DoubleProperty property = new DoubleProperty();
            property.setPropertyType((PropertyType) idTracker.get(propertyData.getPropertyType()));
            property.setObject((de.selvira.cubetto.e3.Object) idTracker.get(objectData.getId()));

            Double value = propertyData.getValue();
            if (value != null) {
                // Same rule: null in the XML means the setter is never called.
                property.setValue(value);
            }

            session.getDoublePropertyDao().insert(property);
            idTracker.put(propertyData.getId(), property);
        }

        for (ObjectType.DateProperty propertyData : objectData.getDateProperty()) {
            DateProperty p = new DateProperty();
            p.setPropertyType((PropertyType) idTracker.get(propertyData.getPropertyType()));
            p.setObject((de.selvira.cubetto.e3.Object) idTracker.get(objectData.getId()));

            BigDecimal value = propertyData.getValue();
            if (value != null) {
                // The decimal value is treated as epoch milliseconds. longValue() drops any
                // fraction, so 1500.9 gives a Date 1500 ms after the epoch.
                p.setValue(new Date(value.longValue()));
            }

            session.getDatePropertyDao().insert(p);
            idTracker.put(propertyData.getId(), p);
        }

        for (ObjectType.DurationProperty propertyData : objectData.getDurationProperty()) {
            DurationProperty p = new DurationProperty();
            p.setPropertyType((PropertyType) idTracker.get(propertyData.getPropertyType()));
            p.setObject((de.selvira.cubetto.e3.Object) idTracker.get(objectData.getId()));

            BigDecimal value = propertyData.getValue();
            if (value != null) {
                // Durations are stored as a Date built from the millisecond count, so the span is
                // the Date's offset from the epoch. For example, 90000 gives 90 seconds.
                p.setValue(new Date(value.longValue()));
            }

            session.getDurationPropertyDao().insert(p);
            idTracker.put(propertyData.getId(), p);
        }

        for (ObjectType.LinkProperty propertyData : objectData.getLinkProperty()) {
            LinkProperty p = new LinkProperty();
            p.setPropertyType((PropertyType) idTracker.get(propertyData.getPropertyType()));
            p.setObject((de.selvira.cubetto.e3.Object) idTracker.get(objectData.getId()));

            String value = propertyData.getValue();
            if (value != null) {
                // A link property keeps its value as the raw string from the XML; it is not
                // resolved through the tracker.
                p.setValue(value);
            }

            session.getLinkPropertyDao().insert(p);
            idTracker.put(propertyData.getId(), p);
        }

        for (ObjectType.StringProperty propertyData : objectData.getStringProperty()) {
            StringProperty p = new StringProperty();
            p.setPropertyType((PropertyType) idTracker.get(propertyData.getPropertyType()));
            p.setObject((de.selvira.cubetto.e3.Object) idTracker.get(objectData.getId()));

            // The row is inserted and tracked before the per-language values are applied by
            // setStringLocales.
            session.getStringPropertyDao().insert(p);
            idTracker.put(propertyData.getId(), p);

            // set locale strings
            setStringLocales(p, propertyData);
        }

        // Each E3 property is created without its value. Any Throwable is logged and the loop
        // moves on to the next property. Because put is the last step, a failed property is never
        // tracked, and later lookups of its id return null.
        for (ObjectType.E3Property propertyData : objectData.getE3Property()) {
            try {
                E3Property p = new E3Property();
                p.setPropertyType((PropertyType) idTracker.get(propertyData.getPropertyType()));
                p.setObject((de.selvira.cubetto.e3.Object) idTracker.get(objectData.getId()));

                // create an entry in the db
                session.getE3PropertyDao().insert(p);
                idTracker.put(propertyData.getId(), p);
            } catch (Throwable t) {
                Logger.logException(t);
            }
        }
    }

    /**
     * Works like importView, but the new view is owned by a parent view and no model is set on it.
     * Recursion depth equals the nesting depth of views in the XML.
     */
    private void importNestedView(DaoSession session, HashMap<String, Object> idTracker, View view, ViewType viewData) {
        View v = new View();
        v.setViewType((de.selvira.cubetto.e3.ViewType) idTracker.get(viewData.getViewType()));
        v.setView(view);
        session.getViewDao().insert(v);
        idTracker.put(viewData.getId(), v);

        // names
        setNames(viewData.getName(), v);

        // information
        setInformation(viewData.getInformation(), v);

        // sub views
        for (ViewType subView : viewData.getView()) {
            importNestedView(session, idTracker, v, subView);
        }

        for (PresentationType presentationData : viewData.getPresentation()) {
            importPresentation(session, idTracker, v, presentationData);
        }
    }

    /**
     * Adds one inheritance row for each super-type reference of an object type. It runs as a
     * separate pass after all object types are tracked, so a super type listed later in the XML
     * still resolves. An unknown super id gives a row with a null super type.
     */
    private void importObjectTypeInheritance(DaoSession session, HashMap<String, Object> idTracker, ObjectTypeType objectTypeData) {
        for (ObjectTypeType.SuperObjectType superObjectTypeData : objectTypeData.getSuperObjectType()) {
            de.selvira.cubetto.e3.ObjectType superObjectType =
                    (de.selvira.cubetto.e3.ObjectType) idTracker.get(superObjectTypeData.getId());
            de.selvira.cubetto.e3.ObjectType subObjectType =
                    (de.selvira.cubetto.e3.ObjectType) idTracker.get(objectTypeData.getId());

            // build inheritance connection
            ObjectTypeInheritance inheritance = new ObjectTypeInheritance();
            // The sub type is looked up on every iteration but always resolves to the same entity,
            // the type this XML element created.
            inheritance.setSubObjectType(subObjectType);
            inheritance.setSuperObjectType(superObjectType);

            // store it
            session.getObjectTypeInheritanceDao().insert(inheritance);
        }
    }

    /**
     * Creates a view type owned by a parent view type instead of the model type. It recurses into
     * deeper view types and creates their presentation types, tracking each under its XML id.
     */
    private void importNestedViewType(DaoSession session, HashMap<String, Object> idTracker,
                                      de.selvira.cubetto.e3.ViewType viewType, ViewTypeType viewTypeData) {
        de.selvira.cubetto.e3.ViewType subViewType = new de.selvira.cubetto.e3.ViewType();
        subViewType.setViewType(viewType);
        session.getViewTypeDao().insert(subViewType);
        idTracker.put(viewTypeData.getId(), subViewType);

        // name
        setNames(viewTypeData.getName(), subViewType);

        // information
        setInformation(viewTypeData.getInformation(), subViewType);

        // import nested
        for (ViewTypeType nestedViewTypeData : viewTypeData.getViewType()) {
            importNestedViewType(session, idTracker, subViewType, nestedViewTypeData);
        }

        // import presentation types
        for (PresentationTypeType presentationTypeData : viewTypeData.getPresentationType()) {
            importPresentationType(session, idTracker, subViewType, presentationTypeData);
        }
    }

    /**
     * Creates a presentation type owned by a view type, with two optional BigInteger flags. It
     * inserts and tracks the type; super presentation types are linked later in
     * importPresentationTypeInheritance.
     */
    private void importPresentationType(DaoSession session, HashMap<String, Object> idTracker,
                                        de.selvira.cubetto.e3.ViewType viewType, PresentationTypeType presentationTypeData) {
        de.selvira.cubetto.e3.PresentationType presentationType = new de.selvira.cubetto.e3.PresentationType();
        presentationType.setViewType(viewType);

        // set fields
        BigInteger abstractt = presentationTypeData.getAbstract();
        if (abstractt != null) {
            // Non-zero means true, checked through intValue(). A missing attribute leaves the
            // entity default in place.
            presentationType.setAbbstract((abstractt.intValue() != 0));
        }
        BigInteger standardPresentation = presentationTypeData.getStandardPresentation();
        if (standardPresentation != null) {
            // Same rule for the standard presentation flag.
            presentationType.setIsStandardPresentation((standardPresentation.intValue() != 0));
        }

        session.getPresentationTypeDao().insert(presentationType);
        idTracker.put(presentationTypeData.getId(), presentationType);

        // names
        setNames(presentationTypeData.getName(), presentationType);

        // information
        setInformation(presentationTypeData.getInformation(), presentationType);
    }

    /**
     * Creates a presentation under a view, with its presentation type resolved by id and its
     * layout orientation copied as is. It is tracked so that presentation objects can find it.
     */
    private void importPresentation(DaoSession session, HashMap<String, Object> idTracker, View view, PresentationType presentationData) {
        Presentation presentation = new Presentation();
        presentation.setPresentationType((de.selvira.cubetto.e3.PresentationType) idTracker.get(presentationData.getPresentationType()));
        presentation.setView(view);
        presentation.setLayoutOrientation(presentationData.getLayoutOrientation());

        session.getPresentationDao().insert(presentation);
        idTracker.put(presentationData.getId(), presentation);

        // names
        setNames(presentationData.getName(), presentation);

        // information
        setInformation(presentationData.getInformation(), presentation);
    }

    /**
     * Adds one inheritance row per super presentation type reference. It runs only after every
     * view type pass has tracked all presentation types, so forward references resolve. Unknown
     * ids yield null ends in the row.
     */
    private void importPresentationTypeInheritance(DaoSession session, HashMap<String, Object> idTracker, PresentationTypeType presentationTypeData) {
        for (PresentationTypeType.SuperPresentationType superPresentationData : presentationTypeData.getSuperPresentationType()) {
            de.selvira.cubetto.e3.PresentationType superPresentationType =
                    (de.selvira.cubetto.e3.PresentationType) idTracker.get(superPresentationData.getId());
            de.selvira.cubetto.e3.PresentationType subPresentationType =
                    (de.selvira.cubetto.e3.PresentationType) idTracker.get(presentationTypeData.getId());

            PresentationTypeInheritance inheritance = new PresentationTypeInheritance();
            inheritance.setSubPresentationType(subPresentationType);
            inheritance.setSuperPresentationType(superPresentationType);

            // No tracker entry is made for inheritance rows, since nothing else refers to them by
            // id.
            session.getPresentationTypeInheritanceDao().insert(inheritance);
        }
    }

    /**
     * Imports the project's single model type and everything under it, in an order fixed by id
     * lookups. The order is: view types with presentation types, object types with property types,
     * object type inheritance, presentation type inheritance, presentation object types,
     * presentation property types, ranges, and last the models. Each step resolves only ids
     * created by earlier steps.
     */
    private void importModelTypes(DaoSession session, HashMap<String, Object> idTracker, Projects.Project projectData, Project project) {
        ModelTypeType modelTypeData = projectData.getModelType();
        de.selvira.cubetto.e3.ModelType modelType = new de.selvira.cubetto.e3.ModelType();
        // getModelType() is read and dereferenced unconditionally, so the project element must
        // contain a model type.
        idTracker.put(modelTypeData.getId(), modelType);

        // now set values
        modelType.setCubettoVersion(modelTypeData.getCubettoVersion());
        modelType.setCubettoBuild(modelTypeData.getCubettoBuild());
        modelType.setLanguageVersion(modelTypeData.getLanguageVersion());
        // The model type is linked to the project inserted just before this call.
        modelType.setProject(project);

        // save into db before updating
        session.getModelTypeDao().insert(modelType);

        // not sure if names within this xml tag are optional
        setNames(modelTypeData.getName(), modelType);

        // not sure if information within this xml tag are optional
        setInformation(modelTypeData.getInformation(), modelType);

        // now import the things we need to import first, like view types and object types
        // they need to be imported first and then the inheritances may be created
        // after
        // import all view types
        for (ViewTypeType viewTypeData : modelTypeData.getViewType()) {
            // View types come first; this also tracks every presentation type that later steps
            // look up.
            importViewType(session, idTracker, modelType, viewTypeData);
        }

        // import all object types
        for (ObjectTypeType objectTypeData : modelTypeData.getObjectType()) {
            // This pass also creates every property type, which the presentation property type and
            // range passes below resolve by id.
            importObjectType(session, idTracker, modelType, objectTypeData);
        }

        // import inheritance for all object types
        for (ObjectTypeType objectTypeData : modelTypeData.getObjectType()) {
            // Runs after all object types exist. If type A names super type B and B appears after
            // A in the XML, B is not yet tracked during the creation pass but is by this one.
            importObjectTypeInheritance(session, idTracker, objectTypeData);
        }

        // import presentation type inheritance within the view types
        for (ViewTypeType viewTypeData : modelTypeData.getViewType()) {
            // Walks each view type tree recursively, since presentation types can sit at any
            // nesting level.
            importViewInheritance(session, idTracker, viewTypeData);
        }

        // import presentation object types
        for (ObjectTypeType objectTypeData : modelTypeData.getObjectType()) {
            for (PresentationObjectTypeType presentationObjectTypeData : objectTypeData.getPresentationObjectType()) {
                // Each presentation object type needs its presentation type (from the view type
                // pass) and its object type, both tracked by now.
                importPresentationObjectType(session, idTracker, objectTypeData, presentationObjectTypeData);
            }
        }

        // import presentation property types
        for (ObjectTypeType objectTypeData : modelTypeData.getObjectType()) {
            for (PropertyTypeType propertyTypeData : objectTypeData.getPropertyType()) {
                for (PresentationPropertyTypeType presentationPropertyTypeData : propertyTypeData.getPresentationPropertyType()) {
                    // Resolves the presentation object types tracked in the pass above, so the two
                    // passes must stay in this order.
                    importPresentationPropertyType(session, idTracker, propertyTypeData, presentationPropertyTypeData);
                }
            }
        }

        // import ranges for property types
        for (ObjectTypeType objectTypeData : modelTypeData.getObjectType()) {
            for (PropertyTypeType propertyTypeData : objectTypeData.getPropertyType()) {
                // Ranges come last among the design data because an E3 range can refer to any
                // object type, view type, presentation type or property type.
                importRanges(session, idTracker, propertyTypeData);
            }
        }

        // then import all models which will create objects, properties, presentations,
        // view, ...
        for (ModelType modelData : modelTypeData.getModel()) {
            // Models run after all design data, since objects, views and presentations resolve
            // their types through the tracker.
            importModel(session, idTracker, modelType, modelData);
        }
    }

    /**
     * Creates a presentation property type that joins a presentation object type (resolved by
     * reference) with the owning property type (resolved by the property type element's own id).
     * It is inserted, tracked and localized.
     */
    private void importPresentationPropertyType(DaoSession session, HashMap<String, Object> idTracker, PropertyTypeType propertyTypeData, PresentationPropertyTypeType presentationPropertyTypeData) {
        PresentationPropertyType presentationPropertyType = new PresentationPropertyType();

        presentationPropertyType.setPresentationObjectType(((PresentationObjectType) idTracker.get(presentationPropertyTypeData.getPresentationObjectType())));
        presentationPropertyType.setPropertyType(((PropertyType) idTracker.get(propertyTypeData.getId())));

        session.getPresentationPropertyTypeDao().insert(presentationPropertyType);
        idTracker.put(presentationPropertyTypeData.getId(), presentationPropertyType);

        // names
        setNames(presentationPropertyTypeData.getName(), presentationPropertyType);

        // information
        setInformation(presentationPropertyTypeData.getInformation(), presentationPropertyType);
    }

    /**
     * Creates the optional ranges of one property type. There is at most one range each of the
     * boolean, int, link, duration, double, string and date kinds, plus any number of E3 ranges.
     * Every range points to the property type tracked under this element's id. Each is tracked
     * under its own id, though nothing in this importer looks ranges up again.
     */
    private void importRanges(DaoSession session, HashMap<String, Object> idTracker, PropertyTypeType propertyTypeData) {
        // fetch property type from id match
        PropertyType propertyType = (PropertyType) idTracker.get(propertyTypeData.getId());

        PropertyTypeType.BooleanRange booleanRangeData = propertyTypeData.getBooleanRange();
        if (booleanRangeData != null) {
            BooleanRange booleanRange = new BooleanRange();
            booleanRange.setPropertyType(propertyType);
            session.getBooleanRangeDao().insert(booleanRange);
            idTracker.put(booleanRangeData.getId(), booleanRange);
        }

        PropertyTypeType.IntRange intRangeData = propertyTypeData.getIntRange();
        if (intRangeData != null) {
            IntRange intRange = new IntRange();
            intRange.setPropertyType(propertyType);

            BigInteger bigMinValue = intRangeData.getMinValue();
            BigInteger bigMaxValue = intRangeData.getMaxValue();

            // Missing bounds widen to the full long range. With only maxValue=10, the range is
            // [Long.MIN_VALUE, 10]. longValue() keeps only the low 64 bits of larger values.
            intRange.setMinValue((bigMinValue == null) ? Long.MIN_VALUE : bigMinValue.longValue());
            intRange.setMaxValue((bigMaxValue == null) ? Long.MAX_VALUE : bigMaxValue.longValue());

            session.getIntRangeDao().insert(intRange);
            idTracker.put(intRangeData.getId(), intRange);
        }

        PropertyTypeType.LinkRange linkRangeData = propertyTypeData.getLinkRange();
        if (linkRangeData != null) {
            LinkRange linkRange = new LinkRange();
            linkRange.setPropertyType(propertyType);

            session.getLinkRangeDao().insert(linkRange);
            idTracker.put(linkRangeData.getId(), linkRange);
        }

        PropertyTypeType.DurationRange durationRangeData = propertyTypeData.getDurationRange();
        if (durationRangeData != null) {
            DurationRange durationRange = new DurationRange();
            durationRange.setPropertyType(propertyType);

            session.getDurationRangeDao().insert(durationRange);
            idTracker.put(durationRangeData.getId(), durationRange);
        }

        PropertyTypeType.DoubleRange doubleRangeData = propertyTypeData.getDoubleRange();
        if (doubleRangeData != null) {
            DoubleRange doubleRange = new DoubleRange();
            doubleRange.setPropertyType(propertyType);

            // set range values
            doubleRange.setMinValue(doubleRangeData.getMinValue());
            // Double bounds are passed through as read, with no default applied here.
            doubleRange.setMaxValue(doubleRangeData.getMaxValue());

            session.getDoubleRangeDao().insert(doubleRange);
            idTracker.put(doubleRangeData.getId(), doubleRange);
        }

        PropertyTypeType.StringRange stringRangeData = propertyTypeData.getStringRange();
        if (stringRangeData != null) {
            BigInteger bigMinLength = stringRangeData.getMinLength();
            BigInteger bigMaxLength = stringRangeData.getMaxLength();

            StringRange stringRange = new StringRange();
            stringRange.setPropertyType(propertyType);

            // Missing lengths default to 0 and 65000. A string range with only minLength=3 becomes
            // [3, 65000].
            stringRange.setMinLength((bigMinLength == null) ? 0L : bigMinLength.longValue());
            stringRange.setMaxLength((bigMaxLength == null) ? 65000L : bigMaxLength.longValue());

            session.getStringRangeDao().insert(stringRange);
            idTracker.put(stringRangeData.getId(), stringRange);
        }

        PropertyTypeType.DateRange dateRangeData = propertyTypeData.getDateRange();
        if (dateRangeData != null) {
            DateRange dateRange = new DateRange();
            dateRange.setPropertyType(propertyType);

            BigDecimal maxDate = dateRangeData.getMaxValue();
            if (maxDate != null) {
                // Date bounds are optional epoch milliseconds. An absent bound leaves that end
                // unset instead of defaulting it.
                dateRange.setMaxDate(new Date(maxDate.longValue()));
            }

            BigDecimal minDate = dateRangeData.getMinValue();
            if (minDate != null) {
                dateRange.setMinDate(new Date(minDate.longValue()));
            }

            session.getDateRangeDao().insert(dateRange);
            idTracker.put(dateRangeData.getId(), dateRange);
        }

        // maybe more than one E3 Range
        for (PropertyTypeType.E3Range e3RangeData : propertyTypeData.getE3Range()) {
            // The target is the first non-null of objectType, viewType, presentationType and
            // propertyType, in that order. An entry with only viewType set targets that view type.
            // An entry with none of them is skipped and not tracked.
            String ref = e3RangeData.getObjectType();
            // there are different possible fields for ref
            ref = (ref == null) ? e3RangeData.getViewType() : ref;
            ref = (ref == null) ? e3RangeData.getPresentationType() : ref;
            ref = (ref == null) ? e3RangeData.getPropertyType() : ref;

            if (ref != null) {
                // The tracked entity must be an E3Type for this cast; an unknown id gives a range
                // with a null target.
                E3Type referencedType = (E3Type) idTracker.get(ref);
                E3Range e3Range = new E3Range();
                e3Range.setPropertyType(propertyType);
                e3Range.setE3TypeRange(referencedType);

                // only set from current presentation when not null
                BigInteger fromCurrentPresentation = e3RangeData.getFromCurrentPresentation();
                if (fromCurrentPresentation != null) {
                    // The flag is copied only when present, using the same non-zero test as the
                    // other BigInteger flags.
                    e3Range.setFromCurrentPresentation((fromCurrentPresentation.intValue() != 0));
                }

                session.getE3RangeDao().insert(e3Range);
                idTracker.put(e3RangeData.getId(), e3Range);
            }
        }
    }

    /**
     * Sets a presentation property's destination once every presentation property of the model is
     * tracked. It does nothing when no destination is given or the destination id is unknown. The
     * source is looked up by its own id, so it must have been tracked by
     * importPresentationProperty.
     */
    private void linkPresentationProperty(DaoSession session, HashMap<String, Object> idTracker, ObjectType.E3Property.PresentationProperty presentationPropertyData) {
        if (presentationPropertyData.getDestination() != null) {
            PresentationProperty destination = (PresentationProperty) idTracker.get(presentationPropertyData.getDestination());
            if (destination != null) {
                PresentationProperty e3Property = (PresentationProperty) idTracker.get(presentationPropertyData.getId());
                e3Property.setDestination(destination);
                // The row already exists without a destination, so it is updated through the
                // session rather than inserted.
                session.update(e3Property);
            }
        }
    }

    /**
     * Creates a presentation property for one E3 property. It resolves its presentation object,
     * its E3Property (by the enclosing element's id) and its presentation property type. Any
     * Throwable is logged and swallowed; the property is then left untracked, and
     * linkPresentationProperty later finds no entry for it.
     */
    private void importPresentationProperty(DaoSession session, HashMap<String, Object> idTracker,
                                            ObjectType.E3Property.PresentationProperty presentationPropertyData, ObjectType.E3Property e3PropertyData) {
        try {
            PresentationProperty presentationProperty = new PresentationProperty();

            // set presentation object reference
            presentationProperty.setPresentationObject(((PresentationObject) idTracker.get(presentationPropertyData.getPresentationObject())));

            // set e3 property reference
            presentationProperty.setE3Property(((E3Property) idTracker.get(e3PropertyData.getId())));

            // set presentation property type
            presentationProperty.setPresentationPropertyType(((PresentationPropertyType) idTracker.get(presentationPropertyData.getPresentationPropertyType())));

            // store
            session.getPresentationPropertyDao().insert(presentationProperty);
            idTracker.put(presentationPropertyData.getId(), presentationProperty);
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    /**
     * Resolves the deferred value of one E3 property. The reference is the first non-null of
     * propertyValue, objectValue, viewValue and presentationValue. With only objectValue set, it
     * points to the tracked object for that id. With no reference, or an id not in the tracker,
     * the property keeps no value.
     */
    private void updateE3PropertyValue(HashMap<String, Object> idTracker, ObjectType.E3Property e3PropertyData) {
        String refValue = e3PropertyData.getPropertyValue();
        refValue = (refValue == null) ? e3PropertyData.getObjectValue() : refValue;
        refValue = (refValue == null) ? e3PropertyData.getViewValue() : refValue;
        refValue = (refValue == null) ? e3PropertyData.getPresentationValue() : refValue;

        if (refValue == null) {
            return;
        }

        E3Property e3Property = (E3Property) idTracker.get(e3PropertyData.getId());
        Object referencedObject = idTracker.get(refValue);

        if (referencedObject != null) {
            e3Property.setValue(referencedObject);
            // The change is written through the entity's own update(), since the row was inserted
            // earlier without a value.
            e3Property.update();
        }
    }

    /**
     * Creates a presentation object for an object. Its presentation object type and presentation
     * are resolved by id, and its bounds are copied as given. Horizontal and vertical indexes are
     * set only when present, so absent ones keep the entity default. It is tracked so presentation
     * properties can refer to it.
     */
    private void importPresentationObject(DaoSession session, HashMap<String, Object> idTracker,
                                          de.selvira.cubetto.e3.Object object, ObjectType.PresentationObject presentationObjectData) {
        PresentationObject presentationObject = new PresentationObject();
        presentationObject.setPresentationObjectType((PresentationObjectType)
                idTracker.get(presentationObjectData.getPresentationObjectType()));

        // set presentation reference
        presentationObject.setPresentation((Presentation)
                idTracker.get(presentationObjectData.getPresentation()));
        presentationObject.setObject(object);

        // set bounds
        presentationObject.setBounds(presentationObjectData.getBounds());

        // set horizontal and vertical index
        if (presentationObjectData.getHorizontalIndex() != null) {
            presentationObject.setHorizontalIndex(presentationObjectData.getHorizontalIndex());
        }
        if (presentationObjectData.getVerticalIndex() != null) {
            presentationObject.setVerticalIndex(presentationObjectData.getVerticalIndex());
        }

        // store data
        session.getPresentationObjectDao().insert(presentationObject);
        idTracker.put(presentationObjectData.getId(), presentationObject);
    }

    /**
     * Walks a view type tree depth first: nested view types first, then this level's presentation
     * types. All presentation types are tracked before this runs, so the visiting order does not
     * affect which ids resolve.
     */
    private void importViewInheritance(DaoSession session, HashMap<String, Object> idTracker, ViewTypeType viewTypeData) {
        // import nested view inheritance
        for (ViewTypeType subViewTypeData : viewTypeData.getViewType()) {
            importViewInheritance(session, idTracker, subViewTypeData);
        }

        // import nested presentation type inheritance
        for (PresentationTypeType presentationTypeData : viewTypeData.getPresentationType()) {
            importPresentationTypeInheritance(session, idTracker, presentationTypeData);
        }
    }

    /**
     * Creates a presentation object type joining a presentation type with the object type of the
     * enclosing element. Unlike most entities here, it is tracked before its insert, which does
     * not change what later lookups return.
     */
    private void importPresentationObjectType(DaoSession session, HashMap<String, Object> idTracker, ObjectTypeType objectTypeData, PresentationObjectTypeType presentationObjectTypeData) {
        PresentationObjectType presentationObjectType = new PresentationObjectType();
        presentationObjectType.setPresentationType((de.selvira.cubetto.e3.PresentationType)
                idTracker.get(presentationObjectTypeData.getPresentationType()));
        presentationObjectType.setObjectType((de.selvira.cubetto.e3.ObjectType)
                idTracker.get(objectTypeData.getId()));
        idTracker.put(presentationObjectTypeData.getId(), presentationObjectType);

        // store it
        session.getPresentationObjectTypeDao().insert(presentationObjectType);

        // names
        setNames(presentationObjectTypeData.getName(), presentationObjectType);

        // information
        setInformation(presentationObjectTypeData.getInformation(), presentationObjectType);
    }

    /**
     * Copies each per-language string of a string property into the entity under its language tag.
     * A slot absent in the XML is passed as null, and what setValue does with null is up to the
     * entity. There is no regional fallback here, unlike setNames and setInformation.
     */
    private void setStringLocales(StringProperty p, ObjectType.StringProperty propertyValues) {
        if (propertyValues == null) {
            return;
        }

        p.setValue(propertyValues.getKey(), "key");
        p.setValue(propertyValues.getZhHans(), "zh-Hans");
        p.setValue(propertyValues.getDe(), "de");
        p.setValue(propertyValues.getEn(), "en");
        p.setValue(propertyValues.getRu(), "ru");
        p.setValue(propertyValues.getEs(), "es");
        p.setValue(propertyValues.getFr(), "fr");
        p.setValue(propertyValues.getJa(), "ja");
        p.setValue(propertyValues.getNl(), "nl");
        p.setValue(propertyValues.getIt(), "it");
        p.setValue(propertyValues.getPt(), "pt");
        p.setValue(propertyValues.getPtPT(), "pt-PT");
        p.setValue(propertyValues.getDa(), "da");
        p.setValue(propertyValues.getFi(), "fi");
        p.setValue(propertyValues.getNb(), "nb");
        p.setValue(propertyValues.getSv(), "sv");
        p.setValue(propertyValues.getKo(), "ko");
        p.setValue(propertyValues.getZhHant(), "zh-Hant");
        p.setValue(propertyValues.getPl(), "pl");
        p.setValue(propertyValues.getTr(), "tr");
        p.setValue(propertyValues.getUk(), "uk");
        p.setValue(propertyValues.getAr(), "ar");
        p.setValue(propertyValues.getHr(), "hr");
        p.setValue(propertyValues.getCs(), "cs");
        p.setValue(propertyValues.getEl(), "el");
        p.setValue(propertyValues.getHe(), "he");
        p.setValue(propertyValues.getRo(), "ro");
        p.setValue(propertyValues.getSk(), "sk");
        p.setValue(propertyValues.getTh(), "th");
        // The "id" tag is filled from getInd, because getId on this element is the XML id used as
        // the tracker key in importPropertyValues.
        p.setValue(propertyValues.getInd(), "id");
        p.setValue(propertyValues.getMs(), "ms");
        p.setValue(propertyValues.getEnGB(), "en-GB");
        p.setValue(propertyValues.getEnAU(), "en-AU");
        p.setValue(propertyValues.getCa(), "ca");
        p.setValue(propertyValues.getHu(), "hu");
        p.setValue(propertyValues.getVi(), "vi");
    }

    /**
     * Copies a NameType block into a Localizable, one setName call per language tag plus the key.
     * It does nothing for a null block. Afterwards, four base tags fall back to their regional
     * variants when the base value is missing.
     */
    private void setNames(NameType name, Localizable propertyType) {
        if (name == null) {
            return;
        }

        // set names
        propertyType.setName(name.getKey(), "key");
        propertyType.setName(name.getZhHans(), "zh-Hans");
        propertyType.setName(name.getDe(), "de");
        propertyType.setName(name.getEn(), "en");
        propertyType.setName(name.getRu(), "ru");
        propertyType.setName(name.getEs(), "es");
        propertyType.setName(name.getFr(), "fr");
        propertyType.setName(name.getJa(), "ja");
        propertyType.setName(name.getNl(), "nl");
        propertyType.setName(name.getIt(), "it");
        propertyType.setName(name.getPt(), "pt");
        propertyType.setName(name.getPtPT(), "pt-PT");
        propertyType.setName(name.getDa(), "da");
        propertyType.setName(name.getFi(), "fi");
        propertyType.setName(name.getNb(), "nb");
        propertyType.setName(name.getSv(), "sv");
        propertyType.setName(name.getKo(), "ko");
        propertyType.setName(name.getZhHant(), "zh-Hant");
        propertyType.setName(name.getPl(), "pl");
        propertyType.setName(name.getTr(), "tr");
        propertyType.setName(name.getUk(), "uk");
        propertyType.setName(name.getAr(), "ar");
        propertyType.setName(name.getHr(), "hr");
        propertyType.setName(name.getCs(), "cs");
        propertyType.setName(name.getEl(), "el");
        propertyType.setName(name.getHe(), "he");
        propertyType.setName(name.getRo(), "ro");
        propertyType.setName(name.getSk(), "sk");
        propertyType.setName(name.getTh(), "th");
        propertyType.setName(name.getId(), "id");
        propertyType.setName(name.getMs(), "ms");
        propertyType.setName(name.getEnGB(), "en-GB");
        propertyType.setName(name.getEnAU(), "en-AU");
        propertyType.setName(name.getCa(), "ca");
        propertyType.setName(name.getHu(), "hu");
        propertyType.setName(name.getVi(), "vi");

        // set default names
        if (name.getDe() == null) {
            propertyType.setName(name.getDeDE(), "de");
        }
        if (name.getEn() == null) {
            propertyType.setName(name.getEnUS(), "en");
        }
        if (name.getRu() == null) {
            propertyType.setName(name.getRuRU(), "ru");
        }
        if (name.getZhHans() == null) {
            propertyType.setName(name.getZhCN(), "zh-Hans");
        }
    }

    /**
     * Copies an InformationType block into a Localizable the same way setNames copies names. It
     * also carries an "icon" slot beside "key". It is public, unlike the other helpers, and does
     * nothing for a null block.
     */
    public void setInformation(InformationType information, Localizable propertyType) {
        if (information == null) {
            return;
        }

        // set information
        propertyType.setInformation(information.getKey(), "key");
        // The icon travels as its own pseudo-tag through the same setter as the language texts.
        propertyType.setInformation(information.getIcon(), "icon");
        propertyType.setInformation(information.getZhHans(), "zh-Hans");
        propertyType.setInformation(information.getDe(), "de");
        propertyType.setInformation(information.getEn(), "en");
        propertyType.setInformation(information.getRu(), "ru");
        propertyType.setInformation(information.getEs(), "es");
        propertyType.setInformation(information.getFr(), "fr");
        propertyType.setInformation(information.getJa(), "ja");
        propertyType.setInformation(information.getNl(), "nl");
        propertyType.setInformation(information.getIt(), "it");
        propertyType.setInformation(information.getPt(), "pt");
        propertyType.setInformation(information.getPtPT(), "pt-PT");
        propertyType.setInformation(information.getDa(), "da");
        propertyType.setInformation(information.getFi(), "fi");
        propertyType.setInformation(information.getNb(), "nb");
        propertyType.setInformation(information.getSv(), "sv");
        propertyType.setInformation(information.getKo(), "ko");
        propertyType.setInformation(information.getZhHant(), "zh-Hant");
        propertyType.setInformation(information.getPl(), "pl");
        propertyType.setInformation(information.getTr(), "tr");
        propertyType.setInformation(information.getUk(), "uk");
        propertyType.setInformation(information.getAr(), "ar");
        propertyType.setInformation(information.getHr(), "hr");
        propertyType.setInformation(information.getCs(), "cs");
        propertyType.setInformation(information.getEl(), "el");
        propertyType.setInformation(information.getHe(), "he");
        propertyType.setInformation(information.getRo(), "ro");
        propertyType.setInformation(information.getSk(), "sk");
        propertyType.setInformation(information.getTh(), "th");
        propertyType.setInformation(information.getId(), "id");
        propertyType.setInformation(information.getMs(), "ms");
        propertyType.setInformation(information.getEnGB(), "en-GB");
        propertyType.setInformation(information.getEnAU(), "en-AU");
        propertyType.setInformation(information.getCa(), "ca");
        propertyType.setInformation(information.getHu(), "hu");
        propertyType.setInformation(information.getVi(), "vi");

        // set fallback information
        if (information.getDe() == null) {
            propertyType.setInformation(information.getDeDE(), "de");
        }
        if (information.getEn() == null) {
            propertyType.setInformation(information.getEnUS(), "en");
        }
        if (information.getRu() == null) {
            propertyType.setInformation(information.getRuRU(), "ru");
        }
        if (information.getZhHans() == null) {
            propertyType.setInformation(information.getZhCN(), "zh-Hans");
        }
    }

    /**
     * Copies a GroupType block into a property type's per-language group names. It does nothing
     * for a null block. Unlike names and information, it has no regional fallback, so a block with
     * only deDE leaves "de" at whatever getDe returns.
     */
    public void setGroupNames(GroupType group, PropertyType propertyType) {
        if (group == null) {
            return;
        }

        // set names
        propertyType.setGroup(group.getKey(), "key");
        propertyType.setGroup(group.getZhHans(), "zh-Hans");
        propertyType.setGroup(group.getDe(), "de");
        propertyType.setGroup(group.getEn(), "en");
        propertyType.setGroup(group.getRu(), "ru");
        propertyType.setGroup(group.getEs(), "es");
        propertyType.setGroup(group.getFr(), "fr");
        propertyType.setGroup(group.getJa(), "ja");
        propertyType.setGroup(group.getNl(), "nl");
        propertyType.setGroup(group.getIt(), "it");
        propertyType.setGroup(group.getPt(), "pt");
        propertyType.setGroup(group.getPtPT(), "pt-PT");
        propertyType.setGroup(group.getDa(), "da");
        propertyType.setGroup(group.getFi(), "fi");
        propertyType.setGroup(group.getNb(), "nb");
        propertyType.setGroup(group.getSv(), "sv");
        propertyType.setGroup(group.getKo(), "ko");
        propertyType.setGroup(group.getZhHant(), "zh-Hant");
        propertyType.setGroup(group.getPl(), "pl");
        propertyType.setGroup(group.getTr(), "tr");
        propertyType.setGroup(group.getUk(), "uk");
        propertyType.setGroup(group.getAr(), "ar");
        propertyType.setGroup(group.getHr(), "hr");
        propertyType.setGroup(group.getCs(), "cs");
        propertyType.setGroup(group.getEl(), "el");
        propertyType.setGroup(group.getHe(), "he");
        propertyType.setGroup(group.getRo(), "ro");
        propertyType.setGroup(group.getSk(), "sk");
        propertyType.setGroup(group.getTh(), "th");
        propertyType.setGroup(group.getId(), "id");
        propertyType.setGroup(group.getMs(), "ms");
        propertyType.setGroup(group.getEnGB(), "en-GB");
        propertyType.setGroup(group.getEnAU(), "en-AU");
        propertyType.setGroup(group.getCa(), "ca");
        propertyType.setGroup(group.getHu(), "hu");
        propertyType.setGroup(group.getVi(), "vi");
    }

}
