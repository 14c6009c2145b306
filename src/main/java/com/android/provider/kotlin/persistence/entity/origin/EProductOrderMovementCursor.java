/*
 * Writes EProductOrderMovement entities into ObjectBox in a single put. The product to-one target
 * is stored first when it still needs saving. Every string and number field then goes into one
 * collect313311 call, whose flag 3 combines the first (1) and complete (2) markers, so the record
 * is opened and finished at once. The returned ID is copied back and the entity is linked to the
 * store.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class EProductOrderMovementCursor extends Cursor<EProductOrderMovement> {
    private static final EProductOrderMovement_.EProductOrderMovementIdGetter ID_GETTER = EProductOrderMovement_.__ID_GETTER;

    private static final int __ID_storeId = EProductOrderMovement_.storeId.id;
    private static final int __ID_barCode = EProductOrderMovement_.barCode.id;
    private static final int __ID_price = EProductOrderMovement_.price.id;
    private static final int __ID_distributorName = EProductOrderMovement_.distributorName.id;
    private static final int __ID_productId = EProductOrderMovement_.productId.id;
    private static final int __ID_orderMovementId = EProductOrderMovement_.orderMovementId.id;
    private static final int __ID_quantity = EProductOrderMovement_.quantity.id;

    public EProductOrderMovementCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EProductOrderMovement_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EProductOrderMovement entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box behind this cursor, storing its product target first.
     * Internal usage.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final long put(EProductOrderMovement entity) {
        ToOne<EProduct> relationToOne = entity.product;
        // The target cursor is closed in finally even if storing the product fails, so the native
        // handle is not leaked.
        if (relationToOne != null && relationToOne.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(EProduct.class);
            try {
                relationToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Null strings map to property ID 0, so they are skipped rather than written.
        String __tmpString1 = entity.getBarCode();
        int __id1 = __tmpString1 != null ? __ID_barCode : 0;
        String __tmpString2 = entity.getDistributorName();
        int __id2 = __tmpString2 != null ? __ID_distributorName : 0;

        // The three long slots take the IDs, and quantity fills the first integer slot. The two
        // 0,0 pairs, the float pair and the last two object pairs are unused.
        long id = collect313311(
                cursor, entity.getId(), 3,
                __id1, __tmpString1,
                __id2, __tmpString2,
                0, null,
                0, null,
                __ID_orderMovementId, entity.getOrderMovementId(),
                __ID_productId, entity.getProductId(),
                __ID_storeId, entity.getStoreId(),
                __ID_quantity, entity.getQuantity(),
                0, 0,
                0, 0,
                0, 0.0F,
                __ID_price, entity.getPrice());
        entity.setId(id);

        attachEntity(entity);
        return id;
    }

    /**
     * Sets the entity's __boxStore to this cursor's store once its ID is known.
     */
    private void attachEntity(EProductOrderMovement entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Used by the store to create this cursor inside a transaction.
     */
    static final class Factory implements CursorFactory<EProductOrderMovement> {
        @Override
        public Cursor<EProductOrderMovement> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EProductOrderMovementCursor(tx, cursor, boxStore);
        }
    }
}
