/*
 * Writes EAlternativeCategory objects into the ObjectBox store within a transaction. put first
 * stores any unsaved product target through a cursor on the EProduct box. It then passes the
 * product's target ID and categoryId to collect313311, tagged with property IDs read from
 * EAlternativeCategory_. Finally it copies the assigned ID back onto the object and attaches the
 * store to it. The nested Factory is the instance EAlternativeCategory_ hands out to build these
 * cursors.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for "EAlternativeCategory".
 */
public final class EAlternativeCategoryCursor extends Cursor<EAlternativeCategory> {

  static final class Factory implements CursorFactory<EAlternativeCategory> {
    @Override
    public Cursor<EAlternativeCategory> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EAlternativeCategoryCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final EAlternativeCategory_.EAlternativeCategoryIdGetter ID_GETTER = EAlternativeCategory_.__ID_GETTER;

  /**
   * Property IDs are read from the metadata class once, at class load; each one tags the value
   * passed beside it to collect313311.
   */
  private final static int __ID_categoryId = EAlternativeCategory_.categoryId.id;
  private final static int __ID_productId = EAlternativeCategory_.productId.id;

  public EAlternativeCategoryCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
    super(tx, cursor, EAlternativeCategory_.__INSTANCE, boxStoreForEntities);
  }

  @Override
  public final long getId(EAlternativeCategory entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(EAlternativeCategory entity) {
    ToOne<EProduct> product = entity.product;
    // Runs only when the relation reports that its target object must be stored first, so the
    // target has an ID before getTargetId is read below. The target cursor is closed in finally so
    // it is released even if that put throws.
    if (product != null && product.internalRequiresPutTarget()) {
      Cursor<EProduct> productCursor = getRelationTargetCursor(EProduct.class);
      try {
        product.internalPutTarget(productCursor);
      } finally {
        productCursor.close();
      }
    }
    // Put target IDs
    long __assignedId = collect313311(cursor, entity.getId(), 3,
                  0, null,
                  0, null,
                  0, null,
                  0, null,
                  __ID_productId, entity.product.getTargetId(),
                  __ID_categoryId, entity.getCategoryId(),
                  0, 0L,
                  0, 0,
                  0, 0,
                  0, 0,
                  0, 0.0F,
                  0, 0.0);
    // Copying the assigned ID back means a later put of the same object updates this record
    // instead of adding a new one.
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  /**
   * Handing the entity its store lets its product relation resolve the target later.
   */
  private void attachEntity(EAlternativeCategory entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
