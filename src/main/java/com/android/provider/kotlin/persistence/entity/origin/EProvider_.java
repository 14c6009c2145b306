/*
 * Describes the EProvider entity to ObjectBox: its table name, entity id, the cursor factory and
 * id getter it uses, its typed properties, and the one-to-many links from a provider to the rows
 * that point back at it. Everything is held in static final fields on one shared singleton, and
 * the EntityInfo methods at the end just return those constants. The store can therefore read the
 * same metadata through the interface, while query code can refer to the static Property and
 * RelationInfo fields directly.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import com.android.provider.kotlin.persistence.entity.log.ELogChange;
import com.android.provider.kotlin.persistence.entity.log.ELogChange_;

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

public final class EProvider_ implements EntityInfo<EProvider> {

  public static final String __DB_NAME = "EProvider";

  public static final int __ENTITY_ID = 10;

  public static final String __ENTITY_NAME = "EProvider";

  public static final Class<EProvider> __ENTITY_CLASS = EProvider.class;

  /**
   * A single factory instance is created at class load and handed out by getCursorFactory on every
   * call.
   */
  public static final CursorFactory<EProvider> __CURSOR_FACTORY = new EProviderCursor.Factory();

  static final EProviderIdGetter __ID_GETTER = new EProviderIdGetter();

  /**
   * This singleton must be declared before every Property and RelationInfo field. Static fields
   * are initialised in textual order, so a later position would pass null as their owning entity.
   */
  public final static EProvider_ __INSTANCE = new EProvider_();

  /**
   * The arguments after the owner are the ordinal (position in __ALL_PROPERTIES), the property id,
   * the Java type and the name. The true flag and the last "id" mark this as the id property and
   * give its database name. Here ordinals run 0 to 23 and ids run 1 to 24, both in declaration
   * order.
   */
  public static final Property<EProvider> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<EProvider> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

  public static final Property<EProvider> email = new Property<>(__INSTANCE, 2, 3, String.class, "email");

  public static final Property<EProvider> address = new Property<>(__INSTANCE, 3, 4, String.class, "address");

  public static final Property<EProvider> phone = new Property<>(__INSTANCE, 4, 5, String.class, "phone");

  /**
   * Declared with the boxed Long type, so a provider can leave it null. The primitive long fields
   * such as syncDate and distributorId always carry a value.
   */
  public static final Property<EProvider> expired = new Property<>(__INSTANCE, 5, 6, Long.class, "expired");

  public static final Property<EProvider> photo = new Property<>(__INSTANCE, 6, 7, String.class, "photo");

  public static final Property<EProvider> token = new Property<>(__INSTANCE, 7, 8, String.class, "token");

  public static final Property<EProvider> tokenType = new Property<>(__INSTANCE, 8, 9, String.class, "tokenType");

  /**
   * A boxed Boolean, so it may be null. The flags from showPrice through active are primitive
   * booleans and always hold true or false.
   */
  public static final Property<EProvider> session = new Property<>(__INSTANCE, 9, 10, Boolean.class, "session");

  /**
   * Date properties, like issued, expires, nextDispatch and lastDispatchClose, are declared with
   * java.util.Date as their type.
   */
  public static final Property<EProvider> issued = new Property<>(__INSTANCE, 10, 11, Date.class, "issued");

  public static final Property<EProvider> expires = new Property<>(__INSTANCE, 11, 12, Date.class, "expires");

  public static final Property<EProvider> siteId = new Property<>(__INSTANCE, 12, 13, int.class, "siteId");

  public static final Property<EProvider> syncDate = new Property<>(__INSTANCE, 13, 14, long.class, "syncDate");

  public static final Property<EProvider> distributorId = new Property<>(__INSTANCE, 14, 15, long.class, "distributorId");

  public static final Property<EProvider> nextDispatch = new Property<>(__INSTANCE, 15, 16, Date.class, "nextDispatch");

  public static final Property<EProvider> lastDispatchClose = new Property<>(__INSTANCE, 16, 17, Date.class, "lastDispatchClose");

  public static final Property<EProvider> showPrice = new Property<>(__INSTANCE, 17, 18, boolean.class, "showPrice");

  public static final Property<EProvider> publicName = new Property<>(__INSTANCE, 18, 19, String.class, "publicName");

  public static final Property<EProvider> defaultBrand = new Property<>(__INSTANCE, 19, 20, String.class, "defaultBrand");

  public static final Property<EProvider> defaultReplenish = new Property<>(__INSTANCE, 20, 21, boolean.class, "defaultReplenish");

  public static final Property<EProvider> readOnly = new Property<>(__INSTANCE, 21, 22, boolean.class, "readOnly");

  public static final Property<EProvider> warehouse = new Property<>(__INSTANCE, 22, 23, boolean.class, "warehouse");

  public static final Property<EProvider> active = new Property<>(__INSTANCE, 23, 24, boolean.class, "active");

  /**
   * The element order must match each property's ordinal (id at 0 through active at 23).
   * getAllProperties returns this very array, not a copy.
   */
  @SuppressWarnings("unchecked")
  public static final Property<EProvider>[] __ALL_PROPERTIES = new Property[]{
      id,
      name,
      email,
      address,
      phone,
      expired,
      photo,
      token,
      tokenType,
      session,
      issued,
      expires,
      siteId,
      syncDate,
      distributorId,
      nextDispatch,
      lastDispatchClose,
      showPrice,
      publicName,
      defaultBrand,
      defaultReplenish,
      readOnly,
      warehouse,
      active
  };

  /**
   * An alias of id, returned by getIdProperty.
   */
  public static final Property<EProvider> __ID_PROPERTY = id;

  /**
   * A backlink: a provider's products are the EProduct rows whose EProduct_.providerId equals the
   * provider's id. For example, a provider with id 7 lists every product whose providerId is 7.
   * The first getter reads the provider's products list. The second returns the EProduct.provider
   * link that owns providerId, so the relation can be resolved from either side.
   */
  public static final RelationInfo<EProvider, EProduct> products =
      new RelationInfo<>(__INSTANCE, EProduct_.__INSTANCE,
          new ToManyGetter<EProvider>() {
            @Override
            public List<EProduct> getToMany(EProvider entity) {
              // noinspection ConstantConditions
              return entity.products;
            }
          }, EProduct_.providerId,
          new ToOneGetter<EProduct>() {
            @Override
            public ToOne<EProvider> getToOne(EProduct entity) {
              return entity.provider;
            }
          });

  /**
   * Same backlink pattern: change-log rows point at their provider through ELogChange_.providerId
   * and ELogChange.provider, and appear in the provider's logChange list.
   */
  public static final RelationInfo<EProvider, ELogChange> logChange =
      new RelationInfo<>(__INSTANCE, ELogChange_.__INSTANCE,
          new ToManyGetter<EProvider>() {
            @Override
            public List<ELogChange> getToMany(EProvider entity) {
              // noinspection ConstantConditions
              return entity.logChange;
            }
          }, ELogChange_.providerId,
          new ToOneGetter<ELogChange>() {
            @Override
            public ToOne<EProvider> getToOne(ELogChange entity) {
              return entity.provider;
            }
          });

  /**
   * Backlink to EProviderChildren rows through their providerId property and provider link.
   */
  public static final RelationInfo<EProvider, EProviderChildren> providerChildren =
      new RelationInfo<>(__INSTANCE, EProviderChildren_.__INSTANCE,
          new ToManyGetter<EProvider>() {
            @Override
            public List<EProviderChildren> getToMany(EProvider entity) {
              // noinspection ConstantConditions
              return entity.providerChildren;
            }
          }, EProviderChildren_.providerId,
          new ToOneGetter<EProviderChildren>() {
            @Override
            public ToOne<EProvider> getToOne(EProviderChildren entity) {
              return entity.provider;
            }
          });

  /**
   * Backlink to EDistributorChildren rows, matched on EDistributorChildren_.providerId.
   */
  public static final RelationInfo<EProvider, EDistributorChildren> distributorChildren =
      new RelationInfo<>(__INSTANCE, EDistributorChildren_.__INSTANCE,
          new ToManyGetter<EProvider>() {
            @Override
            public List<EDistributorChildren> getToMany(EProvider entity) {
              // noinspection ConstantConditions
              return entity.distributorChildren;
            }
          }, EDistributorChildren_.providerId,
          new ToOneGetter<EDistributorChildren>() {
            @Override
            public ToOne<EProvider> getToOne(EDistributorChildren entity) {
              return entity.provider;
            }
          });

  /**
   * Backlink to ESale rows, matched on ESale_.providerId, with ESale.provider as the owning link.
   */
  public static final RelationInfo<EProvider, ESale> sales =
      new RelationInfo<>(__INSTANCE, ESale_.__INSTANCE,
          new ToManyGetter<EProvider>() {
            @Override
            public List<ESale> getToMany(EProvider entity) {
              // noinspection ConstantConditions
              return entity.sales;
            }
          }, ESale_.providerId,
          new ToOneGetter<ESale>() {
            @Override
            public ToOne<EProvider> getToOne(ESale entity) {
              return entity.provider;
            }
          });

  /**
   * Backlink to EEarnings rows, matched on EEarnings_.providerId.
   */
  public static final RelationInfo<EProvider, EEarnings> earnings =
      new RelationInfo<>(__INSTANCE, EEarnings_.__INSTANCE,
          new ToManyGetter<EProvider>() {
            @Override
            public List<EEarnings> getToMany(EProvider entity) {
              // noinspection ConstantConditions
              return entity.earnings;
            }
          }, EEarnings_.providerId,
          new ToOneGetter<EEarnings>() {
            @Override
            public ToOne<EProvider> getToOne(EEarnings entity) {
              return entity.provider;
            }
          });

  /**
   * Backlink to EProviderDelivery rows, matched on EProviderDelivery_.providerId.
   */
  public static final RelationInfo<EProvider, EProviderDelivery> providerDelivery =
      new RelationInfo<>(__INSTANCE, EProviderDelivery_.__INSTANCE,
          new ToManyGetter<EProvider>() {
            @Override
            public List<EProviderDelivery> getToMany(EProvider entity) {
              // noinspection ConstantConditions
              return entity.providerDelivery;
            }
          }, EProviderDelivery_.providerId,
          new ToOneGetter<EProviderDelivery>() {
            @Override
            public ToOne<EProvider> getToOne(EProviderDelivery entity) {
              return entity.provider;
            }
          });

  /**
   * Like the other EntityInfo overrides below, this returns a static constant, so repeated calls
   * yield the same objects.
   */
  @Override
  public Property<EProvider>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EProvider> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<EProvider> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<EProvider> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public Class<EProvider> getEntityClass() {
    return __ENTITY_CLASS;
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

  /**
   * Reads the id straight from the entity's getId, and is the getter behind getIdGetter.
   */
  static final class EProviderIdGetter implements IdGetter<EProvider> {
    @Override
    public long getId(EProvider object) {
      return object.getId();
    }
  }
}
