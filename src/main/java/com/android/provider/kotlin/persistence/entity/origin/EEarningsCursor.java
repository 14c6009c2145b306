/*
 * Writes EEarnings objects into the ObjectBox store through a native cursor handle. A put first
 * stores any new provider or product targets. It then passes the scalar fields to two native
 * collect calls in a row: the first opens the record, and the second adds the remaining values,
 * passes the entity's current id and returns the id actually used, which is written back onto the
 * entity. The property id for each slot is read once from EEarnings_ when the class loads.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Cursor class for EEarnings.
 */
public final class EEarningsCursor extends Cursor<EEarnings> {
    private static final EEarnings_.EEarningsIdGetter ID_GETTER = EEarnings_.__ID_GETTER;
    /**
     * Returned by EEarnings_.getCursorFactory; it builds a cursor for a given transaction and
     * native cursor handle.
     */
    static final class Factory implements CursorFactory<EEarnings> {
        @Override
        public Cursor<EEarnings> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EEarningsCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final int __ID_start = EEarnings_.start.id;
    private static final int __ID_end = EEarnings_.end.id;
    private static final int __ID_productId = EEarnings_.productId.id;
    private static final int __ID_name = EEarnings_.name.id;
    private static final int __ID_stock = EEarnings_.stock.id;
    private static final int __ID_costPrice = EEarnings_.costPrice.id;
    private static final int __ID_salesPrice = EEarnings_.salesPrice.id;
    private static final int __ID_amount = EEarnings_.amount.id;
    private static final int __ID_providerId = EEarnings_.providerId.id;
    private static final int __ID_barCode = EEarnings_.barCode.id;

    public EEarningsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EEarnings_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EEarnings entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(EEarnings entity) {
        // Targets are stored before the scalar fields because providerId below is read from the
        // relation; for a provider not yet in its box, that write would otherwise have no id to
        // use. The finally block closes the borrowed target cursor even if that put throws.
        ToOne<EProvider> provider = entity.provider;
        if (provider != null && provider.internalRequiresPutTarget()) {
            Cursor<EProvider> targetCursor = getRelationTargetCursor(EProvider.class);
            try {
                provider.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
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
        // A slot passed with property id 0 is not written, so a null name or barCode is left out
        // of the record instead of being stored.
        int __id5 = name != null ? __ID_name : 0;
        String barCode = entity.getBarCode();
        int __id10 = barCode != null ? __ID_barCode : 0;
        Date start = entity.getStart();
        // The same zero-id rule guards the Dates: start.getTime() runs only when __id1 is nonzero,
        // so a null start is skipped rather than throwing, and a set one is stored as epoch
        // milliseconds.
        int __id1 = start != null ? __ID_start : 0;
        Date end = entity.getEnd();
        int __id2 = end != null ? __ID_end : 0;
        // The ten non-id values do not fit into one call, so this opening call (key 0, flag 1)
        // carries name, barCode, productId, providerId, start, stock and amount, and its return
        // value is ignored.
        collect313311(cursor, 0, 1,
                __id5, name, __id10, barCode,
                0, null,0, null,
                __ID_productId, entity.getProductId(),
                __ID_providerId, entity.provider.getTargetId(),
                __id1, __id1 != 0 ? start.getTime() : 0, __ID_stock, entity.getStock(),
                0, 0, 0, 0,
                __ID_amount, entity.getAmount(),
                0, 0);
        // The closing call (flag 2) adds end, costPrice and salesPrice and passes the entity's
        // current id; a new entity with id 0 gets a fresh id back, which setId then keeps on the
        // object.
        long __assignedId = collect002033(cursor, entity.getId(), 2, __id2, __id2 != 0 ? end.getTime() : 0, 0, 0,
                __ID_costPrice, entity.getCostPrice(),
                __ID_salesPrice, entity.getSalesPrice(), 0, 0,
                0, 0, 0, 0,0, 0);
        entity.setId(__assignedId);
        // Gives the entity the store reference so its relation fields can reach the store after
        // the put.
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(EEarnings entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
