/*
 * Holds one placement of a domain Object inside a Presentation: its bounds, its grid indices and
 * its links to its Object, Presentation and PresentationObjectType, plus the PresentationProperty
 * rows that point at it. To-one links are stored as ids and resolved lazily through the DaoSession
 * that the DAO attaches, and each target is cached together with the key it was loaded for. The
 * to-many property list is queried once and cached until it is reset. create, deleteCascade and
 * merge keep both sides of each link in step in memory and write changes through the DAOs, while
 * getPoints and saveBounds convert between the bounds text and a cached point list.
 */
package de.selvira.cubetto.e3;

import android.graphics.PointF;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "PRESENTATION_OBJECT".
 */
public class PresentationObject {

    private Long id;
    private String bounds;
    private Integer horizontalIndex;
    private Integer verticalIndex;
    private Long objectId;
    /**
     * Cached target of objectId. object__resolvedKey records which id it was loaded or set for, so
     * a changed objectId forces a reload in getObject.
     */
    private Object object;
    private Long object__resolvedKey;

    private long presentationId;
    private long presentationObjectTypeId;
    private PresentationObjectType presentationObjectType;
    private Long presentationObjectType__resolvedKey;

    /**
     * Loaded lazily by getPresentationProperties. Null means it has not been loaded yet or was
     * reset, and in that state add and remove do nothing.
     */
    private List<PresentationProperty> presentationProperties;
    private Presentation presentation;
    private Long presentation__resolvedKey;


    /** Used for active entity operations. */
    private transient PresentationObjectDao myDao;
    /**
     * Set by __setDaoSession when the DAO attaches this entity. Without it, every lazy getter and
     * refresh, update and delete throw DaoException.
     */
    private transient DaoSession daoSession;

    public PresentationObject() {
    }

    public PresentationObject(Long id) {
        this.id = id;
    }

    /**
     * Used by the DAO when it reads a row. The relation caches stay empty, so the first getter
     * call loads each target.
     */
    public PresentationObject(Long id, String bounds, Integer horizontalIndex, Integer verticalIndex, long objectId, long presentationId, long presentationObjectTypeId) {
        this.id = id;
        this.bounds = bounds;
        this.horizontalIndex = horizontalIndex;
        this.verticalIndex = verticalIndex;
        this.objectId = objectId;
        this.presentationId = presentationId;
        this.presentationObjectTypeId = presentationObjectTypeId;
    }
    
    public static PresentationObject create(Presentation presentation, PresentationObjectType presentationObjectType){
        // The Object is linked to its type and to the view's root model on both sides before
        // insert. It must be inserted first so that it has an id when setObject copies that id
        // into objectId below.
        Object object = new Object();
        object.setObjectType(presentationObjectType.getObjectType());
        presentationObjectType.getObjectType().add(object);
        object.setModel(presentation.getView().getRootModel());
        presentation.getView().getRootModel().add(object);

        DaoSession daoSession = DataManager.getSharedInstance().getDaoSession();
        daoSession.getObjectDao().insert(object);
        
        // setPresentation and setPresentationObjectType read the targets' ids, so both targets
        // must already be persisted. Each link is also added to the target's in-memory collection.
        PresentationObject po = new PresentationObject();
        po.setPresentation(presentation);
        presentation.add(po);
        po.setPresentationObjectType(presentationObjectType);
        presentationObjectType.add(po);        
        po.setObject(object);
        object.add(po);
        
        // The greenDAO insert writes the generated row id back into the entity and attaches the
        // session, so update, delete and lazy loads work afterwards.
        daoSession.getPresentationObjectDao().insert(po);
        
        return po;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPresentationObjectDao() : null;
    }    

    /**
     * Only appends to a list that is already loaded. If the list was never loaded, the next
     * getPresentationProperties call reads it from the database instead.
     */
    public void add(PresentationProperty presentationProperty) {
        if(presentationProperties != null){
            presentationProperties.add(presentationProperty);
        }
    }
    
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }
    
    /**
     * The Object is deleted too only when this is its sole presentation object. After that every
     * property is cascaded, this entity is unlinked from its type, presentation and object, and
     * the row is deleted last.
     */
    public void deleteCascade() {
        
        Object o = this.getObject();
        if(o != null){
            if(o.getPresentationObjects().size() == 1){
                o.remove(this);
                this.setObject(null);
                o.deleteCascade();
            }
        }

        // Iterates over a copy so that removals from the cached list during the loop don't disturb
        // the iteration.
        ArrayList <PresentationProperty> list = new ArrayList(this.getPresentationProperties());
        for (PresentationProperty pp : list) {
            pp.deleteCascade();
        }
        
        if(this.getPresentationObjectType() != null){
            this.getPresentationObjectType().remove(this);
        }

        if(this.getPresentation() != null){
            this.getPresentation().remove(this);
        }
        
        if(this.getObject() != null){
            this.getObject().remove(this);
        }
        
        delete();        
    }        
    

    public String getBounds() {
        return bounds;
    }

    /**
     * For every property whose type name in the given locale equals name, collects the
     * presentation object at that property's destination. Properties without a destination are
     * skipped, so the result can be empty.
     */
    public List<PresentationObject> getConnections(String name, String locale) {
        List<PresentationObject> list = new ArrayList();
        
        for (PresentationProperty pp : this.getPresentationProperties()) {
            if(name.equals(pp.getE3Property().getPropertyType().getName(locale))){
                PresentationProperty destinationPp = pp.getDestination();
                if(destinationPp == null){
                    continue;
                }
                list.add(destinationPp.getPresentationObject());
            }
        }
        
        return list;
    }
    
    /**
     * Uses the same match as getConnections but returns at the first matching property that has a
     * destination. A match without a destination is passed over, and null is returned when no
     * property qualifies.
     */
    public PresentationObject getFirstConnection(String name, String locale) {
        for (PresentationProperty pp : this.getPresentationProperties()) {
            if(name.equals(pp.getE3Property().getPropertyType().getName(locale))){
                PresentationProperty destinationPp = pp.getDestination();
                if(destinationPp == null){
                    continue;
                }
                return destinationPp.getPresentationObject();
            }
        }
        
        return null;
    }    

    public Integer getHorizontalIndex() {
        return horizontalIndex;
    }

    public Long getId() {
        return id;
    }

    /** To-one relationship, resolved on first access. */
    public Object getObject() {
        Long __key = this.objectId;
        // Reloads when nothing is cached yet or when objectId has changed since the cached load,
        // for example after setObjectId. The load runs outside the lock; only the swap of target
        // and key is synchronized.
        if (object__resolvedKey == null || !object__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ObjectDao targetDao = daoSession.getObjectDao();
            Object objectNew = targetDao.load(__key);
            synchronized (this) {
                object = objectNew;
            	object__resolvedKey = __key;
            }
        }
        return object;
    }

    public long getObjectId() {
        return objectId;
    }
    

    /**
     * Cache for getPoints. setBounds does not clear it, so it keeps the result of the first parse
     * until setPoints replaces it.
     */
    private List<PointF> points = null;
    
    /** Parses the stored bounds ("{x,y};{x,y};...") into points on first access. */
    public List<PointF> getPoints(){
        if(points == null){
            ArrayList<PointF> p = new ArrayList<PointF>();
            String bs = this.getBounds();
            // Example: "{1.5,2};{3,4}" splits into "{1.5,2}" and "{3,4}", the braces are stripped,
            // and each piece splits on the comma into the points (1.5, 2) and (3, 4). Pieces with
            // fewer than two values, or with a value Float cannot parse, are skipped instead of
            // failing the whole list. Null or empty bounds give an empty list.
            if((bs != null)&&(bs.length() > 0)){
                String[] pointsString = bs.split(";");
                for (String ps : pointsString) {
                    ps = ps.replace("{", "");
                    ps = ps.replace("}", "");
                    String[] coords = ps.split(",");
                    if(coords == null){
                        continue;
                    }
                    if(coords.length < 2){
                        continue;
                    }
                    try{
                        PointF point =
                            new PointF(
                            Float.parseFloat(coords[0]),
                            Float.parseFloat(coords[1]));                    
                        p.add(point);
                    } catch (NumberFormatException nfe){
                        continue;
                    }
                }
            }                
            points = p;            
        }
        return points;
    }

    /** To-one relationship, resolved on first access. */
    public Presentation getPresentation() {
        long __key = this.presentationId;
        // The primitive key is boxed for the comparison. Otherwise the reload rule is the same as
        // in getObject.
        if (presentation__resolvedKey == null || !presentation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationDao targetDao = daoSession.getPresentationDao();
            Presentation presentationNew = targetDao.load(__key);
            synchronized (this) {
                presentation = presentationNew;
            	presentation__resolvedKey = __key;
            }
        }
        return presentation;
    }

    public long getPresentationId() {
        return presentationId;
    }

    /** To-one relationship, resolved on first access. */
    public PresentationObjectType getPresentationObjectType() {
        long __key = this.presentationObjectTypeId;
        if (presentationObjectType__resolvedKey == null || !presentationObjectType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationObjectTypeDao targetDao = daoSession.getPresentationObjectTypeDao();
            PresentationObjectType presentationObjectTypeNew = targetDao.load(__key);
            synchronized (this) {
                presentationObjectType = presentationObjectTypeNew;
            	presentationObjectType__resolvedKey = __key;
            }
        }
        return presentationObjectType;
    }

    public long getPresentationObjectTypeId() {
        return presentationObjectTypeId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PresentationProperty> getPresentationProperties() {
        // Queries by this entity's id on first use. The second null check under the lock keeps a
        // list that another thread has already installed instead of replacing it.
        if (presentationProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationPropertyDao targetDao = daoSession.getPresentationPropertyDao();
            List<PresentationProperty> presentationPropertiesNew = targetDao._queryPresentationObject_PresentationProperties(id);
            synchronized (this) {
                if(presentationProperties == null) {
                    presentationProperties = presentationPropertiesNew;
                }
            }
        }
        return presentationProperties;
    }
    
    public List<PresentationObject> getReferencingPresentationObjects(String key, String locale){
        List<PresentationObject> list = new ArrayList<PresentationObject>();
        // For each Object that references this one's Object under key and locale, adds every
        // presentation object that shows it in this same presentation. Referencing objects that
        // are not shown here add nothing.
        List<Object> referencingObjects = this.getObject().getReferencingObjects(key, locale);
        for (Object o : referencingObjects) {
            Presentation p = this.getPresentation();
            List<PresentationObject> po = p.getPresentationObjects(o);
            list.addAll(po);
        }
        return list;
    }    

    public Integer getVerticalIndex() {
        return verticalIndex;
    }

    /**
     * Reloads the columns from the database, ignoring DaoException, which is thrown for example
     * when the entity is detached. It then drops the cached properties so they are queried again.
     */
    public void invalidate() {
        try{
            refresh();
        } catch (DaoException de){
            // ignore
        }
        this.resetPresentationProperties();
    }
    
    public boolean isDeleted() {
        return false;
    }
    
    public boolean isFault() {
        return false;
    }

    /**
     * Makes obj the Object shown here and moves what it can from the previous Object old. A
     * property moves only while obj holds fewer properties of that type than the type's max; with
     * max 1, a property moves only if obj has none of that type yet. Once old has no presentation
     * objects left, references to old are repointed to obj and old is deleted. Otherwise each
     * remaining presentation object of old is merged in turn, so the last of those merges performs
     * the deletion.
     */
    public void merge(Object obj) {
        
        Object old = this.getObject();
        if(old == obj){
            return;
        }
        
        this.setObject(obj);
        // The new objectId is persisted before old is unlinked. This entity is removed from old
        // first, so the size check below counts only the other placements.
        update();        
        
        old.remove(this);
        obj.add(this);
        
        // Copied because the loop removes entries from old's property list.
        ArrayList<Property> names = new ArrayList<Property>(old.getProperties());
        for (Property p : names) {
            if(obj.getProperties(p.getPropertyType()).size() < p.getPropertyType().getMax()){
                p.setObject(obj);
                p.update();
                obj.add(p);
                old.remove(p);
            }
            
        }        
        if(old.getPresentationObjects().size() < 1){
            List<E3Property> props = new ArrayList<E3Property>(old.getReferencingProperties());
            for (E3Property pp : props) {
                pp.setObjectValue(obj);
                pp.update();
                obj.addReferencing(pp);
                old.removeReferencing(pp);
            }
            old.deleteCascade();
        } else {        
            ArrayList<PresentationObject> pos = new ArrayList<PresentationObject>(old.getPresentationObjects());
            for (PresentationObject po : pos) {
                po.merge(obj);
            }
        }    

    }    
      
    /** Convenient call for {@link AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void remove(PresentationProperty presentationProperty) {
        if(presentationProperties != null){
            presentationProperties.remove(presentationProperty);
        }
    }
    
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPresentationProperties() {
        presentationProperties = null;
    }
    
    /**
     * Serialises points as "{x,y}" pairs joined by ';', the format getPoints reads. For example,
     * the points (1,2) and (3,4) become "{1.0,2.0};{3.0,4.0}". Only the non-empty case writes to
     * the database; an empty or unset list just clears bounds in memory.
     */
    public void saveBounds(){
        if((points == null)||(points.size() == 0)){
            this.setBounds(null);
        } else {
            String b = "";
            for (PointF p : points) {
                if(b.length() > 0){
                    b += ";";
                }
                b += "{"+p.x + "," + p.y+"}";
            }
            this.setBounds(b);            
            myDao.update(this);
        }
    }

    public void setBounds(String bounds) {
        this.bounds = bounds;
    }

    public void setHorizontalIndex(Integer horizontalIndex) {
        this.horizontalIndex = horizontalIndex;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** To-one relationship, set target for non-tracked updates. Use {@link #update()}. */
    public void setObject(Object object) {
        // The id and the resolved key are set together, so getObject returns this target without a
        // load. Null clears both.
        synchronized (this) {
	        this.object = object;
	        objectId = object == null ? null : object.getId();
	        object__resolvedKey = objectId;
        }
    }

    /**
     * Changes only the id, so the next getObject sees a key that differs from the cached one and
     * reloads.
     */
    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    /**
     * Replaces the cached points without touching bounds; saveBounds turns them into text.
     */
    public void setPoints(List<PointF> points){
        this.points = points;
    }
    
    /** To-one relationship, set target for non-tracked updates. Use {@link #update()}. */
    public void setPresentation(Presentation presentation) {
        // Null is rejected because PRESENTATION_ID is a NOT NULL column.
        if (presentation == null) {
            throw new DaoException("To-one property 'presentationId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
	        this.presentation = presentation;
	        presentationId = presentation.getId();
	        presentation__resolvedKey = presentationId;
        }
    }

    public void setPresentationId(long presentationId) {
        this.presentationId = presentationId;
    }

    /** To-one relationship, set target for non-tracked updates. Use {@link #update()}. */
    public void setPresentationObjectType(PresentationObjectType presentationObjectType) {
        // Null is rejected because PRESENTATION_OBJECT_TYPE_ID is a NOT NULL column.
        if (presentationObjectType == null) {
            throw new DaoException("To-one property 'presentationObjectTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
	        this.presentationObjectType = presentationObjectType;
	        presentationObjectTypeId = presentationObjectType.getId();
	        presentationObjectType__resolvedKey = presentationObjectTypeId;
        }
    }

    public void setPresentationObjectTypeId(long presentationObjectTypeId) {
        this.presentationObjectTypeId = presentationObjectTypeId;
    }

    public void setVerticalIndex(Integer verticalIndex) {
        this.verticalIndex = verticalIndex;
    }
    

    /** Convenient call for {@link AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }  
    
}
