/*
 * Describes the EOpportunity entity to ObjectBox: its class, store name, entity id, nine
 * properties, an id getter and the factory that builds EOpportunityCursor. EOpportunityCursor
 * reads each property's id from here when it loads. All fields are static constants created once
 * at class load, in text order. __INSTANCE comes first because every Property and the product
 * RelationInfo take it as their owner. The properties are then collected into __ALL_PROPERTIES,
 * and its first element becomes the id property. The interface methods only return these shared
 * constants.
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

import java.util.Date;

/**
 * Properties for entity "EOpportunity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EOpportunity_ implements EntityInfo<EOpportunity> {

  // Leave initializers in same order as below!

  public static final Class<EOpportunity> __ENTITY_CLASS = EOpportunity.class;

  public static final String __DB_NAME = "EOpportunity";

  public static final int __ENTITY_ID = 9;

  public static final String __ENTITY_NAME = "EOpportunity";

  public static final CursorFactory<EOpportunity> __CURSOR_FACTORY = new EOpportunityCursor.Factory();


  static final EOpportunityIdGetter __ID_GETTER = new EOpportunityIdGetter();

  /**
   * Must stay above the Property fields; Java runs static initializers in text order, so moving it
   * down would hand each property a null owner.
   */
  public static final EOpportunity_ __INSTANCE = new EOpportunity_();

  /**
   * Ordinal 0 and property id 1; the true flag and the "id" name make this the id property picked
   * up by __ID_PROPERTY.
   */
  public static final Property<EOpportunity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * The four prices are doubles, which EOpportunityCursor writes through the collect calls' double
   * slots.
   */
  public static final Property<EOpportunity> newPriceProv = new Property<>(__INSTANCE, 1, 2, double.class, "newPriceProv");

  public static final Property<EOpportunity> oldPriceProv = new Property<>(__INSTANCE, 2, 3, double.class, "oldPriceProv");

  public static final Property<EOpportunity> newSalePrice = new Property<>(__INSTANCE, 3, 4, double.class, "newSalePrice");

  public static final Property<EOpportunity> oldSalePrice = new Property<>(__INSTANCE, 4, 5, double.class, "oldSalePrice");

  /**
   * Both dates are kept as the millisecond value from Date.getTime; when a date is null,
   * EOpportunityCursor stores nothing for it.
   */
  public static final Property<EOpportunity> initialDate = new Property<>(__INSTANCE, 5, 6, Date.class, "initialDate");

  public static final Property<EOpportunity> endDate = new Property<>(__INSTANCE, 6, 7, Date.class, "endDate");

  /**
   * Stored as a number, 1 for true and 0 for false, by EOpportunityCursor.
   */
  public static final Property<EOpportunity> adminType = new Property<>(__INSTANCE, 7, 8, boolean.class, "adminType");

  /**
   * Carries the id of the linked EProduct and must be declared before the relation that is built
   * on it.
   */
  public static final Property<EOpportunity> productId = new Property<>(__INSTANCE, 8, 9, long.class, "productId", true);

  /**
   * Element order equals each property's ordinal, 0 for id through 8 for productId, so index 0 is
   * always the id.
   */
  public static final Property<EOpportunity>[] __ALL_PROPERTIES = new Property[]{
    id,
    newPriceProv,
    oldPriceProv,
    newSalePrice,
    oldSalePrice,
    initialDate,
    endDate,
    adminType,
    productId
  };

  public static final Property<EOpportunity> __ID_PROPERTY = __ALL_PROPERTIES[0];

  /**
   * Joins EOpportunity to EProduct through productId; the getter returns the entity's own ToOne
   * field so the relation can read or set its target.
   */
  public static final RelationInfo<EOpportunity, EProduct> product =
    new RelationInfo<>(__INSTANCE, EProduct_.__INSTANCE,
      productId,
      new ToOneGetter<EOpportunity>() {
        @Override
        public ToOne<EProduct> getToOne(EOpportunity entity) {
          return entity.product;
        }
      }
    );

  @SuppressWarnings("unchecked")
  @Override
  public Property<EOpportunity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EOpportunity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<EOpportunity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<EOpportunity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public Class<EOpportunity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  /**
   * Reads the id through the entity's getter; a single shared instance is kept in __ID_GETTER and
   * also used by EOpportunityCursor.
   */
  @Internal
  static final class EOpportunityIdGetter implements IdGetter<EOpportunity> {
    @Override
    public long getId(EOpportunity object) {
      return object.getId();
    }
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
