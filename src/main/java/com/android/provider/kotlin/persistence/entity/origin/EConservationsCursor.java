/*
 * Writes EConservations objects, which carry only an ID and a nullable name, into the store. put
 * passes the name under its property ID, or under 0 when the name is null, to collect313311, then
 * sets the returned ID on the object. There are no relation fields, so there is no target to put
 * first and no store to attach.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "EConservations".
 */
public final class EConservationsCursor extends Cursor<EConservations> {

  static final class Factory implements CursorFactory<EConservations> {
    @Override
    public Cursor<EConservations> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EConservationsCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final EConservations_.EConservationsIdGetter ID_GETTER = EConservations_.__ID_GETTER;

  private final static int __ID_name = EConservations_.name.id;

  public EConservationsCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
    super(tx, cursor, EConservations_.__INSTANCE, boxStoreForEntities);
  }

  @Override
  public final long getId(EConservations entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(EConservations entity) {
    String name = entity.getName();
    // A null name gets property ID 0, so its slot is left unused and no value is written.
    int __id2 = name != null ? __ID_name : 0;
    // Only the first object slot is used; every other slot carries property ID 0.
    long __assignedId = collect313311(cursor, entity.getId(), 3,
                  __id2, name,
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
                  0, 0.0);
    // Keeping the assigned ID means a second put of the same object updates its record.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
