/*
 * Writes ELogDistributor objects into the ObjectBox store through the cursor that
 * ELogDistributor_'s Factory creates. put saves a pending ELogProduct target first. It then writes
 * provinceId, the product target id and status in one collect call and copies the returned id onto
 * the object.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ELogDistributorCursor extends Cursor<ELogDistributor> {
  private static final ELogDistributor_.ELogDistributorIdGetter ID_GETTER = ELogDistributor_.__ID_GETTER;

  /**
   * Column ids are read from ELogDistributor_ when the class loads.
   */
  private static final int __ID_provinceId = ELogDistributor_.provinceId.id;

  private static final int __ID_status = ELogDistributor_.status.id;

  private static final int __ID_productId = ELogDistributor_.productId.id;

  public ELogDistributorCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ELogDistributor_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ELogDistributor entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(ELogDistributor entity) {
    ToOne<ELogProduct> product = entity.product;
    // Saving the product first gives it an id, so getTargetId() below does not give 0 for a new
    // product.
    if (product != null && product.internalRequiresPutTarget()) {
      Cursor<ELogProduct> targetCursor = getRelationTargetCursor(ELogProduct.class);
      try {
        product.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    // Flag 3 makes this both the first and the final call. With three long slots and no strings,
    // one call holds every value. An id of 0 asks the store for a new id.
    long __assignedId = collect313311(cursor, entity.getId(), 3, 0, null, 0, null, 0, null, 0, null, __ID_provinceId, entity.getProvinceId(), __ID_productId, entity.product.getTargetId(), __ID_status, entity.getStatus(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(ELogDistributor entity) {
    // Records the store on the entity, so that its product relation can reach the store after the
    // put.
    entity.__boxStore = boxStoreForEntities;
  }

  static final class Factory implements CursorFactory<ELogDistributor> {
    @Override
    public Cursor<ELogDistributor> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ELogDistributorCursor(tx, cursor, boxStore);
    }
  }
}
