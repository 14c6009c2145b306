/*
 * Holds ObjectBox metadata for ELogImage: names, entity id 5, ten property descriptors, the id
 * getter, the cursor factory that builds ELogImageCursor and the to-one product relation to
 * ELogProduct. ELogImageCursor reads its property ids from these fields when it stores an entity.
 * The EntityInfo overrides only return the static values.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class ELogImage_ implements EntityInfo<ELogImage> {
  public static final String __DB_NAME = "ELogImage";

  public static final int __ENTITY_ID = 5;

  public static final String __ENTITY_NAME = "ELogImage";

  public static final Class<ELogImage> __ENTITY_CLASS = ELogImage.class;

  public static final CursorFactory<ELogImage> __CURSOR_FACTORY = new ELogImageCursor.Factory();

  static final ELogImageIdGetter __ID_GETTER = new ELogImageIdGetter();

  /**
   * __INSTANCE has to be declared above every Property and the relation, because static fields run
   * in source order and a later declaration would pass them null.
   */
  public static final ELogImage_ __INSTANCE = new ELogImage_();

  public static final Property<ELogImage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Each descriptor gives ordinal, then property id (ordinal plus one), Java type and name.
   * imageId and updateAt are Long because they may be null, and ELogImageCursor then leaves them
   * unset.
   */
  public static final Property<ELogImage> imageId = new Property<>(__INSTANCE, 1, 2, Long.class, "imageId");

  public static final Property<ELogImage> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

  public static final Property<ELogImage> format = new Property<>(__INSTANCE, 3, 4, String.class, "format");

  public static final Property<ELogImage> main = new Property<>(__INSTANCE, 4, 5, boolean.class, "main");

  public static final Property<ELogImage> annotation = new Property<>(__INSTANCE, 5, 6, String.class, "annotation");

  public static final Property<ELogImage> updateAt = new Property<>(__INSTANCE, 6, 7, Long.class, "updateAt");

  public static final Property<ELogImage> status = new Property<>(__INSTANCE, 7, 8, int.class, "status");

  public static final Property<ELogImage> old = new Property<>(__INSTANCE, 8, 9, boolean.class, "old");

  /**
   * productId holds the id of the related ELogProduct; the cursor fills it from
   * product.getTargetId(), not from a plain getter.
   */
  public static final Property<ELogImage> productId = new Property<>(__INSTANCE, 9, 10, long.class, "productId", true);

  /**
   * The order matches ordinals 0 to 9, so getAllProperties()[n] is the property whose ordinal is
   * n; a new property must be declared above and placed at its ordinal.
   */
  public static final Property<ELogImage>[] __ALL_PROPERTIES = new Property[]{
    id,
    imageId,
    name,
    format,
    main,
    annotation,
    updateAt,
    status,
    old,
    productId
  };

  public static final Property<ELogImage> __ID_PROPERTY = id;

  public static final RelationInfo<ELogImage, ELogProduct> product = new RelationInfo<>(__INSTANCE, ELogProduct_.__INSTANCE,
    productId,
    new ToOneGetter<ELogImage>() {
      @Override
      public ToOne<ELogProduct> getToOne(ELogImage entity) {
        return entity.product;
      }
    });

  @Override
  public Class<ELogImage> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Property<ELogImage>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ELogImage> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ELogImage> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<ELogImage> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Returned by getIdGetter and also used directly by ELogImageCursor.getId; it only reads the
   * entity's id.
   */
  static final class ELogImageIdGetter implements IdGetter<ELogImage> {
    @Override
    public long getId(ELogImage object) {
      return object.getId();
    }
  }
}
