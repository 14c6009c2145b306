/*
 * Writes ELogResource objects into ObjectBox. put first stores a pending product target, then
 * passes every field to one native collect call, keyed by property ids cached from ELogResource_.
 * It then writes the returned id back into the entity and attaches the store to it. Factory is
 * what ELogResource_.__CURSOR_FACTORY gives ObjectBox for building these cursors.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ELogResourceCursor extends Cursor<ELogResource> {
    /**
     * The id getter and the property ids are copied once from ELogResource_ when this class loads.
     * Changing a property id there changes what put writes.
     */
    private static final ELogResource_.ELogResourceIdGetter ID_GETTER = ELogResource_.__ID_GETTER;
    private final static int __ID_resourceId = ELogResource_.resourceId.id;
    private final static int __ID_productId = ELogResource_.productId.id;
    private final static int __ID_type = ELogResource_.type.id;
    private final static int __ID_uri = ELogResource_.uri.id;
    private final static int __ID_description = ELogResource_.description.id;
    private final static int __ID_main = ELogResource_.main.id;

    public ELogResourceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ELogResource_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ELogResource entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ELogResource entity) {
        ToOne<ELogProduct> product = entity.product;
        // The target is written only when the ToOne holds one that still needs storing. The write
        // goes through a temporary ELogProduct cursor, which the finally block closes even if the
        // write throws. All of this runs before productId is read below.
        if (product != null && product.internalRequiresPutTarget()) {
            Cursor<ELogProduct> targetCursor = getRelationTargetCursor(ELogProduct.class);
            try {
                product.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String type = entity.getType();
        // A null field is sent with property id 0, so the store skips it. For example, a null uri
        // makes __id3 equal 0, and the null uri itself goes unused.
        int __id2 = type != null ? __ID_type : 0;
        String uri = entity.getUri();
        int __id3 = uri != null ? __ID_uri : 0;
        String description = entity.getDescription();
        int __id4 = description != null ? __ID_description : 0;
        Long resourceId = entity.getResourceId();
        // The boxed ids follow the same rule, with 0L passed in place of the missing value.
        int __id5 = resourceId != null ? __ID_resourceId : 0;
        Long productId = entity.getProductId();
        int __id6 = productId != null ? __ID_productId : 0;

        // Slots of the collect call that this entity does not use are passed as 0 or null. main is
        // encoded as 1 or 0.
        long id = collect313311(this.cursor, entity.getId(), 3, __id2, type, __id3, uri, __id4, description, 0, null, __id5, __id5 != 0 ? resourceId : 0L, __id6, __id6 != 0 ? productId : 0L, __ID_main, entity.getMain() ? 1L : 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writes back the id the store returned, so the entity carries its row id after the put.
        entity.setId(id);

        attachEntity(entity);
        return id;
    }

    private void attachEntity(ELogResource entity) {
        // boxStoreForEntities comes from the Cursor base class. Setting it gives the entity's
        // relation fields access to the store.
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<ELogResource> {
        @Override
        public Cursor<ELogResource> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ELogResourceCursor(tx, cursor, boxStore);
        }
    }
}
