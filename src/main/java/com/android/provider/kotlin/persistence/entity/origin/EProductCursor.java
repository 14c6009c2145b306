/*
 * Writes EProduct entities into ObjectBox through a chain of native collect calls. Before any
 * field is written, put stores each to-one target that still needs saving, so the category,
 * conservation and provider target IDs read later are valid. The fields then go in batches that
 * share one put: the first batch opens it, the middle ones add values, and the last passes the
 * entity's key, completes the record and returns the assigned ID. After that ID is written back,
 * the entity is attached to the store and its to-many lists are applied.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class EProductCursor extends Cursor<EProduct> {
    /**
     * Cached from the entity info so that put reads keys through the same getter the store uses.
     */
    private static final EProduct_.EProductIdGetter ID_GETTER = EProduct_.__ID_GETTER;

    /**
     * Each constant holds a model property ID copied once from EProduct_, so put does not read the
     * metadata fields on every call. An ID of 0 in a collect call marks an unused slot.
     */
    private static final int __ID_storeId = EProduct_.storeId.id;
    private static final int __ID_productName = EProduct_.productName.id;
    private static final int __ID_barCode = EProduct_.barCode.id;
    private static final int __ID_productNameEs = EProduct_.productNameEs.id;
    private static final int __ID_productNameEn = EProduct_.productNameEn.id;
    private static final int __ID_descriptionEs = EProduct_.descriptionEs.id;
    private static final int __ID_descriptionEn = EProduct_.descriptionEn.id;
    private static final int __ID_price = EProduct_.price.id;
    private static final int __ID_priceReference = EProduct_.priceReference.id;
    private static final int __ID_salePrice = EProduct_.salePrice.id;
    private static final int __ID_referenceSalePrice = EProduct_.referenceSalePrice.id;
    private static final int __ID_brand = EProduct_.brand.id;
    private static final int __ID_keywordEs = EProduct_.keywordEs.id;
    private static final int __ID_keywordEn = EProduct_.keywordEn.id;
    private static final int __ID_stock = EProduct_.stock.id;
    private static final int __ID_serverStatus = EProduct_.serverStatus.id;
    private static final int __ID_updateAt = EProduct_.updateAt.id;
    private static final int __ID_distributorId = EProduct_.distributorId.id;
    private static final int __ID_isSold = EProduct_.isSold.id;
    private static final int __ID_minimumPurchase = EProduct_.minimumPurchase.id;
    private static final int __ID_active = EProduct_.active.id;
    private static final int __ID_available = EProduct_.available.id;
    private static final int __ID_minStock = EProduct_.minStock.id;
    private static final int __ID_maxStock = EProduct_.maxStock.id;
    private static final int __ID_topStock = EProduct_.topStock.id;
    private static final int __ID_minimumInventory = EProduct_.minimumInventory.id;
    private static final int __ID_reserve = EProduct_.reserve.id;
    private static final int __ID_process = EProduct_.process.id;
    private static final int __ID_dispatch = EProduct_.dispatch.id;
    private static final int __ID_showVoucherDescription = EProduct_.showVoucherDescription.id;
    private static final int __ID_cost = EProduct_.cost.id;
    private static final int __ID_onlyCombo = EProduct_.onlyCombo.id;
    private static final int __ID_old = EProduct_.old.id;
    private static final int __ID_weight = EProduct_.weight.id;
    private static final int __ID_descriptorId = EProduct_.descriptorId.id;
    private static final int __ID_descriptorName = EProduct_.descriptorName.id;
    private static final int __ID_declined = EProduct_.declined.id;
    private static final int __ID_paymentPending = EProduct_.paymentPending.id;
    private static final int __ID_kind = EProduct_.kind.id;
    private static final int __ID_totalStock = EProduct_.totalStock.id;
    private static final int __ID_defaultReplenish = EProduct_.defaultReplenish.id;
    private static final int __ID_deliveryDate = EProduct_.deliveryDate.id;
    private static final int __ID_categoryId = EProduct_.categoryId.id;
    private static final int __ID_conservationId = EProduct_.conservationId.id;
    private static final int __ID_providerId = EProduct_.providerId.id;

    public EProductCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EProduct_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EProduct entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box behind this cursor, storing its to-one targets first.
     * Internal usage.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final long put(EProduct entity) {
        // A target cursor is opened only when the related object still has to be written. It is
        // closed in a finally block, so an exception during the target put does not leak the
        // native cursor.
        ToOne<ECategory> relationToOne = entity.category;
        if (relationToOne != null && relationToOne.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(ECategory.class);
            try {
                relationToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<EConservations> relationToOne1 = entity.conservation;
        if (relationToOne1 != null && relationToOne1.internalRequiresPutTarget()) {
            Cursor targetCursor1 = getRelationTargetCursor(EConservations.class);
            try {
                relationToOne1.internalPutTarget(targetCursor1);
            } finally {
                targetCursor1.close();
            }
        }
        ToOne<EProvider> relationToOne2 = entity.provider;
        if (relationToOne2 != null && relationToOne2.internalRequiresPutTarget()) {
            Cursor targetCursor2 = getRelationTargetCursor(EProvider.class);
            try {
                relationToOne2.internalPutTarget(targetCursor2);
            } finally {
                targetCursor2.close();
            }
        }

        // A null string gets property ID 0, which makes the collect call skip that slot, so null
        // stays unset instead of being written.
        String __tmpString1 = entity.getProductName();
        int __id1 = __tmpString1 != null ? __ID_productName : 0;
        String __tmpString2 = entity.getBarCode();
        int __id2 = __tmpString2 != null ? __ID_barCode : 0;
        String __tmpString3 = entity.getProductNameEs();
        int __id3 = __tmpString3 != null ? __ID_productNameEs : 0;
        String __tmpString4 = entity.getProductNameEn();
        int __id4 = __tmpString4 != null ? __ID_productNameEn : 0;
        // Flag 1 starts a new put with key 0. Later calls in this method add to the same pending
        // record until the call that passes flag 2.
        collect400000(
                cursor, 0L, 1,
                __id1, __tmpString1,
                __id2, __tmpString2,
                __id3, __tmpString3,
                __id4, __tmpString4
        );

        String __tmpString5 = entity.getDescriptionEs();
        int __id5 = __tmpString5 != null ? __ID_descriptionEs : 0;
        String __tmpString6 = entity.getDescriptionEn();
        int __id6 = __tmpString6 != null ? __ID_descriptionEn : 0;
        String __tmpString7 = entity.getBrand();
        int __id7 = __tmpString7 != null ? __ID_brand : 0;
        String __tmpString8 = entity.getKeywordEs();
        int __id8 = __tmpString8 != null ? __ID_keywordEs : 0;
        collect400000(
                cursor, 0L, 0,
                __id5, __tmpString5,
                __id6, __tmpString6,
                __id7, __tmpString7,
                __id8, __tmpString8
        );

        String __tmpString9 = entity.getKeywordEn();
        int __id9 = __tmpString9 != null ? __ID_keywordEn : 0;
        String __tmpString10 = entity.getDescriptorName();
        int __id10 = __tmpString10 != null ? __ID_descriptorName : 0;
        // The boxed Long can be null. In that case its ID falls to 0 and the value passed is an
        // ignored 0L, which avoids unboxing null.
        Long updateAt = entity.getUpdateAt();
        int __id11 = updateAt != null ? __ID_updateAt : 0;

        // Each collect313311 batch takes fixed groups of object, integer and floating-point slots.
        // Pairs with ID 0 are placeholders, which is why the many fields are spread over several
        // calls.
        collect313311(
                cursor, 0L, 0,
                __id9, __tmpString9,
                __id10, __tmpString10,
                0, null,
                0, null,
                __ID_storeId, entity.getStoreId(),
                __id11, __id11 != 0 ? updateAt.longValue() : 0L,
                __ID_distributorId, entity.getDistributorId(),
                __ID_stock, entity.getStock(),
                __ID_serverStatus, entity.getServerStatus(),
                __ID_minimumPurchase, entity.getMinimumPurchase(),
                0, 0.0F,
                __ID_price, entity.getPrice());

        // Target IDs are read from the ToOne objects after the targets were stored above, so a
        // newly created category already has its ID here.
        collect313311(
                cursor, 0L, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_descriptorId, entity.getDescriptorId(),
                __ID_kind, entity.getKind(),
                __ID_categoryId, entity.category.getTargetId(),
                __ID_minStock, entity.getMinStock(),
                __ID_maxStock, entity.getMaxStock(),
                __ID_topStock, entity.getTopStock(),
                0, 0.0F,
                __ID_priceReference, entity.getPriceReference());

        collect313311(
                cursor, 0L, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_conservationId, entity.conservation.getTargetId(),
                __ID_providerId, entity.provider.getTargetId(),
                __ID_minimumInventory, entity.getMinimumInventory(),
                __ID_reserve, entity.getReserve(),
                __ID_process, entity.getProcess(),
                __ID_dispatch, entity.getDispatch(),
                0, 0.0F,
                __ID_salePrice, entity.getSalePrice());

        // As with updateAt, a null total stock turns its slot off. When it is set, the ternary
        // widens the int to long to match the 0L branch.
        Integer totalStock = entity.getTotalStock();
        int __id12 = totalStock != null ? __ID_totalStock : 0;

        // Booleans are stored as 1 or 0; for example, isSold true becomes 1.
        collect313311(
                cursor, 0L, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_declined, entity.getDeclined(),
                __ID_paymentPending, entity.getPaymentPending(),
                __id12, __id12 != 0 ? totalStock.intValue() : 0L,
                __ID_isSold, entity.isSold() ? 1 : 0,
                __ID_active, entity.getActive() ? 1 : 0,
                __ID_available, entity.getAvailable() ? 1 : 0,
                0, 0.0F,
                __ID_referenceSalePrice, entity.getReferenceSalePrice());

        collect313311(
                cursor, 0L, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_showVoucherDescription, entity.getShowVoucherDescription() ? 1L : 0L,
                __ID_onlyCombo, entity.getOnlyCombo() ? 1L : 0L,
                __ID_old, entity.getOld() ? 1L : 0L,
                __ID_defaultReplenish, entity.getDefaultReplenish() ? 1 : 0,
                __ID_deliveryDate, entity.getDeliveryDate() ? 1 : 0,
                0, 0,
                0, 0.0F,
                __ID_cost, entity.getCost());

        // The final batch passes the entity's current ID as key, with flag 2 to complete the
        // record. A new entity with ID 0 receives a fresh ID from the store, and the returned
        // value is copied back.
        long id = collect313311(
                cursor, entity.getId(), 2,
                0, null,
                0, null,
                0, null,
                0, null,
                0, 0L,
                0, 0L,
                0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                __ID_weight, entity.getWeight());
        // The ID must be set before the to-many lists are applied below, since those links are
        // stored against the owner's ID.
        entity.setId(id);

        // Attaching happens after setId, so the entity carries both its final ID and a store
        // reference when its relation lists are applied next.
        attachEntity(entity);

        // Apply to-many relations
        checkApplyToManyToDb(entity.alternativeCategories, EAlternativeCategory.class);
        checkApplyToManyToDb(entity.opportunities, EOpportunity.class);
        checkApplyToManyToDb(entity.modules, EModule.class);
        checkApplyToManyToDb(entity.resources, EResource.class);
        checkApplyToManyToDb(entity.provinces, EDistributor.class);
        checkApplyToManyToDb(entity.galleries, EImage.class);
        return id;
    }

    /**
     * Gives the entity this cursor's store, so that relation fields on the entity can reach it
     * after the put.
     */
    private void attachEntity(EProduct entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Lets the store construct an EProductCursor for a given transaction and native cursor handle.
     */
    static final class Factory implements CursorFactory<EProduct> {
        @Override
        public Cursor<EProduct> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EProductCursor(tx, cursor, boxStore);
        }
    }
}
