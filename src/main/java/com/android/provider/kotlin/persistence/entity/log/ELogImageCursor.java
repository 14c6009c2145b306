/*
 * Writes ELogImage entities into an ObjectBox store within one transaction. put first stores a
 * pending ELogProduct target of the product relation. It then sends every property in a single
 * native collect call, writes the returned id back and attaches the store to the entity. Property
 * ids come from the ELogImage_ static fields, so the two classes must agree.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ELogImageCursor extends Cursor<ELogImage> {
  private static final ELogImage_.ELogImageIdGetter ID_GETTER = ELogImage_.__ID_GETTER;

  private static final int __ID_imageId = ELogImage_.imageId.id;

  private static final int __ID_name = ELogImage_.name.id;

  private static final int __ID_format = ELogImage_.format.id;

  private static final int __ID_main = ELogImage_.main.id;

  private static final int __ID_annotation = ELogImage_.annotation.id;

  private static final int __ID_updateAt = ELogImage_.updateAt.id;

  private static final int __ID_status = ELogImage_.status.id;

  private static final int __ID_old = ELogImage_.old.id;

  private static final int __ID_productId = ELogImage_.productId.id;

  public ELogImageCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ELogImage_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ELogImage entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(ELogImage entity) {
    ToOne<ELogProduct> productToOne = entity.product;
    // A new or changed product must be saved first so that getTargetId below yields its id;
    // finally closes the target cursor even if that put throws.
    if (productToOne != null && productToOne.internalRequiresPutTarget()) {
      Cursor<ELogProduct> targetCursor = getRelationTargetCursor(ELogProduct.class);
      try {
        productToOne.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }

    String name = entity.getName();
    // A null value is sent with property id 0 in place of __ID_name, which leaves that property
    // unset instead of storing an empty value.
    int __id1 = name != null ? __ID_name : 0;
    String format = entity.getFormat();
    int __id2 = format != null ? __ID_format : 0;
    String annotation = entity.getAnnotation();
    int __id3 = annotation != null ? __ID_annotation : 0;
    Long imageId = entity.getImageId();
    int __id4 = imageId != null ? __ID_imageId : 0;
    Long updateAt = entity.getUpdateAt();
    int __id5 = updateAt != null ? __ID_updateAt : 0;
    boolean main = entity.getMain();
    boolean old = entity.getOld();

    // Flag 3 makes this one call both open and complete the put. It carries three strings, an
    // unused byte-array slot, imageId, updateAt and productId as longs, and status, main and old
    // as ints, with booleans sent as 1 or 0.
    long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, name, __id2, format, __id3, annotation, 0, null, __id4, __id4 != 0 ? imageId : 0, __id5, __id5 != 0 ? updateAt : 0, __ID_productId, entity.product.getTargetId(), __ID_status, entity.getStatus(), __ID_main, main ? 1 : 0, __ID_old, old ? 1 : 0, 0, 0, 0, 0);
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(ELogImage entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  static final class Factory implements CursorFactory<ELogImage> {
    @Override
    public Cursor<ELogImage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ELogImageCursor(tx, cursor, boxStore);
    }
  }
}
