/*
 * Writes ELogOpportunity entities into an ObjectBox store within one transaction. put first saves
 * a pending ELogProduct target, then passes the properties in two native calls. The first opens
 * the put with productId, initialDate and three prices. The second adds endDate, adminType and
 * oldSalePrice, completes the put and returns the id, which is set on the entity before the store
 * is attached.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Date;

public final class ELogOpportunityCursor extends Cursor<ELogOpportunity> {
  private static final ELogOpportunity_.ELogOpportunityIdGetter ID_GETTER = ELogOpportunity_.__ID_GETTER;

  private static final int __ID_newPriceProv = ELogOpportunity_.newPriceProv.id;

  private static final int __ID_oldPriceProv = ELogOpportunity_.oldPriceProv.id;

  private static final int __ID_newSalePrice = ELogOpportunity_.newSalePrice.id;

  private static final int __ID_oldSalePrice = ELogOpportunity_.oldSalePrice.id;

  private static final int __ID_initialDate = ELogOpportunity_.initialDate.id;

  private static final int __ID_endDate = ELogOpportunity_.endDate.id;

  private static final int __ID_adminType = ELogOpportunity_.adminType.id;

  private static final int __ID_productId = ELogOpportunity_.productId.id;

  public ELogOpportunityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ELogOpportunity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ELogOpportunity entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(ELogOpportunity entity) {
    ToOne<ELogProduct> productToOne = entity.product;
    // The product target must be stored before getTargetId is read in the first collect call;
    // finally closes the target cursor even when that put throws.
    if (productToOne != null && productToOne.internalRequiresPutTarget()) {
      Cursor<ELogProduct> targetCursor = getRelationTargetCursor(ELogProduct.class);
      try {
        productToOne.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }

    Date initialDate = entity.getInitialDate();
    // Dates are sent as epoch milliseconds from getTime(). A null date passes id 0 so it stays
    // unset, and the same check guards the getTime() call.
    int __id5 = initialDate != null ? __ID_initialDate : 0;

    // The first call collects part of the properties, the second one completes the put and assigns the id
    collect002033(cursor, 0, 1, __ID_productId, entity.product.getTargetId(), __id5, __id5 != 0 ? initialDate.getTime() : 0, 0, 0, 0, 0, 0, 0, __ID_newPriceProv, entity.getNewPriceProv(), __ID_oldPriceProv, entity.getOldPriceProv(), __ID_newSalePrice, entity.getNewSalePrice());

    Date endDate = entity.getEndDate();
    int __id6 = endDate != null ? __ID_endDate : 0;

    // The first call's last three value slots already hold newPriceProv, oldPriceProv and
    // newSalePrice, so oldSalePrice goes in the final slot here. adminType is sent as 1 for true
    // and 0 for false.
    long __assignedId = collect313311(cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, __id6, __id6 != 0 ? endDate.getTime() : 0, __ID_adminType, entity.getAdminType() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_oldSalePrice, entity.getOldSalePrice());
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(ELogOpportunity entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  static final class Factory implements CursorFactory<ELogOpportunity> {
    @Override
    public Cursor<ELogOpportunity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ELogOpportunityCursor(tx, cursor, boxStore);
    }
  }
}
