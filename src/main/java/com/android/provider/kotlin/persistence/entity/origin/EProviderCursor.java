/*
 * Stores EProvider objects, which have nine string properties, more than any single collect call
 * takes. So put spreads the record over five calls on the same native cursor: a four-string call
 * that starts the put, a second four-string call, a mixed call for the last string plus the longs
 * and ints, a four-long call for the dates, and a four-long call carrying the entity ID that
 * completes the put. Only the completing call returns the assigned ID. That ID is written back
 * before the entity's seven to-many relations are applied, because their links need the owner's
 * ID.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import com.android.provider.kotlin.persistence.entity.log.ELogChange;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor class for {@link EProvider}. Implements entity operations such as put and get.
 */
@SuppressWarnings("unused")
public final class EProviderCursor extends Cursor<EProvider> {
    static final class Factory implements CursorFactory<EProvider> {
        public Cursor<EProvider> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EProviderCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final EProvider_.EProviderIdGetter ID_GETTER = EProvider_.__ID_GETTER;


    /**
     * These are property IDs, not ordinals; the collect calls take property IDs.
     */
    private static final int __ID_name = EProvider_.name.id;
    private static final int __ID_email = EProvider_.email.id;
    private static final int __ID_address = EProvider_.address.id;
    private static final int __ID_phone = EProvider_.phone.id;
    private static final int __ID_expired = EProvider_.expired.id;
    private static final int __ID_photo = EProvider_.photo.id;
    private static final int __ID_token = EProvider_.token.id;
    private static final int __ID_tokenType = EProvider_.tokenType.id;
    private static final int __ID_session = EProvider_.session.id;
    private static final int __ID_issued = EProvider_.issued.id;
    private static final int __ID_expires = EProvider_.expires.id;
    private static final int __ID_siteId = EProvider_.siteId.id;
    private static final int __ID_syncDate = EProvider_.syncDate.id;
    private static final int __ID_distributorId = EProvider_.distributorId.id;
    private static final int __ID_nextDispatch = EProvider_.nextDispatch.id;
    private static final int __ID_lastDispatchClose = EProvider_.lastDispatchClose.id;
    private static final int __ID_showPrice = EProvider_.showPrice.id;
    private static final int __ID_publicName = EProvider_.publicName.id;
    private static final int __ID_defaultBrand = EProvider_.defaultBrand.id;
    private static final int __ID_defaultReplenish = EProvider_.defaultReplenish.id;
    private static final int __ID_readOnly = EProvider_.readOnly.id;
    private static final int __ID_warehouse = EProvider_.warehouse.id;
    private static final int __ID_active = EProvider_.active.id;

    public EProviderCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, EProvider_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(EProvider entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(EProvider entity) {
        String name = entity.getName();
        // A null string gets ID 0, so its slot is skipped and the property is not written.
        int __id1 = name != null ? __ID_name : 0;
        String email = entity.getEmail();
        int __id2 = email != null ? __ID_email : 0;
        String address = entity.getAddress();
        int __id3 = address != null ? __ID_address : 0;
        String phone = entity.getPhone();
        int __id4 = phone != null ? __ID_phone : 0;
        // PUT_FLAG_FIRST opens the put. The key is 0 here because the entity ID is only passed on
        // the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, name,
                __id2, email,
                __id3, address,
                __id4, phone);
        String token = entity.getToken();
        int __id7 = token != null ? __ID_token : 0;
        String tokenType = entity.getTokenType();
        int __id8 = tokenType != null ? __ID_tokenType : 0;
        String photo = entity.getPhoto();
        int __id6 = photo != null ? __ID_photo : 0;
        String publicName = entity.getPublicName();
        int __id20 = publicName != null ? __ID_publicName : 0;
        // Flags of 0 mark a middle call, which adds to the open put without starting or finishing
        // it.
        collect400000(cursor, 0, 0,
                __id6, photo,
                __id7, token,
                __id8, tokenType,
                __id20, publicName);
        String defaultBrand = entity.getDefaultBrand();
        int __id21 = defaultBrand != null ? __ID_defaultBrand : 0;
        Long expired = entity.getExpired();
        int __id5 = expired != null ? __ID_expired : 0;
        Boolean session = entity.getSession();
        int __id9 = session != null ? __ID_session : 0;
        // The slots in order are three strings (only defaultBrand used), one byte array, three
        // longs (expired, syncDate, distributorId), three ints (siteId, session, showPrice), a
        // float and a double. Booleans go in as 1 or 0. The ID checks stop a null expired or
        // session from being unboxed: for example, a null session gives ID 0 and value 0 and is
        // skipped, while false keeps its ID and stores 0.
        collect313311(cursor, 0, 0,
                __id21, defaultBrand,
                0, null, 0, null, 0, null,
                __id5, __id5 != 0 ? expired : 0,
                __ID_syncDate, entity.getSyncDate(),
                __ID_distributorId, entity.getDistributorId(),
                __ID_siteId, entity.getSiteId(),
                __id9, __id9 != 0 && session ? 1 : 0,
                __ID_showPrice, entity.getShowPrice() ? 1 : 0,
                0, 0.0F, 0, 0.0);
        Date issued = entity.getIssued();
        int __id11 = issued != null ? __ID_issued : 0;
        Date expires = entity.getExpires();
        int __id12 = expires != null ? __ID_expires : 0;
        Date nextDispatch = entity.getNextDispatch();
        int __id18 = nextDispatch != null ? __ID_nextDispatch : 0;
        Date lastDispatchClose = entity.getLastDispatchClose();
        int __id19 = lastDispatchClose != null ? __ID_lastDispatchClose : 0;
        // Dates are stored as epoch milliseconds from getTime. The ID check keeps getTime from
        // being called on a null Date, whose slot is then skipped.
        collect004000(cursor, 0, 0,
                __id11, __id11 != 0 ? issued.getTime() : 0,
                __id12, __id12 != 0 ? expires.getTime() : 0,
                __id18, __id18 != 0 ? nextDispatch.getTime() : 0,
                __id19, __id19 != 0 ? lastDispatchClose.getTime() : 0);
        // PUT_FLAG_COMPLETE ends the put opened by the first call and returns the ID; when getId()
        // is 0, the store assigns a new one.
        long __assignedId = collect004000(cursor, entity.getId(),
                PUT_FLAG_COMPLETE,
                __ID_defaultReplenish, entity.getDefaultReplenish() ? 1 : 0,
                __ID_readOnly, entity.getReadOnly() ? 1 : 0,
                __ID_warehouse, entity.getWarehouse() ? 1 : 0,
                __ID_active, entity.getActive() ? 1 : 0);
        // The ID must be set before the to-many relations below are applied, since they link rows
        // by this ID.
        entity.setId(__assignedId);
        attachEntity(entity);
        // Each call writes the pending adds and removals of that relation list, if it has any.
        checkApplyToManyToDb(entity.products, EProduct.class);
        checkApplyToManyToDb(entity.logChange, ELogChange.class);
        checkApplyToManyToDb(entity.providerChildren, EProviderChildren.class);
        checkApplyToManyToDb(entity.distributorChildren, EDistributorChildren.class);
        checkApplyToManyToDb(entity.sales, ESale.class);
        checkApplyToManyToDb(entity.earnings, EEarnings.class);
        checkApplyToManyToDb(entity.providerDelivery, EProviderDelivery.class);
        return __assignedId;
    }

    /**
     * Gives the entity the store that its relations are resolved through.
     */
    private void attachEntity(EProvider entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
