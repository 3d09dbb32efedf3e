/*
 * Declares storage operations for catalog entities: inserting, looking up by uid, listing,
 * updating, deleting and clearing.
 */
package app.catalog;

import com.qualavan.database.entity.OldCatalogEntity;

import java.util.List;

public interface OldCatalogDao {
    
    void insertAll(OldCatalogEntity... catalogEntities);
    
    OldCatalogEntity findByUid(long id);
    
    List<OldCatalogEntity> getAll();
    
    void clear();
    
    void delete(OldCatalogEntity user);
    
    long insert(OldCatalogEntity catalogEntities);
    
    void update(OldCatalogEntity user);
    
    /**
     * Looks the entity up by uid and deletes it only if it is found, so an unknown uid does
     * nothing.
     */
    default void deleteByUid(long uid) {
        OldCatalogEntity entity = findByUid(uid);
        if (entity != null) {
            delete(entity);
        }
    }
}
