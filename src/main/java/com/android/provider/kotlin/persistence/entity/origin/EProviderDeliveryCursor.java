/*
 * Stores EProviderDelivery objects with a single collect call that both opens and completes the
 * put. A provider target that is set but not yet stored is put first, so that its ID can be
 * written as providerId. provinceName goes into a string slot, and provinceId, providerId and
 * active go into the three long slots. The returned ID is written back into the entity and the
 * store is attached to it. The Factory lets EProviderDelivery_ create these cursors.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for {@link EProviderDelivery}. Implements entity operations such as put and get.
 */
@SuppressWarnings("unused")
public final class EProviderDeliveryCursor extends Cursor<EProviderDelivery> {
    static final class Factory implements CursorFactory<EProviderDelivery> {
        public Cursor<EProviderDelivery> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EProviderDeliveryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final EProviderDelivery_.EProviderDeliveryIdGetter ID_GETTER = EProviderDelivery_.__ID_GETTER;


    /**
     * These hold property IDs from EProviderDelivery_. For example, provinceId is stored under ID
     * 5 even though it is second by ordinal.
     */
    private static final int __ID_provinceName = EProviderDelivery_.provinceName.id;
    private static final int __ID_provinceId = EProviderDelivery_.provinceId.id;
    private static final int __ID_active = EProviderDelivery_.active.id;
    private static final int __ID_providerId = EProviderDelivery_.providerId.id;

    public EProviderDeliveryCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, EProviderDelivery_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(EProviderDelivery entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(EProviderDelivery entity) {
        ToOne<EProvider> provider = entity.provider;
        // A target that is set but not yet stored is put first, so getTargetId below returns its
        // new ID rather than 0.
        if (provider != null && provider.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(EProvider.class);
            try {
                provider.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the target cursor is released even when its put fails.
                targetCursor.close();
            }
        }
        String provinceName = entity.getProvinceName();
        int __id3 = provinceName != null ? __ID_provinceName : 0;

        // Both flags are passed because the whole record fits in one call. After the string and
        // byte-array slots come the three long slots: provinceId, providerId, and active stored as
        // 1 or 0. The int, float and double slots stay unused with ID 0.
        long __assignedId = collect313311(cursor, entity.getId(),
                PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id3, provinceName,
                0, null, 0, null, 0, null,
                __ID_provinceId, entity.getProvinceId(),
                __ID_providerId, entity.provider.getTargetId(),
                __ID_active, entity.getActive() ? 1 : 0,
                0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
        entity.setId(__assignedId);
        attachEntity(entity);
        return __assignedId;
    }

    /**
     * Gives the entity the store that its relations are resolved through.
     */
    private void attachEntity(EProviderDelivery entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
