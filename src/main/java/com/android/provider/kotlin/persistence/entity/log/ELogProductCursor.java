/*
 * Writes ELogProduct objects into ObjectBox inside a transaction. put first saves any new targets
 * of the four to-one relations so that their IDs exist. It then streams the fields to the native
 * cursor in a chain of collect calls, where the first call opens the record and the last one
 * commits it and returns the assigned ID. The ID is set on the entity, the store is attached, and
 * the six to-many relations are applied. Property IDs are read once from ELogProduct_ into static
 * ints, and the nested Factory builds these cursors for the library.
 */
package com.android.provider.kotlin.persistence.entity.log;

import com.android.provider.kotlin.persistence.entity.origin.ECategory;
import com.android.provider.kotlin.persistence.entity.origin.EConservations;
import com.android.provider.kotlin.persistence.entity.origin.EProvider;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for entity "ELogProduct".
 */
public final class ELogProductCursor extends Cursor<ELogProduct> {
    private final static ELogProduct_.ELogProductIdGetter ID_GETTER = ELogProduct_.__ID_GETTER;

    /**
     * Cached numeric property IDs from ELogProduct_; put passes these to the native collect calls,
     * and passing 0 in their place tells a call to skip that slot.
     */
    private static final int __ID_storeId = ELogProduct_.storeId.id;
    private static final int __ID_productName = ELogProduct_.productName.id;
    private static final int __ID_barCode = ELogProduct_.barCode.id;
    private static final int __ID_productNameEs = ELogProduct_.productNameEs.id;
    private static final int __ID_productNameEn = ELogProduct_.productNameEn.id;
    private static final int __ID_descriptionEs = ELogProduct_.descriptionEs.id;
    private static final int __ID_descriptionEn = ELogProduct_.descriptionEn.id;
    private static final int __ID_price = ELogProduct_.price.id;
    private static final int __ID_priceReference = ELogProduct_.priceReference.id;
    private static final int __ID_salePrice = ELogProduct_.salePrice.id;
    private static final int __ID_referenceSalePrice = ELogProduct_.referenceSalePrice.id;
    private static final int __ID_brand = ELogProduct_.brand.id;
    private static final int __ID_keywordEs = ELogProduct_.keywordEs.id;
    private static final int __ID_keywordEn = ELogProduct_.keywordEn.id;
    private static final int __ID_stock = ELogProduct_.stock.id;
    private static final int __ID_serverStatus = ELogProduct_.serverStatus.id;
    private static final int __ID_updateAt = ELogProduct_.updateAt.id;
    private static final int __ID_distributorId = ELogProduct_.distributorId.id;
    private static final int __ID_isSold = ELogProduct_.isSold.id;
    private static final int __ID_minimumPurchase = ELogProduct_.minimumPurchase.id;
    private static final int __ID_active = ELogProduct_.active.id;
    private static final int __ID_available = ELogProduct_.available.id;
    private static final int __ID_minStock = ELogProduct_.minStock.id;
    private static final int __ID_maxStock = ELogProduct_.maxStock.id;
    private static final int __ID_topStock = ELogProduct_.topStock.id;
    private static final int __ID_minimumInventory = ELogProduct_.minimumInventory.id;
    private static final int __ID_reserve = ELogProduct_.reserve.id;
    private static final int __ID_process = ELogProduct_.process.id;
    private static final int __ID_dispatch = ELogProduct_.dispatch.id;
    private static final int __ID_weight = ELogProduct_.weight.id;
    private static final int __ID_deliveryDate = ELogProduct_.deliveryDate.id;
    private static final int __ID_categoryId = ELogProduct_.categoryId.id;
    private static final int __ID_conservationId = ELogProduct_.conservationId.id;
    private static final int __ID_providerId = ELogProduct_.providerId.id;
    private static final int __ID_logProductId = ELogProduct_.logProductId.id;

    /**
     * Binds the cursor to ELogProduct_'s entity info, so the base class knows the entity's
     * properties and ID getter.
     */
    public ELogProductCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ELogProduct_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ELogProduct entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Returns the ID the store used and also sets it on the entity before the to-many relations
     * are written.
     */
    @Override
    public long put(ELogProduct entity) {
        // To-one relations
        // Assign to local variable first to allow for thread-safe, consistent null-check and action
        ToOne<ECategory> category__toOne = entity.category;
        // The related object is put only when it still needs saving, through a cursor for the
        // target type, so that getTargetId in the collect calls below sees its newly assigned ID;
        // the finally block closes that extra cursor even if the put throws.
        if (category__toOne != null && category__toOne.internalRequiresPutTarget()) {
            // Ensure target ID visibility when using a separate Cursor for target entity
            Cursor<ECategory> target = getRelationTargetCursor(ECategory.class);
            try {
                category__toOne.internalPutTarget(target);
            } finally {
                target.close();
            }
        }
        ToOne<EConservations> conservation__toOne = entity.conservation;
        if (conservation__toOne != null && conservation__toOne.internalRequiresPutTarget()) {
            // Ensure target ID visibility when using a separate Cursor for target entity
            Cursor<EConservations> target = getRelationTargetCursor(EConservations.class);
            try {
                conservation__toOne.internalPutTarget(target);
            } finally {
                target.close();
            }
        }
        ToOne<EProvider> provider__toOne = entity.provider;
        if (provider__toOne != null && provider__toOne.internalRequiresPutTarget()) {
            // Ensure target ID visibility when using a separate Cursor for target entity
            Cursor<EProvider> target = getRelationTargetCursor(EProvider.class);
            try {
                provider__toOne.internalPutTarget(target);
            } finally {
                target.close();
            }
        }
        ToOne<ELogChange> logProduct__toOne = entity.logProduct;
        if (logProduct__toOne != null && logProduct__toOne.internalRequiresPutTarget()) {
            // Ensure target ID visibility when using a separate Cursor for target entity
            Cursor<ELogChange> target = getRelationTargetCursor(ELogChange.class);
            try {
                logProduct__toOne.internalPutTarget(target);
            } finally {
                target.close();
            }
        }

        // Flag 1 marks the first call of the chain and 0 a middle one; the entity ID goes only to
        // the last call. A null string gets property ID 0, so a product with no bar code has no
        // barCode value stored at all rather than an empty string.
        Cursor.collect400000(cursor, 0, 1,
                entity.getProductName() != null ? __ID_productName : 0, entity.getProductName(),
                entity.getBarCode() != null ? __ID_barCode : 0, entity.getBarCode(),
                entity.getProductNameEs() != null ? __ID_productNameEs : 0, entity.getProductNameEs(),
                entity.getProductNameEn() != null ? __ID_productNameEn : 0, entity.getProductNameEn());
        Cursor.collect400000(cursor, 0, 0,
                entity.getDescriptionEs() != null ? __ID_descriptionEs : 0, entity.getDescriptionEs(),
                entity.getDescriptionEn() != null ? __ID_descriptionEn : 0, entity.getDescriptionEn(),
                entity.getBrand() != null ? __ID_brand : 0, entity.getBrand(),
                entity.getKeywordEs() != null ? __ID_keywordEs : 0, entity.getKeywordEs());

        // Nullable Long fields are unboxed only when present: if updateAt is null its ID becomes 0
        // and the value 0, so the slot is skipped instead of storing zero.
        Long updateAt = entity.getUpdateAt();
        int idupdateAt = updateAt != null ? __ID_updateAt : 0;
        Long distributorId = entity.getDistributorId();
        int iddistributorId = distributorId != null ? __ID_distributorId : 0;
        // The collect313311 slots follow its name: three strings, one byte array, three longs,
        // three ints, one float and one double, each passed as an (ID, value) pair. Unused slots
        // are filled with 0 IDs and null or 0 values, which is why most calls carry padding pairs.
        Cursor.collect313311(cursor, 0, 0,
                entity.getKeywordEn() != null ? __ID_keywordEn : 0, entity.getKeywordEn(),
                0, null,
                0, null,
                0, null,
                __ID_storeId, entity.getStoreId(),
                idupdateAt, idupdateAt != 0 ? updateAt : 0,
                iddistributorId, iddistributorId != 0 ? distributorId : 0,
                __ID_stock, entity.getStock(),
                __ID_serverStatus, entity.getServerStatus(),
                __ID_minimumPurchase, entity.getMinimumPurchase(),
                0, 0,
                __ID_price, entity.getPrice());
        // Writes the target IDs of category, conservation and provider, which the to-one block
        // above has filled in for any newly saved targets.
        Cursor.collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_categoryId, entity.category.getTargetId(),
                __ID_conservationId, entity.conservation.getTargetId(),
                __ID_providerId, entity.provider.getTargetId(),
                __ID_minStock, entity.getMinStock(),
                __ID_maxStock, entity.getMaxStock(),
                __ID_topStock, entity.getTopStock(),
                0, 0,
                __ID_priceReference, entity.getPriceReference());
        Cursor.collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_logProductId, entity.logProduct.getTargetId(),
                __ID_minimumInventory, entity.getMinimumInventory(),
                __ID_reserve, entity.getReserve(),
                __ID_process, entity.getProcess(),
                __ID_dispatch, entity.getDispatch(),
                __ID_isSold, entity.isSold() ? 1 : 0,
                0, 0,
                __ID_salePrice, entity.getSalePrice());
        // Booleans go through long slots as 1 or 0; an inactive product, for example, writes
        // __ID_active with 0.
        Cursor.collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_active, entity.getActive() ? 1 : 0,
                __ID_available, entity.getAvailable() ? 1 : 0,
                __ID_deliveryDate, entity.getDeliveryDate() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __ID_referenceSalePrice, entity.getReferenceSalePrice());
        // Flag 2 ends the chain: this call receives entity.getId(), commits the collected values
        // as one record and returns the ID the store used.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(), 2,
                0, null,
                0, null,
                0, null,
                0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __ID_weight, entity.getWeight());
        // The ID is written back before the to-many step because those relations link rows by this
        // entity's ID.
        entity.setId(__assignedId);

        // Gives the entity the store this cursor writes to, which its relation fields need in
        // order to load or save related objects later.
        attachEntity(entity);

        // Apply to-many relations
        checkApplyToManyToDb(entity.alternativeCategories, ELogAlternativeCategory.class);
        checkApplyToManyToDb(entity.opportunities, ELogOpportunity.class);
        checkApplyToManyToDb(entity.modules, ELogModule.class);
        checkApplyToManyToDb(entity.resources, ELogResource.class);
        checkApplyToManyToDb(entity.provinces, ELogDistributor.class);
        checkApplyToManyToDb(entity.galleries, ELogImage.class);
        return __assignedId;
    }

    private void attachEntity(ELogProduct entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Lets the library build this cursor from a transaction, a native cursor handle and the store,
     * without knowing the concrete class.
     */
    static final class Factory implements CursorFactory<ELogProduct> {
        @Override
        public Cursor<ELogProduct> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ELogProductCursor(tx, cursor, boxStore);
        }
    }
}
