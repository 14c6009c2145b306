/*
 * Describes the EResource entity to ObjectBox: seven properties, table and entity identifiers, a
 * cursor factory and a to-one link to EProduct stored in productId. EResourceCursor reads the
 * property ids declared here to key each value it writes. Its put method first stores a pending
 * EProduct target through the product link, then writes productId along with the other fields.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class EResource_ implements EntityInfo<EResource> {

  public static final String __DB_NAME = "EResource";

  public static final int __ENTITY_ID = 14;

  public static final String __ENTITY_NAME = "EResource";

  public static final Class<EResource> __ENTITY_CLASS = EResource.class;

  public static final CursorFactory<EResource> __CURSOR_FACTORY = new EResourceCursor.Factory();

  static final EResourceIdGetter __ID_GETTER = new EResourceIdGetter();

  /**
   * Must precede the Property and RelationInfo fields, which take it as their owner during static
   * initialisation.
   */
  public final static EResource_ __INSTANCE = new EResource_();

  public static final Property<EResource> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * A boxed Long that may be null. EResourceCursor.put passes property id 0 and value 0 for a null
   * resourceId, so nothing is stored for it.
   */
  public static final Property<EResource> resourceId = new Property<>(__INSTANCE, 1, 2, Long.class, "resourceId");

  /**
   * Serves both as a plain nullable property and as the key column of the product relation below.
   * A null productId is skipped on put in the same way as resourceId.
   */
  public static final Property<EResource> productId = new Property<>(__INSTANCE, 2, 3, Long.class, "productId");

  public static final Property<EResource> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");

  public static final Property<EResource> uri = new Property<>(__INSTANCE, 4, 5, String.class, "uri");

  public static final Property<EResource> description = new Property<>(__INSTANCE, 5, 6, String.class, "description");

  /**
   * A primitive boolean, written by EResourceCursor as 1 or 0.
   */
  public static final Property<EResource> main = new Property<>(__INSTANCE, 6, 7, boolean.class, "main");

  /**
   * The order must match the ordinals 0 to 6 given above. getAllProperties returns this array
   * itself.
   */
  @SuppressWarnings("unchecked")
  public static final Property<EResource>[] __ALL_PROPERTIES = new Property[]{
      id,
      resourceId,
      productId,
      type,
      uri,
      description,
      main
  };

  public static final Property<EResource> __ID_PROPERTY = id;

  /**
   * A to-one relation whose target id lives in productId. For example, a resource with productId
   * 12 resolves to the EProduct with id 12. The getter exposes the entity's product link, the same
   * field EResourceCursor.put checks for an unsaved target before writing.
   */
  public static final RelationInfo<EResource, EProduct> product =
      new RelationInfo<>(__INSTANCE, EProduct_.__INSTANCE, productId,
          new ToOneGetter<EResource>() {
            @Override
            public ToOne<EProduct> getToOne(EResource entity) {
              return entity.product;
            }
          });

  @Override
  public Property<EResource>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<EResource> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<EResource> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<EResource> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public Class<EResource> getEntityClass() {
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
   * Returns the entity's getId value, and is what EResourceCursor uses for its getId override.
   */
  static final class EResourceIdGetter implements IdGetter<EResource> {
    @Override
    public long getId(EResource object) {
      return object.getId();
    }
  }
}
