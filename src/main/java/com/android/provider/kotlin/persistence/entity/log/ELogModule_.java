/*
 * Describes ELogModule to ObjectBox: database and entity names, entity id 6, six property
 * descriptors, the id getter, the cursor factory for ELogModuleCursor and the to-one product
 * relation. Every field is static and final and built once from __INSTANCE; the EntityInfo
 * overrides just return them. ELogModuleCursor reads its property ids from these descriptors.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class ELogModule_ implements EntityInfo<ELogModule> {
  public static final String __DB_NAME = "ELogModule";

  public static final int __ENTITY_ID = 6;

  public static final String __ENTITY_NAME = "ELogModule";

  public static final Class<ELogModule> __ENTITY_CLASS = ELogModule.class;

  public static final CursorFactory<ELogModule> __CURSOR_FACTORY = new ELogModuleCursor.Factory();

  static final ELogModuleIdGetter __ID_GETTER = new ELogModuleIdGetter();

  /**
   * Declared before the properties on purpose: static initialization runs top to bottom, and each
   * Property and the RelationInfo receive __INSTANCE as their owner.
   */
  public static final ELogModule_ __INSTANCE = new ELogModule_();

  public static final Property<ELogModule> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * prodId is a nullable Long, separate from productId below; ELogModuleCursor leaves it unset
   * when null.
   */
  public static final Property<ELogModule> prodId = new Property<>(__INSTANCE, 1, 2, Long.class, "prodId");

  public static final Property<ELogModule> productQty = new Property<>(__INSTANCE, 2, 3, float.class, "productQty");

  public static final Property<ELogModule> productPrice = new Property<>(__INSTANCE, 3, 4, float.class, "productPrice");

  public static final Property<ELogModule> presentation = new Property<>(__INSTANCE, 4, 5, long.class, "presentation");

  /**
   * productId backs the product relation below and is filled from product.getTargetId() when the
   * entity is stored.
   */
  public static final Property<ELogModule> productId = new Property<>(__INSTANCE, 5, 6, long.class, "productId", true);

  /**
   * Kept in ordinal order 0 to 5; a new property must be declared above this array and inserted at
   * its ordinal.
   */
  public static final Property<ELogModule>[] __ALL_PROPERTIES = new Property[]{
    id,
    prodId,
    productQty,
    productPrice,
    presentation,
    productId
  };

  public static final Property<ELogModule> __ID_PROPERTY = id;

  public static final RelationInfo<ELogModule, ELogProduct> product = new RelationInfo<>(__INSTANCE, ELogProduct_.__INSTANCE,
    productId,
    new ToOneGetter<ELogModule>() {
      @Override
      public ToOne<ELogProduct> getToOne(ELogModule entity) {
        return entity.product;
      }
    });

  @Override
  public Class<ELogModule> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Property<ELogModule>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ELogModule> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ELogModule> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<ELogModule> getCursorFactory() {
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

  static final class ELogModuleIdGetter implements IdGetter<ELogModule> {
    @Override
    public long getId(ELogModule object) {
      return object.getId();
    }
  }
}
