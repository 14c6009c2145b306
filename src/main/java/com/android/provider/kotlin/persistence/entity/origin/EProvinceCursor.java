package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes EProvince entities within one transaction. Instances come from Factory.
 */
public final class EProvinceCursor extends Cursor<EProvince> {

  public EProvinceCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, EProvince_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(EProvince entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given entity in the database (using a new or the given ID) and returns the entity's (new) ID.
   */
  @Override
  public final long put(EProvince entity) {
    // A null name gets property id 0, which leaves its slot unused, so no string value is written.
    String simpleName = entity.getName();
    int __id2 = simpleName != null ? __ID_name : 0;

    // This one call carries every property, hence both flags. Unused string slots get id 0 and
    // null, and active is written as 1 or 0.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id2, simpleName, 0, null, 0, null, 0, null, __ID_active, entity.getActive() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // The id the store returns is written back so the entity carries it afterwards.
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * ObjectBox @Id property IdGetter for EProvince.
   */
  private static final EProvince_.EProvinceIdGetter ID_GETTER = EProvince_.__ID_GETTER;

  /**
   * Property ID for EProvince, used as key values with {@link Cursor#collect313311(long, long, int, int, String, int,
   * String, int, String, int, byte[], int, long, int, long, int, long, int, int, int, int, int, int, int, int, float,
   * int, double)}.
   */
  private static final int __ID_name = EProvince_.name.id;

  private static final int __ID_active = EProvince_.active.id;

  /**
   * ObjectBox CursorFactory for EProvince.
   */
  static final class Factory implements CursorFactory<EProvince> {
    @Override
    @SuppressWarnings("unchecked")
    public Cursor<EProvince> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EProvinceCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
