/*
 * Writes EUserInfo objects into the store. put first stores a pending provider target, then writes
 * the fields in two collect calls that open and complete one record. It sets the returned id on
 * the entity and attaches the store so the provider relation can be resolved later. The Factory
 * and getId serve cursor creation and key lookups for the store.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for {@link EUserInfo}. Implements {@link io.objectbox.Property} IDs as constants.
 */
public final class EUserInfoCursor extends Cursor<EUserInfo> {

    static final class Factory implements CursorFactory<EUserInfo> {
        @Override
        public Cursor<EUserInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EUserInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final EUserInfo_.EUserInfoIdGetter ID_GETTER = EUserInfo_.__ID_GETTER;

    private final static int __ID_hasRegistered = EUserInfo_.hasRegistered.id;
    private final static int __ID_requiredRevisionProvider = EUserInfo_.requiredRevisionProvider.id;
    private final static int __ID_c2CBalance = EUserInfo_.c2CBalance.id;
    private final static int __ID_commercialMargin = EUserInfo_.commercialMargin.id;
    private final static int __ID_siteFee = EUserInfo_.siteFee.id;
    private final static int __ID_currencyRate = EUserInfo_.currencyRate.id;
    private final static int __ID_providerId = EUserInfo_.providerId.id;

    public EUserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EUserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EUserInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EUserInfo entity) {
        ToOne<EProvider> provider = entity.provider;
        // An unsaved provider target is put through an EProvider cursor first so it has an id;
        // finally closes the cursor even if that put fails.
        if (provider != null && provider.internalRequiresPutTarget()) {
            Cursor<EProvider> targetCursor = (Cursor<EProvider>) getRelationTargetCursor(EProvider.class);
            try {
                provider.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // Flag 1 opens the record with key 0: providerId and hasRegistered, as 1 or 0, fill the
        // long slots, and three doubles follow.
        collect002033(this.cursor, 0, 1, __ID_providerId, entity.getProviderId(), __ID_hasRegistered, entity.getHasRegistered() ? 1 : 0, 0, 0, 0, 0, 0, 0, __ID_c2CBalance, entity.getC2CBalance(), __ID_commercialMargin, entity.getCommercialMargin(), __ID_siteFee, entity.getSiteFee());
        // Flag 2 completes the record under the entity's id, adding requiredRevisionProvider as 1
        // or 0 and currencyRate; on a new object the returned id replaces 0.
        long id = collect313311(this.cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, __ID_requiredRevisionProvider, entity.getRequiredRevisionProvider() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_currencyRate, entity.getCurrencyRate());
        entity.setId(id);
        attachEntity(entity);
        return id;
    }

    private void attachEntity(EUserInfo entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
