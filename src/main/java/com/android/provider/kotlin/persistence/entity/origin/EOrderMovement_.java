/*
 * Describes the EOrderMovement entity to ObjectBox: its class, store name, entity id, eleven
 * properties, an id getter and the factory that builds EOrderMovementCursor. Unlike EModule and
 * EOpportunity, it declares no relation, so every property is a plain value. EOrderMovementCursor
 * reads each property's id from these fields once, when it loads. All fields are static constants
 * created once, in text order. The interface methods only return them.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "EOrderMovement". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EOrderMovement_ implements EntityInfo<EOrderMovement> {

  // Leave initializers in same order as below!

  public static final Class<EOrderMovement> __ENTITY_CLASS = EOrderMovement.class;

  public static final String __DB_NAME = "EOrderMovement";

  public static final int __ENTITY_ID = 11;

  public static final String __ENTITY_NAME = "EOrderMovement";

  public static final CursorFactory<EOrderMovement> __CURSOR_FACTORY = new EOrderMovementCursor.Factory();


  static final EOrderMovementIdGetter __ID_GETTER = new EOrderMovementIdGetter();

  /**
   * Must precede every Property, because static initializers run top to bottom and each property
   * takes this instance as its owner; below them, the owner would be null.
   */
  public static final EOrderMovement_ __INSTANCE = new EOrderMovement_();

  /**
   * Ordinal 0 and property id 1; the true flag and the "id" name make this the id property that
   * __ID_PROPERTY picks from index 0.
   */
  public static final Property<EOrderMovement> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<EOrderMovement> transactionId = new Property<>(__INSTANCE, 1, 2, long.class, "transactionId");

  /**
   * The three dates are stored as the millisecond value from Date.getTime, and a null date is left
   * unstored by EOrderMovementCursor.
   */
  public static final Property<EOrderMovement> dateApproved = new Property<>(__INSTANCE, 2, 3, Date.class, "dateApproved");

  public static final Property<EOrderMovement> dateDeliveryClient = new Property<>(__INSTANCE, 3, 4, Date.class, "dateDeliveryClient");

  public static final Property<EOrderMovement> dateDeliveryProvider = new Property<>(__INSTANCE, 4, 5, Date.class, "dateDeliveryProvider");

  /**
   * quantity is an int and amount a double; EOrderMovementCursor places each in the collect call's
   * matching numeric slot.
   */
  public static final Property<EOrderMovement> quantity = new Property<>(__INSTANCE, 5, 6, int.class, "quantity");

  public static final Property<EOrderMovement> amount = new Property<>(__INSTANCE, 6, 7, double.class, "amount");

  /**
   * Both strings may be null, in which case EOrderMovementCursor passes property id 0 and nothing
   * is written for them.
   */
  public static final Property<EOrderMovement> municipality = new Property<>(__INSTANCE, 7, 8, String.class, "municipality");

  public static final Property<EOrderMovement> province = new Property<>(__INSTANCE, 8, 9, String.class, "province");

  public static final Property<EOrderMovement> type = new Property<>(__INSTANCE, 9, 10, long.class, "type");

  public static final Property<EOrderMovement> providerId = new Property<>(__INSTANCE, 10, 11, long.class, "providerId");

  /**
   * Element order matches each property's ordinal, 0 for id through 10 for providerId, so index 0
   * is always the id property.
   */
  public static final Property<EOrderMovement>[] __ALL_PROPERTIES = new Property[]{
    id,
    transactionId,
    dateApproved,
    dateDeliveryClient,
    dateDeliveryProvider,
    quantity,
    amount,
    municipality,
    province,
    type,
    providerId
  };

  public static final Property<EOrderMovement> __ID_PROPERTY = __ALL_PROPERTIES[0];

  @SuppressWarnings("unchecked")
  @Override
  public Property<EOrderMovement>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EOrderMovement> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<EOrderMovement> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<EOrderMovement> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public Class<EOrderMovement> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  /**
   * Reads the id through the entity's getter; a single shared instance lives in __ID_GETTER and
   * EOrderMovementCursor also uses it.
   */
  @Internal
  static final class EOrderMovementIdGetter implements IdGetter<EOrderMovement> {
    @Override
    public long getId(EOrderMovement object) {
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
