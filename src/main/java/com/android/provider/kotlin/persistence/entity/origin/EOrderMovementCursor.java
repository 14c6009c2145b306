/*
 * Writes EOrderMovement objects into an ObjectBox store. The nested Factory builds a cursor for a
 * transaction, and each property id is cached from EOrderMovement_ when the class loads. put sends
 * all the fields in two collect calls. The first carries the two strings and the numeric fields
 * with flag 1; the second carries the three dates with the entity's id and flag 2. The id returned
 * by the second call is written back into the entity.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

@Internal
public final class EOrderMovementCursor extends Cursor<EOrderMovement> {

  @Internal
  static final class Factory implements CursorFactory<EOrderMovement> {
    @Override
    @SuppressWarnings("unchecked")
    public Cursor<EOrderMovement> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EOrderMovementCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final EOrderMovement_.EOrderMovementIdGetter ID_GETTER = EOrderMovement_.__ID_GETTER;

  /**
   * Property ids are copied once here so put can pass plain ints on every write.
   */
  private static final int __ID_transactionId = EOrderMovement_.transactionId.id;
  private static final int __ID_dateApproved = EOrderMovement_.dateApproved.id;
  private static final int __ID_dateDeliveryClient = EOrderMovement_.dateDeliveryClient.id;
  private static final int __ID_dateDeliveryProvider = EOrderMovement_.dateDeliveryProvider.id;
  private static final int __ID_quantity = EOrderMovement_.quantity.id;
  private static final int __ID_amount = EOrderMovement_.amount.id;
  private static final int __ID_municipality = EOrderMovement_.municipality.id;
  private static final int __ID_province = EOrderMovement_.province.id;
  private static final int __ID_type = EOrderMovement_.type.id;
  private static final int __ID_providerId = EOrderMovement_.providerId.id;

  public EOrderMovementCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
    super(tx, cursor, EOrderMovement_.__INSTANCE, boxStoreForEntities);
  }

  @Override
  public final long getId(EOrderMovement entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given entity in the box using the given cursor.
   *
   * @return The ID of the entity within its box.
   */
  @Override
  public final long put(EOrderMovement entity) {
    // A null string gets property id 0: with municipality null, __id7 is 0 and (0, null) goes in,
    // which the collect call skips, so nothing is stored for it.
    String municipality = entity.getMunicipality();
    int __id7 = municipality != null ? __ID_municipality : 0;
    String province = entity.getProvince();
    int __id8 = province != null ? __ID_province : 0;

    // First chunk: key 0 and flag 1 open the write; transactionId, type, providerId and quantity
    // fill the numeric slots and amount the last one, while zero pairs mark slots this entity
    // leaves empty.
    collect313311(cursor, 0, 1,
          __id7, __id7 != 0 ? municipality : null,
          __id8, __id8 != 0 ? province : null,
          0, null, 0, null,
          __ID_transactionId, entity.getTransactionId(),
          __ID_type, entity.getType(),
          __ID_providerId, entity.getProviderId(),
          __ID_quantity, entity.getQuantity(),
          0, 0, 0, 0,
          0, 0,
          __ID_amount, entity.getAmount());
    // Same null rule for dates: id 0 skips the slot and keeps getTime from being called on a null
    // Date.
    Date dateApproved = entity.getDateApproved();
    int __id2 = dateApproved != null ? __ID_dateApproved : 0;
    Date dateDeliveryClient = entity.getDateDeliveryClient();
    int __id3 = dateDeliveryClient != null ? __ID_dateDeliveryClient : 0;
    Date dateDeliveryProvider = entity.getDateDeliveryProvider();
    int __id4 = dateDeliveryProvider != null ? __ID_dateDeliveryProvider : 0;

    // Last chunk: the entity's id and flag 2 complete the write and return the stored id; the
    // fourth date slot is unused, hence the trailing 0, 0.
    long id = collect004000(cursor, entity.getId(), 2,
          __id2, __id2 != 0 ? dateApproved.getTime() : 0,
          __id3, __id3 != 0 ? dateDeliveryClient.getTime() : 0,
          __id4, __id4 != 0 ? dateDeliveryProvider.getTime() : 0,
          0, 0);
    // Keeping the returned id on the entity makes a later put update that record instead of
    // inserting another.
    entity.setId(id);
    return id;
  }
}
