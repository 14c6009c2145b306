/*
 * Writes EProviderChildren objects into an ObjectBox store through a native cursor handle. If the
 * provider target is set but not yet stored, put stores it first so that its ID is known. It then
 * sends the name string and the provider target ID in one collect call, writes the returned ID
 * back into the entity and attaches the store to it. The Factory lets EProviderChildren_ create
 * these cursors, and the property IDs used here are read from that class.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for {@link EProviderChildren}. Implements entity operations such as put and get.
 */
@SuppressWarnings("unused")
public final class EProviderChildrenCursor extends Cursor<EProviderChildren> {
    /**
     * EProviderChildren_.__CURSOR_FACTORY hands out this factory, so the store can open a cursor
     * for this entity inside a given transaction.
     */
    static final class Factory implements CursorFactory<EProviderChildren> {
        public Cursor<EProviderChildren> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EProviderChildrenCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final EProviderChildren_.EProviderChildrenIdGetter ID_GETTER = EProviderChildren_.__ID_GETTER;


    private static final int __ID_name = EProviderChildren_.name.id;
    private static final int __ID_providerId = EProviderChildren_.providerId.id;

    public EProviderChildrenCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, EProviderChildren_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(EProviderChildren entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(EProviderChildren entity) {
        ToOne<EProvider> provider = entity.provider;
        // Only a target that is set but not yet stored needs this step. Putting it first gives it
        // an ID, so getTargetId below returns that ID instead of 0.
        if (provider != null && provider.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(EProvider.class);
            try {
                provider.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the relation target cursor is released even when its put
                // throws.
                targetCursor.close();
            }
        }
        String name = entity.getName();
        // A property ID of 0 marks the slot as unused, so a null name is left out of the record
        // rather than written.
        int __id1 = name != null ? __ID_name : 0;

        // The whole record fits in one call, so this call both starts and completes the put. The
        // slots are three strings, one byte array, three longs, three ints, a float and a double;
        // only name and providerId are filled. With an entity ID of 0 the store assigns a new ID
        // and returns it.
        long __assignedId = collect313311(cursor, entity.getId(),
                PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, name,
                0, null, 0, null, 0, null,
                __ID_providerId, entity.provider.getTargetId(), 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);
        attachEntity(entity);
        return __assignedId;
    }

    /**
     * Gives the entity the store that its relations are resolved through.
     */
    private void attachEntity(EProviderChildren entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
