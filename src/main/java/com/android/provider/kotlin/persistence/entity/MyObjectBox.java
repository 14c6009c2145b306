/*
 * Builds the ObjectBox schema for thirty entities and returns a store builder that knows both that
 * schema and the Java classes behind it. builder() first calls getModel(), which creates one
 * ModelBuilder, records the highest entity, index and relation ids, then passes it through one
 * helper per entity. Each helper opens an entity, declares its properties as pairs of a small
 * local id and a long uid, and closes it with entityDone. The serialized model seeds a
 * BoxStoreBuilder, and builder() then registers each entity's generated __INSTANCE on it. The ids
 * and uids tie this schema to data already on disk, so they have to stay in step with the entity
 * classes.
 */
package com.android.provider.kotlin.persistence.entity;

import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory_;
import com.android.provider.kotlin.persistence.entity.log.ELogChange_;
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor_;
import com.android.provider.kotlin.persistence.entity.log.ELogImage_;
import com.android.provider.kotlin.persistence.entity.log.ELogModule_;
import com.android.provider.kotlin.persistence.entity.log.ELogOpportunity_;
import com.android.provider.kotlin.persistence.entity.log.ELogProduct_;
import com.android.provider.kotlin.persistence.entity.log.ELogResource_;
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory_;
import com.android.provider.kotlin.persistence.entity.origin.ECategory_;
import com.android.provider.kotlin.persistence.entity.origin.EConservations_;
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren_;
import com.android.provider.kotlin.persistence.entity.origin.EDistributor_;
import com.android.provider.kotlin.persistence.entity.origin.EEarnings_;
import com.android.provider.kotlin.persistence.entity.origin.EImage_;
import com.android.provider.kotlin.persistence.entity.origin.EModule_;
import com.android.provider.kotlin.persistence.entity.origin.EOpportunity_;
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement_;
import com.android.provider.kotlin.persistence.entity.origin.EOrder_;
import com.android.provider.kotlin.persistence.entity.origin.EProductOrderMovement_;
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder_;
import com.android.provider.kotlin.persistence.entity.origin.EProduct_;
import com.android.provider.kotlin.persistence.entity.origin.EProviderChildren_;
import com.android.provider.kotlin.persistence.entity.origin.EProviderDelivery_;
import com.android.provider.kotlin.persistence.entity.origin.EProvider_;
import com.android.provider.kotlin.persistence.entity.origin.EProvince_;
import com.android.provider.kotlin.persistence.entity.origin.EResource_;
import com.android.provider.kotlin.persistence.entity.origin.ESale_;
import com.android.provider.kotlin.persistence.entity.origin.ESite_;
import com.android.provider.kotlin.persistence.entity.origin.EUserInfo_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds only static methods and keeps no state, so each builder() call rebuilds the model bytes
 * from scratch rather than reusing an earlier result.
 */
public class MyObjectBox {

    /**
     * Returns a new, unopened BoxStoreBuilder on each call; the caller still configures it and
     * calls build to get a store. The model bytes go in through the constructor first, and the
     * thirty registrations that follow supply the generated info objects that map each entity to
     * its Java class. The registrations name the same thirty entities, in the same order, as the
     * helper calls in getModel, so adding an entity means adding a line in both places.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(ELogResource_.__INSTANCE);
        builder.entity(ELogDistributor_.__INSTANCE);
        builder.entity(ELogAlternativeCategory_.__INSTANCE);
        builder.entity(ELogProduct_.__INSTANCE);
        builder.entity(ELogImage_.__INSTANCE);
        builder.entity(ELogModule_.__INSTANCE);
        builder.entity(ELogChange_.__INSTANCE);
        builder.entity(ELogOpportunity_.__INSTANCE);
        builder.entity(EOpportunity_.__INSTANCE);
        builder.entity(EProvider_.__INSTANCE);
        builder.entity(EOrderMovement_.__INSTANCE);
        builder.entity(EImage_.__INSTANCE);
        builder.entity(EOrder_.__INSTANCE);
        builder.entity(EProviderDelivery_.__INSTANCE);
        builder.entity(EResource_.__INSTANCE);
        builder.entity(ECategory_.__INSTANCE);
        builder.entity(EProviderChildren_.__INSTANCE);
        builder.entity(EAlternativeCategory_.__INSTANCE);
        builder.entity(ESale_.__INSTANCE);
        builder.entity(EUserInfo_.__INSTANCE);
        builder.entity(EEarnings_.__INSTANCE);
        builder.entity(ESite_.__INSTANCE);
        builder.entity(EProvince_.__INSTANCE);
        builder.entity(EModule_.__INSTANCE);
        builder.entity(EProductOrderMovement_.__INSTANCE);
        builder.entity(EProductOrder_.__INSTANCE);
        builder.entity(EDistributor_.__INSTANCE);
        builder.entity(EProduct_.__INSTANCE);
        builder.entity(EDistributorChildren_.__INSTANCE);
        builder.entity(EConservations_.__INSTANCE);
        return builder;
    }

    private static  byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Records the top entity id and its uid: 30 and the same uid that
        // buildEntityEConservations passes to its own id call, so EConservations is the
        // highest-numbered entity. Entity ids 1 to 30 are all in use here, though not in
        // declaration order, because EProviderDelivery holds 29.
        modelBuilder.lastEntityId(30, 8761472250263124446L);
        // Records the top index id, 33, with the uid that EProduct's conservationId link passes to
        // indexId. Index ids 14, 25 and 26 are not declared by any entity below, so the highest id
        // is not the same as the number of indexes.
        modelBuilder.lastIndexId(33, 2926988046039927400L);
        // Zero because no entity declares a standalone relation; each link below is a property
        // that names its target entity.
        modelBuilder.lastRelationId(0, 0L);
        // Each helper opens one entity on the shared ModelBuilder and closes it with entityDone
        // before returning, so the entity declarations never overlap; the order matches the
        // registrations in builder().
        buildEntityELogResource(modelBuilder);
        buildEntityELogDistributor(modelBuilder);
        buildEntityELogAlternativeCategory(modelBuilder);
        buildEntityELogProduct(modelBuilder);
        buildEntityELogImage(modelBuilder);
        buildEntityELogModule(modelBuilder);
        buildEntityELogChange(modelBuilder);
        buildEntityELogOpportunity(modelBuilder);
        buildEntityEOpportunity(modelBuilder);
        buildEntityEProvider(modelBuilder);
        buildEntityEOrderMovement(modelBuilder);
        buildEntityEImage(modelBuilder);
        buildEntityEOrder(modelBuilder);
        buildEntityEProviderDelivery(modelBuilder);
        buildEntityEResource(modelBuilder);
        buildEntityECategory(modelBuilder);
        buildEntityEProviderChildren(modelBuilder);
        buildEntityEAlternativeCategory(modelBuilder);
        buildEntityESale(modelBuilder);
        buildEntityEUserInfo(modelBuilder);
        buildEntityEEarnings(modelBuilder);
        buildEntityESite(modelBuilder);
        buildEntityEProvince(modelBuilder);
        buildEntityEModule(modelBuilder);
        buildEntityEProductOrderMovement(modelBuilder);
        buildEntityEProductOrder(modelBuilder);
        buildEntityEDistributor(modelBuilder);
        buildEntityEProduct(modelBuilder);
        buildEntityEDistributorChildren(modelBuilder);
        buildEntityEConservations(modelBuilder);
        // build() serializes everything the helpers declared into the byte array that builder()
        // hands to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }

    /**
     * Declares ELogResource with seven properties numbered 1 to 7 in declaration order, so
     * lastPropertyId repeats the id and uid of main. Unlike the other log entities it sets no
     * entity-level flags. Its productId link to ELogProduct uses the three-argument form, with no
     * extra name and flags 522, rather than the four-argument form with flags 1548 that most links
     * here use.
     */
    private static void buildEntityELogResource(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ELogResource");
        // Every id call pairs a local id with a uid; the store matches this entity to stored data
        // by them, so neither value should be changed or given to another entity.
        entityBuilder.id(1, 4798323592047698806L).lastPropertyId(7, 3023583738912614838L);
        entityBuilder.property("id", 6)
                .id(1, 1315570311367736298L).flags(1);
        entityBuilder.property("resourceId", 6)
                .id(2, 3884975954479435789L).flags(2);
        // Carries index id 1, the lowest in the schema; index ids rise through the helpers up to
        // 33, the value recorded by lastIndexId in getModel.
        entityBuilder.property("productId", "ELogProduct", 11)
                .id(3, 4150356568481549617L).flags(522).indexId(1, 4935934996179068600L);
        entityBuilder.property("type", 9)
                .id(4, 4655244193072810634L);
        entityBuilder.property("uri", 9)
                .id(5, 6349549510526465053L);
        entityBuilder.property("description", 9)
                .id(6, 6776150147318055604L);
        entityBuilder.property("main", 1)
                .id(7, 3023583738912614838L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Declares ELogDistributor with four properties numbered 1 to 4, so lastPropertyId repeats the
     * productId link's id and uid. It mirrors EDistributor property for property, with ELogProduct
     * as the link target instead of EProduct.
     */
    private static void buildEntityELogDistributor(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ELogDistributor");
        entityBuilder.id(2, 1195185048890963905L).lastPropertyId(4, 8466188168381362281L);
        // Entity-level flags are set on this and six other log entities, but not on ELogResource,
        // EProvider, ESite and several more, so the call is per entity and cannot be assumed.
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 1868919729956283209L).flags(1);
        entityBuilder.property("provinceId", 6)
                .id(2, 6089788779894274137L).flags(4);
        entityBuilder.property("status", 5)
                .id(3, 3620810656234501566L).flags(4);
        // The four-argument form adds "product" as an extra name alongside the ELogProduct target,
        // and this link gets its own index, id 2.
        entityBuilder.property("productId", "ELogProduct", "product", 11)
                .id(4, 8466188168381362281L).flags(1548).indexId(2, 1001568801407057579L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ELogAlternativeCategory with three properties. It mirrors EAlternativeCategory,
     * with categoryId kept as a plain number and only productId declared as a link, here to
     * ELogProduct.
     */
    private static void buildEntityELogAlternativeCategory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ELogAlternativeCategory");
        entityBuilder.id(3, 957741150267711584L).lastPropertyId(3, 7733728200032601350L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 2571973285925172721L).flags(1);
        entityBuilder.property("categoryId", 5)
                .id(2, 7064065249843096733L).flags(4);
        entityBuilder.property("productId", "ELogProduct", "product", 11)
                .id(3, 7733728200032601350L).flags(1548).indexId(3, 8540224408111419123L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ELogProduct, whose property names largely repeat EProduct's first thirty, with
     * separate uids. lastPropertyId is 38 with a uid that no property below carries, while the
     * highest declared id is 36; ids 37 and 38 therefore stay claimed, and a new property would
     * have to start at 39. Four links leave this entity: to ECategory, EConservations, EProvider
     * and ELogChange.
     */
    private static void buildEntityELogProduct(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ELogProduct");
        entityBuilder.id(4, 359382057767639929L).lastPropertyId(38, 6759205047364296979L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 7342102336484111407L).flags(1);
        entityBuilder.property("storeId", 6)
                .id(2, 5916286678378282964L).flags(4);
        entityBuilder.property("productName", 9)
                .id(3, 9142966906427847410L);
        entityBuilder.property("barCode", 9)
                .id(4, 7843542902509297391L);
        entityBuilder.property("productNameEs", 9)
                .id(5, 5642097617879517042L);
        entityBuilder.property("productNameEn", 9)
                .id(6, 717499951453446768L);
        entityBuilder.property("descriptionEs", 9)
                .id(7, 7327431968386824226L);
        entityBuilder.property("descriptionEn", 9)
                .id(8, 6729218889789247230L);
        entityBuilder.property("price", 8)
                .id(9, 7630970986125950844L).flags(4);
        entityBuilder.property("priceReference", 8)
                .id(10, 7320356086114572399L).flags(4);
        entityBuilder.property("salePrice", 8)
                .id(11, 5755800365712249675L).flags(4);
        entityBuilder.property("referenceSalePrice", 8)
                .id(12, 7226005137565073255L).flags(4);
        entityBuilder.property("brand", 9)
                .id(13, 3753039914086704404L);
        entityBuilder.property("keywordEs", 9)
                .id(14, 9213202269835491394L);
        entityBuilder.property("keywordEn", 9)
                .id(15, 4612183942835977971L);
        entityBuilder.property("stock", 5)
                .id(16, 7640350914083618741L).flags(4);
        entityBuilder.property("serverStatus", 5)
                .id(17, 4160159885589937538L).flags(4);
        // updateAt and distributorId carry flags 2, while distributorId in EProduct carries flags
        // 4, so the two entities are not identical even where names match.
        entityBuilder.property("updateAt", 6)
                .id(18, 8931598053104781882L).flags(2);
        entityBuilder.property("distributorId", 6)
                .id(19, 7457180294365929213L).flags(2);
        entityBuilder.property("isSold", 1)
                .id(20, 7718383756906139722L).flags(4);
        entityBuilder.property("minimumPurchase", 5)
                .id(21, 8592230698091405229L).flags(4);
        entityBuilder.property("active", 1)
                .id(22, 6112854114864956673L).flags(4);
        entityBuilder.property("available", 1)
                .id(23, 7188649081688842078L).flags(4);
        entityBuilder.property("minStock", 5)
                .id(24, 3040913395110703110L).flags(4);
        entityBuilder.property("maxStock", 5)
                .id(25, 1808552646815498452L).flags(4);
        entityBuilder.property("topStock", 5)
                .id(26, 5532610086793754725L).flags(4);
        entityBuilder.property("minimumInventory", 5)
                .id(27, 2635848294978107997L).flags(4);
        entityBuilder.property("reserve", 5)
                .id(28, 4256378862965200406L).flags(4);
        entityBuilder.property("process", 5)
                .id(29, 7261762320973550323L).flags(4);
        entityBuilder.property("dispatch", 5)
                .id(30, 1341208869710714795L).flags(4);
        // weight holds local id 35 yet is declared before deliveryDate, which holds 31; the id,
        // not the position in this method, is what identifies a property, so reordering lines does
        // not renumber anything.
        entityBuilder.property("weight", 8)
                .id(35, 2652594608118812016L).flags(4);
        entityBuilder.property("deliveryDate", 1)
                .id(31, 3873632498537423029L).flags(4);
        entityBuilder.property("categoryId", "ECategory", "category", 11)
                .id(32, 291519804382625973L).flags(1548).indexId(4, 7438452362163439581L);
        // Uses index id 32, which is higher than the index ids of the links declared after it,
        // such as 5 and 6 just below.
        entityBuilder.property("conservationId", "EConservations", "conservation", 11)
                .id(36, 5816303814491349905L).flags(1548).indexId(32, 6761827011405084249L);
        entityBuilder.property("providerId", "EProvider", "provider", 11)
                .id(33, 5837249110390502179L).flags(1548).indexId(5, 450536465578880128L);
        // Points from a log product to ELogChange, whose own productId points to EProduct, so the
        // two links together connect a log product to an EProduct through a change record.
        entityBuilder.property("logProductId", "ELogChange", "logProduct", 11)
                .id(34, 16914623675809185L).flags(1548).indexId(6, 5694888176302484831L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ELogImage with ten properties numbered 1 to 10, so lastPropertyId repeats the final
     * productId link. It mirrors EImage field for field, with ELogProduct as the link target and
     * index 7 instead of 13.
     */
    private static void buildEntityELogImage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ELogImage");
        entityBuilder.id(5, 1841045230369551695L).lastPropertyId(10, 3574982332236759092L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 6280451323884363301L).flags(1);
        entityBuilder.property("imageId", 6)
                .id(2, 8505675788751125710L).flags(2);
        entityBuilder.property("name", 9)
                .id(3, 5551510833416114415L);
        entityBuilder.property("format", 9)
                .id(4, 404873463554646652L);
        entityBuilder.property("main", 1)
                .id(5, 3222906241149633202L).flags(4);
        entityBuilder.property("annotation", 9)
                .id(6, 9015833771914909245L);
        entityBuilder.property("updateAt", 6)
                .id(7, 31442526788329439L).flags(2);
        entityBuilder.property("status", 5)
                .id(8, 745577223259654255L).flags(4);
        entityBuilder.property("old", 1)
                .id(9, 6044378783086583081L).flags(4);
        entityBuilder.property("productId", "ELogProduct", "product", 11)
                .id(10, 3574982332236759092L).flags(1548).indexId(7, 703695681702821170L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ELogModule, the log counterpart of EModule: prodId is a plain number kept beside
     * the productId link to ELogProduct, and lastPropertyId repeats that link's id 6 and uid.
     */
    private static void buildEntityELogModule(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ELogModule");
        entityBuilder.id(6, 6826069013464476255L).lastPropertyId(6, 1530200609873764829L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 1102360591740627475L).flags(1);
        entityBuilder.property("prodId", 6)
                .id(2, 538356157543745513L).flags(2);
        entityBuilder.property("productQty", 7)
                .id(3, 1556068271352978443L).flags(4);
        entityBuilder.property("productPrice", 7)
                .id(4, 2993034655877755926L).flags(4);
        entityBuilder.property("presentation", 6)
                .id(5, 4572840776005819335L).flags(4);
        entityBuilder.property("productId", "ELogProduct", "product", 11)
                .id(6, 1530200609873764829L).flags(1548).indexId(8, 7557683506902030134L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ELogChange with ten properties. Its id carries flags 129 rather than the 1 used by
     * most entities, a value it shares with EProvider, ECategory, EProviderChildren, ESite,
     * EProvince, EDistributorChildren and EConservations. It has two links: productId in the
     * three-argument form with flags 524, targeting EProduct rather than ELogProduct, and
     * providerId to EProvider in the four-argument form.
     */
    private static void buildEntityELogChange(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ELogChange");
        entityBuilder.id(7, 412839848698423709L).lastPropertyId(10, 492770788100801533L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 4007453658759343568L).flags(129);
        entityBuilder.property("storeId", 6)
                .id(2, 9042327517761341387L).flags(4);
        // Index 9 targets EProduct; this is the one link in a log entity, other than
        // conservationId and providerId, whose target is not ELogProduct.
        entityBuilder.property("productId", "EProduct", 11)
                .id(3, 1606957365225991707L).flags(524).indexId(9, 5061642471151748702L);
        entityBuilder.property("created", 10)
                .id(4, 2793772996839587573L);
        entityBuilder.property("observation", 9)
                .id(5, 8444167981346225291L);
        entityBuilder.property("updated", 6)
                .id(6, 4598035462353835959L).flags(4);
        entityBuilder.property("status", 6)
                .id(7, 3078308461969613556L).flags(4);
        entityBuilder.property("type", 6)
                .id(8, 5542550576354248748L).flags(4);
        entityBuilder.property("username", 9)
                .id(9, 7826322472071028689L);
        entityBuilder.property("providerId", "EProvider", "provider", 11)
                .id(10, 492770788100801533L).flags(1548).indexId(10, 1805246616560180182L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ELogOpportunity with nine properties numbered in declaration order. It matches
     * EOpportunity name for name, including the paired new and old prices, and differs only in
     * uids and in linking productId to ELogProduct.
     */
    private static void buildEntityELogOpportunity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ELogOpportunity");
        entityBuilder.id(8, 6210235175180152219L).lastPropertyId(9, 8667264236026617743L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 6493768838802527418L).flags(1);
        entityBuilder.property("newPriceProv", 8)
                .id(2, 4807713680035456068L).flags(4);
        entityBuilder.property("oldPriceProv", 8)
                .id(3, 5902195305237518017L).flags(4);
        entityBuilder.property("newSalePrice", 8)
                .id(4, 4295876892925304105L).flags(4);
        entityBuilder.property("oldSalePrice", 8)
                .id(5, 5804233794906148534L).flags(4);
        entityBuilder.property("initialDate", 10)
                .id(6, 245509387612954483L);
        entityBuilder.property("endDate", 10)
                .id(7, 2630531632552860079L);
        entityBuilder.property("adminType", 1)
                .id(8, 5484752693650278309L).flags(4);
        entityBuilder.property("productId", "ELogProduct", "product", 11)
                .id(9, 8667264236026617743L).flags(1548).indexId(11, 5630242534048184494L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EOpportunity with nine properties; lastPropertyId repeats the id and uid of its
     * productId link to EProduct, which uses index 12.
     */
    private static void buildEntityEOpportunity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EOpportunity");
        entityBuilder.id(9, 5115803952372883992L).lastPropertyId(9, 8431917596622421018L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 1325215995005363273L).flags(1);
        entityBuilder.property("newPriceProv", 8)
                .id(2, 2022314396005606873L).flags(4);
        entityBuilder.property("oldPriceProv", 8)
                .id(3, 6512721361735600403L).flags(4);
        entityBuilder.property("newSalePrice", 8)
                .id(4, 3862788220072427436L).flags(4);
        entityBuilder.property("oldSalePrice", 8)
                .id(5, 7510928945819699857L).flags(4);
        entityBuilder.property("initialDate", 10)
                .id(6, 4135158179686895556L);
        entityBuilder.property("endDate", 10)
                .id(7, 8808252929748740061L);
        entityBuilder.property("adminType", 1)
                .id(8, 7054327439037395059L).flags(4);
        entityBuilder.property("productId", "EProduct", "product", 11)
                .id(9, 8431917596622421018L).flags(1548).indexId(12, 6999063887654401654L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EProvider with 24 properties numbered 1 to 24 in declaration order, with no
     * entity-level flags and no outgoing links. It is the target of the providerId links in nine
     * other entities. Fields such as siteId and distributorId are plain numbers, not links to
     * ESite or EDistributor.
     */
    private static void buildEntityEProvider(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EProvider");
        entityBuilder.id(10, 6321832053687664449L).lastPropertyId(24, 2129244300814415834L);
        entityBuilder.property("id", 6)
                .id(1, 8798741804970800947L).flags(129);
        entityBuilder.property("name", 9)
                .id(2, 2396360645872903592L);
        entityBuilder.property("email", 9)
                .id(3, 6773114563092286467L);
        entityBuilder.property("address", 9)
                .id(4, 2244152182156510908L);
        entityBuilder.property("phone", 9)
                .id(5, 8168329512001678601L);
        entityBuilder.property("expired", 6)
                .id(6, 2601565391308971901L).flags(2);
        entityBuilder.property("photo", 9)
                .id(7, 4637067635478439799L);
        entityBuilder.property("token", 9)
                .id(8, 1976366116747744777L);
        entityBuilder.property("tokenType", 9)
                .id(9, 432052042144735792L);
        entityBuilder.property("session", 1)
                .id(10, 3632164770723091613L).flags(2);
        entityBuilder.property("issued", 10)
                .id(11, 4286909937080253593L);
        entityBuilder.property("expires", 10)
                .id(12, 7545238063490217705L);
        entityBuilder.property("siteId", 5)
                .id(13, 3820935141277985094L).flags(4);
        entityBuilder.property("syncDate", 6)
                .id(14, 883246112225209622L).flags(4);
        entityBuilder.property("distributorId", 6)
                .id(15, 1619039039597197086L).flags(4);
        entityBuilder.property("nextDispatch", 10)
                .id(16, 2561744291047063967L);
        entityBuilder.property("lastDispatchClose", 10)
                .id(17, 5276786832605781482L);
        entityBuilder.property("showPrice", 1)
                .id(18, 6860862348797310052L).flags(4);
        entityBuilder.property("publicName", 9)
                .id(19, 8945875342823296932L);
        entityBuilder.property("defaultBrand", 9)
                .id(20, 3179333008781999826L);
        entityBuilder.property("defaultReplenish", 1)
                .id(21, 354277685595235529L).flags(4);
        entityBuilder.property("readOnly", 1)
                .id(22, 5536838964039390248L).flags(4);
        entityBuilder.property("warehouse", 1)
                .id(23, 3664838353194252733L).flags(4);
        entityBuilder.property("active", 1)
                .id(24, 2129244300814415834L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Declares EOrderMovement with eleven properties and no links. Its providerId is a plain
     * number here, unlike most providerId properties, which are links to EProvider. No
     * entity-level flags are set.
     */
    private static void buildEntityEOrderMovement(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EOrderMovement");
        entityBuilder.id(11, 1994492320885878365L).lastPropertyId(11, 7115970441119623570L);
        entityBuilder.property("id", 6)
                .id(1, 7618709259614968866L).flags(1);
        entityBuilder.property("transactionId", 6)
                .id(2, 2256542721871042176L).flags(4);
        entityBuilder.property("dateApproved", 10)
                .id(3, 1920817074139813479L);
        entityBuilder.property("dateDeliveryClient", 10)
                .id(4, 4740912984570872570L);
        entityBuilder.property("dateDeliveryProvider", 10)
                .id(5, 9187963187482658728L);
        entityBuilder.property("quantity", 5)
                .id(6, 8494329626624518770L).flags(4);
        entityBuilder.property("amount", 8)
                .id(7, 8565798165306952463L).flags(4);
        entityBuilder.property("municipality", 9)
                .id(8, 8675786220760905153L);
        entityBuilder.property("province", 9)
                .id(9, 2462233881395836486L);
        entityBuilder.property("type", 6)
                .id(10, 4668639703416371028L).flags(4);
        entityBuilder.property("providerId", 6)
                .id(11, 7115970441119623570L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Declares EImage, which mirrors ELogImage field for field; its productId link targets
     * EProduct and uses index 13.
     */
    private static void buildEntityEImage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EImage");
        entityBuilder.id(12, 5660160316173674854L).lastPropertyId(10, 4458652059030653106L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 5790317869718526631L).flags(1);
        entityBuilder.property("imageId", 6)
                .id(2, 1683672318663285203L).flags(2);
        entityBuilder.property("name", 9)
                .id(3, 632742970770401399L);
        entityBuilder.property("format", 9)
                .id(4, 4079729415856955315L);
        entityBuilder.property("main", 1)
                .id(5, 4207164096931096671L).flags(4);
        entityBuilder.property("annotation", 9)
                .id(6, 7504801349302693767L);
        entityBuilder.property("updateAt", 6)
                .id(7, 869254102299089161L).flags(2);
        entityBuilder.property("status", 5)
                .id(8, 7757644392580041728L).flags(4);
        entityBuilder.property("old", 1)
                .id(9, 1349902131333716423L).flags(4);
        entityBuilder.property("productId", "EProduct", "product", 11)
                .id(10, 4458652059030653106L).flags(1548).indexId(13, 567009578699624127L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EOrder with no links and no entity-level flags. Property ids do not follow
     * declaration order: orderId is 12 but comes second. Id 11 is not declared, and lastPropertyId
     * records 16, the id of salesOrderNumber, so 11 is not free for a new property.
     */
    private static void buildEntityEOrder(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EOrder");
        entityBuilder.id(13, 1510344783973849680L).lastPropertyId(16, 8971554125024834461L);
        entityBuilder.property("id", 6)
                .id(1, 4705178019620406285L).flags(1);
        entityBuilder.property("orderId", 6)
                .id(12, 6787230505821512878L).flags(4);
        entityBuilder.property("dispatchId", 6)
                .id(2, 3744918296496068868L).flags(4);
        entityBuilder.property("deliveryDate", 10)
                .id(3, 631415668603591507L);
        entityBuilder.property("confirmDate", 10)
                .id(4, 7208969062714017746L);
        entityBuilder.property("approvalDate", 10)
                .id(5, 7387281604872890841L);
        entityBuilder.property("province", 9)
                .id(6, 4407058628785479925L);
        entityBuilder.property("municipality", 9)
                .id(7, 4730258927436288654L);
        entityBuilder.property("status", 5)
                .id(8, 1922254722543839053L).flags(4);
        entityBuilder.property("totalAmount", 8)
                .id(9, 4038783507514744490L).flags(4);
        entityBuilder.property("providerId", 6)
                .id(10, 3415025744113723797L).flags(4);
        entityBuilder.property("distributorName", 9)
                .id(13, 6537575699824604213L);
        entityBuilder.property("centerOfDistribution", 9)
                .id(14, 700095781732208920L);
        entityBuilder.property("dateBuying", 10)
                .id(15, 4014558453364132683L);
        entityBuilder.property("salesOrderNumber", 9)
                .id(16, 8971554125024834461L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EProviderDelivery with entity id 29, although it sits between entities 13 and 14 in
     * getModel. provinceId holds property id 5 but is declared second, and lastPropertyId repeats
     * its uid. Its providerId link uses index 31.
     */
    private static void buildEntityEProviderDelivery(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EProviderDelivery");
        entityBuilder.id(29, 5791531913378676642L).lastPropertyId(5, 7484557963484004866L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 8009003092958283235L).flags(1);
        entityBuilder.property("provinceId", 6)
                .id(5, 7484557963484004866L).flags(4);
        entityBuilder.property("active", 1)
                .id(2, 6692586292995512758L).flags(4);
        entityBuilder.property("provinceName", 9)
                .id(3, 6701854736196743628L);
        entityBuilder.property("providerId", "EProvider", "provider", 11)
                .id(4, 2166070791413240216L).flags(1548).indexId(31, 8343424995285363661L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EResource, which mirrors ELogResource. It has no entity-level flags and uses the
     * three-argument productId link with flags 522, here targeting EProduct with index 15.
     */
    private static void buildEntityEResource(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EResource");
        entityBuilder.id(14, 8425391782406308951L).lastPropertyId(7, 3279870789358518864L);
        entityBuilder.property("id", 6)
                .id(1, 2254524281885268673L).flags(1);
        entityBuilder.property("resourceId", 6)
                .id(2, 5111786755789514327L).flags(2);
        entityBuilder.property("productId", "EProduct", 11)
                .id(3, 3443190583762431430L).flags(522).indexId(15, 5385944652130931341L);
        entityBuilder.property("type", 9)
                .id(4, 9056327604000210520L);
        entityBuilder.property("uri", 9)
                .id(5, 1247015060283195367L);
        entityBuilder.property("description", 9)
                .id(6, 6273280268303141161L);
        entityBuilder.property("main", 1)
                .id(7, 3279870789358518864L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Declares ECategory with seven properties and no links of its own. ancestor, grandFather and
     * categoryL2 hold other category ids as plain numbers, not links. The id carries flags 129,
     * and the categoryId links in ELogProduct and EProduct target this entity.
     */
    private static void buildEntityECategory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ECategory");
        entityBuilder.id(15, 8295785556828815466L).lastPropertyId(7, 4297930205380741335L);
        entityBuilder.property("id", 6)
                .id(1, 3041750582018356051L).flags(129);
        entityBuilder.property("ancestor", 6)
                .id(2, 366934680304689763L).flags(2);
        entityBuilder.property("grandFather", 6)
                .id(3, 821859807487840456L).flags(2);
        entityBuilder.property("categoryL2", 6)
                .id(4, 3914437330861229306L).flags(2);
        entityBuilder.property("nameEs", 9)
                .id(5, 734578273693767669L);
        entityBuilder.property("nameEn", 9)
                .id(6, 2236146474822689450L);
        entityBuilder.property("active", 1)
                .id(7, 4297930205380741335L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Declares EProviderChildren with three properties: an id with flags 129, a name, and a
     * providerId link to EProvider on index 16.
     */
    private static void buildEntityEProviderChildren(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EProviderChildren");
        entityBuilder.id(16, 1305849362634553250L).lastPropertyId(3, 5069990770509875806L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 2438319422162335775L).flags(129);
        entityBuilder.property("name", 9)
                .id(2, 1676402306634744490L);
        entityBuilder.property("providerId", "EProvider", "provider", 11)
                .id(3, 5069990770509875806L).flags(1548).indexId(16, 4323417188177260627L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EAlternativeCategory. categoryId is a plain number rather than a link to ECategory;
     * only productId is a link, to EProduct on index 17.
     */
    private static void buildEntityEAlternativeCategory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EAlternativeCategory");
        entityBuilder.id(17, 651935153011962576L).lastPropertyId(3, 7139365036248249456L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 3890586632315165630L).flags(1);
        entityBuilder.property("categoryId", 5)
                .id(2, 5261562029181779764L).flags(4);
        entityBuilder.property("productId", "EProduct", "product", 11)
                .id(3, 7139365036248249456L).flags(1548).indexId(17, 3816165012881256757L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ESale with eleven properties. It has two links in different forms: productId to
     * EProduct, three-argument with flags 524, and providerId to EProvider, four-argument with
     * flags 1548. lastPropertyId repeats the providerId link's id and uid.
     */
    private static void buildEntityESale(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ESale");
        entityBuilder.id(18, 5121350810753972215L).lastPropertyId(11, 508102192426848664L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 4700290244975197381L).flags(1);
        entityBuilder.property("productId", "EProduct", 11)
                .id(2, 8621727828698699024L).flags(524).indexId(18, 4170690643187267891L);
        entityBuilder.property("productName", 9)
                .id(3, 737149728705989327L);
        entityBuilder.property("stock", 6)
                .id(4, 5595631716050167897L).flags(4);
        entityBuilder.property("priceCost", 7)
                .id(5, 1958747067549417833L).flags(4);
        entityBuilder.property("priceProvider", 7)
                .id(6, 8764007010372476218L).flags(4);
        entityBuilder.property("importProvider", 7)
                .id(7, 3730709308845933785L).flags(4);
        entityBuilder.property("priceProviderSale", 7)
                .id(8, 2514680342146924928L).flags(4);
        entityBuilder.property("gain", 7)
                .id(9, 8433707925723113637L).flags(4);
        entityBuilder.property("created", 10)
                .id(10, 7645450766176604758L);
        entityBuilder.property("providerId", "EProvider", "provider", 11)
                .id(11, 508102192426848664L).flags(1548).indexId(19, 872240872108479811L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EUserInfo with eight properties and no entity-level flags. Its only link,
     * providerId, uses the three-argument form with flags 524, and lastPropertyId repeats that
     * link's id 8 and uid.
     */
    private static void buildEntityEUserInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EUserInfo");
        entityBuilder.id(19, 4941975752553915677L).lastPropertyId(8, 8872689234529223907L);
        entityBuilder.property("id", 6)
                .id(1, 5844987283532637943L).flags(1);
        entityBuilder.property("hasRegistered", 1)
                .id(2, 7554985222621731646L).flags(4);
        entityBuilder.property("requiredRevisionProvider", 1)
                .id(3, 7909775285460516367L).flags(4);
        entityBuilder.property("c2CBalance", 8)
                .id(4, 2492416780479995999L).flags(4);
        entityBuilder.property("commercialMargin", 8)
                .id(5, 7537476440691335181L).flags(4);
        entityBuilder.property("siteFee", 8)
                .id(6, 5625092416297569434L).flags(4);
        entityBuilder.property("currencyRate", 8)
                .id(7, 7505913843321185737L).flags(4);
        entityBuilder.property("providerId", "EProvider", 11)
                .id(8, 8872689234529223907L).flags(524).indexId(20, 4046092155433448083L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EEarnings with eleven properties and two links: productId to EProduct in the
     * three-argument form on index 21, and providerId to EProvider in the four-argument form on
     * index 22, the highest property id.
     */
    private static void buildEntityEEarnings(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EEarnings");
        entityBuilder.id(20, 1310556707643926427L).lastPropertyId(11, 5793002947541635004L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 3524698311561317721L).flags(1);
        entityBuilder.property("start", 10)
                .id(2, 6748618622780743869L);
        entityBuilder.property("end", 10)
                .id(3, 4505017863617048728L);
        entityBuilder.property("productId", "EProduct", 11)
                .id(4, 3736699702045049042L).flags(524).indexId(21, 167304483596024576L);
        entityBuilder.property("name", 9)
                .id(5, 7720160284385158847L);
        entityBuilder.property("stock", 5)
                .id(6, 7504112120315904226L).flags(4);
        entityBuilder.property("amount", 7)
                .id(7, 4154065938684856625L).flags(4);
        entityBuilder.property("costPrice", 7)
                .id(8, 1953283769408337506L).flags(4);
        entityBuilder.property("salesPrice", 7)
                .id(9, 4657359720389965073L).flags(4);
        entityBuilder.property("barCode", 9)
                .id(10, 7337481163226960039L);
        entityBuilder.property("providerId", "EProvider", "provider", 11)
                .id(11, 5793002947541635004L).flags(1548).indexId(22, 3915427003446811242L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ESite with three properties, no links and no entity-level flags; its id carries
     * flags 129.
     */
    private static void buildEntityESite(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ESite");
        entityBuilder.id(21, 6012262258176799688L).lastPropertyId(3, 1311512145783133837L);
        entityBuilder.property("id", 6)
                .id(1, 2655861916519753436L).flags(129);
        entityBuilder.property("name", 9)
                .id(2, 3398320658577739171L);
        entityBuilder.property("status", 1)
                .id(3, 1311512145783133837L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Declares EProvince with the same shape as ESite: an id with flags 129, a name and one more
     * field. provinceId fields elsewhere hold plain numbers, not links to it.
     */
    private static void buildEntityEProvince(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EProvince");
        entityBuilder.id(22, 7013663279106843332L).lastPropertyId(3, 4275212208795047823L);
        entityBuilder.property("id", 6)
                .id(1, 3921388931235977253L).flags(129);
        entityBuilder.property("name", 9)
                .id(2, 3102509748162773975L);
        entityBuilder.property("active", 1)
                .id(3, 4275212208795047823L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Declares EModule, the counterpart of ELogModule. prodId is kept as a plain number beside a
     * productId link to EProduct on index 23, and lastPropertyId repeats that link.
     */
    private static void buildEntityEModule(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EModule");
        entityBuilder.id(23, 884128662108999041L).lastPropertyId(6, 6846652493500112701L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 8749109499558594838L).flags(1);
        entityBuilder.property("prodId", 6)
                .id(2, 3935682590464268946L).flags(2);
        entityBuilder.property("productQty", 7)
                .id(3, 2726593915077782044L).flags(4);
        entityBuilder.property("productPrice", 7)
                .id(4, 7909741071759262347L).flags(4);
        entityBuilder.property("presentation", 6)
                .id(5, 1544156495198771763L).flags(4);
        entityBuilder.property("productId", "EProduct", "product", 11)
                .id(6, 6846652493500112701L).flags(1548).indexId(23, 2039243563656246124L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EProductOrderMovement with eight properties and no entity-level flags. productId is
     * a three-argument link to EProduct with flags 524. orderMovementId is only a plain number, so
     * the tie to EOrderMovement is not a link the store follows.
     */
    private static void buildEntityEProductOrderMovement(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EProductOrderMovement");
        entityBuilder.id(24, 8553781239580295276L).lastPropertyId(8, 8748684506536143662L);
        entityBuilder.property("id", 6)
                .id(1, 3036518276940526553L).flags(1);
        entityBuilder.property("storeId", 5)
                .id(2, 1321632643885627447L).flags(4);
        entityBuilder.property("barCode", 9)
                .id(3, 4721983123998456196L);
        entityBuilder.property("price", 8)
                .id(4, 7322609107476667657L).flags(4);
        entityBuilder.property("distributorName", 9)
                .id(5, 1128127465777344179L);
        entityBuilder.property("productId", "EProduct", 11)
                .id(6, 8958716127827843719L).flags(524).indexId(24, 595388216800366730L);
        entityBuilder.property("orderMovementId", 6)
                .id(7, 8160204655938521938L).flags(4);
        entityBuilder.property("quantity", 5)
                .id(8, 8748684506536143662L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Declares EProductOrder with no links: productId and orderId are plain numbers here. Property
     * ids 8 and 10 are not declared, while lastPropertyId repeats image's id 14, so a new property
     * would start at 15.
     */
    private static void buildEntityEProductOrder(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EProductOrder");
        entityBuilder.id(25, 1061276956595963622L).lastPropertyId(14, 3858525004060523656L);
        entityBuilder.property("id", 6)
                .id(1, 8312631820120595363L).flags(1);
        entityBuilder.property("name", 9)
                .id(2, 5963622537543028069L);
        entityBuilder.property("barCode", 9)
                .id(3, 358336760767841004L);
        entityBuilder.property("quantity", 5)
                .id(4, 7842414181969344053L).flags(4);
        entityBuilder.property("price", 8)
                .id(5, 9148849329253555782L).flags(4);
        entityBuilder.property("amount", 8)
                .id(6, 7612191107415148206L).flags(4);
        entityBuilder.property("productId", 6)
                .id(7, 7334693658910049314L).flags(4);
        entityBuilder.property("combo", 1)
                .id(9, 1588717019455227992L).flags(4);
        entityBuilder.property("orderId", 6)
                .id(11, 864093980088899600L).flags(4);
        entityBuilder.property("distributorName", 9)
                .id(12, 8864729129678502537L);
        entityBuilder.property("weight", 8)
                .id(13, 6017680170794195307L).flags(4);
        entityBuilder.property("image", 9)
                .id(14, 3858525004060523656L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EDistributor, which mirrors ELogDistributor; its productId link targets EProduct
     * and uses index 27.
     */
    private static void buildEntityEDistributor(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EDistributor");
        entityBuilder.id(26, 4961432027583138898L).lastPropertyId(4, 8423570536881293871L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 912018022143161185L).flags(1);
        entityBuilder.property("provinceId", 6)
                .id(2, 4620601789885242222L).flags(4);
        entityBuilder.property("status", 5)
                .id(3, 1934553729499075890L).flags(4);
        entityBuilder.property("productId", "EProduct", "product", 11)
                .id(4, 8423570536881293871L).flags(1548).indexId(27, 460818576610865040L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EProduct, the widest entity. lastPropertyId is 49 with a uid no property below
     * carries, while the highest declared id is 47. Ids 41, 48 and 49 are not declared, so a new
     * property would start at 50. Three links leave it, to ECategory, EConservations and
     * EProvider, and many other entities link back to it through productId.
     */
    private static void buildEntityEProduct(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EProduct");
        entityBuilder.id(27, 8275585024396291953L).lastPropertyId(49, 625171854508766889L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 2161979980284312307L).flags(1);
        entityBuilder.property("storeId", 6)
                .id(2, 8628860787390462123L).flags(4);
        entityBuilder.property("productName", 9)
                .id(3, 4679073781477303401L);
        entityBuilder.property("barCode", 9)
                .id(4, 8530738909499718767L);
        entityBuilder.property("productNameEs", 9)
                .id(5, 4844891430593135872L);
        entityBuilder.property("productNameEn", 9)
                .id(6, 1225190613835807740L);
        entityBuilder.property("descriptionEs", 9)
                .id(7, 7896231624011200845L);
        entityBuilder.property("descriptionEn", 9)
                .id(8, 6233198346128818798L);
        entityBuilder.property("price", 8)
                .id(9, 8164168790062746648L).flags(4);
        entityBuilder.property("priceReference", 8)
                .id(10, 6851680629615378956L).flags(4);
        entityBuilder.property("salePrice", 8)
                .id(11, 3824591600055103837L).flags(4);
        entityBuilder.property("referenceSalePrice", 8)
                .id(12, 6280059059347008127L).flags(4);
        entityBuilder.property("brand", 9)
                .id(13, 5987238043919358839L);
        entityBuilder.property("keywordEs", 9)
                .id(14, 2550742621701695230L);
        entityBuilder.property("keywordEn", 9)
                .id(15, 7365992533801815945L);
        entityBuilder.property("stock", 5)
                .id(16, 6000874502207997407L).flags(4);
        entityBuilder.property("serverStatus", 5)
                .id(17, 6317739777263662180L).flags(4);
        entityBuilder.property("updateAt", 6)
                .id(18, 100939675065805230L).flags(2);
        entityBuilder.property("distributorId", 6)
                .id(19, 3322569783264277218L).flags(4);
        entityBuilder.property("isSold", 1)
                .id(20, 6449204557466349208L).flags(4);
        entityBuilder.property("minimumPurchase", 5)
                .id(21, 2854701323667534397L).flags(4);
        entityBuilder.property("active", 1)
                .id(22, 7678236538300358197L).flags(4);
        entityBuilder.property("available", 1)
                .id(23, 8429626621353271091L).flags(4);
        entityBuilder.property("minStock", 5)
                .id(24, 4946813825093667326L).flags(4);
        entityBuilder.property("maxStock", 5)
                .id(25, 5738916366580394710L).flags(4);
        entityBuilder.property("topStock", 5)
                .id(26, 3126358022689937438L).flags(4);
        entityBuilder.property("minimumInventory", 5)
                .id(27, 4701538422480778286L).flags(4);
        entityBuilder.property("reserve", 5)
                .id(28, 7177973266861032464L).flags(4);
        entityBuilder.property("process", 5)
                .id(29, 7362483149603214076L).flags(4);
        entityBuilder.property("dispatch", 5)
                .id(30, 2765141955836126428L).flags(4);
        entityBuilder.property("showVoucherDescription", 1)
                .id(32, 5810692228686875338L).flags(4);
        entityBuilder.property("cost", 8)
                .id(33, 4635081850453295454L).flags(4);
        entityBuilder.property("onlyCombo", 1)
                .id(34, 4726424507503604187L).flags(4);
        entityBuilder.property("old", 1)
                .id(35, 7846752740310014810L).flags(4);
        entityBuilder.property("weight", 8)
                .id(38, 4230869428829704576L).flags(4);
        entityBuilder.property("descriptorId", 6)
                .id(39, 5293469160676539551L).flags(4);
        entityBuilder.property("descriptorName", 9)
                .id(40, 1534051529129257261L);
        entityBuilder.property("declined", 5)
                .id(42, 4165097518917243861L).flags(4);
        entityBuilder.property("paymentPending", 5)
                .id(43, 3430650963333111650L).flags(4);
        entityBuilder.property("kind", 6)
                .id(44, 6614925659172293465L).flags(4);
        // totalStock carries flags 2, while the other stock counters in this entity carry 4.
        entityBuilder.property("totalStock", 5)
                .id(45, 8934452379025358298L).flags(2);
        entityBuilder.property("defaultReplenish", 1)
                .id(46, 629090637960691204L).flags(4);
        entityBuilder.property("deliveryDate", 1)
                .id(31, 7460461532371769382L).flags(4);
        entityBuilder.property("categoryId", "ECategory", "category", 11)
                .id(36, 6439769560495984460L).flags(1548).indexId(28, 4289193282036922897L);
        // Holds index id 33 and the same uid that lastIndexId in getModel records, so this is the
        // highest-numbered index in the schema.
        entityBuilder.property("conservationId", "EConservations", "conservation", 11)
                .id(47, 755257064697903427L).flags(1548).indexId(33, 2926988046039927400L);
        entityBuilder.property("providerId", "EProvider", "provider", 11)
                .id(37, 1366708921123483779L).flags(1548).indexId(29, 8593024872349686820L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EDistributorChildren with the same shape as EProviderChildren: an id with flags
     * 129, a name, and a providerId link to EProvider, here on index 30.
     */
    private static void buildEntityEDistributorChildren(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EDistributorChildren");
        entityBuilder.id(28, 7144042754620658938L).lastPropertyId(3, 4455578211200203992L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6)
                .id(1, 457586345272300642L).flags(129);
        entityBuilder.property("name", 9)
                .id(2, 105493389962439871L);
        entityBuilder.property("providerId", "EProvider", "provider", 11)
                .id(3, 4455578211200203992L).flags(1548).indexId(30, 8336216107442170287L);
        entityBuilder.entityDone();
    }

    /**
     * Declares EConservations, the entity with the top id and uid recorded by lastEntityId in
     * getModel. It has only an id with flags 129 and a name, and it is the target of the
     * conservationId links in ELogProduct and EProduct.
     */
    private static void buildEntityEConservations(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EConservations");
        entityBuilder.id(30, 8761472250263124446L).lastPropertyId(2, 624238614796188933L);
        entityBuilder.property("id", 6)
                .id(1, 7063161649688327582L).flags(129);
        entityBuilder.property("name", 9)
                .id(2, 624238614796188933L);
        entityBuilder.entityDone();
    }
}
