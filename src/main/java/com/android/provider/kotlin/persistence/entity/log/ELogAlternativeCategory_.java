/*
 * Describes the ELogAlternativeCategory entity to ObjectBox: its name, entity id 3, its three
 * properties, its id getter, its cursor factory and its to-one link to ELogProduct. The store
 * reads these through the EntityInfo getters. ELogAlternativeCategoryCursor reads the static
 * property ids and the id getter directly when it writes. All members are static, so their
 * declaration order decides what is ready during class initialization.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class ELogAlternativeCategory_ implements EntityInfo<ELogAlternativeCategory> {
  public static final String __DB_NAME = "ELogAlternativeCategory";

  public static final int __ENTITY_ID = 3;

  public static final String __ENTITY_NAME = "ELogAlternativeCategory";

  @SuppressWarnings("unchecked")
  public static final Class<ELogAlternativeCategory> __ENTITY_CLASS = ELogAlternativeCategory.class;

  public static final CursorFactory<ELogAlternativeCategory> __CURSOR_FACTORY = new ELogAlternativeCategoryCursor.Factory();

  static final ELogAlternativeCategoryIdGetter __ID_GETTER = new ELogAlternativeCategoryIdGetter();

  // Must be initialized before the properties below, which reference it
  public static final ELogAlternativeCategory_ __INSTANCE = new ELogAlternativeCategory_();

  /**
   * The arguments are ordinal, property id, type and name. The ordinals (0, 1, 2) match positions
   * in __ALL_PROPERTIES, and the property ids (1, 2, 3) are what the cursor passes to collect as
   * column ids.
   */
  public static final Property<ELogAlternativeCategory> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<ELogAlternativeCategory> categoryId = new Property<>(__INSTANCE, 1, 2, int.class, "categoryId");

  /**
   * Holds the target id of the product relation below, so its value is an ELogProduct id rather
   * than plain data.
   */
  public static final Property<ELogAlternativeCategory> productId = new Property<>(__INSTANCE, 2, 3, long.class, "productId", true);

  @SuppressWarnings("unchecked")
  public static final Property<ELogAlternativeCategory>[] __ALL_PROPERTIES = new Property[]{id, categoryId, productId};

  public static final Property<ELogAlternativeCategory> __ID_PROPERTY = id;

  /**
   * Ties the product ToOne on each entity to ELogProduct's metadata and uses productId as the
   * stored key. The anonymous getter gives the library that ToOne field.
   */
  public static final RelationInfo<ELogAlternativeCategory, ELogProduct> product = new RelationInfo<>(__INSTANCE, com.android.provider.kotlin.persistence.entity.log.ELogProduct_.__INSTANCE,
      productId, new ToOneGetter<ELogAlternativeCategory>() {
        @Override
        public ToOne<ELogProduct> getToOne(ELogAlternativeCategory entity) {
          return entity.product;
        }
      });

  @Override
  public Class<ELogAlternativeCategory> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<ELogAlternativeCategory>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ELogAlternativeCategory> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ELogAlternativeCategory> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public CursorFactory<ELogAlternativeCategory> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Reads the id straight from the entity; the cursor's getId reaches this same instance through
   * __ID_GETTER.
   */
  static final class ELogAlternativeCategoryIdGetter implements IdGetter<ELogAlternativeCategory> {
    @Override
    public long getId(ELogAlternativeCategory object) {
      return object.getId();
    }
  }
}
