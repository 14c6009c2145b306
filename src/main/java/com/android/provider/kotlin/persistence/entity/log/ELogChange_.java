/*
 * Describes the ELogChange entity to ObjectBox: entity id 7, ten properties, the id getter, the
 * cursor factory and three relations. ELogChangeCursor reads the static property ids and the id
 * getter from here when it writes, while the store goes through the EntityInfo getters. provider
 * and product are to-one links keyed by providerId and productId. logProduct is a to-many list
 * with no column of its own; each ELogProduct's logProductId backs it instead.
 */
package com.android.provider.kotlin.persistence.entity.log;

import com.android.provider.kotlin.persistence.entity.origin.EProduct;
import com.android.provider.kotlin.persistence.entity.origin.EProduct_;
import com.android.provider.kotlin.persistence.entity.origin.EProvider;
import com.android.provider.kotlin.persistence.entity.origin.EProvider_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Date;
import java.util.List;

public final class ELogChange_ implements EntityInfo<ELogChange> {
  public static final String __DB_NAME = "ELogChange";

  public static final int __ENTITY_ID = 7;

  public static final String __ENTITY_NAME = "ELogChange";

  @SuppressWarnings("unchecked")
  public static final Class<ELogChange> __ENTITY_CLASS = ELogChange.class;

  public static final CursorFactory<ELogChange> __CURSOR_FACTORY = new ELogChangeCursor.Factory();

  static final ELogChangeIdGetter __ID_GETTER = new ELogChangeIdGetter();

  // Must be initialized before the properties below, which reference it
  public static final ELogChange_ __INSTANCE = new ELogChange_();

  /**
   * Ordinals 0 to 9 match positions in __ALL_PROPERTIES. Property ids 1 to 10 are the column ids
   * the cursor passes to collect. The id property also carries its database name.
   */
  public static final Property<ELogChange> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<ELogChange> storeId = new Property<>(__INSTANCE, 1, 2, long.class, "storeId");

  public static final Property<ELogChange> productId = new Property<>(__INSTANCE, 2, 3, long.class, "productId");

  /**
   * A Date property; the cursor writes it as a long of milliseconds.
   */
  public static final Property<ELogChange> created = new Property<>(__INSTANCE, 3, 4, Date.class, "created");

  public static final Property<ELogChange> observation = new Property<>(__INSTANCE, 4, 5, String.class, "observation");

  public static final Property<ELogChange> updated = new Property<>(__INSTANCE, 5, 6, long.class, "updated");

  public static final Property<ELogChange> status = new Property<>(__INSTANCE, 6, 7, long.class, "status");

  public static final Property<ELogChange> type = new Property<>(__INSTANCE, 7, 8, long.class, "type");

  public static final Property<ELogChange> username = new Property<>(__INSTANCE, 8, 9, String.class, "username");

  /**
   * Holds the provider relation's target id, which put fills from provider.getTargetId().
   */
  public static final Property<ELogChange> providerId = new Property<>(__INSTANCE, 9, 10, long.class, "providerId", true);

  @SuppressWarnings("unchecked")
  public static final Property<ELogChange>[] __ALL_PROPERTIES = new Property[]{id, storeId, productId, created, observation, updated, status, type, username, providerId};

  public static final Property<ELogChange> __ID_PROPERTY = id;

  /**
   * Links the provider ToOne on each ELogChange to EProvider's metadata, with providerId as its
   * key. The anonymous getter hands that ToOne to the library.
   */
  public static final RelationInfo<ELogChange, EProvider> provider = new RelationInfo<>(__INSTANCE, com.android.provider.kotlin.persistence.entity.origin.EProvider_.__INSTANCE,
      providerId, new ToOneGetter<ELogChange>() {
        @Override
        public ToOne<EProvider> getToOne(ELogChange entity) {
          return entity.provider;
        }
      });

  /**
   * Same shape as provider, but keyed by productId and pointing at EProduct.
   */
  public static final RelationInfo<ELogChange, EProduct> product = new RelationInfo<>(__INSTANCE, com.android.provider.kotlin.persistence.entity.origin.EProduct_.__INSTANCE,
      productId, new ToOneGetter<ELogChange>() {
        @Override
        public ToOne<EProduct> getToOne(ELogChange entity) {
          return entity.product;
        }
      });

  /**
   * The reverse side of ELogProduct's logProduct ToOne. The list holds the ELogProduct rows whose
   * logProductId equals this change's id. The second getter reaches that ToOne on each
   * ELogProduct.
   */
  public static final RelationInfo<ELogChange, ELogProduct> logProduct = new RelationInfo<>(__INSTANCE, com.android.provider.kotlin.persistence.entity.log.ELogProduct_.__INSTANCE,
      new ToManyGetter<ELogChange>() {
        @Override
        public List<ELogProduct> getToMany(ELogChange entity) {
          return entity.logProduct;
        }
      }, com.android.provider.kotlin.persistence.entity.log.ELogProduct_.logProductId, new ToOneGetter<ELogProduct>() {
        @Override
        public ToOne<ELogChange> getToOne(ELogProduct entity) {
          return entity.logProduct;
        }
      });

  @Override
  public Class<ELogChange> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<ELogChange>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ELogChange> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ELogChange> getIdGetter() {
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
  public CursorFactory<ELogChange> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Returns entity.getId(); the cursor reads the id through this getter.
   */
  static final class ELogChangeIdGetter implements IdGetter<ELogChange> {
    @Override
    public long getId(ELogChange object) {
      return object.getId();
    }
  }
}
