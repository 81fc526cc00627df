/*
 * Builds one greenDAO session over a SQLite database, holding a DAO for each of forty-five entity
 * classes in this package. The constructor takes a shared map of per-DAO configurations, clones
 * each one, gives the clone an identity scope of the requested type, builds the DAO on that clone,
 * and registers it under its entity class. Registration lets the generic session methods of
 * AbstractDaoSession find the right DAO from an entity's class. clear() empties every identity
 * scope held by those cloned configurations. The getters hand out the DAO instances built once in
 * the constructor.
 */
package de.selvira.cubetto.e3;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One instance is one unit of caching: its DAOs share the database passed to the constructor, and
 * each DAO caches entities only in the identity scope of its own cloned configuration. Two
 * sessions built from the same configuration map therefore hold separate caches, because each
 * clones the configurations afresh. The DAO set is fixed at construction, since every field is
 * final. Adding an entity means touching five places in step: a config field and its clone, a DAO
 * field and its construction, a registerDao call, a clear line, and a getter.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations from the constructor's map, one per DAO class. Each
     * holds the identity scope that its DAO reads and writes, so these fields are kept to let
     * clear() reach those scopes later. The DAO objects built on them do not expose them here.
     */
    private final DaoConfig projectDaoConfig;
    private final DaoConfig modelTypeDaoConfig;
    private final DaoConfig localizedModelTypeDaoConfig;
    private final DaoConfig objectTypeDaoConfig;
    private final DaoConfig localizedObjectTypeDaoConfig;
    private final DaoConfig objectTypeInheritanceDaoConfig;
    private final DaoConfig propertyTypeDaoConfig;
    private final DaoConfig localizedPropertyTypeDaoConfig;
    private final DaoConfig viewTypeDaoConfig;
    private final DaoConfig localizedViewTypeDaoConfig;
    private final DaoConfig presentationTypeDaoConfig;
    private final DaoConfig localizedPresentationTypeDaoConfig;
    private final DaoConfig presentationTypeInheritanceDaoConfig;
    private final DaoConfig presentationObjectTypeDaoConfig;
    private final DaoConfig localizedPresentationObjectTypeDaoConfig;
    private final DaoConfig presentationPropertyTypeDaoConfig;
    private final DaoConfig localizedPresentationPropertyTypeDaoConfig;
    private final DaoConfig e3RangeDaoConfig;
    private final DaoConfig booleanRangeDaoConfig;
    private final DaoConfig dateRangeDaoConfig;
    private final DaoConfig doubleRangeDaoConfig;
    private final DaoConfig durationRangeDaoConfig;
    private final DaoConfig intRangeDaoConfig;
    private final DaoConfig linkRangeDaoConfig;
    private final DaoConfig stringRangeDaoConfig;
    private final DaoConfig modelDaoConfig;
    private final DaoConfig localizedModelDaoConfig;
    private final DaoConfig objectDaoConfig;
    private final DaoConfig localizedObjectDaoConfig;
    private final DaoConfig viewDaoConfig;
    private final DaoConfig localizedViewDaoConfig;
    private final DaoConfig presentationDaoConfig;
    private final DaoConfig localizedPresentationDaoConfig;
    private final DaoConfig presentationObjectDaoConfig;
    private final DaoConfig e3PropertyDaoConfig;
    private final DaoConfig booleanPropertyDaoConfig;
    private final DaoConfig datePropertyDaoConfig;
    private final DaoConfig doublePropertyDaoConfig;
    private final DaoConfig durationPropertyDaoConfig;
    private final DaoConfig intPropertyDaoConfig;
    private final DaoConfig linkPropertyDaoConfig;
    private final DaoConfig stringPropertyDaoConfig;
    private final DaoConfig localizedStringPropertyDaoConfig;
    private final DaoConfig presentationPropertyDaoConfig;
    private final DaoConfig undoLogDaoConfig;

    /**
     * The DAOs built over the configurations above, one per entity class. Each one is constructed
     * exactly once and returned unchanged by its getter for the whole life of the session.
     */
    private final ProjectDao projectDao;
    private final ModelTypeDao modelTypeDao;
    private final LocalizedModelTypeDao localizedModelTypeDao;
    private final ObjectTypeDao objectTypeDao;
    private final LocalizedObjectTypeDao localizedObjectTypeDao;
    private final ObjectTypeInheritanceDao objectTypeInheritanceDao;
    private final PropertyTypeDao propertyTypeDao;
    private final LocalizedPropertyTypeDao localizedPropertyTypeDao;
    private final ViewTypeDao viewTypeDao;
    private final LocalizedViewTypeDao localizedViewTypeDao;
    private final PresentationTypeDao presentationTypeDao;
    private final LocalizedPresentationTypeDao localizedPresentationTypeDao;
    private final PresentationTypeInheritanceDao presentationTypeInheritanceDao;
    private final PresentationObjectTypeDao presentationObjectTypeDao;
    private final LocalizedPresentationObjectTypeDao localizedPresentationObjectTypeDao;
    private final PresentationPropertyTypeDao presentationPropertyTypeDao;
    private final LocalizedPresentationPropertyTypeDao localizedPresentationPropertyTypeDao;
    private final E3RangeDao e3RangeDao;
    private final BooleanRangeDao booleanRangeDao;
    private final DateRangeDao dateRangeDao;
    private final DoubleRangeDao doubleRangeDao;
    private final DurationRangeDao durationRangeDao;
    private final IntRangeDao intRangeDao;
    private final LinkRangeDao linkRangeDao;
    private final StringRangeDao stringRangeDao;
    private final ModelDao modelDao;
    private final LocalizedModelDao localizedModelDao;
    private final ObjectDao objectDao;
    private final LocalizedObjectDao localizedObjectDao;
    private final ViewDao viewDao;
    private final LocalizedViewDao localizedViewDao;
    private final PresentationDao presentationDao;
    private final LocalizedPresentationDao localizedPresentationDao;
    private final PresentationObjectDao presentationObjectDao;
    private final E3PropertyDao e3PropertyDao;
    private final BooleanPropertyDao booleanPropertyDao;
    private final DatePropertyDao datePropertyDao;
    private final DoublePropertyDao doublePropertyDao;
    private final DurationPropertyDao durationPropertyDao;
    private final IntPropertyDao intPropertyDao;
    private final LinkPropertyDao linkPropertyDao;
    private final StringPropertyDao stringPropertyDao;
    private final LocalizedStringPropertyDao localizedStringPropertyDao;
    private final PresentationPropertyDao presentationPropertyDao;
    private final UndoLogDao undoLogDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every one of the forty-five DAO classes
     * named below. A missing key makes get return null, and the chained clone call then throws
     * NullPointerException before any DAO is built. The type argument decides what each cloned
     * configuration caches, and it is applied the same way to every DAO. The map's own entries are
     * only read and cloned here, never given a scope.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for the session's generic
        // operations such as running work in a transaction.
        super(db);

        // Each step clones the map's shared configuration before calling initIdentityScope, so the
        // scope is created on this session's private copy. A second session built from the same
        // map then gets its own scope rather than sharing cached entities with this one. With a
        // caching scope type, loading the same Project key twice through this session yields the
        // same object both times, while another session loads its own. The same clone-then-scope
        // pair repeats for every DAO class below.
        projectDaoConfig = daoConfigMap.get(ProjectDao.class).clone();
        projectDaoConfig.initIdentityScope(type);

        modelTypeDaoConfig = daoConfigMap.get(ModelTypeDao.class).clone();
        modelTypeDaoConfig.initIdentityScope(type);

        localizedModelTypeDaoConfig = daoConfigMap.get(LocalizedModelTypeDao.class).clone();
        localizedModelTypeDaoConfig.initIdentityScope(type);

        objectTypeDaoConfig = daoConfigMap.get(ObjectTypeDao.class).clone();
        objectTypeDaoConfig.initIdentityScope(type);

        localizedObjectTypeDaoConfig = daoConfigMap.get(LocalizedObjectTypeDao.class).clone();
        localizedObjectTypeDaoConfig.initIdentityScope(type);

        objectTypeInheritanceDaoConfig = daoConfigMap.get(ObjectTypeInheritanceDao.class).clone();
        objectTypeInheritanceDaoConfig.initIdentityScope(type);

        propertyTypeDaoConfig = daoConfigMap.get(PropertyTypeDao.class).clone();
        propertyTypeDaoConfig.initIdentityScope(type);

        localizedPropertyTypeDaoConfig = daoConfigMap.get(LocalizedPropertyTypeDao.class).clone();
        localizedPropertyTypeDaoConfig.initIdentityScope(type);

        viewTypeDaoConfig = daoConfigMap.get(ViewTypeDao.class).clone();
        viewTypeDaoConfig.initIdentityScope(type);

        localizedViewTypeDaoConfig = daoConfigMap.get(LocalizedViewTypeDao.class).clone();
        localizedViewTypeDaoConfig.initIdentityScope(type);

        presentationTypeDaoConfig = daoConfigMap.get(PresentationTypeDao.class).clone();
        presentationTypeDaoConfig.initIdentityScope(type);

        localizedPresentationTypeDaoConfig = daoConfigMap.get(LocalizedPresentationTypeDao.class).clone();
        localizedPresentationTypeDaoConfig.initIdentityScope(type);

        presentationTypeInheritanceDaoConfig = daoConfigMap.get(PresentationTypeInheritanceDao.class).clone();
        presentationTypeInheritanceDaoConfig.initIdentityScope(type);

        presentationObjectTypeDaoConfig = daoConfigMap.get(PresentationObjectTypeDao.class).clone();
        presentationObjectTypeDaoConfig.initIdentityScope(type);

        localizedPresentationObjectTypeDaoConfig = daoConfigMap.get(LocalizedPresentationObjectTypeDao.class).clone();
        localizedPresentationObjectTypeDaoConfig.initIdentityScope(type);

        presentationPropertyTypeDaoConfig = daoConfigMap.get(PresentationPropertyTypeDao.class).clone();
        presentationPropertyTypeDaoConfig.initIdentityScope(type);

        localizedPresentationPropertyTypeDaoConfig = daoConfigMap.get(LocalizedPresentationPropertyTypeDao.class).clone();
        localizedPresentationPropertyTypeDaoConfig.initIdentityScope(type);

        // This block configures the range entities: E3Range first, then its seven typed
        // counterparts for Boolean, Date, Double, Duration, Int, Link and String, each cloned and
        // scoped independently of the rest.
        e3RangeDaoConfig = daoConfigMap.get(E3RangeDao.class).clone();
        e3RangeDaoConfig.initIdentityScope(type);

        booleanRangeDaoConfig = daoConfigMap.get(BooleanRangeDao.class).clone();
        booleanRangeDaoConfig.initIdentityScope(type);

        dateRangeDaoConfig = daoConfigMap.get(DateRangeDao.class).clone();
        dateRangeDaoConfig.initIdentityScope(type);

        doubleRangeDaoConfig = daoConfigMap.get(DoubleRangeDao.class).clone();
        doubleRangeDaoConfig.initIdentityScope(type);

        durationRangeDaoConfig = daoConfigMap.get(DurationRangeDao.class).clone();
        durationRangeDaoConfig.initIdentityScope(type);

        intRangeDaoConfig = daoConfigMap.get(IntRangeDao.class).clone();
        intRangeDaoConfig.initIdentityScope(type);

        linkRangeDaoConfig = daoConfigMap.get(LinkRangeDao.class).clone();
        linkRangeDaoConfig.initIdentityScope(type);

        stringRangeDaoConfig = daoConfigMap.get(StringRangeDao.class).clone();
        stringRangeDaoConfig.initIdentityScope(type);

        // From here the configurations cover Model, Object, View, Presentation and
        // PresentationObject along with their localized forms, each with its own scope.
        modelDaoConfig = daoConfigMap.get(ModelDao.class).clone();
        modelDaoConfig.initIdentityScope(type);

        localizedModelDaoConfig = daoConfigMap.get(LocalizedModelDao.class).clone();
        localizedModelDaoConfig.initIdentityScope(type);

        objectDaoConfig = daoConfigMap.get(ObjectDao.class).clone();
        objectDaoConfig.initIdentityScope(type);

        localizedObjectDaoConfig = daoConfigMap.get(LocalizedObjectDao.class).clone();
        localizedObjectDaoConfig.initIdentityScope(type);

        viewDaoConfig = daoConfigMap.get(ViewDao.class).clone();
        viewDaoConfig.initIdentityScope(type);

        localizedViewDaoConfig = daoConfigMap.get(LocalizedViewDao.class).clone();
        localizedViewDaoConfig.initIdentityScope(type);

        presentationDaoConfig = daoConfigMap.get(PresentationDao.class).clone();
        presentationDaoConfig.initIdentityScope(type);

        localizedPresentationDaoConfig = daoConfigMap.get(LocalizedPresentationDao.class).clone();
        localizedPresentationDaoConfig.initIdentityScope(type);

        presentationObjectDaoConfig = daoConfigMap.get(PresentationObjectDao.class).clone();
        presentationObjectDaoConfig.initIdentityScope(type);

        // This block configures the property entities: E3Property, then the typed properties for
        // Boolean, Date, Double, Duration, Int, Link, String and LocalizedString, then
        // PresentationProperty.
        e3PropertyDaoConfig = daoConfigMap.get(E3PropertyDao.class).clone();
        e3PropertyDaoConfig.initIdentityScope(type);

        booleanPropertyDaoConfig = daoConfigMap.get(BooleanPropertyDao.class).clone();
        booleanPropertyDaoConfig.initIdentityScope(type);

        datePropertyDaoConfig = daoConfigMap.get(DatePropertyDao.class).clone();
        datePropertyDaoConfig.initIdentityScope(type);

        doublePropertyDaoConfig = daoConfigMap.get(DoublePropertyDao.class).clone();
        doublePropertyDaoConfig.initIdentityScope(type);

        durationPropertyDaoConfig = daoConfigMap.get(DurationPropertyDao.class).clone();
        durationPropertyDaoConfig.initIdentityScope(type);

        intPropertyDaoConfig = daoConfigMap.get(IntPropertyDao.class).clone();
        intPropertyDaoConfig.initIdentityScope(type);

        linkPropertyDaoConfig = daoConfigMap.get(LinkPropertyDao.class).clone();
        linkPropertyDaoConfig.initIdentityScope(type);

        stringPropertyDaoConfig = daoConfigMap.get(StringPropertyDao.class).clone();
        stringPropertyDaoConfig.initIdentityScope(type);

        localizedStringPropertyDaoConfig = daoConfigMap.get(LocalizedStringPropertyDao.class).clone();
        localizedStringPropertyDaoConfig.initIdentityScope(type);

        presentationPropertyDaoConfig = daoConfigMap.get(PresentationPropertyDao.class).clone();
        presentationPropertyDaoConfig.initIdentityScope(type);

        // The undo log gets a cloned and scoped configuration like every other entity, so clear()
        // drops its cached rows along with the rest.
        undoLogDaoConfig = daoConfigMap.get(UndoLogDao.class).clone();
        undoLogDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configurations are cloned and scoped, so each DAO starts
        // on a configuration that already carries its identity scope. Each receives this session
        // as its second argument while the constructor is still running, so fields assigned
        // further down are not yet set when an earlier DAO's constructor runs.
        projectDao = new ProjectDao(projectDaoConfig, this);
        modelTypeDao = new ModelTypeDao(modelTypeDaoConfig, this);
        localizedModelTypeDao = new LocalizedModelTypeDao(localizedModelTypeDaoConfig, this);
        objectTypeDao = new ObjectTypeDao(objectTypeDaoConfig, this);
        localizedObjectTypeDao = new LocalizedObjectTypeDao(localizedObjectTypeDaoConfig, this);
        objectTypeInheritanceDao = new ObjectTypeInheritanceDao(objectTypeInheritanceDaoConfig, this);
        propertyTypeDao = new PropertyTypeDao(propertyTypeDaoConfig, this);
        localizedPropertyTypeDao = new LocalizedPropertyTypeDao(localizedPropertyTypeDaoConfig, this);
        viewTypeDao = new ViewTypeDao(viewTypeDaoConfig, this);
        localizedViewTypeDao = new LocalizedViewTypeDao(localizedViewTypeDaoConfig, this);
        presentationTypeDao = new PresentationTypeDao(presentationTypeDaoConfig, this);
        localizedPresentationTypeDao = new LocalizedPresentationTypeDao(localizedPresentationTypeDaoConfig, this);
        presentationTypeInheritanceDao = new PresentationTypeInheritanceDao(presentationTypeInheritanceDaoConfig, this);
        presentationObjectTypeDao = new PresentationObjectTypeDao(presentationObjectTypeDaoConfig, this);
        localizedPresentationObjectTypeDao = new LocalizedPresentationObjectTypeDao(localizedPresentationObjectTypeDaoConfig, this);
        presentationPropertyTypeDao = new PresentationPropertyTypeDao(presentationPropertyTypeDaoConfig, this);
        localizedPresentationPropertyTypeDao = new LocalizedPresentationPropertyTypeDao(localizedPresentationPropertyTypeDaoConfig, this);
        e3RangeDao = new E3RangeDao(e3RangeDaoConfig, this);
        booleanRangeDao = new BooleanRangeDao(booleanRangeDaoConfig, this);
        dateRangeDao = new DateRangeDao(dateRangeDaoConfig, this);
        doubleRangeDao = new DoubleRangeDao(doubleRangeDaoConfig, this);
        durationRangeDao = new DurationRangeDao(durationRangeDaoConfig, this);
        intRangeDao = new IntRangeDao(intRangeDaoConfig, this);
        linkRangeDao = new LinkRangeDao(linkRangeDaoConfig, this);
        stringRangeDao = new StringRangeDao(stringRangeDaoConfig, this);
        modelDao = new ModelDao(modelDaoConfig, this);
        localizedModelDao = new LocalizedModelDao(localizedModelDaoConfig, this);
        objectDao = new ObjectDao(objectDaoConfig, this);
        localizedObjectDao = new LocalizedObjectDao(localizedObjectDaoConfig, this);
        viewDao = new ViewDao(viewDaoConfig, this);
        localizedViewDao = new LocalizedViewDao(localizedViewDaoConfig, this);
        presentationDao = new PresentationDao(presentationDaoConfig, this);
        localizedPresentationDao = new LocalizedPresentationDao(localizedPresentationDaoConfig, this);
        presentationObjectDao = new PresentationObjectDao(presentationObjectDaoConfig, this);
        e3PropertyDao = new E3PropertyDao(e3PropertyDaoConfig, this);
        booleanPropertyDao = new BooleanPropertyDao(booleanPropertyDaoConfig, this);
        datePropertyDao = new DatePropertyDao(datePropertyDaoConfig, this);
        doublePropertyDao = new DoublePropertyDao(doublePropertyDaoConfig, this);
        durationPropertyDao = new DurationPropertyDao(durationPropertyDaoConfig, this);
        intPropertyDao = new IntPropertyDao(intPropertyDaoConfig, this);
        linkPropertyDao = new LinkPropertyDao(linkPropertyDaoConfig, this);
        stringPropertyDao = new StringPropertyDao(stringPropertyDaoConfig, this);
        localizedStringPropertyDao = new LocalizedStringPropertyDao(localizedStringPropertyDaoConfig, this);
        presentationPropertyDao = new PresentationPropertyDao(presentationPropertyDaoConfig, this);
        undoLogDao = new UndoLogDao(undoLogDaoConfig, this);

        // Registration fills the session's map from entity class to DAO. AbstractDaoSession's
        // generic calls such as insert, update, delete, load and queryBuilder use that map to pick
        // the DAO for an entity's class, so an entity class left unregistered here cannot go
        // through those calls, even though its DAO still works through its getter.
        registerDao(Project.class, projectDao);
        registerDao(ModelType.class, modelTypeDao);
        registerDao(LocalizedModelType.class, localizedModelTypeDao);
        registerDao(ObjectType.class, objectTypeDao);
        registerDao(LocalizedObjectType.class, localizedObjectTypeDao);
        registerDao(ObjectTypeInheritance.class, objectTypeInheritanceDao);
        registerDao(PropertyType.class, propertyTypeDao);
        registerDao(LocalizedPropertyType.class, localizedPropertyTypeDao);
        registerDao(ViewType.class, viewTypeDao);
        registerDao(LocalizedViewType.class, localizedViewTypeDao);
        registerDao(PresentationType.class, presentationTypeDao);
        registerDao(LocalizedPresentationType.class, localizedPresentationTypeDao);
        registerDao(PresentationTypeInheritance.class, presentationTypeInheritanceDao);
        registerDao(PresentationObjectType.class, presentationObjectTypeDao);
        registerDao(LocalizedPresentationObjectType.class, localizedPresentationObjectTypeDao);
        registerDao(PresentationPropertyType.class, presentationPropertyTypeDao);
        registerDao(LocalizedPresentationPropertyType.class, localizedPresentationPropertyTypeDao);
        registerDao(E3Range.class, e3RangeDao);
        registerDao(BooleanRange.class, booleanRangeDao);
        registerDao(DateRange.class, dateRangeDao);
        registerDao(DoubleRange.class, doubleRangeDao);
        registerDao(DurationRange.class, durationRangeDao);
        registerDao(IntRange.class, intRangeDao);
        registerDao(LinkRange.class, linkRangeDao);
        registerDao(StringRange.class, stringRangeDao);
        registerDao(Model.class, modelDao);
        registerDao(LocalizedModel.class, localizedModelDao);
        // Classes in this package take precedence over the implicit java.lang import, so if the
        // package declares a class named Object, Object.class here names that class and not
        // java.lang.Object.
        registerDao(Object.class, objectDao);
        registerDao(LocalizedObject.class, localizedObjectDao);
        // No android.view import appears in this file, so View.class here resolves through this
        // package rather than to the Android widget class.
        registerDao(View.class, viewDao);
        registerDao(LocalizedView.class, localizedViewDao);
        registerDao(Presentation.class, presentationDao);
        registerDao(LocalizedPresentation.class, localizedPresentationDao);
        registerDao(PresentationObject.class, presentationObjectDao);
        registerDao(E3Property.class, e3PropertyDao);
        registerDao(BooleanProperty.class, booleanPropertyDao);
        registerDao(DateProperty.class, datePropertyDao);
        registerDao(DoubleProperty.class, doublePropertyDao);
        registerDao(DurationProperty.class, durationPropertyDao);
        registerDao(IntProperty.class, intPropertyDao);
        registerDao(LinkProperty.class, linkPropertyDao);
        registerDao(StringProperty.class, stringPropertyDao);
        registerDao(LocalizedStringProperty.class, localizedStringPropertyDao);
        registerDao(PresentationProperty.class, presentationPropertyDao);
        // The undo log is registered like the other entities, so the session's generic insert and
        // delete calls accept UndoLog instances.
        registerDao(UndoLog.class, undoLogDao);
    }

    /**
     * Empties the identity scope of every cloned configuration, one DAO at a time. After this,
     * later loads build fresh entity objects from the database, and objects handed out earlier are
     * no longer tracked by any scope. Nothing is written to or deleted from the database. Each
     * line calls getIdentityScope() and then clear() on the result, so this relies on
     * initIdentityScope having created a scope for every configuration with the type given to the
     * constructor.
     */
    public void clear() {
        // Each line below clears exactly one DAO's scope. A configuration added to the constructor
        // but left out of this list keeps its cached entities across clear().
        projectDaoConfig.getIdentityScope().clear();
        modelTypeDaoConfig.getIdentityScope().clear();
        localizedModelTypeDaoConfig.getIdentityScope().clear();
        objectTypeDaoConfig.getIdentityScope().clear();
        localizedObjectTypeDaoConfig.getIdentityScope().clear();
        objectTypeInheritanceDaoConfig.getIdentityScope().clear();
        propertyTypeDaoConfig.getIdentityScope().clear();
        localizedPropertyTypeDaoConfig.getIdentityScope().clear();
        viewTypeDaoConfig.getIdentityScope().clear();
        localizedViewTypeDaoConfig.getIdentityScope().clear();
        presentationTypeDaoConfig.getIdentityScope().clear();
        localizedPresentationTypeDaoConfig.getIdentityScope().clear();
        presentationTypeInheritanceDaoConfig.getIdentityScope().clear();
        presentationObjectTypeDaoConfig.getIdentityScope().clear();
        localizedPresentationObjectTypeDaoConfig.getIdentityScope().clear();
        presentationPropertyTypeDaoConfig.getIdentityScope().clear();
        localizedPresentationPropertyTypeDaoConfig.getIdentityScope().clear();
        e3RangeDaoConfig.getIdentityScope().clear();
        booleanRangeDaoConfig.getIdentityScope().clear();
        dateRangeDaoConfig.getIdentityScope().clear();
        doubleRangeDaoConfig.getIdentityScope().clear();
        durationRangeDaoConfig.getIdentityScope().clear();
        intRangeDaoConfig.getIdentityScope().clear();
        linkRangeDaoConfig.getIdentityScope().clear();
        stringRangeDaoConfig.getIdentityScope().clear();
        modelDaoConfig.getIdentityScope().clear();
        localizedModelDaoConfig.getIdentityScope().clear();
        objectDaoConfig.getIdentityScope().clear();
        localizedObjectDaoConfig.getIdentityScope().clear();
        viewDaoConfig.getIdentityScope().clear();
        localizedViewDaoConfig.getIdentityScope().clear();
        presentationDaoConfig.getIdentityScope().clear();
        localizedPresentationDaoConfig.getIdentityScope().clear();
        presentationObjectDaoConfig.getIdentityScope().clear();
        e3PropertyDaoConfig.getIdentityScope().clear();
        booleanPropertyDaoConfig.getIdentityScope().clear();
        datePropertyDaoConfig.getIdentityScope().clear();
        doublePropertyDaoConfig.getIdentityScope().clear();
        durationPropertyDaoConfig.getIdentityScope().clear();
        intPropertyDaoConfig.getIdentityScope().clear();
        linkPropertyDaoConfig.getIdentityScope().clear();
        stringPropertyDaoConfig.getIdentityScope().clear();
        localizedStringPropertyDaoConfig.getIdentityScope().clear();
        presentationPropertyDaoConfig.getIdentityScope().clear();
        // The undo log's scope is cleared last in the same way, with no ordering dependence on the
        // others, because each scope is independent of the rest.
        undoLogDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters run in alphabetical order, not in the order the fields are declared. Each
     * returns the single DAO built in the constructor, so every caller shares that DAO's identity
     * scope and sees the same cached entity objects until clear() runs.
     */
    public BooleanPropertyDao getBooleanPropertyDao() {
        return booleanPropertyDao;
    }

    public BooleanRangeDao getBooleanRangeDao() {
        return booleanRangeDao;
    }

    public DatePropertyDao getDatePropertyDao() {
        return datePropertyDao;
    }

    public DateRangeDao getDateRangeDao() {
        return dateRangeDao;
    }

    public DoublePropertyDao getDoublePropertyDao() {
        return doublePropertyDao;
    }

    public DoubleRangeDao getDoubleRangeDao() {
        return doubleRangeDao;
    }

    public DurationPropertyDao getDurationPropertyDao() {
        return durationPropertyDao;
    }

    public DurationRangeDao getDurationRangeDao() {
        return durationRangeDao;
    }

    /**
     * Returns the DAO registered for E3Property, the base entry among the typed property DAOs
     * listed around it.
     */
    public E3PropertyDao getE3PropertyDao() {
        return e3PropertyDao;
    }

    /**
     * Returns the DAO registered for E3Range, the base entry among the typed range DAOs.
     */
    public E3RangeDao getE3RangeDao() {
        return e3RangeDao;
    }

    public IntPropertyDao getIntPropertyDao() {
        return intPropertyDao;
    }

    public IntRangeDao getIntRangeDao() {
        return intRangeDao;
    }

    public LinkPropertyDao getLinkPropertyDao() {
        return linkPropertyDao;
    }

    public LinkRangeDao getLinkRangeDao() {
        return linkRangeDao;
    }

    public LocalizedModelDao getLocalizedModelDao() {
        return localizedModelDao;
    }

    public LocalizedModelTypeDao getLocalizedModelTypeDao() {
        return localizedModelTypeDao;
    }

    public LocalizedObjectDao getLocalizedObjectDao() {
        return localizedObjectDao;
    }

    public LocalizedObjectTypeDao getLocalizedObjectTypeDao() {
        return localizedObjectTypeDao;
    }

    public LocalizedPresentationDao getLocalizedPresentationDao() {
        return localizedPresentationDao;
    }

    public LocalizedPresentationObjectTypeDao getLocalizedPresentationObjectTypeDao() {
        return localizedPresentationObjectTypeDao;
    }

    public LocalizedPresentationPropertyTypeDao getLocalizedPresentationPropertyTypeDao() {
        return localizedPresentationPropertyTypeDao;
    }

    public LocalizedPresentationTypeDao getLocalizedPresentationTypeDao() {
        return localizedPresentationTypeDao;
    }

    public LocalizedPropertyTypeDao getLocalizedPropertyTypeDao() {
        return localizedPropertyTypeDao;
    }

    /**
     * Returns the DAO for LocalizedStringProperty, kept separate from the plain StringProperty DAO
     * with its own configuration and scope.
     */
    public LocalizedStringPropertyDao getLocalizedStringPropertyDao() {
        return localizedStringPropertyDao;
    }

    public LocalizedViewDao getLocalizedViewDao() {
        return localizedViewDao;
    }

    public LocalizedViewTypeDao getLocalizedViewTypeDao() {
        return localizedViewTypeDao;
    }

    public ModelDao getModelDao() {
        return modelDao;
    }

    public ModelTypeDao getModelTypeDao() {
        return modelTypeDao;
    }

    /**
     * Returns the DAO registered under the Object.class literal in the constructor.
     */
    public ObjectDao getObjectDao() {
        return objectDao;
    }

    public ObjectTypeDao getObjectTypeDao() {
        return objectTypeDao;
    }

    public ObjectTypeInheritanceDao getObjectTypeInheritanceDao() {
        return objectTypeInheritanceDao;
    }

    public PresentationDao getPresentationDao() {
        return presentationDao;
    }

    public PresentationObjectDao getPresentationObjectDao() {
        return presentationObjectDao;
    }

    public PresentationObjectTypeDao getPresentationObjectTypeDao() {
        return presentationObjectTypeDao;
    }

    public PresentationPropertyDao getPresentationPropertyDao() {
        return presentationPropertyDao;
    }

    public PresentationPropertyTypeDao getPresentationPropertyTypeDao() {
        return presentationPropertyTypeDao;
    }

    public PresentationTypeDao getPresentationTypeDao() {
        return presentationTypeDao;
    }

    public PresentationTypeInheritanceDao getPresentationTypeInheritanceDao() {
        return presentationTypeInheritanceDao;
    }

    /**
     * Returns the DAO for Project, the first configuration cloned in the constructor.
     */
    public ProjectDao getProjectDao() {
        return projectDao;
    }

    public PropertyTypeDao getPropertyTypeDao() {
        return propertyTypeDao;
    }

    public StringPropertyDao getStringPropertyDao() {
        return stringPropertyDao;
    }

    public StringRangeDao getStringRangeDao() {
        return stringRangeDao;
    }

    /**
     * Returns the undo log's DAO, whose cache is emptied by clear() like every other entity's.
     */
    public UndoLogDao getUndoLogDao() {
        return undoLogDao;
    }

    public ViewDao getViewDao() {
        return viewDao;
    }

    /**
     * Returns the ViewType DAO, the last getter in alphabetical order.
     */
    public ViewTypeDao getViewTypeDao() {
        return viewTypeDao;
    }

}
