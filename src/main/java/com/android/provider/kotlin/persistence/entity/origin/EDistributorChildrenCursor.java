/*
 * Writes EDistributorChildren objects into the store. put first stores any unsaved EProvider
 * target through a cursor on that box. It then writes the nullable name and the provider's target
 * ID with collect313311, copies the assigned ID onto the object and attaches the store. The order
 * matters: the provider must have an ID before its target ID is written as providerId.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for "EDistributorChildren".
 */
public final class EDistributorChildrenCursor extends Cursor<EDistributorChildren> {

  static final class Factory implements CursorFactory<EDistributorChildren> {
    @Override
    public Cursor<EDistributorChildren> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EDistributorChildrenCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final EDistributorChildren_.EDistributorChildrenIdGetter ID_GETTER = EDistributorChildren_.__ID_GETTER;

  private final static int __ID_name = EDistributorChildren_.name.id;
  private final static int __ID_providerId = EDistributorChildren_.providerId.id;

  public EDistributorChildrenCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
    super(tx, cursor, EDistributorChildren_.__INSTANCE, boxStoreForEntities);
  }

  @Override
  public final long getId(EDistributorChildren entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(EDistributorChildren entity) {
    ToOne<EProvider> provider = entity.provider;
    // A provider target is put only when the relation reports it still needs storing. The cursor
    // is closed in finally so it is released even when that put fails.
    if (provider != null && provider.internalRequiresPutTarget()) {
      Cursor<EProvider> providerCursor = getRelationTargetCursor(EProvider.class);
      try {
        provider.internalPutTarget(providerCursor);
      } finally {
        providerCursor.close();
      }
    }
    String name = entity.getName();
    // A null name gets property ID 0, so collect313311 skips that slot.
    int __id2 = name != null ? __ID_name : 0;
    // All relations need to be put before this entity can be collected.
    // Put target IDs
    long __assignedId = collect313311(cursor, entity.getId(), 3,
                  __id2, name,
                  0, null,
                  0, null,
                  0, null,
                  __ID_providerId, entity.provider.getTargetId(),
                  0, 0L,
                  0, 0L,
                  0, 0,
                  0, 0,
                  0, 0,
                  0, 0.0F,
                  0, 0.0);
    // Setting the ID lets a later put of this object update the same record.
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  /**
   * The store reference lets the provider relation load its target later.
   */
  private void attachEntity(EDistributorChildren entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
