/*
 * Describes the EModule entity to ObjectBox: its class, store name, entity id, six properties, an
 * id getter and the factory for its cursor. All fields are static constants built once when the
 * class loads. __INSTANCE is built first so each Property and the product RelationInfo can hold it
 * as their owner. The properties are then gathered into __ALL_PROPERTIES, whose first element
 * becomes the id property. Every getter only returns one of these shared constants, so all callers
 * see the same objects.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class EModule_ implements EntityInfo<EModule> {

  // Leave initializers in same order as below!

  public static final Class<EModule> __ENTITY_CLASS = EModule.class;

  public static final String __DB_NAME = "EModule";

  public static final int __ENTITY_ID = 23;

  public static final String __ENTITY_NAME = "EModule";

  public static final CursorFactory<EModule> __CURSOR_FACTORY = new EModuleCursor.Factory();
  static final EModuleIdGetter __ID_GETTER = new EModuleIdGetter();
  /**
   * Static fields initialize in text order, so __INSTANCE must stay above every Property; moved
   * below them, each property would receive null as its owner.
   */
  public static final EModule_ __INSTANCE = new EModule_();

  /**
   * Ordinal 0 and property id 1; the true flag and the "id" name mark this as the id property, the
   * one __ID_PROPERTY later takes from index 0.
   */
  public static final Property<EModule> id = new Property<>(__INSTANCE, 0, 1, long.class, "id"
      , true, "id");

  /**
   * prodId is a boxed Long and so can hold no value, unlike the primitive long productId further
   * down.
   */
  public static final Property<EModule> prodId = new Property<>(__INSTANCE, 1, 2, Long.class, "prodId"
  );

  public static final Property<EModule> productQty = new Property<>(__INSTANCE, 2, 3, float.class, "productQty"
  );

  public static final Property<EModule> productPrice = new Property<>(__INSTANCE, 3, 4, float.class, "productPrice"
  );

  public static final Property<EModule> presentation = new Property<>(__INSTANCE, 4, 5, long.class, "presentation"
  );

  /**
   * Holds the id of the EProduct that the product relation points to; it must be declared before
   * the relation, which is built on it.
   */
  public static final Property<EModule> productId = new Property<>(__INSTANCE, 5, 6, long.class, "productId"
      , true);

  /**
   * Array positions match the ordinals passed above (id at 0 through productId at 5), so
   * __ID_PROPERTY can read index 0.
   */
  public static final Property<EModule>[] __ALL_PROPERTIES = new Property[]{
      id,
      prodId,
      productQty,
      productPrice,
      presentation,
      productId
  };

  public static final Property<EModule> __ID_PROPERTY = __ALL_PROPERTIES[0];

  /**
   * Links EModule to EProduct through productId; the getter hands over the entity's own ToOne
   * field so the relation can read or set its target.
   */
  public static final RelationInfo<EModule,EProduct> product = new RelationInfo<>(__INSTANCE, EProduct_.__INSTANCE,
      productId, new ToOneGetter<EModule>() {
        @Override
        public ToOne<EProduct> getToOne(EModule entity) {
          return entity.product;
        }
      });

  @SuppressWarnings("unchecked")
  @Override
  public Property<EModule>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EModule> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<EModule> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<EModule> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public Class<EModule> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Internal
  static final class EModuleIdGetter implements IdGetter<EModule> {

    @Override
    public long getId(EModule object) {
      return object.getId();
    }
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
}
