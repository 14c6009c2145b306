/*
 * Declares a GraphQL query that fetches a list of products with their nested descriptor, delivery
 * window, modules, resources, discount, courier info, replenishment data and conservation kind,
 * and turns the JSON reply into typed Kotlin objects. On the request side, ProductsQuery holds
 * three optional inputs, its variables object emits only the defined ones, and composeRequestBody
 * passes the query, its minified document and those variables to OperationRequestBodyComposer. On
 * the reply side, parse hands the bytes to SimpleOperationResponseParser, which uses
 * responseFieldMapper, so Data.invoke reads the list and Product.invoke reads each item,
 * delegating every nested object to that type's own invoke. Each nested type keeps a private
 * RESPONSE_FIELDS array that its invoke and its marshaller both index by position. The response
 * names in those arrays must equal the aliases in QUERY_DOCUMENT, and each marshaller runs the
 * same mapping in reverse to write a parsed object back out.
 */
package com.android.provider.kotlin

import com.android.provider.kotlin.type.CustomType
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser

import java.io.IOException

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * All three inputs default to Input.absent(), so a bare ProductsQuery() sends an empty variables
 * object. The first two type arguments are both Data, so the parsed data and the value handed to
 * callers are the same class, which is why wrapData returns its argument unchanged. As a data
 * class, two queries with equal inputs are equal; the variables property below lives in the body,
 * so it takes no part in equals, hashCode or copy and is derived entirely from the three inputs.
 */
data class ProductsQuery (
    val id: Input<Int> = Input.absent(),
    val siteId: Input<Int> = Input.absent(),
    val active: Input<String> = Input.absent()
) : Query<ProductsQuery.Data, ProductsQuery.Data, Operation.Variables> {
    // Only inputs that were explicitly defined are sent with the request
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Builds a new map on every call, with one entry per defined input. For example,
        // ProductsQuery(id = Input.fromNullable(7)) gives {id=7}, leaving siteId and active out.
        // The keys must stay equal to the variableName values in the RESPONSE_FIELDS argument
        // maps, because those entries refer to the variables only by these names.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            // defined is true for any input created with a value, even a null one, so
            // Input.fromNullable(null) stores an explicit null under id, which is not the same as
            // omitting the key.
            if (this@ProductsQuery.id.defined) {
                this["id"] = this@ProductsQuery.id.value
            }
            // siteId is never passed to products itself; the query document uses it only for the
            // state and sales_price fields of each product.
            if (this@ProductsQuery.siteId.defined) {
                this["siteId"] = this@ProductsQuery.siteId.value
            }
            if (this@ProductsQuery.active.defined) {
                this["active"] = this@ProductsQuery.active.value
            }
        }

        // Writes the same defined inputs as valueMap into the request's variables JSON, so the
        // checks in both methods must stay in step. If one method included an input that the other
        // skipped, the variables sent would disagree with valueMap.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            if (this@ProductsQuery.id.defined) {
                // The value passed may be null when the input was defined as null; in that case
                // the variable goes out as an explicit JSON null rather than being left out.
                writer.writeInt("id", this@ProductsQuery.id.value)
            }
            if (this@ProductsQuery.siteId.defined) {
                writer.writeInt("siteId", this@ProductsQuery.siteId.value)
            }
            if (this@ProductsQuery.active.defined) {
                // active goes out through writeString, matching the String type declared for
                // $active in QUERY_DOCUMENT, while id and siteId use writeInt to match their Int
                // declarations.
                writer.writeString("active", this@ProductsQuery.active.value)
            }
        }
    }

    /**
     * Returns the constant OPERATION_ID on every call. A request body composed with
     * autoPersistQueries set to true carries this value as the persisted-query hash.
     */
    override fun operationId(): String = OPERATION_ID

    /**
     * Returns the minified document, so the request carries the query without the newlines and
     * indentation written in the companion object.
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Always returns the one variables object built with this query; since the inputs are vals,
     * its output never changes for a given instance.
     */
    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The parser calls this mapper with a reader positioned on the reply's data object, and
     * Data.invoke pulls the products list from it. Data.Mapper() builds an equivalent mapper.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data.invoke(it)
    }

    /**
     * Reads the whole GraphQL JSON reply from source. SimpleOperationResponseParser uses
     * responseFieldMapper for the data part, and the given adapters decode the DECIMAL and
     * DATETIME custom scalars. An IOException from reading the source propagates to the caller.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer so the BufferedSource overload does the actual parsing.
     * The two overloads below without adapters reach the same path with
     * ScalarTypeAdapters.DEFAULT.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Only the adapters in ScalarTypeAdapters.DEFAULT are available here for the custom scalar
     * fields, not any adapters registered elsewhere.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Passes autoPersistQueries false and withQueryDocument true, so the body holds the full query
     * document plus the variables and no persisted-query hash. For example, ProductsQuery(active =
     * Input.fromNullable("x")) produces a variables object that contains only active.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    /**
     * Same body as the overload above, but the custom scalars in variables are encoded with the
     * default adapters.
     */
    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    /**
     * Lets the caller choose persisted-query behaviour. When withQueryDocument is false, the body
     * carries no query text, so the server must already recognise the query by OPERATION_ID.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
            scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Data is already the type callers receive, so no conversion takes place, and a null argument
     * is returned as null.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Root of the parsed reply. Both the list and its element type are nullable, so products is
     * null when the server returns null for the field, and any single entry may also be null.
     */
    data class Data(
        val products: List<Product?>?
    ) : Operation.Data {
        /**
         * Writes products back as a list of objects under the response name products. items?.
         * guards against a null list, and a null element passes null to writeObject instead of
         * calling marshaller on it.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeList(RESPONSE_FIELDS[0], products) { items, listItemWriter ->
                    items?.forEach { listItemWriter.writeObject(it?.marshaller()) }
                }
            }
        }

        companion object {
            /**
             * Holds a single entry whose arguments bind id_provider to the $id variable and active
             * to $active, mirroring products(id_provider:$id, active:$active) in QUERY_DOCUMENT.
             * Each argument names its variable rather than carrying a value, so it is tied to the
             * keys that valueMap produces. The final true marks the list as nullable.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forList("products", "products", mapOf("id_provider"
                      to mapOf("kind" to "Variable", "variableName" to "id"), 
                   "active"
                      to mapOf("kind" to "Variable", "variableName" to "active")), true, null)
            )

            /**
             * Reads the list one element at a time. readObject gives each element's reader to
             * Product.invoke, so each product's fields are looked up through
             * Product.RESPONSE_FIELDS, not through this array.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(products = reader.readList<Product>(RESPONSE_FIELDS[0]) { listItemReader ->
                    listItemReader.readObject<Product> { Product.invoke(it) }
                })
            }

            /**
             * Does the same mapping as invoke, wrapped as a ResponseFieldMapper for APIs that take
             * a mapper object rather than a function.
             */
            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper.invoke { Data.invoke(it) }
            }
        }
    }

    /**
     * One product as returned by the server. Every property except __typename is nullable,
     * matching the optional flag true on every Product.RESPONSE_FIELDS entry after the first.
     * salesPrice is Any? because it is a DECIMAL custom scalar, so its runtime class depends on
     * the adapters used at parse time. The __typename default applies only when a Product is built
     * by hand, since invoke always passes the value read from the reply.
     */
    data class Product(
        val __typename: String = "ProductsType",
        val id: Int?,
        val name: String?,
        val spanishName: String?,
        val spanishKeywords: String?,
        val spanishDescription: String?,
        val englishName: String?,
        val englishKeywords: String?,
        val englishDescription: String?,
        val available: Boolean?,
        val alternativeCategories: List<Int?>?,
        val active: Boolean?,
        val brand: String?,
        val categoryId: Int?,
        val code: String?,
        val descriptor: Descriptor?,
        val deliveryDate: DeliveryDate?,
        val provinces: List<Int?>?,
        val providerId: Int?,
        val image: String?,
        val state: Int?,
        val updateAt: Int?,
        val pending: Int?,
        val reserved: Int?,
        val isSold: Boolean?,
        val kind: Int?,
        val openedDispatch: Int?,
        val declined: Int?,
        val paymentPending: Int?,
        val available_quantity: Int?,
        val modules: List<Module?>?,
        val resources: List<Resource?>?,
        val salesPrice: Any?,
        val discount: Discount?,
        val distributorId: Int?,
        val otherInfo: OtherInfo?,
        val replacementData: ReplacementData?,
        val conservationKind: ConservationKind?
    ) {
        /**
         * Writes the fields in RESPONSE_FIELDS order, each with the writer call that matches its
         * entry's type. Index i here, in invoke and in the array must all refer to the same field,
         * so adding a field in the middle means shifting every later index in all three places.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Product.__typename)
                // The JSON keys written are the response names, such as Id, not the server field
                // names such as id, because the writer keys each value by its entry's response
                // name.
                writer.writeInt(RESPONSE_FIELDS[1], id)
                writer.writeString(RESPONSE_FIELDS[2], name)
                writer.writeString(RESPONSE_FIELDS[3], spanishName)
                writer.writeString(RESPONSE_FIELDS[4], spanishKeywords)
                writer.writeString(RESPONSE_FIELDS[5], spanishDescription)
                writer.writeString(RESPONSE_FIELDS[6], englishName)
                writer.writeString(RESPONSE_FIELDS[7], englishKeywords)
                writer.writeString(RESPONSE_FIELDS[8], englishDescription)
                writer.writeBoolean(RESPONSE_FIELDS[9], available)
                // alternativeCategories is a list of ints, so each element uses writeInt, and a
                // null element is passed through as null.
                writer.writeList(RESPONSE_FIELDS[10], alternativeCategories) { items, listItemWriter ->
                    items?.forEach { listItemWriter.writeInt(it) }
                }
                writer.writeBoolean(RESPONSE_FIELDS[11], active)
                writer.writeString(RESPONSE_FIELDS[12], brand)
                writer.writeInt(RESPONSE_FIELDS[13], categoryId)
                writer.writeString(RESPONSE_FIELDS[14], code)
                // A nested object delegates to its own marshaller; a null descriptor writes a null
                // object and skips the call.
                writer.writeObject(RESPONSE_FIELDS[15], descriptor?.marshaller())
                writer.writeObject(RESPONSE_FIELDS[16], deliveryDate?.marshaller())
                writer.writeList(RESPONSE_FIELDS[17], provinces) { items, listItemWriter ->
                    items?.forEach { listItemWriter.writeInt(it) }
                }
                writer.writeInt(RESPONSE_FIELDS[18], providerId)
                writer.writeString(RESPONSE_FIELDS[19], image)
                // state was fetched with the $siteId argument, but writing it back only records
                // the value under the State key, with no argument attached.
                writer.writeInt(RESPONSE_FIELDS[20], state)
                writer.writeInt(RESPONSE_FIELDS[21], updateAt)
                writer.writeInt(RESPONSE_FIELDS[22], pending)
                writer.writeInt(RESPONSE_FIELDS[23], reserved)
                writer.writeBoolean(RESPONSE_FIELDS[24], isSold)
                writer.writeInt(RESPONSE_FIELDS[25], kind)
                writer.writeInt(RESPONSE_FIELDS[26], openedDispatch)
                writer.writeInt(RESPONSE_FIELDS[27], declined)
                writer.writeInt(RESPONSE_FIELDS[28], paymentPending)
                writer.writeInt(RESPONSE_FIELDS[29], available_quantity)
                // modules and resources are lists of objects, so each non-null element writes
                // itself through its own marshaller.
                writer.writeList(RESPONSE_FIELDS[30], modules) { items, listItemWriter ->
                    items?.forEach { listItemWriter.writeObject(it?.marshaller()) }
                }
                writer.writeList(RESPONSE_FIELDS[31], resources) { items, listItemWriter ->
                    items?.forEach { listItemWriter.writeObject(it?.marshaller()) }
                }
                // The cast is required because writeCustom takes a CustomTypeField; it succeeds
                // only while entry 32 is built with forCustomType, and the writer's DECIMAL
                // adapter encodes salesPrice.
                writer.writeCustom(RESPONSE_FIELDS[32] as ResponseField.CustomTypeField, salesPrice)
                writer.writeObject(RESPONSE_FIELDS[33], discount?.marshaller())
                writer.writeInt(RESPONSE_FIELDS[34], distributorId)
                writer.writeObject(RESPONSE_FIELDS[35], otherInfo?.marshaller())
                writer.writeObject(RESPONSE_FIELDS[36], replacementData?.marshaller())
                writer.writeObject(RESPONSE_FIELDS[37], conservationKind?.marshaller())
            }
        }

        companion object {
            /**
             * Each entry pairs a response name, which is the alias used as the JSON key, with the
             * server field name. For example, forString("Name", "name_product", ...) matches Name:
             * name_product in QUERY_DOCUMENT, so the reply stores that value under Name. The
             * fourth argument is the optional flag, and only __typename is required. State and
             * SalesPrice carry the $siteId variable in their argument maps, while OpenedDispatch
             * carries the fixed value Confirmed.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("Id", "id", null, true, null),
                ResponseField.forString("Name", "name_product", null, true, null),
                ResponseField.forString("SpanishName", "spanish_name", null, true, null),
                ResponseField.forString("SpanishKeywords", "spanish_keywords", null, true, null),
                ResponseField.forString("SpanishDescription", "spanish_description", null, true, null),
                ResponseField.forString("EnglishName", "english_name", null, true, null),
                ResponseField.forString("EnglishKeywords", "english_keywords", null, true, null),
                ResponseField.forString("EnglishDescription", "english_description", null, true, null),
                ResponseField.forBoolean("Available", "available", null, true, null),
                ResponseField.forList("AlternativeCategories", "alternative_categories_ids", null, true, null),
                ResponseField.forBoolean("Active", "active", null, true, null),
                ResponseField.forString("Brand", "brand", null, true, null),
                ResponseField.forInt("CategoryId", "id_category", null, true, null),
                ResponseField.forString("Code", "code", null, true, null),
                ResponseField.forObject("Descriptor", "kind_descriptor", null, true, null),
                ResponseField.forObject("DeliveryDate", "delivery_date", null, true, null),
                ResponseField.forList("Provinces", "provinces_ids", null, true, null),
                ResponseField.forInt("ProviderId", "id_provider", null, true, null),
                ResponseField.forString("Image", "image", null, true, null),
                ResponseField.forInt("State", "state", mapOf("id_site" to mapOf("kind"
                      to "Variable", "variableName" to "siteId")), true, null),
                ResponseField.forInt("UpdateAt", "updateAt_long", null, true, null),
                ResponseField.forInt("Pending", "pending", null, true, null),
                ResponseField.forInt("Reserved", "reserved_and_dispatched_unconfirmed", null, true, null),
                ResponseField.forBoolean("IsSold", "is_sold", null, true, null),
                ResponseField.forInt("Kind", "kind", null, true, null),
                ResponseField.forInt("OpenedDispatch", "opened_dispatch", mapOf("dispatch_status"
                      to "Confirmed"), true, null),
                ResponseField.forInt("Declined", "declined", null, true, null),
                ResponseField.forInt("PaymentPending", "payment_pending", null, true, null),
                ResponseField.forInt("Available_quantity", "available_quantity", null, true, null),
                ResponseField.forList("Modules", "modules", null, true, null),
                ResponseField.forList("Resources", "resources", null, true, null),
                ResponseField.forCustomType("SalesPrice", "sales_price", mapOf("id_site"
                      to mapOf("kind" to "Variable", "variableName" to "siteId")), true, CustomType.DECIMAL,
                    null),
                ResponseField.forObject("discount", "discount", null, true, null),
                ResponseField.forInt("DistributorId", "id_distributor", null, true, null),
                ResponseField.forObject("OtherInfo", "other_info", null, true, null),
                ResponseField.forObject("ReplacementData", "replacement_data", null, true, null),
                ResponseField.forObject("ConservationKind", "conservation_kind", null, true, null)
            )

            /**
             * Builds a Product by reading every field through its RESPONSE_FIELDS entry.
             * __typename is read with !!, so a null value throws NullPointerException, which
             * propagates out through Data.invoke; any other null field simply becomes null. Nested
             * objects and object lists are read through their own invoke, so parsing one product
             * descends into Descriptor, DeliveryDate, Module, Resource, Discount, OtherInfo,
             * ReplacementData and ConservationKind.
             */
            operator fun invoke(reader: ResponseReader): Product {
                return Product(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readInt(RESPONSE_FIELDS[1]), name = reader.readString(RESPONSE_FIELDS[2]),
                    spanishName = reader.readString(RESPONSE_FIELDS[3]), spanishKeywords = reader.readString(RESPONSE_FIELDS[4]),
                    spanishDescription = reader.readString(RESPONSE_FIELDS[5]),
                    englishName = reader.readString(RESPONSE_FIELDS[6]), englishKeywords = reader.readString(RESPONSE_FIELDS[7]),
                    englishDescription = reader.readString(RESPONSE_FIELDS[8]), available = reader.readBoolean(RESPONSE_FIELDS[9]),
                    alternativeCategories = reader.readList<Int>(RESPONSE_FIELDS[10]) { it.readInt() },
                    active = reader.readBoolean(RESPONSE_FIELDS[11]),
                    brand = reader.readString(RESPONSE_FIELDS[12]), categoryId = reader.readInt(RESPONSE_FIELDS[13]),
                    code = reader.readString(RESPONSE_FIELDS[14]),
                    descriptor = reader.readObject<Descriptor>(RESPONSE_FIELDS[15]) { Descriptor.invoke(it) },
                    deliveryDate = reader.readObject<DeliveryDate>(RESPONSE_FIELDS[16]) { DeliveryDate.invoke(it) },
                    provinces = reader.readList<Int>(RESPONSE_FIELDS[17]) { it.readInt() },
                    providerId = reader.readInt(RESPONSE_FIELDS[18]),
                    image = reader.readString(RESPONSE_FIELDS[19]), state = reader.readInt(RESPONSE_FIELDS[20]),
                    updateAt = reader.readInt(RESPONSE_FIELDS[21]), pending = reader.readInt(RESPONSE_FIELDS[22]),
                    reserved = reader.readInt(RESPONSE_FIELDS[23]), isSold = reader.readBoolean(RESPONSE_FIELDS[24]),
                    kind = reader.readInt(RESPONSE_FIELDS[25]), openedDispatch = reader.readInt(RESPONSE_FIELDS[26]),
                    declined = reader.readInt(RESPONSE_FIELDS[27]), paymentPending = reader.readInt(RESPONSE_FIELDS[28]),
                    available_quantity = reader.readInt(RESPONSE_FIELDS[29]),
                    modules = reader.readList<Module>(RESPONSE_FIELDS[30]) { listItemReader ->
                        listItemReader.readObject<Module> { Module.invoke(it) }
                    },
                    resources = reader.readList<Resource>(RESPONSE_FIELDS[31]) { listItemReader ->
                        listItemReader.readObject<Resource> { Resource.invoke(it) }
                    },
                    salesPrice = reader.readCustomType(RESPONSE_FIELDS[32] as ResponseField.CustomTypeField),
                    discount = reader.readObject<Discount>(RESPONSE_FIELDS[33]) { Discount.invoke(it) },
                    distributorId = reader.readInt(RESPONSE_FIELDS[34]),
                    otherInfo = reader.readObject<OtherInfo>(RESPONSE_FIELDS[35]) { OtherInfo.invoke(it) },
                    replacementData = reader.readObject<ReplacementData>(RESPONSE_FIELDS[36]) {
                        // readObject supplies a reader scoped to the nested object, so
                        // ReplacementData resolves its own RESPONSE_FIELDS against the keys inside
                        // replacement_data.
                        ReplacementData.invoke(it)
                    },
                    conservationKind = reader.readObject<ConservationKind>(RESPONSE_FIELDS[37]) {
                        ConservationKind.invoke(it)
                    })
            }

            /**
             * Wraps invoke as a ResponseFieldMapper; Data.invoke calls Product.invoke directly and
             * never uses this method.
             */
            fun Mapper(): ResponseFieldMapper<Product> {
                return ResponseFieldMapper.invoke { Product.invoke(it) }
            }
        }
    }

    /**
     * The product kind descriptor. Unlike most types in this file, its id and description are
     * non-nullable, and their RESPONSE_FIELDS entries are marked as not optional.
     */
    data class Descriptor(
        val __typename: String = "ProductKindsType",
        val id: Int,
        val description: String
    ) {
        /**
         * Writes all three non-null values; since the properties cannot be null, this marshaller
         * never writes a null field.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Descriptor.__typename)
                writer.writeInt(RESPONSE_FIELDS[1], id)
                writer.writeString(RESPONSE_FIELDS[2], description)
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("id", "id", null, false, null),
                ResponseField.forString("description", "description", null, false, null)
            )

            /**
             * All three reads use !!, so a null id or description in the reply throws
             * NullPointerException during parsing. The exception propagates out through
             * Product.invoke and Data.invoke instead of producing a partly filled Descriptor.
             */
            operator fun invoke(reader: ResponseReader): Descriptor {
                return Descriptor(__typename = reader.readString(RESPONSE_FIELDS[0])!!, id = reader.readInt(RESPONSE_FIELDS[1])!!,
                    description = reader.readString(RESPONSE_FIELDS[2])!!)
            }

            fun Mapper(): ResponseFieldMapper<Descriptor> {
                return ResponseFieldMapper.invoke { Descriptor.invoke(it) }
            }
        }
    }

    /**
     * A delivery window. datetimeStart and datetimeEnd are DATETIME custom scalars typed Any?,
     * because their runtime class comes from the adapters, while the hours, bounds and step are
     * plain nullable ints.
     */
    data class DeliveryDate(
        val __typename: String = "ProductDeliveryDateType",
        val datetimeStart: Any?,
        val hourEnd: Int?,
        val datetimeEnd: Any?,
        val hourStart: Int?,
        val isHourRequired: Boolean?,
        val max: Int?,
        val min: Int?,
        val step: Int?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@DeliveryDate.__typename)
                // The casts on entries 1 and 3 succeed because those entries are built with
                // forCustomType; entry 2 is a plain int and goes through writeInt.
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, datetimeStart)
                writer.writeInt(RESPONSE_FIELDS[2], hourEnd)
                writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, datetimeEnd)
                writer.writeInt(RESPONSE_FIELDS[4], hourStart)
                writer.writeBoolean(RESPONSE_FIELDS[5], isHourRequired)
                writer.writeInt(RESPONSE_FIELDS[6], max)
                writer.writeInt(RESPONSE_FIELDS[7], min)
                writer.writeInt(RESPONSE_FIELDS[8], step)
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("DatetimeStart", "datetime_start", null, true, CustomType.DATETIME,
                    null),
                ResponseField.forInt("HourEnd", "hour_end", null, true, null),
                ResponseField.forCustomType("DatetimeEnd", "datetime_end", null, true, CustomType.DATETIME,
                    null),
                ResponseField.forInt("HourStart", "hour_start", null, true, null),
                ResponseField.forBoolean("IsHourRequired", "is_hour_required", null, true, null),
                ResponseField.forInt("Max", "max", null, true, null),
                ResponseField.forInt("Min", "min", null, true, null),
                ResponseField.forInt("Step", "step", null, true, null)
            )

            /**
             * Reads the fields in RESPONSE_FIELDS order, and only __typename is forced to be
             * non-null.
             */
            operator fun invoke(reader: ResponseReader): DeliveryDate {
                return DeliveryDate(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    datetimeStart = reader.readCustomType(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
                    hourEnd = reader.readInt(RESPONSE_FIELDS[2]), datetimeEnd = reader.readCustomType(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
                    hourStart = reader.readInt(RESPONSE_FIELDS[4]), isHourRequired = reader.readBoolean(RESPONSE_FIELDS[5]),
                    max = reader.readInt(RESPONSE_FIELDS[6]), min = reader.readInt(RESPONSE_FIELDS[7]),
                    step = reader.readInt(RESPONSE_FIELDS[8]))
            }

            fun Mapper(): ResponseFieldMapper<DeliveryDate> {
                return ResponseFieldMapper.invoke { DeliveryDate.invoke(it) }
            }
        }
    }

    /**
     * A module row belonging to a product. price is read as a Double through forDouble, unlike
     * salesPrice on Product, which goes through the DECIMAL adapter.
     */
    data class Module(
        val __typename: String = "ModulesType",
        val id: Int?,
        val presentation: Int?,
        val productId: Int?,
        val price: Double?,
        val quantity: Int?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Module.__typename)
                writer.writeInt(RESPONSE_FIELDS[1], id)
                writer.writeInt(RESPONSE_FIELDS[2], presentation)
                writer.writeInt(RESPONSE_FIELDS[3], productId)
                writer.writeDouble(RESPONSE_FIELDS[4], price)
                writer.writeInt(RESPONSE_FIELDS[5], quantity)
            }
        }

        companion object {
            /**
             * The aliases map to differently named server fields: Presentation reads
             * id_form_presentation, ProductId reads id_product, Price reads price_product and
             * Quantity reads quantity_product.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("Id", "id", null, true, null),
                ResponseField.forInt("Presentation", "id_form_presentation", null, true, null),
                ResponseField.forInt("ProductId", "id_product", null, true, null),
                ResponseField.forDouble("Price", "price_product", null, true, null),
                ResponseField.forInt("Quantity", "quantity_product", null, true, null)
            )

            /**
             * Every field except __typename may be absent in the reply and then becomes null.
             */
            operator fun invoke(reader: ResponseReader): Module {
                return Module(__typename = reader.readString(RESPONSE_FIELDS[0])!!, id = reader.readInt(RESPONSE_FIELDS[1]),
                    presentation = reader.readInt(RESPONSE_FIELDS[2]), productId = reader.readInt(RESPONSE_FIELDS[3]),
                    price = reader.readDouble(RESPONSE_FIELDS[4]), quantity = reader.readInt(RESPONSE_FIELDS[5]))
            }

            fun Mapper(): ResponseFieldMapper<Module> {
                return ResponseFieldMapper.invoke { Module.invoke(it) }
            }
        }
    }

    /**
     * A resource attached to a product. In the document its Main alias is written as Main:main
     * with no space, which GraphQL treats the same as Main: main, so the entry here still uses the
     * response name Main.
     */
    data class Resource(
        val __typename: String = "ProductAnnotationType",
        val id: Int?,
        val description: String?,
        val productId: Int?,
        val type: String?,
        val url: String?,
        val main: Boolean?,
        val active: Boolean?
    ) {
        /**
         * Writes the eight fields in array order; the description, type and url strings, the two
         * booleans and the ints each use the matching writer call.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Resource.__typename)
                writer.writeInt(RESPONSE_FIELDS[1], id)
                writer.writeString(RESPONSE_FIELDS[2], description)
                writer.writeInt(RESPONSE_FIELDS[3], productId)
                writer.writeString(RESPONSE_FIELDS[4], type)
                writer.writeString(RESPONSE_FIELDS[5], url)
                writer.writeBoolean(RESPONSE_FIELDS[6], main)
                writer.writeBoolean(RESPONSE_FIELDS[7], active)
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("Id", "id", null, true, null),
                ResponseField.forString("Description", "description", null, true, null),
                ResponseField.forInt("ProductId", "id_product", null, true, null),
                ResponseField.forString("Type", "type", null, true, null),
                ResponseField.forString("Url", "url", null, true, null),
                ResponseField.forBoolean("Main", "main", null, true, null),
                ResponseField.forBoolean("Active", "active", null, true, null)
            )

            /**
             * Reads each field by its alias, so a reply that used the plain server names, such as
             * url instead of Url, would leave these properties null.
             */
            operator fun invoke(reader: ResponseReader): Resource {
                return Resource(__typename = reader.readString(RESPONSE_FIELDS[0])!!, id = reader.readInt(RESPONSE_FIELDS[1]),
                    description = reader.readString(RESPONSE_FIELDS[2]), productId = reader.readInt(RESPONSE_FIELDS[3]),
                    type = reader.readString(RESPONSE_FIELDS[4]), url = reader.readString(RESPONSE_FIELDS[5]),
                    main = reader.readBoolean(RESPONSE_FIELDS[6]), active = reader.readBoolean(RESPONSE_FIELDS[7]))
            }

            fun Mapper(): ResponseFieldMapper<Resource> {
                return ResponseFieldMapper.invoke { Resource.invoke(it) }
            }
        }
    }

    /**
     * Discount details for a product. endDate and initialDate are DATETIME, and oldPrice and
     * percentDiscount are DECIMAL custom scalars, hence Any?; remainingTime is a plain Int.
     */
    data class Discount(
        val __typename: String = "DiscountType",
        val endDate: Any?,
        val initialDate: Any?,
        val oldPrice: Any?,
        val percentDiscount: Any?,
        val remainingTime: Int?
    ) {
        /**
         * Four of the six writes are custom scalars, and each of them needs the CustomTypeField
         * cast to reach writeCustom.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Discount.__typename)
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, endDate)
                writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, initialDate)
                writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, oldPrice)
                writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, percentDiscount)
                writer.writeInt(RESPONSE_FIELDS[5], remainingTime)
            }
        }

        companion object {
            /**
             * Entries 1 to 4 must stay forCustomType, because both the marshaller and invoke cast
             * them to CustomTypeField, and any other kind of entry would fail with
             * ClassCastException.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("EndDate", "end_date", null, true, CustomType.DATETIME, null),
                ResponseField.forCustomType("InitialDate", "initial_date", null, true, CustomType.DATETIME,
                    null),
                ResponseField.forCustomType("OldPrice", "old_price", null, true, CustomType.DECIMAL, null),
                ResponseField.forCustomType("PercentDiscount", "percent_discount", null, true, CustomType.DECIMAL,
                    null),
                ResponseField.forInt("RemainingTime", "remaining_time", null, true, null)
            )

            /**
             * Each custom scalar is decoded by whichever DATETIME or DECIMAL adapter the parser
             * was given.
             */
            operator fun invoke(reader: ResponseReader): Discount {
                return Discount(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    endDate = reader.readCustomType(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField), initialDate = reader.readCustomType(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
                    oldPrice = reader.readCustomType(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField), percentDiscount = reader.readCustomType(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
                    remainingTime = reader.readInt(RESPONSE_FIELDS[5]))
            }

            fun Mapper(): ResponseFieldMapper<Discount> {
                return ResponseFieldMapper.invoke { Discount.invoke(it) }
            }
        }
    }

    /**
     * Courier and provider pricing details. quantity is read from the alias Quantity, which the
     * document maps to available_quantity inside other_info, a field separate from Product's own
     * Available_quantity.
     */
    data class OtherInfo(
        val __typename: String = "InfoCourrierType",
        val quantity: Int?,
        val minimalShipping: Int?,
        val priceProvRef: Any?,
        val priceProv: Any?,
        val quantityUpdate: Int?,
        val weight: Double?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@OtherInfo.__typename)
                writer.writeInt(RESPONSE_FIELDS[1], quantity)
                writer.writeInt(RESPONSE_FIELDS[2], minimalShipping)
                writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, priceProvRef)
                writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, priceProv)
                writer.writeInt(RESPONSE_FIELDS[5], quantityUpdate)
                writer.writeDouble(RESPONSE_FIELDS[6], weight)
            }
        }

        companion object {
            /**
             * priceProvRef and priceProv are DECIMAL custom scalars, while weight uses forDouble
             * and is read as a plain Double.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("Quantity", "available_quantity", null, true, null),
                ResponseField.forInt("MinimalShipping", "minimal_shipping", null, true, null),
                ResponseField.forCustomType("PriceProvRef", "price_prov_ref", null, true, CustomType.DECIMAL,
                    null),
                ResponseField.forCustomType("PriceProv", "price_prov", null, true, CustomType.DECIMAL, null),
                ResponseField.forInt("QuantityUpdate", "quantity_update_at", null, true, null),
                ResponseField.forDouble("Weight", "weight", null, true, null)
            )

            /**
             * Only __typename is forced non-null; the two prices arrive through the DECIMAL
             * adapter and the other fields as plain numbers.
             */
            operator fun invoke(reader: ResponseReader): OtherInfo {
                return OtherInfo(__typename = reader.readString(RESPONSE_FIELDS[0])!!, quantity = reader.readInt(RESPONSE_FIELDS[1]),
                    minimalShipping = reader.readInt(RESPONSE_FIELDS[2]), priceProvRef = reader.readCustomType(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
                    priceProv = reader.readCustomType(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
                    quantityUpdate = reader.readInt(RESPONSE_FIELDS[5]), weight = reader.readDouble(RESPONSE_FIELDS[6]))
            }

            fun Mapper(): ResponseFieldMapper<OtherInfo> {
                return ResponseFieldMapper.invoke { OtherInfo.invoke(it) }
            }
        }
    }

    /**
     * Replenishment settings. The properties keep the server's snake_case names because the
     * document selects these fields without aliases, so each entry's response name equals its
     * field name.
     */
    data class ReplacementData(
        val __typename: String = "ProductReplacementDataType",
        val automatic_replenish: Boolean?,
        val date_last_replenish: Any?,
        val minutes_to_replenish: Int?,
        val min_quantity_replenish: Boolean?,
        val quantity_to_replenish: Int?,
        val total_stock: Int?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@ReplacementData.__typename)
                writer.writeBoolean(RESPONSE_FIELDS[1], automatic_replenish)
                writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, date_last_replenish)
                writer.writeInt(RESPONSE_FIELDS[3], minutes_to_replenish)
                writer.writeBoolean(RESPONSE_FIELDS[4], min_quantity_replenish)
                writer.writeInt(RESPONSE_FIELDS[5], quantity_to_replenish)
                writer.writeInt(RESPONSE_FIELDS[6], total_stock)
            }
        }

        companion object {
            /**
             * date_last_replenish is the only custom scalar here, a DATETIME, so it is the only
             * field that needs the CustomTypeField cast.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("automatic_replenish", "automatic_replenish", null, true, null),
                ResponseField.forCustomType("date_last_replenish", "date_last_replenish", null, true,
                    CustomType.DATETIME, null),
                ResponseField.forInt("minutes_to_replenish", "minutes_to_replenish", null, true, null),
                ResponseField.forBoolean("min_quantity_replenish", "min_quantity_replenish", null, true, null),
                ResponseField.forInt("quantity_to_replenish", "quantity_to_replenish", null, true, null),
                ResponseField.forInt("total_stock", "total_stock", null, true, null)
            )

            /**
             * min_quantity_replenish is read as a Boolean and quantity_to_replenish as an Int,
             * following their entry types.
             */
            operator fun invoke(reader: ResponseReader): ReplacementData {
                return ReplacementData(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    automatic_replenish = reader.readBoolean(RESPONSE_FIELDS[1]), date_last_replenish = reader.readCustomType(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
                    minutes_to_replenish = reader.readInt(RESPONSE_FIELDS[3]), min_quantity_replenish = reader.readBoolean(RESPONSE_FIELDS[4]),
                    quantity_to_replenish = reader.readInt(RESPONSE_FIELDS[5]), total_stock = reader.readInt(RESPONSE_FIELDS[6]))
            }

            fun Mapper(): ResponseFieldMapper<ReplacementData> {
                return ResponseFieldMapper.invoke { ReplacementData.invoke(it) }
            }
        }
    }

    /**
     * The product's conservation kind, with nullable id and name. The reply keys are lowercase
     * because the document requests these fields without aliases.
     */
    data class ConservationKind(
        val __typename: String = "ProductConservationKindType",
        val id: Int?,
        val name: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@ConservationKind.__typename)
                writer.writeInt(RESPONSE_FIELDS[1], id)
                writer.writeString(RESPONSE_FIELDS[2], name)
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("id", "id", null, true, null),
                ResponseField.forString("name", "name", null, true, null)
            )

            /**
             * A null id or name becomes null, but a null __typename throws.
             */
            operator fun invoke(reader: ResponseReader): ConservationKind {
                return ConservationKind(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readInt(RESPONSE_FIELDS[1]), name = reader.readString(RESPONSE_FIELDS[2]))
            }

            fun Mapper(): ResponseFieldMapper<ConservationKind> {
                return ResponseFieldMapper.invoke { ConservationKind.invoke(it) }
            }
        }
    }

    companion object {
        /**
         * Returned by operationId(). The request body carries it only when the composer is called
         * with autoPersistQueries set to true.
         */
        const val OPERATION_ID = "f0e7fd348566fd27cc700d11de6c4b162b0ddcd95804f8f80733e0c8fbdc8d6b"

        /**
         * Built once when the companion object is initialised. QueryDocumentMinifier collapses the
         * whitespace, so queryDocument() returns the compact form. Every alias here must equal the
         * response name of the matching RESPONSE_FIELDS entry, because parsing looks up JSON keys
         * by those names; for example, State: state(id_site:$siteId) pairs with forInt("State",
         * "state", ...). In the Kotlin string, ${'$'} produces a literal dollar sign, so the
         * declared variables come out as $id, $siteId and $active.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query Products(${'$'}id: Int, ${'$'}siteId: Int, ${'$'}active: String) {\n" +
                "  products(id_provider:${'$'}id, active:${'$'}active) {\n" +
                "    __typename\n" +
                "    Id: id\n" +
                "    Name: name_product\n" +
                "    SpanishName: spanish_name\n" +
                "    SpanishKeywords: spanish_keywords\n" +
                "    SpanishDescription: spanish_description\n" +
                "    EnglishName: english_name\n" +
                "    EnglishKeywords: english_keywords\n" +
                "    EnglishDescription: english_description\n" +
                "    Available: available\n" +
                "    AlternativeCategories: alternative_categories_ids\n" +
                "    Active: active\n" +
                "    Brand: brand\n" +
                "    CategoryId: id_category\n" +
                "    Code: code\n" +
                "    Descriptor: kind_descriptor {\n" +
                "      __typename\n" +
                "      id\n" +
                "      description\n" +
                "    }\n" +
                "    DeliveryDate: delivery_date {\n" +
                "      __typename\n" +
                "      DatetimeStart: datetime_start\n" +
                "      HourEnd: hour_end\n" +
                "      DatetimeEnd: datetime_end\n" +
                "      HourStart: hour_start\n" +
                "      IsHourRequired: is_hour_required\n" +
                "      Max: max\n" +
                "      Min: min\n" +
                "      Step: step\n" +
                "    }\n" +
                "    Provinces: provinces_ids\n" +
                "    ProviderId: id_provider\n" +
                "    Image: image\n" +
                "    State: state(id_site:${'$'}siteId)\n" +
                "    UpdateAt: updateAt_long\n" +
                "    Pending: pending\n" +
                "    Reserved: reserved_and_dispatched_unconfirmed\n" +
                "    IsSold: is_sold\n" +
                "    Kind: kind\n" +
                "    OpenedDispatch: opened_dispatch(dispatch_status: Confirmed)\n" +
                "    Declined: declined\n" +
                "    PaymentPending: payment_pending\n" +
                "    Available_quantity: available_quantity\n" +
                "    Modules: modules {\n" +
                "      __typename\n" +
                "      Id: id\n" +
                "      Presentation: id_form_presentation\n" +
                "      ProductId: id_product\n" +
                "      Price: price_product\n" +
                "      Quantity: quantity_product\n" +
                "    }\n" +
                "    Resources: resources {\n" +
                "      __typename\n" +
                "      Id: id\n" +
                "      Description: description\n" +
                "      ProductId: id_product\n" +
                "      Type: type\n" +
                "      Url: url\n" +
                "      Main:main\n" +
                "      Active: active\n" +
                "    }\n" +
                "    SalesPrice: sales_price(id_site:${'$'}siteId)\n" +
                "    discount : discount {\n" +
                "      __typename\n" +
                "      EndDate: end_date\n" +
                "      InitialDate: initial_date\n" +
                "      OldPrice: old_price\n" +
                "      PercentDiscount: percent_discount\n" +
                "      RemainingTime: remaining_time\n" +
                "    }\n" +
                "    DistributorId: id_distributor\n" +
                "    OtherInfo : other_info {\n" +
                "      __typename\n" +
                "      Quantity: available_quantity\n" +
                "      MinimalShipping: minimal_shipping\n" +
                "      PriceProvRef: price_prov_ref\n" +
                "      PriceProv: price_prov\n" +
                "      QuantityUpdate: quantity_update_at\n" +
                "      Weight: weight\n" +
                "    }\n" +
                "    ReplacementData: replacement_data {\n" +
                "      __typename\n" +
                "      automatic_replenish\n" +
                "      date_last_replenish\n" +
                "      minutes_to_replenish\n" +
                "      min_quantity_replenish\n" +
                "      quantity_to_replenish\n" +
                "      total_stock\n" +
                "    }\n" +
                "    ConservationKind: conservation_kind {\n" +
                "      __typename\n" +
                "      id\n" +
                "      name\n" +
                "    }\n" +
                "  }\n" +
                "}")

        /**
         * The operation name reported to the client, matching the Products name after the query
         * keyword in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "Products"
        }
    }
}
