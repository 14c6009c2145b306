/*
 * Writes EImage objects into the ObjectBox store through a native cursor handle. A put stores a
 * new product target first, then sends every field in one native collect call that both opens and
 * completes the record. The returned id is set back on the entity. Property ids come from EImage_
 * and are read once when the class loads.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for EImage.
 */
public final class EImageCursor extends Cursor<EImage> {
    private static final EImage_.EImageIdGetter ID_GETTER = EImage_.__ID_GETTER;
    /**
     * Returned by EImage_.getCursorFactory to build a cursor for a transaction and native handle.
     */
    static final class Factory implements CursorFactory<EImage> {
        @Override
        public Cursor<EImage> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EImageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final int __ID_imageId = EImage_.imageId.id;
    private static final int __ID_name = EImage_.name.id;
    private static final int __ID_format = EImage_.format.id;
    private static final int __ID_annotation = EImage_.annotation.id;
    private static final int __ID_updateAt = EImage_.updateAt.id;
    private static final int __ID_productId = EImage_.productId.id;
    private static final int __ID_status = EImage_.status.id;
    private static final int __ID_main = EImage_.main.id;
    private static final int __ID_old = EImage_.old.id;

    public EImageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EImage_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EImage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(EImage entity) {
        // Stored first because productId below is taken from this relation's target id; the
        // finally block closes the target cursor even when that put fails.
        ToOne<EProduct> product = entity.product;
        if (product != null && product.internalRequiresPutTarget()) {
            Cursor<EProduct> targetCursor = getRelationTargetCursor(EProduct.class);
            try {
                product.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String name = entity.getName();
        // A property id of 0 leaves that slot unwritten, so null strings are left out of the
        // record.
        int __id2 = name != null ? __ID_name : 0;
        String format = entity.getFormat();
        int __id3 = format != null ? __ID_format : 0;
        String annotation = entity.getAnnotation();
        int __id5 = annotation != null ? __ID_annotation : 0;
        Long imageId = entity.getImageId();
        // imageId and updateAt are boxed Longs; they are unboxed only when the id is nonzero, so a
        // null value is skipped instead of throwing.
        int __id1 = imageId != null ? __ID_imageId : 0;
        Long updateAt = entity.getUpdateAt();
        int __id6 = updateAt != null ? __ID_updateAt : 0;
        // All fields fit in one call, so flag 3 opens and completes the record together; main and
        // old are stored as ints, for example main true becomes 1, and the byte-array, third-int,
        // float and double slots stay empty.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, name, __id3, format,
                __id5, annotation,
                0, null,
                __id1, __id1 != 0 ? imageId.longValue() : 0,
                __id6, __id6 != 0 ? updateAt.longValue() : 0,
                __ID_productId, entity.product.getTargetId(),
                __ID_status, entity.getStatus(),
                __ID_main, entity.getMain() ? 1 : 0,
                __ID_old, entity.getOld() ? 1 : 0,
                0, 0,
                0, 0);
        // The id passed in may be 0 for a new entity; the returned id is kept on the object so a
        // later put updates the same record.
        entity.setId(__assignedId);
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(EImage entity) {
        // Gives the entity the store reference so its product relation can reach the store after
        // the put.
        entity.__boxStore = boxStoreForEntities;
    }
}
