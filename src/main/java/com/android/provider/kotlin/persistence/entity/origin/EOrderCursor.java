/*
 * Writes EOrder objects into an ObjectBox store. The nested Factory builds a cursor for a
 * transaction, and property ids are copied from EOrder_ once at class load. put splits the fields
 * over three collect calls: four strings first (flag 1), then salesOrderNumber with the numeric
 * fields (flag 0), and finally four dates with the entity's id (flag 2). The id returned by that
 * last call is stored back into the entity. The calls must run in this order, since only the
 * flagged-2 call carries the id and finishes the object.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

@Internal
public final class EOrderCursor extends Cursor<EOrder> {

  @Internal
  static final class Factory implements CursorFactory<EOrder> {
    @Override
    @SuppressWarnings("unchecked")
    public Cursor<EOrder> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EOrderCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final EOrder_.EOrderIdGetter ID_GETTER = EOrder_.__ID_GETTER;

  /**
   * Cached once so each put passes plain ints instead of reading EOrder_ fields.
   */
  private static final int __ID_orderId = EOrder_.orderId.id;
  private static final int __ID_dispatchId = EOrder_.dispatchId.id;
  private static final int __ID_deliveryDate = EOrder_.deliveryDate.id;
  private static final int __ID_confirmDate = EOrder_.confirmDate.id;
  private static final int __ID_approvalDate = EOrder_.approvalDate.id;
  private static final int __ID_province = EOrder_.province.id;
  private static final int __ID_municipality = EOrder_.municipality.id;
  private static final int __ID_status = EOrder_.status.id;
  private static final int __ID_totalAmount = EOrder_.totalAmount.id;
  private static final int __ID_providerId = EOrder_.providerId.id;
  private static final int __ID_distributorName = EOrder_.distributorName.id;
  private static final int __ID_centerOfDistribution = EOrder_.centerOfDistribution.id;
  private static final int __ID_dateBuying = EOrder_.dateBuying.id;
  private static final int __ID_salesOrderNumber = EOrder_.salesOrderNumber.id;

  public EOrderCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
    super(tx, cursor, EOrder_.__INSTANCE, boxStoreForEntities);
  }

  @Override
  public final long getId(EOrder entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given entity in the box using the given cursor.
   *
   * @return The ID of the entity within its box.
   */
  @Override
  public final long put(EOrder entity) {
    // Each nullable string gets its property id only when it has a value; a null province gives
    // __id10 = 0 and the pair (0, null), which the collect call skips.
    String province = entity.getProvince();
    int __id10 = province != null ? __ID_province : 0;
    String municipality = entity.getMunicipality();
    int __id11 = municipality != null ? __ID_municipality : 0;
    String distributorName = entity.getDistributorName();
    int __id12 = distributorName != null ? __ID_distributorName : 0;
    String centerOfDistribution = entity.getCenterOfDistribution();
    int __id13 = centerOfDistribution != null ? __ID_centerOfDistribution : 0;

    // First chunk: key 0 and flag 1 open the write for this object.
    collect400000(cursor, 0, 1,
          __id10, __id10 != 0 ? province : null,
          __id11, __id11 != 0 ? municipality : null,
          __id12, __id12 != 0 ? distributorName : null,
          __id13, __id13 != 0 ? centerOfDistribution : null);
    String salesOrderNumber = entity.getSalesOrderNumber();
    int __id14 = salesOrderNumber != null ? __ID_salesOrderNumber : 0;

    // Middle chunk: flag 0 marks it neither first nor last, so the key stays 0; orderId,
    // dispatchId, providerId and status fill the numeric slots and totalAmount the last one, while
    // zero pairs mark unused slots.
    collect313311(this.cursor, 0, 0,
          __id14, __id14 != 0 ? salesOrderNumber : null,
          0, null, 0, null, 0, null,
          __ID_orderId, entity.getOrderId(),
          __ID_dispatchId, entity.getDispatchId(),
          __ID_providerId, entity.getProviderId(),
          __ID_status, entity.getStatus(),
          0, 0, 0, 0,
          0, 0,
          __ID_totalAmount, entity.getTotalAmount());
    // Dates follow the same rule as the strings: a null date gets id 0, which skips the slot and
    // keeps getTime from being called on null.
    Date deliveryDate = entity.getDeliveryDate();
    int __id2 = deliveryDate != null ? __ID_deliveryDate : 0;
    Date confirmDate = entity.getConfirmDate();
    int __id3 = confirmDate != null ? __ID_confirmDate : 0;
    Date approvalDate = entity.getApprovalDate();
    int __id4 = approvalDate != null ? __ID_approvalDate : 0;
    Date dateBuying = entity.getDateBuying();
    int __id5 = dateBuying != null ? __ID_dateBuying : 0;

    // Last chunk: the entity's id and flag 2 complete the object and return the id the store used;
    // a delivery date at 86,400,000 ms is stored as that long.
    long id = collect004000(cursor, entity.getId(), 2,
          __id2, __id2 != 0 ? deliveryDate.getTime() : 0,
          __id3, __id3 != 0 ? confirmDate.getTime() : 0,
          __id4, __id4 != 0 ? approvalDate.getTime() : 0,
          __id5, __id5 != 0 ? dateBuying.getTime() : 0);
    // Storing the returned id lets a later put of the same object overwrite its record rather than
    // add a new one.
    entity.setId(id);
    return id;
  }
}
