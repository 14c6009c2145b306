/*
 * Writes ELogAlternativeCategory objects into the ObjectBox store inside a transaction.
 * ELogAlternativeCategory_ hands out the nested Factory, and the store calls put on the resulting
 * cursor. put first saves a pending ELogProduct target. It then sends the id, the product target
 * id and categoryId in one native collect call and writes the returned id back onto the object.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ELogAlternativeCategoryCursor extends Cursor<ELogAlternativeCategory> {
  private static final ELogAlternativeCategory_.ELogAlternativeCategoryIdGetter ID_GETTER = ELogAlternativeCategory_.__ID_GETTER;

  /**
   * Column ids are read once from the metadata class; collect uses them to know which column each
   * value fills.
   */
  private static final int __ID_categoryId = ELogAlternativeCategory_.categoryId.id;

  private static final int __ID_productId = ELogAlternativeCategory_.productId.id;

  public ELogAlternativeCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ELogAlternativeCategory_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ELogAlternativeCategory entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(ELogAlternativeCategory entity) {
    ToOne<ELogProduct> product = entity.product;
    // A new, unsaved product is stored first so that it has an id; otherwise getTargetId() below
    // would still give 0 for it.
    if (product != null && product.internalRequiresPutTarget()) {
      Cursor<ELogProduct> targetCursor = getRelationTargetCursor(ELogProduct.class);
      try {
        product.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    // Flag 3 marks this one call as both the first and the final part of the put. A column id of 0
    // leaves a slot unused, so only the long slots carry data. An entity id of 0 lets the store
    // assign a new id, which is returned.
    long __assignedId = collect313311(cursor, entity.getId(), 3, 0, null, 0, null, 0, null, 0, null, __ID_productId, entity.product.getTargetId(), __ID_categoryId, entity.getCategoryId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(ELogAlternativeCategory entity) {
    // Records the store on the entity, so that its relation fields can reach the store after the
    // put.
    entity.__boxStore = boxStoreForEntities;
  }

  static final class Factory implements CursorFactory<ELogAlternativeCategory> {
    @Override
    public Cursor<ELogAlternativeCategory> createCursor(Transaction tx, long cursor,
        BoxStore boxStore) {
      return new ELogAlternativeCategoryCursor(tx, cursor, boxStore);
    }
  }
}
