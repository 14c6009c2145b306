/*
 * Describes the ELogDistributor entity to ObjectBox: its database name, entity id 2, four property
 * descriptors, the id getter, the cursor factory and the to-one product relation to ELogProduct.
 * Every field is static and final and is built once from __INSTANCE, and the EntityInfo methods
 * return these fields unchanged.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class ELogDistributor_ implements EntityInfo<ELogDistributor> {
  public static final String __DB_NAME = "ELogDistributor";

  public static final int __ENTITY_ID = 2;

  public static final String __ENTITY_NAME = "ELogDistributor";

  public static final Class<ELogDistributor> __ENTITY_CLASS = ELogDistributor.class;

  public static final CursorFactory<ELogDistributor> __CURSOR_FACTORY = new ELogDistributorCursor.Factory();

  static final ELogDistributorIdGetter __ID_GETTER = new ELogDistributorIdGetter();

  /**
   * __INSTANCE must stay above the Property and RelationInfo fields, because static fields
   * initialize in source order and a later declaration would hand them a null owner.
   */
  public static final ELogDistributor_ __INSTANCE = new ELogDistributor_();

  /**
   * Arguments are owner, ordinal (its index in __ALL_PROPERTIES), property id (ordinal plus one
   * here) and Java type and name; the trailing true and "id" mark it as the id property.
   */
  public static final Property<ELogDistributor> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<ELogDistributor> provinceId = new Property<>(__INSTANCE, 1, 2, long.class, "provinceId");

  public static final Property<ELogDistributor> status = new Property<>(__INSTANCE, 2, 3, int.class, "status");

  public static final Property<ELogDistributor> productId = new Property<>(__INSTANCE, 3, 4, long.class, "productId", true);

  public static final Property<ELogDistributor>[] __ALL_PROPERTIES = new Property[]{
    id,
    provinceId,
    status,
    productId
  };

  public static final Property<ELogDistributor> __ID_PROPERTY = id;

  /**
   * Links each entity's product ToOne to the productId property, so productId holds the id of the
   * related ELogProduct; the getter gives ObjectBox the entity's ToOne field.
   */
  public static final RelationInfo<ELogDistributor, ELogProduct> product = new RelationInfo<>(__INSTANCE, ELogProduct_.__INSTANCE,
    productId,
    new ToOneGetter<ELogDistributor>() {
      @Override
      public ToOne<ELogProduct> getToOne(ELogDistributor entity) {
        return entity.product;
      }
    });

  @Override
  public Class<ELogDistributor> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Property<ELogDistributor>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ELogDistributor> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ELogDistributor> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<ELogDistributor> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  static final class ELogDistributorIdGetter implements IdGetter<ELogDistributor> {
    @Override
    public long getId(ELogDistributor object) {
      return object.getId();
    }
  }
}
