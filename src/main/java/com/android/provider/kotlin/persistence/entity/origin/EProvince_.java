/*
 * Describes the small EProvince entity to ObjectBox: its id, name and active properties, its table
 * and entity identifiers, and the factory that creates EProvinceCursor. EProvinceCursor.put looks
 * up the name and active property ids declared here and uses them as the keys for the values it
 * writes.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EProvince_ implements EntityInfo<EProvince> {

  public static final String __DB_NAME = "EProvince";

  public static final int __ENTITY_ID = 22;

  public static final String __ENTITY_NAME = "EProvince";

  public static final Class<EProvince> __ENTITY_CLASS = EProvince.class;

  public static final CursorFactory<EProvince> __CURSOR_FACTORY = new EProvinceCursor.Factory();

  static final EProvinceIdGetter __ID_GETTER = new EProvinceIdGetter();

  /**
   * Declared ahead of the properties because their constructors receive it, and static
   * initialisation follows textual order.
   */
  public final static EProvince_ __INSTANCE = new EProvince_();

  /**
   * Ordinal 0 with property id 1. The true flag marks it as the id property whose value
   * EProvinceCursor.put writes back through setId.
   */
  public static final Property<EProvince> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * EProvinceCursor passes this id only when the name is non-null. Otherwise it passes 0, so no
   * name value is written.
   */
  public static final Property<EProvince> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

  /**
   * A primitive boolean, which EProvinceCursor.put stores as 1 for true and 0 for false.
   */
  public static final Property<EProvince> active = new Property<>(__INSTANCE, 2, 3, boolean.class, "active");

  @SuppressWarnings("unchecked")
  public static final Property<EProvince>[] __ALL_PROPERTIES = new Property[]{
      id,
      name,
      active
  };

  public static final Property<EProvince> __ID_PROPERTY = id;

  @Override
  public Property<EProvince>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EProvince> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<EProvince> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<EProvince> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public Class<EProvince> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  /**
   * Used by EProvinceCursor through its ID_GETTER field to read an entity's id.
   */
  static final class EProvinceIdGetter implements IdGetter<EProvince> {
    @Override
    public long getId(EProvince object) {
      return object.getId();
    }
  }
}
