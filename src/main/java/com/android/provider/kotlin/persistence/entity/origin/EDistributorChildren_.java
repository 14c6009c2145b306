/*
 * Describes the EDistributorChildren entity to ObjectBox: its name, entity ID 28, three
 * properties, the ID getter, the cursor factory and a to-one relation to EProvider.
 * EDistributorChildrenCursor reads the name and providerId property IDs from here when it writes a
 * record. The providerId column is what the provider relation is stored in. __INSTANCE precedes
 * every field that passes it on, because static fields initialize in textual order and a later
 * position would give them null.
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
 * Properties for entity "EDistributorChildren". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EDistributorChildren_ implements EntityInfo<EDistributorChildren> {

  public static final String __DB_NAME = "EDistributorChildren";
  /**
   * getEntityId returns the literal 28, so the two must stay equal.
   */
  public static final int __ENTITY_ID = 28;
  public static final String __ENTITY_NAME = "EDistributorChildren";
  public static final Class<EDistributorChildren> __ENTITY_CLASS = EDistributorChildren.class;
  public static final CursorFactory<EDistributorChildren> __CURSOR_FACTORY = new EDistributorChildrenCursor.Factory();
  static final EDistributorChildrenIdGetter __ID_GETTER = new EDistributorChildrenIdGetter();
  public static final EDistributorChildren_ __INSTANCE = new EDistributorChildren_();

  public static final Property<EDistributorChildren> id = 
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<EDistributorChildren> name = 
      new Property<>(__INSTANCE, 1, 2, String.class, "name");

  /**
   * Holds the linked EProvider's ID; the cursor fills it from the provider relation's target ID.
   */
  public static final Property<EDistributorChildren> providerId = 
      new Property<>(__INSTANCE, 2, 3, long.class, "providerId", true);

  /**
   * Listed in ordinal order 0, 1, 2, so each ordinal is the property's index here.
   */
  @SuppressWarnings("unchecked")
  public static final Property<EDistributorChildren>[] __ALL_PROPERTIES = new Property[] {
    id,
    name,
    providerId
  };

  public static final Property<EDistributorChildren> __ID_PROPERTY = id;

  /**
   * To-one link from an EDistributorChildren to an EProvider, stored in providerId. The getter
   * hands the relation code the entity's provider field.
   */
  public final static RelationInfo<EDistributorChildren, EProvider> provider = new RelationInfo<>(__INSTANCE,
          EProvider_.__INSTANCE, providerId,
          new ToOneGetter<EDistributorChildren>() {
            @Override
            public ToOne<EProvider> getToOne(EDistributorChildren r) {
              return r.provider;
            }
          });

  @Override
  public Class<EDistributorChildren> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return "EDistributorChildren";
  }

  @Override
  public String getDbName() {
    return "EDistributorChildren";
  }

  @Override
  public Property<EDistributorChildren>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EDistributorChildren> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<EDistributorChildren> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<EDistributorChildren> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return 28;
  }

  /**
   * The cursor's getId delegates here through __ID_GETTER.
   */
  static final class EDistributorChildrenIdGetter implements IdGetter<EDistributorChildren> {
    @Override
    public long getId(EDistributorChildren object) {
      return object.getId();
    }
  }
}
