/*
 * Describes the EConservations entity to ObjectBox: its name, entity ID 30, the id and name
 * properties, the ID getter and the cursor factory. EConservationsCursor reads name's property ID
 * from here when it writes, and both Property fields can drive queries. No relations are declared.
 * __INSTANCE is created before the Property fields that reference it, since static fields
 * initialize in textual order.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "EConservations". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EConservations_ implements EntityInfo<EConservations> {

  public static final String __DB_NAME = "EConservations";
  /**
   * getEntityId returns the literal 30, so the two must be changed together.
   */
  public static final int __ENTITY_ID = 30;
  public static final String __ENTITY_NAME = "EConservations";
  public static final Class<EConservations> __ENTITY_CLASS = EConservations.class;
  public static final CursorFactory<EConservations> __CURSOR_FACTORY = new EConservationsCursor.Factory();
  static final EConservationsIdGetter __ID_GETTER = new EConservationsIdGetter();
  public static final EConservations_ __INSTANCE = new EConservations_();

  public static final Property<EConservations> id = 
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Ordinal 1 and property ID 2; the ID is the value the cursor passes to collect313311 beside the
   * name.
   */
  public static final Property<EConservations> name = 
      new Property<>(__INSTANCE, 1, 2, String.class, "name");

  /**
   * The order matches the ordinals 0 and 1.
   */
  @SuppressWarnings("unchecked")
  public static final Property<EConservations>[] __ALL_PROPERTIES = new Property[] {
    id,
    name
  };

  public static final Property<EConservations> __ID_PROPERTY = id;

  @Override
  public Class<EConservations> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return "EConservations";
  }

  @Override
  public String getDbName() {
    return "EConservations";
  }

  @Override
  public Property<EConservations>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EConservations> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<EConservations> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<EConservations> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return 30;
  }

  /**
   * Backs the cursor's getId through __ID_GETTER.
   */
  static final class EConservationsIdGetter implements IdGetter<EConservations> {
    @Override
    public long getId(EConservations object) {
      return object.getId();
    }
  }
}
