/*
 * Describes the ECategory entity to ObjectBox: its name, entity ID, seven properties with ordinals
 * and property IDs, the ID getter, the cursor factory and the to-many products relation.
 * ECategoryCursor takes its property IDs from these fields, and the Property objects can also be
 * used in queries. products has no column of its own; it is resolved through EProduct's
 * categoryId, which points back at the category. __INSTANCE comes before every field that uses it
 * because static fields initialize in textual order.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "ECategory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ECategory_ implements EntityInfo<ECategory> {

  public static final String __DB_NAME = "ECategory";
  /**
   * Must match the literal 15 returned by getEntityId.
   */
  public static final int __ENTITY_ID = 15;
  public static final String __ENTITY_NAME = "ECategory";
  public static final Class<ECategory> __ENTITY_CLASS = ECategory.class;
  public static final CursorFactory<ECategory> __CURSOR_FACTORY = new ECategoryCursor.Factory();
  static final ECategoryIdGetter __ID_GETTER = new ECategoryIdGetter();
  public static final ECategory_ __INSTANCE = new ECategory_();

  public static final Property<ECategory> id = 
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * ancestor, grandFather and categoryL2 are boxed Long, so they may be absent; the cursor writes
   * them only when they are non-null.
   */
  public static final Property<ECategory> ancestor = 
      new Property<>(__INSTANCE, 1, 2, Long.class, "ancestor");

  public static final Property<ECategory> grandFather = 
      new Property<>(__INSTANCE, 2, 3, Long.class, "grandFather");

  public static final Property<ECategory> categoryL2 = 
      new Property<>(__INSTANCE, 3, 4, Long.class, "categoryL2");

  public static final Property<ECategory> nameEs = 
      new Property<>(__INSTANCE, 4, 5, String.class, "nameEs");

  public static final Property<ECategory> nameEn = 
      new Property<>(__INSTANCE, 5, 6, String.class, "nameEn");

  /**
   * A primitive boolean, so it is always written; the cursor stores it as 1 or 0.
   */
  public static final Property<ECategory> active = 
      new Property<>(__INSTANCE, 6, 7, boolean.class, "active");

  /**
   * Listed in ordinal order 0 to 6, so each property's ordinal is its index here.
   */
  @SuppressWarnings("unchecked")
  public static final Property<ECategory>[] __ALL_PROPERTIES = new Property[] {
    id,
    ancestor,
    grandFather,
    categoryL2,
    nameEs,
    nameEn,
    active
  };

  public static final Property<ECategory> __ID_PROPERTY = id;

  /**
   * Backlink: an EProduct belongs to this category when its categoryId equals the category's ID.
   * The first getter exposes the category's products list and the second exposes each product's
   * category to-one, so the relation code can reach both sides.
   */
  public final static RelationInfo<ECategory, EProduct> products = new RelationInfo<>(__INSTANCE,
          EProduct_.__INSTANCE,
          new ToManyGetter<ECategory>() {
            @Override
            public List<EProduct> getToMany(ECategory r) {
              return r.products;
            }
          }, EProduct_.categoryId,
          new ToOneGetter<EProduct>() {
            @Override
            public ToOne<ECategory> getToOne(EProduct r) {
              return r.category;
            }
          });

  @Override
  public Class<ECategory> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return "ECategory";
  }

  @Override
  public String getDbName() {
    return "ECategory";
  }

  @Override
  public Property<ECategory>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ECategory> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ECategory> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<ECategory> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return 15;
  }

  /**
   * The cursor's getId delegates here through __ID_GETTER.
   */
  static final class ECategoryIdGetter implements IdGetter<ECategory> {
    @Override
    public long getId(ECategory object) {
      return object.getId();
    }
  }
}
