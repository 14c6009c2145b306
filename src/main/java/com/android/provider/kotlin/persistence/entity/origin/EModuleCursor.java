/*
 * Writes EModule objects into the ObjectBox store through a native cursor handle. A put first
 * stores a new product target. It then splits the fields over two native collect calls: the first
 * opens the record with prodId, presentation, productQty and productPrice, and the second adds
 * productId, passes the entity's id and returns the assigned id, which is written back onto the
 * entity.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for EModule.
 */
public final class EModuleCursor extends Cursor<EModule> {
    private static final EModule_.EModuleIdGetter ID_GETTER = EModule_.__ID_GETTER;
    /**
     * Returned by EModule_.getCursorFactory to build a cursor for a transaction and native handle.
     */
    static final class Factory implements CursorFactory<EModule> {
        @Override
        public Cursor<EModule> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EModuleCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final int __ID_prodId = EModule_.prodId.id;
    private static final int __ID_productQty = EModule_.productQty.id;
    private static final int __ID_presentation = EModule_.presentation.id;
    private static final int __ID_productPrice = EModule_.productPrice.id;
    private static final int __ID_productId = EModule_.productId.id;

    public EModuleCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EModule_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EModule entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(EModule entity) {
        // Stored first so the relation has a target id to write into productId below; the finally
        // block closes the target cursor even if that put throws.
        ToOne<EProduct> product = entity.product;
        if (product != null && product.internalRequiresPutTarget()) {
            Cursor<EProduct> targetCursor = getRelationTargetCursor(EProduct.class);
            try {
                product.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        Long prodId = entity.getProdId();
        // prodId is a boxed Long, so it is unboxed only when present; a null prodId gets property
        // id 0 and its slot is skipped.
        int __id1 = prodId != null ? __ID_prodId : 0;
        // Opening call: key 0 and flag 1, and its return value is ignored; unused slot pairs are
        // passed as 0, 0.
        collect002033(cursor, 0, 1, __id1, __id1 != 0 ? prodId.longValue() : 0,
                        __ID_presentation, entity.getPresentation(),
                        __ID_productQty, entity.getProductQty(),
                        __ID_productPrice, entity.getProductPrice(), 0, 0,
                        0, 0, 0, 0,
                        0, 0);
        // Closing call with flag 2: it carries only productId, taken from the relation's target
        // id, and returns the id actually used, for example a fresh one when the entity's id is 0.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                        0, null,
                        0, null,
                        0, null,
                        0, null,
                        __ID_productId, entity.product.getTargetId(),
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0);
        entity.setId(__assignedId);
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(EModule entity) {
        // Gives the entity the store reference so its product relation can reach the store after
        // the put.
        entity.__boxStore = boxStoreForEntities;
    }
}
