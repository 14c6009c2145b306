/*
 * Describes the EAlternativeCategory entity to ObjectBox: its name, entity ID, three properties
 * with their IDs, the ID getter, the cursor factory and the to-one relation to EProduct.
 * EAlternativeCategoryCursor reads the property IDs from here when it writes a record, and the
 * Property fields can also be used to build queries. Every Property and the relation refer to
 * __INSTANCE, so it must be declared before them. Java runs static initializers in textual order,
 * and a later position would hand them null.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "EAlternativeCategory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EAlternativeCategory_ implements EntityInfo<EAlternativeCategory> {

  public static final String __DB_NAME = "EAlternativeCategory";
  /**
   * getEntityId returns the literal 17 rather than this field, so both must be changed together.
   */
  public static final int __ENTITY_ID = 17;
  public static final String __ENTITY_NAME = "EAlternativeCategory";
  public static final Class<EAlternativeCategory> __ENTITY_CLASS = EAlternativeCategory.class;
  public static final CursorFactory<EAlternativeCategory> __CURSOR_FACTORY = new EAlternativeCategoryCursor.Factory();
  static final EAlternativeCategoryIdGetter __ID_GETTER = new EAlternativeCategoryIdGetter();
  public static final EAlternativeCategory_ __INSTANCE = new EAlternativeCategory_();

  /**
   * The arguments are the entity info, the position in __ALL_PROPERTIES, the property ID the
   * cursor passes to collect313311, the Java type and the name. id is also exposed as
   * __ID_PROPERTY.
   */
  public static final Property<EAlternativeCategory> id = 
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<EAlternativeCategory> categoryId = 
      new Property<>(__INSTANCE, 1, 2, int.class, "categoryId");

  /**
   * Holds the ID of the linked EProduct. The product relation below is built on it, and the cursor
   * fills it from the relation's target ID.
   */
  public static final Property<EAlternativeCategory> productId = 
      new Property<>(__INSTANCE, 2, 3, long.class, "productId", true);

  /**
   * Listed in the ordinal order 0, 1, 2 given above, so each property's ordinal is its index here.
   */
  @SuppressWarnings("unchecked")
  public static final Property<EAlternativeCategory>[] __ALL_PROPERTIES = new Property[] {
    id,
    categoryId,
    productId
  };

  public static final Property<EAlternativeCategory> __ID_PROPERTY = id;

  /**
   * To-one link from an EAlternativeCategory to an EProduct, stored in productId; the getter gives
   * the relation code the entity's product field.
   */
  public final static RelationInfo<EAlternativeCategory, EProduct> product = new RelationInfo<>(__INSTANCE,
          EProduct_.__INSTANCE, productId,
          new ToOneGetter<EAlternativeCategory>() {
            @Override
            public ToOne<EProduct> getToOne(EAlternativeCategory r) {
              return r.product;
            }
          });

  @Override
  public Class<EAlternativeCategory> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return "EAlternativeCategory";
  }

  @Override
  public String getDbName() {
    return "EAlternativeCategory";
  }

  @Override
  public Property<EAlternativeCategory>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EAlternativeCategory> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<EAlternativeCategory> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<EAlternativeCategory> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return 17;
  }

  /**
   * The cursor's getId delegates here through __ID_GETTER, which reads the ID straight from the
   * entity.
   */
  static final class EAlternativeCategoryIdGetter implements IdGetter<EAlternativeCategory> {
    @Override
    public long getId(EAlternativeCategory object) {
      return object.getId();
    }
  }
}
