/*
 * Writes EDistributor objects into the store. put first stores an unsaved EProduct target through
 * a cursor on the EProduct box. It then passes provinceId, the product's target ID and status to
 * collect313311 as three long values. Last, it sets the assigned ID on the object and attaches the
 * store. Property IDs come from EDistributor_ fields, read once at class load.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for "EDistributor".
 */
public final class EDistributorCursor extends Cursor<EDistributor> {

  static final class Factory implements CursorFactory<EDistributor> {
    @Override
    public Cursor<EDistributor> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EDistributorCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final EDistributor_.EDistributorIdGetter ID_GETTER = EDistributor_.__ID_GETTER;

  private final static int __ID_provinceId = EDistributor_.provinceId.id;
  private final static int __ID_status = EDistributor_.status.id;
  private final static int __ID_productId = EDistributor_.productId.id;

  public EDistributorCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
    super(tx, cursor, EDistributor_.__INSTANCE, boxStoreForEntities);
  }

  @Override
  public final long getId(EDistributor entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(EDistributor entity) {
    ToOne<EProduct> product = entity.product;
    // The target is put only when the relation reports it must be stored first, so getTargetId
    // below returns a real ID. The cursor is closed in finally even if that put throws.
    if (product != null && product.internalRequiresPutTarget()) {
      Cursor<EProduct> productCursor = getRelationTargetCursor(EProduct.class);
      try {
        product.internalPutTarget(productCursor);
      } finally {
        productCursor.close();
      }
    }
    // All relations need to be put before this entity can be collected.
    // Put target IDs
    long __assignedId = collect313311(cursor, entity.getId(), 3,
                  0, null,
                  0, null,
                  0, null,
                  0, null,
                  __ID_provinceId, entity.getProvinceId(),
                  __ID_productId, entity.product.getTargetId(),
                  __ID_status, entity.getStatus(),
                  0, 0,
                  0, 0,
                  0, 0,
                  0, 0.0F,
                  0, 0.0);
    // Writing the ID back lets a later put of the same object update this record.
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  /**
   * The store reference lets the product relation load its target later.
   */
  private void attachEntity(EDistributor entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
