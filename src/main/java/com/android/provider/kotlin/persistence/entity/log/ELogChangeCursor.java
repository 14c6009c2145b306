/*
 * Writes ELogChange objects into the ObjectBox store. put first saves any unsaved provider and
 * product targets. It then spreads the nine non-id values over three native collect calls, because
 * each call has only three long slots. Finally it writes the assigned id back and applies pending
 * changes in the logProduct to-many list. ELogChange_ hands out the Factory, so the store can open
 * this cursor for each transaction.
 */
package com.android.provider.kotlin.persistence.entity.log;

import com.android.provider.kotlin.persistence.entity.origin.EProduct;
import com.android.provider.kotlin.persistence.entity.origin.EProvider;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Date;

public final class ELogChangeCursor extends Cursor<ELogChange> {
  private static final ELogChange_.ELogChangeIdGetter ID_GETTER = ELogChange_.__ID_GETTER;

  private static final int __ID_storeId = ELogChange_.storeId.id;

  private static final int __ID_productId = ELogChange_.productId.id;

  private static final int __ID_created = ELogChange_.created.id;

  private static final int __ID_observation = ELogChange_.observation.id;

  private static final int __ID_updated = ELogChange_.updated.id;

  private static final int __ID_status = ELogChange_.status.id;

  private static final int __ID_type = ELogChange_.type.id;

  private static final int __ID_username = ELogChange_.username.id;

  private static final int __ID_providerId = ELogChange_.providerId.id;

  public ELogChangeCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ELogChange_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ELogChange entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(ELogChange entity) {
    // Targets are saved before the collect calls, so a new provider already has its id by the time
    // provider.getTargetId() is read.
    ToOne<EProvider> provider = entity.provider;
    if (provider != null && provider.internalRequiresPutTarget()) {
      Cursor<EProvider> targetCursor = getRelationTargetCursor(EProvider.class);
      try {
        provider.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    ToOne<EProduct> product = entity.product;
    if (product != null && product.internalRequiresPutTarget()) {
      Cursor<EProduct> targetCursor = getRelationTargetCursor(EProduct.class);
      try {
        product.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    String observation = entity.getObservation();
    // A null string is left out by passing column id 0 for its slot; no empty value is written.
    int __id5 = observation != null ? __ID_observation : 0;
    String username = entity.getUsername();
    int __id9 = username != null ? __ID_username : 0;
    // Flag 1 opens a put that takes several calls, and flag 0 on the next call continues it. The
    // key is 0 on both, and only the final call carries the entity id.
    collect313311(cursor, 0, 1, __id5, observation, __id9, username, 0, null, 0, null, __ID_storeId, entity.getStoreId(), __ID_updated, entity.getUpdated(), __ID_status, entity.getStatus(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_type, entity.getType(), __ID_productId, entity.getProductId(), __ID_providerId, entity.provider.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
    Date created = entity.getCreated();
    int __id3 = created != null ? __ID_created : 0;
    // Flag 2 completes the put. created is stored as epoch milliseconds; a null date gives column
    // id 0 and value 0, so that column is skipped. The returned id is the one the store assigned
    // when getId() was 0.
    long __assignedId = collect004000(cursor, entity.getId(), 2, __id3, __id3 != 0 ? created.getTime() : 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);
    attachEntity(entity);
    // This runs after setId because new ELogProduct rows in the list need this change's id for
    // their logProductId backlink.
    checkApplyToManyToDb(entity.logProduct, com.android.provider.kotlin.persistence.entity.log.ELogProduct.class);
    return __assignedId;
  }

  private void attachEntity(ELogChange entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  static final class Factory implements CursorFactory<ELogChange> {
    @Override
    public Cursor<ELogChange> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ELogChangeCursor(tx, cursor, boxStore);
    }
  }
}
