/*
 * Writes ESite objects into the store: the Factory creates a cursor per transaction, getId reads
 * the key through ESite_'s id getter, and put saves the whole record in one collect call and
 * writes the returned id back.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link ESite}. Implements {@link io.objectbox.Property} IDs as constants.
 */
public final class ESiteCursor extends Cursor<ESite> {

    static final class Factory implements CursorFactory<ESite> {
        @Override
        public Cursor<ESite> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ESiteCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final ESite_.ESiteIdGetter ID_GETTER = ESite_.__ID_GETTER;

    private final static int __ID_name = ESite_.name.id;
    private final static int __ID_status = ESite_.status.id;

    public ESiteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ESite_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ESite entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ESite entity) {
        String name = entity.getName();
        // A null name gives property id 0, so no value is written for it.
        int __id2 = name != null ? __ID_name : 0;

        // Flag 3 opens and completes the record in one call; status goes into a long slot as 1 or
        // 0, and a key of 0 gets a new id from the store.
        long id = collect313311(this.cursor, entity.getId(), 3, __id2, name, 0, null, 0, null, 0, null, __ID_status, entity.getStatus() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }
}
