/*
 * Writes EOpportunity objects into an ObjectBox store. The nested Factory lets the store build a
 * cursor for a transaction, and the cursor caches each property id from EOpportunity_ once. put
 * first stores a not-yet-saved linked EProduct, then sends the fields in two collect calls, the
 * first flagged 1 and the last flagged 2 with the entity's id. The id returned by the last call is
 * written back into the entity, which is then bound to the store.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Date;

@Internal
public final class EOpportunityCursor extends Cursor<EOpportunity> {

  @Internal
  static final class Factory implements CursorFactory<EOpportunity> {
    @Override
    @SuppressWarnings("unchecked")
    public Cursor<EOpportunity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EOpportunityCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final EOpportunity_.EOpportunityIdGetter ID_GETTER = EOpportunity_.__ID_GETTER;

  /**
   * Property ids are read once at class load, so put never has to look them up in EOpportunity_ on
   * each write.
   */
  private static final int __ID_newPriceProv = EOpportunity_.newPriceProv.id;
  private static final int __ID_oldPriceProv = EOpportunity_.oldPriceProv.id;
  private static final int __ID_newSalePrice = EOpportunity_.newSalePrice.id;
  private static final int __ID_oldSalePrice = EOpportunity_.oldSalePrice.id;
  private static final int __ID_initialDate = EOpportunity_.initialDate.id;
  private static final int __ID_endDate = EOpportunity_.endDate.id;
  private static final int __ID_adminType = EOpportunity_.adminType.id;
  private static final int __ID_productId = EOpportunity_.productId.id;

  public EOpportunityCursor(Transaction tx, long cursor,
      BoxStore boxStoreForEntities) {
    super(tx, cursor, EOpportunity_.__INSTANCE, boxStoreForEntities);
  }

  @Override
  public final long getId(EOpportunity entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given entity in the box using the given cursor.
   *
   * @return The ID of the entity within its box.
   */
  @Override
  public final long put(EOpportunity entity) {
    {
      // A linked product that still needs storing is put first through its own cursor, so its id
      // exists before productId is written below; the finally block closes that cursor even when
      // the put throws.
      ToOne<EProduct> product = entity.product;
      if (product != null && product.internalRequiresPutTarget()) {
        Cursor<EProduct> targetCursor = getRelationTargetCursor(EProduct.class);
        try {
          product.internalPutTarget(targetCursor);
        } finally {
          targetCursor.close();
        }
      }
    }
    Date initialDate = entity.getInitialDate();
    // A zero property id makes the collect call skip that slot, so a null date is left unstored
    // and getTime is never called on null.
    int __id6 = initialDate != null ? __ID_initialDate : 0;

    // First chunk: key 0 and flag 1 start the write; the zero id and value pairs fill slots this
    // entity doesn't use.
    collect002033(cursor, 0, 1,
          __ID_productId, entity.product.getTargetId(),
          __id6, __id6 != 0 ? initialDate.getTime() : 0,
          0, 0, 0, 0, 0, 0,
          __ID_newPriceProv, entity.getNewPriceProv(), __ID_oldPriceProv, entity.getOldPriceProv(),
          __ID_newSalePrice, entity.getNewSalePrice());
    Date endDate = entity.getEndDate();
    int __id7 = endDate != null ? __ID_endDate : 0;

    // Last chunk: the entity's current id and flag 2 complete the write, and the store returns the
    // id it used, a new one when the entity's id is 0; adminType goes in as 1 for true and 0 for
    // false.
    long id = collect313311(this.cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null,
        __id7, __id7 != 0 ? endDate.getTime() : 0,
        __ID_adminType, entity.getAdminType() ? 1 : 0,
        0, 0,
        0, 0,
        0, 0,
        0, 0,
        0, 0,
        __ID_oldSalePrice, entity.getOldSalePrice());
    // Writing the id back means a later put of the same object updates that record instead of
    // adding another.
    entity.setId(id);
    attachEntity(entity);
    return id;
  }

  /**
   * Gives the entity the store it was written to, which its relations then use.
   */
  private void attachEntity(EOpportunity entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
