/*
 * Writes ESale objects into the object store through a cursor tied to one transaction. put first
 * stores any unsaved product and provider targets. It then sends the fields in three collect calls
 * that open, continue and complete one record, writes the assigned id back and attaches the store
 * to the object.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Cursor class for {@link ESale}. Implements {@link io.objectbox.Property} IDs as constants.
 */
public final class ESaleCursor extends Cursor<ESale> {

    static final class Factory implements CursorFactory<ESale> {
        @Override
        public Cursor<ESale> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ESaleCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final ESale_.ESaleIdGetter ID_GETTER = ESale_.__ID_GETTER;

    /**
     * Property ids read once from ESale_; a 0 in a collect call's id slot means that slot is
     * empty.
     */
    private final static int __ID_productId = ESale_.productId.id;
    private final static int __ID_productName = ESale_.productName.id;
    private final static int __ID_stock = ESale_.stock.id;
    private final static int __ID_priceCost = ESale_.priceCost.id;
    private final static int __ID_priceProvider = ESale_.priceProvider.id;
    private final static int __ID_importProvider = ESale_.importProvider.id;
    private final static int __ID_priceProviderSale = ESale_.priceProviderSale.id;
    private final static int __ID_gain = ESale_.gain.id;
    private final static int __ID_created = ESale_.created.id;
    private final static int __ID_providerId = ESale_.providerId.id;

    public ESaleCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ESale_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ESale entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ESale entity) {
        // A product target that is set but not yet saved is put first through an EProduct cursor,
        // so it has an id before this record refers to it; finally closes that cursor even if the
        // put throws.
        ToOne<EProduct> product = entity.product;
        if (product != null && product.internalRequiresPutTarget()) {
            Cursor<EProduct> targetCursor = (Cursor<EProduct>) getRelationTargetCursor(EProduct.class);
            try {
                product.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<EProvider> provider = entity.provider;
        if (provider != null && provider.internalRequiresPutTarget()) {
            Cursor<EProvider> targetCursor = (Cursor<EProvider>) getRelationTargetCursor(EProvider.class);
            try {
                provider.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String productName = entity.getProductName();
        // A null name yields id 0, so the value is skipped and the field stays unset instead of
        // being written as null.
        int __id3 = productName != null ? __ID_productName : 0;

        // Flag 1 opens the record with key 0; this call carries name, stock, productId, priceCost
        // and providerId, which is taken from the provider relation's target id.
        collect313311(this.cursor, 0, 1, __id3, productName, 0, null, 0, null, 0, null, __ID_stock, entity.getStock(), __ID_productId, entity.getProductId(), __ID_providerId, entity.provider.getTargetId(), 0, 0, 0, 0, 0, 0, __ID_priceCost, entity.getPriceCost(), 0, 0);

        Date created = entity.getCreated();
        int __id9 = created != null ? __ID_created : 0;

        // Flag 0 continues the same record: created goes in as epoch milliseconds, or is skipped
        // when null, next to the three provider price floats.
        collect002033(this.cursor, 0, 0, __id9, __id9 != 0 ? created.getTime() : 0, 0, 0, __ID_priceProvider, entity.getPriceProvider(), __ID_importProvider, entity.getImportProvider(), __ID_priceProviderSale, entity.getPriceProviderSale(), 0, 0, 0, 0, 0, 0);
        // Flag 2 completes the record under the entity's id; for a new object the store returns
        // the id it assigned.
        long insertedId = collect313311(this.cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_gain, entity.getGain(), 0, 0);
        entity.setId(insertedId);
        attachEntity(entity);
        return insertedId;
    }

    private void attachEntity(ESale entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
