/*
 * Writes ELogModule entities into an ObjectBox store within one transaction. put saves a pending
 * ELogProduct target first, then splits the properties over two native calls. The first call opens
 * the put, and the second completes it with productId and returns the assigned id, which is set on
 * the entity before the store is attached to it.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ELogModuleCursor extends Cursor<ELogModule> {
  private static final ELogModule_.ELogModuleIdGetter ID_GETTER = ELogModule_.__ID_GETTER;

  private static final int __ID_prodId = ELogModule_.prodId.id;

  private static final int __ID_productQty = ELogModule_.productQty.id;

  private static final int __ID_productPrice = ELogModule_.productPrice.id;

  private static final int __ID_presentation = ELogModule_.presentation.id;

  private static final int __ID_productId = ELogModule_.productId.id;

  public ELogModuleCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ELogModule_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ELogModule entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(ELogModule entity) {
    ToOne<ELogProduct> productToOne = entity.product;
    // Skipped when the relation has no unsaved target; otherwise the product receives its id here,
    // before getTargetId is read for productId.
    if (productToOne != null && productToOne.internalRequiresPutTarget()) {
      Cursor<ELogProduct> targetCursor = getRelationTargetCursor(ELogProduct.class);
      try {
        productToOne.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }

    Long prodId = entity.getProdId();
    // A null prodId passes property id 0 and value 0, so the property is left unset rather than
    // stored as 0.
    int __id1 = prodId != null ? __ID_prodId : 0;
    long presentation = entity.getPresentation();
    float productQty = entity.getProductQty();
    float productPrice = entity.getProductPrice();

    // The first call collects part of the properties, the second one completes the put and assigns the id
    collect002033(cursor, 0, 1, __id1, __id1 != 0 ? prodId : 0, __ID_presentation, presentation, __ID_productQty, productQty, __ID_productPrice, productPrice, 0, 0, 0, 0, 0, 0, 0, 0);
    // Flag 2 completes the put opened with flag 1; only productId remains for this call, so every
    // other slot carries id 0.
    long __assignedId = collect313311(cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, __ID_productId, entity.product.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(ELogModule entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  static final class Factory implements CursorFactory<ELogModule> {
    @Override
    public Cursor<ELogModule> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ELogModuleCursor(tx, cursor, boxStore);
    }
  }
}
