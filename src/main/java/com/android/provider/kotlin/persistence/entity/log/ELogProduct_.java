/*
 * Describes the ELogProduct entity to ObjectBox: its names, its entity id, its cursor factory, its
 * id getter, its 36 stored properties and its relations to other entities. The Property constants
 * serve as query handles and carry the property ids that a cursor passes when it writes a value.
 * The RelationInfo constants build to-one links through the categoryId, conservationId, providerId
 * and logProductId columns, and to-many links through each child entity's productId column.
 * ObjectBox reaches all of it through the single __INSTANCE and the EntityInfo getters at the
 * bottom. Static fields are initialized from top to bottom, so each constant must stay below every
 * constant it refers to.
 */
package com.android.provider.kotlin.persistence.entity.log;

import com.android.provider.kotlin.persistence.entity.origin.ECategory;
import com.android.provider.kotlin.persistence.entity.origin.ECategory_;
import com.android.provider.kotlin.persistence.entity.origin.EConservations;
import com.android.provider.kotlin.persistence.entity.origin.EConservations_;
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

import java.util.List;

public final class ELogProduct_ implements EntityInfo<ELogProduct> {

    // Leave the values as-is unless you know what you are doing
    /** The database name. */
    public static final String __DB_NAME = "ELogProduct";

    /**
     * Entity id within the ObjectBox model. getEntityId returns the literal 4 instead of this
     * constant, so the two must change together.
     */
    public static final int __ENTITY_ID = 4;

    /**
     * Same text as __DB_NAME and as the literal that getEntityName returns.
     */
    public static final String __ENTITY_NAME = "ELogProduct";

    /** The entity class. It is used internally by ObjectBox. Avoid using. */
    public static final Class<ELogProduct> __ENTITY_CLASS = ELogProduct.class;

    /** The entity cursor factory. It is used internally by ObjectBox. Avoid using. */
    public static final CursorFactory<ELogProduct> __CURSOR_FACTORY = new ELogProductCursor.Factory();
    /**
     * Handed out by getIdGetter. It reads the id through the entity's own getId.
     */
    static final ELogProductIdGetter __ID_GETTER = new ELogProductIdGetter();

    /**
     * Must be declared before the Property and RelationInfo constants, because they pass
     * __INSTANCE during static initialization. If this line moved below them, they would receive
     * null.
     */
    public static final ELogProduct_ __INSTANCE = new ELogProduct_();

    /** The entity Id property. */
    public static final io.objectbox.Property<ELogProduct> id =
            new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * In each Property, the first number is the position in __ALL_PROPERTIES and the second is the
     * property id that cursors use when writing the value. Here storeId sits at position 1 with id
     * 2. The two numbers drift further apart below, and neither should be renumbered to match the
     * other.
     */
    public static final io.objectbox.Property<ELogProduct> storeId =
            new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "storeId");
    public static final io.objectbox.Property<ELogProduct> productName =
            new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "productName");
    public static final io.objectbox.Property<ELogProduct> barCode =
            new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "barCode");
    public static final io.objectbox.Property<ELogProduct> productNameEs =
            new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "productNameEs");
    public static final io.objectbox.Property<ELogProduct> productNameEn =
            new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "productNameEn");
    public static final io.objectbox.Property<ELogProduct> descriptionEs =
            new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "descriptionEs");
    public static final io.objectbox.Property<ELogProduct> descriptionEn =
            new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "descriptionEn");
    public static final io.objectbox.Property<ELogProduct> price =
            new io.objectbox.Property<>(__INSTANCE, 8, 9, double.class, "price");
    public static final io.objectbox.Property<ELogProduct> priceReference =
            new io.objectbox.Property<>(__INSTANCE, 9, 10, double.class, "priceReference");
    public static final io.objectbox.Property<ELogProduct> salePrice =
            new io.objectbox.Property<>(__INSTANCE, 10, 11, double.class, "salePrice");
    public static final io.objectbox.Property<ELogProduct> referenceSalePrice =
            new io.objectbox.Property<>(__INSTANCE, 11, 12, double.class, "referenceSalePrice");
    public static final io.objectbox.Property<ELogProduct> brand =
            new io.objectbox.Property<>(__INSTANCE, 12, 13, String.class, "brand");
    public static final io.objectbox.Property<ELogProduct> keywordEs =
            new io.objectbox.Property<>(__INSTANCE, 13, 14, String.class, "keywordEs");
    public static final io.objectbox.Property<ELogProduct> keywordEn =
            new io.objectbox.Property<>(__INSTANCE, 14, 15, String.class, "keywordEn");
    public static final io.objectbox.Property<ELogProduct> stock =
            new io.objectbox.Property<>(__INSTANCE, 15, 16, int.class, "stock");
    public static final io.objectbox.Property<ELogProduct> serverStatus =
            new io.objectbox.Property<>(__INSTANCE, 16, 17, int.class, "serverStatus");
    /**
     * Declared with the boxed Long type, unlike the primitive long columns above, so the value can
     * be null. distributorId below is declared the same way.
     */
    public static final io.objectbox.Property<ELogProduct> updateAt =
            new io.objectbox.Property<>(__INSTANCE, 17, 18, Long.class, "updateAt");
    public static final io.objectbox.Property<ELogProduct> distributorId =
            new io.objectbox.Property<>(__INSTANCE, 18, 19, Long.class, "distributorId");
    public static final io.objectbox.Property<ELogProduct> isSold =
            new io.objectbox.Property<>(__INSTANCE, 19, 20, boolean.class, "isSold");
    public static final io.objectbox.Property<ELogProduct> minimumPurchase =
            new io.objectbox.Property<>(__INSTANCE, 20, 21, int.class, "minimumPurchase");
    public static final io.objectbox.Property<ELogProduct> active =
            new io.objectbox.Property<>(__INSTANCE, 21, 22, boolean.class, "active");
    public static final io.objectbox.Property<ELogProduct> available =
            new io.objectbox.Property<>(__INSTANCE, 22, 23, boolean.class, "available");
    public static final io.objectbox.Property<ELogProduct> minStock =
            new io.objectbox.Property<>(__INSTANCE, 23, 24, int.class, "minStock");
    public static final io.objectbox.Property<ELogProduct> maxStock =
            new io.objectbox.Property<>(__INSTANCE, 24, 25, int.class, "maxStock");
    public static final io.objectbox.Property<ELogProduct> topStock =
            new io.objectbox.Property<>(__INSTANCE, 25, 26, int.class, "topStock");
    public static final io.objectbox.Property<ELogProduct> minimumInventory =
            new io.objectbox.Property<>(__INSTANCE, 26, 27, int.class, "minimumInventory");
    public static final io.objectbox.Property<ELogProduct> reserve =
            new io.objectbox.Property<>(__INSTANCE, 27, 28, int.class, "reserve");
    public static final io.objectbox.Property<ELogProduct> process =
            new io.objectbox.Property<>(__INSTANCE, 28, 29, int.class, "process");
    public static final io.objectbox.Property<ELogProduct> dispatch =
            new io.objectbox.Property<>(__INSTANCE, 29, 30, int.class, "dispatch");
    /**
     * The clearest case of the two numbers differing: weight is at position 30 in __ALL_PROPERTIES
     * but carries property id 35, while deliveryDate below has 31 for both.
     */
    public static final io.objectbox.Property<ELogProduct> weight =
            new io.objectbox.Property<>(__INSTANCE, 30, 35, double.class, "weight");
    public static final io.objectbox.Property<ELogProduct> deliveryDate =
            new io.objectbox.Property<>(__INSTANCE, 31, 31, boolean.class, "deliveryDate");
    /**
     * categoryId through logProductId hold the target ids of the category, conservation, provider
     * and logProduct to-one relations defined further down. These four are the only properties
     * here built with the six-argument constructor ending in true.
     */
    public static final io.objectbox.Property<ELogProduct> categoryId =
            new io.objectbox.Property<>(__INSTANCE, 32, 32, long.class, "categoryId", true);
    /**
     * conservationId has position 33 but id 36, and providerId and logProductId below have ids 33
     * and 34. Property ids in this file therefore do not follow position order.
     */
    public static final io.objectbox.Property<ELogProduct> conservationId =
            new io.objectbox.Property<>(__INSTANCE, 33, 36, long.class, "conservationId", true);
    public static final io.objectbox.Property<ELogProduct> providerId =
            new io.objectbox.Property<>(__INSTANCE, 34, 33, long.class, "providerId", true);
    public static final io.objectbox.Property<ELogProduct> logProductId =
            new io.objectbox.Property<>(__INSTANCE, 35, 34, long.class, "logProductId", true);

    /** All properties, including properties of relations. */
    @SuppressWarnings("unchecked")
    public static final Property<ELogProduct>[] __ALL_PROPERTIES = new Property[]{
            id,
            storeId,
            productName,
            barCode,
            productNameEs,
            productNameEn,
            descriptionEs,
            descriptionEn,
            price,
            priceReference,
            salePrice,
            referenceSalePrice,
            brand,
            keywordEs,
            keywordEn,
            stock,
            serverStatus,
            updateAt,
            distributorId,
            isSold,
            minimumPurchase,
            active,
            available,
            minStock,
            maxStock,
            topStock,
            minimumInventory,
            reserve,
            process,
            dispatch,
            weight,
            deliveryDate,
            categoryId,
            conservationId,
            providerId,
            logProductId
    };

    /**
     * Returned by getIdProperty. It must stay below id, because it copies that field's value
     * during class initialization.
     */
    public static final Property<ELogProduct> __ID_PROPERTY = id;

    /**
     * To-one relation to ECategory, with the target id kept in categoryId. The getter gives
     * ObjectBox the entity's category ToOne so it can load or set the target.
     */
    public static final RelationInfo<ELogProduct, ECategory> category =
            new RelationInfo<>(__INSTANCE, ECategory_.__INSTANCE,
                    categoryId, new ToOneGetter<ELogProduct>() {
                @Override
                public ToOne<ECategory> getToOne(ELogProduct entity) {
                    return entity.category;
                }
            });

    public static final RelationInfo<ELogProduct, EConservations> conservation =
            new RelationInfo<>(__INSTANCE, EConservations_.__INSTANCE,
                    conservationId, new ToOneGetter<ELogProduct>() {
                @Override
                public ToOne<EConservations> getToOne(ELogProduct entity) {
                    return entity.conservation;
                }
            });

    public static final RelationInfo<ELogProduct, EProvider> provider =
            new RelationInfo<>(__INSTANCE, EProvider_.__INSTANCE,
                    providerId, new ToOneGetter<ELogProduct>() {
                @Override
                public ToOne<EProvider> getToOne(ELogProduct entity) {
                    return entity.provider;
                }
            });

    /**
     * To-one relation whose target type is ELogChange, with the target id kept in logProductId.
     */
    public static final RelationInfo<ELogProduct, ELogChange> logProduct =
            new RelationInfo<>(__INSTANCE, ELogChange_.__INSTANCE,
                    logProductId, new ToOneGetter<ELogProduct>() {
                @Override
                public ToOne<ELogChange> getToOne(ELogProduct entity) {
                    return entity.logProduct;
                }
            });

    /**
     * To-many backlink with no column of its own on ELogProduct. The list is made up of the
     * ELogAlternativeCategory rows whose productId equals this product's id. The first getter
     * returns the list held on the product. The second returns each child's product ToOne, the
     * child-side link that carries that productId.
     */
    public static final RelationInfo<ELogProduct, ELogAlternativeCategory> alternativeCategories =
            new RelationInfo<>(__INSTANCE, ELogAlternativeCategory_.__INSTANCE,
                    new ToManyGetter<ELogProduct>() {
                        @Override
                        public List<ELogAlternativeCategory> getToMany(ELogProduct entity) {
                            return entity.alternativeCategories;
                        }
                    }, ELogAlternativeCategory_.productId, new ToOneGetter<ELogAlternativeCategory>() {
                @Override
                public ToOne<ELogProduct> getToOne(ELogAlternativeCategory entity) {
                    return entity.product;
                }
            });

    /**
     * opportunities, modules, resources, provinces and galleries below all repeat this backlink
     * shape. Each is keyed by the child entity's productId property and the child's product field.
     */
    public static final RelationInfo<ELogProduct, ELogOpportunity> opportunities =
            new RelationInfo<>(__INSTANCE, ELogOpportunity_.__INSTANCE,
                    new ToManyGetter<ELogProduct>() {
                        @Override
                        public List<ELogOpportunity> getToMany(ELogProduct entity) {
                            return entity.opportunities;
                        }
                    }, ELogOpportunity_.productId, new ToOneGetter<ELogOpportunity>() {
                @Override
                public ToOne<ELogProduct> getToOne(ELogOpportunity entity) {
                    return entity.product;
                }
            });

    public static final RelationInfo<ELogProduct, ELogModule> modules =
            new RelationInfo<>(__INSTANCE, ELogModule_.__INSTANCE,
                    new ToManyGetter<ELogProduct>() {
                        @Override
                        public List<ELogModule> getToMany(ELogProduct entity) {
                            return entity.modules;
                        }
                    }, ELogModule_.productId, new ToOneGetter<ELogModule>() {
                @Override
                public ToOne<ELogProduct> getToOne(ELogModule entity) {
                    return entity.product;
                }
            });

    /**
     * Mirror of ELogResource_.product, since both sides use ELogResource_.productId. A resource's
     * productId decides which product's resources list it appears in.
     */
    public static final RelationInfo<ELogProduct, ELogResource> resources =
            new RelationInfo<>(__INSTANCE, ELogResource_.__INSTANCE,
                    new ToManyGetter<ELogProduct>() {
                        @Override
                        public List<ELogResource> getToMany(ELogProduct entity) {
                            return entity.resources;
                        }
                    }, ELogResource_.productId, new ToOneGetter<ELogResource>() {
                @Override
                public ToOne<ELogProduct> getToOne(ELogResource entity) {
                    return entity.product;
                }
            });

    /**
     * Backlink whose target type is ELogDistributor, read from the product's provinces list.
     */
    public static final RelationInfo<ELogProduct, ELogDistributor> provinces =
            new RelationInfo<>(__INSTANCE, ELogDistributor_.__INSTANCE,
                    new ToManyGetter<ELogProduct>() {
                        @Override
                        public List<ELogDistributor> getToMany(ELogProduct entity) {
                            return entity.provinces;
                        }
                    }, ELogDistributor_.productId, new ToOneGetter<ELogDistributor>() {
                @Override
                public ToOne<ELogProduct> getToOne(ELogDistributor entity) {
                    return entity.product;
                }
            });

    public static final RelationInfo<ELogProduct, ELogImage> galleries =
            new RelationInfo<>(__INSTANCE, ELogImage_.__INSTANCE,
                    new ToManyGetter<ELogProduct>() {
                        @Override
                        public List<ELogImage> getToMany(ELogProduct entity) {
                            return entity.galleries;
                        }
                    }, ELogImage_.productId, new ToOneGetter<ELogImage>() {
                @Override
                public ToOne<ELogProduct> getToOne(ELogImage entity) {
                    return entity.product;
                }
            });

    @Override
    public Class<ELogProduct> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns a literal instead of __ENTITY_NAME, so the two must be kept equal.
        return "ELogProduct";
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ELogProduct>[] getAllProperties() {
        // Positions in this array match the first number of each Property constant.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ELogProduct> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ELogProduct> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ELogProduct> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Hard-coded to 4, matching __ENTITY_ID.
        return 4;
    }

    /**
     * Implements IdGetter by delegating to ELogProduct.getId. A single instance is shared through
     * __ID_GETTER.
     */
    static final class ELogProductIdGetter implements IdGetter<ELogProduct> {
        @Override
        public long getId(ELogProduct object) {
            return object.getId();
        }
    }
}
