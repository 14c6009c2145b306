/*
 * Writes ECategory objects into the store. put maps each nullable field (two names and three Long
 * links) to either its property ID or 0. It passes these to collect313311 together with the active
 * flag. It then stores the assigned ID on the object, attaches the store and applies pending
 * changes to the products list. Property IDs come from ECategory_ once, at class load.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "ECategory".
 */
public final class ECategoryCursor extends Cursor<ECategory> {

  static final class Factory implements CursorFactory<ECategory> {
    @Override
    public Cursor<ECategory> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new ECategoryCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final ECategory_.ECategoryIdGetter ID_GETTER = ECategory_.__ID_GETTER;

  private final static int __ID_ancestor = ECategory_.ancestor.id;
  private final static int __ID_grandFather = ECategory_.grandFather.id;
  private final static int __ID_categoryL2 = ECategory_.categoryL2.id;
  private final static int __ID_nameEs = ECategory_.nameEs.id;
  private final static int __ID_nameEn = ECategory_.nameEn.id;
  private final static int __ID_active = ECategory_.active.id;

  public ECategoryCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
    super(tx, cursor, ECategory_.__INSTANCE, boxStoreForEntities);
  }

  @Override
  public final long getId(ECategory entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(ECategory entity) {
    String nameEs = entity.getNameEs();
    // A null value gets property ID 0, which makes collect313311 skip that slot, so the property
    // is left without a value instead of being written as empty. For example, a null ancestor
    // gives __id4 = 0, and the 0L passed beside it is ignored.
    int __id2 = nameEs != null ? __ID_nameEs : 0;
    String nameEn = entity.getNameEn();
    int __id3 = nameEn != null ? __ID_nameEn : 0;
    Long ancestor = entity.getAncestor();
    int __id4 = ancestor != null ? __ID_ancestor : 0;
    Long grandFather = entity.getGrandFather();
    int __id5 = grandFather != null ? __ID_grandFather : 0;
    Long categoryL2 = entity.getCategoryL2();
    int __id6 = categoryL2 != null ? __ID_categoryL2 : 0;
    // The two names fill the first two object slots and the three Long values fill the three long
    // slots. active goes into the first int slot as 1 for true and 0 for false. Each unboxing is
    // guarded by its __idN, so a null Long is never unboxed.
    long __assignedId = collect313311(cursor, entity.getId(), 3,
                                   __id2, nameEs,
                                   __id3, nameEn,
                                   0, null,
                                   0, null,
                                   __id4, __id4 != 0 ? ancestor.longValue() : 0L,
                                   __id5, __id5 != 0 ? grandFather.longValue() : 0L,
                                   __id6, __id6 != 0 ? categoryL2.longValue() : 0L,
                                   __ID_active, entity.getActive() ? 1 : 0,
                                   0, 0,
                                   0, 0,
                                   0, 0.0F,
                                   0, 0.0);
    entity.setId(__assignedId);
    attachEntity(entity);
    // This must run after setId because each product links back through its categoryId, which
    // needs this category's assigned ID.
    checkApplyToManyToDb(entity.products, EProduct.class);
    return __assignedId;
  }

  /**
   * Handing the entity its store lets its products relation load entries later.
   */
  private void attachEntity(ECategory entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
