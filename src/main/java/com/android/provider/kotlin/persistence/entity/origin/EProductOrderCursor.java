/*
 * Writes EProductOrder entities into ObjectBox in three chained collect calls, with no relations
 * to resolve. The four string fields go first with flag 1, which opens the put. The long and
 * double fields follow in a middle batch. The last call carries the entity's key and flag 2,
 * completes the record and returns the ID that is written back to the entity.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EProductOrderCursor extends Cursor<EProductOrder> {
    private static final EProductOrder_.EProductOrderIdGetter ID_GETTER = EProductOrder_.__ID_GETTER;

    private static final int __ID_name = EProductOrder_.name.id;
    private static final int __ID_barCode = EProductOrder_.barCode.id;
    private static final int __ID_quantity = EProductOrder_.quantity.id;
    private static final int __ID_price = EProductOrder_.price.id;
    private static final int __ID_amount = EProductOrder_.amount.id;
    private static final int __ID_productId = EProductOrder_.productId.id;
    private static final int __ID_combo = EProductOrder_.combo.id;
    private static final int __ID_orderId = EProductOrder_.orderId.id;
    private static final int __ID_distributorName = EProductOrder_.distributorName.id;
    private static final int __ID_weight = EProductOrder_.weight.id;
    private static final int __ID_image = EProductOrder_.image.id;

    public EProductOrderCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EProductOrder_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EProductOrder entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EProductOrder entity) {
        String name = entity.getName();
        // A null string gets ID 0, so the collect call leaves that property unset.
        int idName = name != null ? __ID_name : 0;

        String barCode = entity.getBarCode();
        int idBarCode = barCode != null ? __ID_barCode : 0;

        String distributorName = entity.getDistributorName();
        int idDistributorName = distributorName != null ? __ID_distributorName : 0;

        String image = entity.getImage();
        int idImage = image != null ? __ID_image : 0;

        collect400000(cursor, 0L, 1, idName, name, idBarCode, barCode, idDistributorName, distributorName, idImage, image);

        // The three 0/0.0F pairs are unused float slots; the doubles price, amount and weight fill
        // the remaining places.
        collect002033(cursor, 0L, 0,
                __ID_productId, entity.getProductId(),
                __ID_orderId, entity.getOrderId(),
                0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_price, entity.getPrice(),
                __ID_amount, entity.getAmount(),
                __ID_weight, entity.getWeight()
        );
        // Quantity and combo, stored as 1 or 0, take two long slots; the other two pairs are
        // placeholders.
        long id = collect004000(
                cursor, entity.getId(), 2,
                __ID_quantity, entity.getQuantity(),
                __ID_combo, entity.getCombo() ? 1L : 0L,
                0, 0L,
                0, 0L
        );
        entity.setId(id);

        return id;
    }

    /**
     * Used by the store to build this cursor for a transaction and a native cursor handle.
     */
    static final class Factory implements CursorFactory<EProductOrder> {
        @Override
        public Cursor<EProductOrder> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EProductOrderCursor(tx, cursor, boxStore);
        }
    }
}
