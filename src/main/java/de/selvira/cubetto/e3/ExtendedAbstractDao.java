package de.selvira.cubetto.e3;

import android.util.Log;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Erweiterte Funktionalität für {@link AbstractDao}
 */
public abstract class ExtendedAbstractDao<T, K> extends AbstractDao<T, K> {

    /**
     * Liste der Referenzen auf Entitäten dieses Entitätstyps, die von der Laufzeitumgebung verwaltet wird.
     */
    List<WeakReference<T>> entities = new ArrayList<WeakReference<T>>();

    public ExtendedAbstractDao(DaoConfig config) {
        super(config);
    }
    
    public ExtendedAbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }
    
    /**
     * Liefert die Klasse dieses Entitätstyps, wenn wenigstens eine Entität von diesem 
     * Typ von der Laufzeitumgebung verwaltet wird. 
     */
    private Class<?> getFirstClass() {
        for (WeakReference<T> e : entities) {
            T entity = e.get();
            if (entity != null) {
                return entity.getClass();
            }
        }
        return null;
    }

    /**
     * Trage die hinzugefügte Entität in die Liste der von der Laufzeitumgebung verwalteten 
     * Entitäten ein. 
     * @see AbstractDao#attachEntity(java.lang.Object)
     */
    @Override
    protected void attachEntity(T entity) {
        super.attachEntity(entity);
        // Only a weak reference is kept, so being tracked here never keeps an entity from being
        // garbage collected.
        entities.add(new WeakReference<T>(entity));
    }

    /**
     * Ruft invalidate() auf allen noch vorhandenen Entitäten dieses Entitätstyps auf
     * und entfernt Referenzen auf nicht mehr vorhandene Entitäten aus der Liste.
     */
    public void invalidate() {
        try {
            // The entity class is taken from any live tracked entity; if none is alive there is
            // nothing to invalidate.
            Class<?> classOfEntity = getFirstClass();
            if (classOfEntity == null) {
                return;
            }
            // Looked up by reflection because T is not bound to any type that declares
            // invalidate().
            Method invalidateMethod = classOfEntity.getMethod("invalidate");
            List<WeakReference<T>> updatedEntities = new ArrayList<WeakReference<T>>();
            // Iterates over a copy, so entities attached during invalidate() do not disturb the
            // loop; those new entries are lost when the list is replaced below.
            for (WeakReference<T> e : new ArrayList<WeakReference<T>>(entities)) {
                java.lang.Object entity = e.get();
                if (entity != null) {
                    invalidateMethod.invoke(entity);
                    updatedEntities.add(e);
                }
            }
            // Cleared references are dropped here, so the list only shrinks during invalidate.
            entities = updatedEntities;
        } catch (Throwable ex) {
            Log.e("Cubetto Android", "invalidate", ex);
        }
    }
}
