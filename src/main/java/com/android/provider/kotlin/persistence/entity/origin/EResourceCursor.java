package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Writes EResource entities and, when needed, the EProduct its product relation points to.
 */
public final class EResourceCursor extends Cursor<EResource> {

  public EResourceCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, EResource_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(EResource entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given entity in the database (using a new or the given ID) and returns the entity's (new) ID.
   */
  @Override
  public final long put(EResource entity) {
    // A product target that still needs saving is put first, so productId carries its id when this
    // entity is written.
    ToOne<EProduct> product = entity.product;
    if (product != null && product.internalRequiresPutTarget()) {
      Cursor<EProduct> targetCursor = getRelationTargetCursor(EProduct.class);
      try {
        product.internalPutTarget(targetCursor);
      } finally {
        // Closed in finally so the target cursor is released even if the product put throws.
        targetCursor.close();
      }
    }

    String type = entity.getType();
    int __id2 = type != null ? __ID_type : 0;
    String uri = entity.getUri();
    int __id3 = uri != null ? __ID_uri : 0;
    String description = entity.getDescription();
    int __id4 = description != null ? __ID_description : 0;

    // Both ids are nullable Longs. A null one gets property id 0 and a placeholder value of 0, so
    // nothing is stored for it.
    Long resourceId = entity.getResourceId();
    int __id = resourceId != null ? __ID_resourceId : 0;
    Long productId = entity.getProductId();
    int __id5 = productId != null ? __ID_productId : 0;

    // Type, uri and description fill three string slots and the fourth is unused. resourceId and
    // productId take the long slots, and main is written as 1 or 0.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id2, type, __id3, uri, __id4, description, 0, null, __id, __id != 0 ? resourceId : 0, __id5, __id5 != 0 ? productId : 0, __ID_main, entity.getMain() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // The assigned id is written back before attaching, so the entity leaves put with its stored
    // id.
    entity.setId(__assignedId);
    // Every put links the entity to this cursor's store, including entities that were already
    // saved.
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(EResource entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  /**
   * ObjectBox @Id property IdGetter for EResource.
   */
  private static final EResource_.EResourceIdGetter ID_GETTER = EResource_.__ID_GETTER;

  /**
   * Property ID for EResource, used as key values with {@link Cursor#collect313311(long, long, int, int, String, int,
   * String, int, String, int, byte[], int, long, int, long, int, long, int, int, int, int, int, int, int, int, float,
   * int, double)}.
   */
  private static final int __ID_resourceId = EResource_.resourceId.id;

  private static final int __ID_productId = EResource_.productId.id;

  private static final int __ID_type = EResource_.type.id;

  private static final int __ID_uri = EResource_.uri.id;

  private static final int __ID_description = EResource_.description.id;

  private static final int __ID_main = EResource_.main.id;

  /**
   * ObjectBox CursorFactory for EResource.
   */
  static final class Factory implements CursorFactory<EResource> {
    @Override
    @SuppressWarnings("unchecked")
    public Cursor<EResource> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EResourceCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
