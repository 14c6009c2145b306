/*
 * Builds one GraphQL query for the Apollo runtime that asks for a provider's orders twice over one
 * date range: once by approval date with status AprobadaPorRevisionYControl, and once under the
 * alias ordenesDespachadasSinConfirmar by provider delivery date with status OrdenadoSuDespacho
 * and dispatch_status InReview. An OrderApprovedQuery instance supplies the query text, its
 * variables and the request body. SimpleOperationResponseParser reads the reply and calls
 * responseFieldMapper, which builds Data, and Data builds each order, product, distributor,
 * address and province through their companion invoke functions. Each nested type keeps a fixed
 * RESPONSE_FIELDS array, and the same indexes must be used in both its reader and its marshaller.
 * The two lists use separate but identical type trees: the plain names serve the first list and
 * the names ending in 1 serve the second.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The constructor values feed the variables object. id defaults to Input.absent(), so callers may
 * leave it out, while both dates are required and are written through the DATETIME custom type. As
 * a data class, two queries built with equal arguments compare equal.
 */
data class OrderApprovedQuery(
  val id: Input<Int> = Input.absent(),
  val initial_date: Any,
  val end_date: Any
) : Query<OrderApprovedQuery.Data, OrderApprovedQuery.Data, Operation.Variables> {
  // Query variables; "id" is only sent when it was given
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on every call. For example, OrderApprovedQuery(initial_date = a, end_date =
    // b) gives a map with only the keys initial_date and end_date. With id given as a defined
    // Input holding 5, a third key id maps to 5. A defined Input holding null still adds the id
    // key, with a null value.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@OrderApprovedQuery.id.defined) {
        this["id"] = this@OrderApprovedQuery.id.value
      }
      this["initial_date"] = this@OrderApprovedQuery.initial_date
      this["end_date"] = this@OrderApprovedQuery.end_date
    }

    // Writes the same variables into the request JSON. Because the dates go through
    // CustomType.DATETIME, the ScalarTypeAdapters passed to composeRequestBody decide how the date
    // objects are serialized.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@OrderApprovedQuery.id.defined) {
        // Mirrors valueMap: an absent id is left out of the request entirely, which the query
        // allows because QUERY_DOCUMENT declares $id as a nullable Int.
        writer.writeInt("id", this@OrderApprovedQuery.id.value)
      }
      // Both dates are always written, because they are non-null constructor values and
      // QUERY_DOCUMENT declares them as DateTime! (non-null).
      writer.writeCustom("initial_date", CustomType.DATETIME, this@OrderApprovedQuery.initial_date)
      writer.writeCustom("end_date", CustomType.DATETIME, this@OrderApprovedQuery.end_date)
    }
  }

  /**
   * Returns the minified text built once in the companion object, so every call shares the same
   * string.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the single variables object made at construction; its map and marshaller read the
   * constructor values again each time they are called.
   */
  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Wraps Data's companion invoke, so the whole response tree is built from the root reader in one
   * pass.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Every other parse overload ends here. SimpleOperationResponseParser reads the JSON and uses
   * responseFieldMapper for the data section, applying the given adapters to the DATETIME and
   * DECIMAL fields.
   */
  override fun parse(source: BufferedSource,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this,
      scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer so that ByteString input reuses the BufferedSource parser
   * above.
   */
  override fun parse(byteString: ByteString,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Shorthand that uses ScalarTypeAdapters.DEFAULT. Use the two-argument form when specific
   * adapters for DATETIME or DECIMAL must apply.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always puts the full query document in the body and never turns on automatic persisted
   * queries. The three-argument overload below lets the caller choose both.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Uses the same fixed choices as above, with ScalarTypeAdapters.DEFAULT for the date variables.
   */
  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * Passes the caller's flags straight through, so a body can be composed with persisted-query
   * options keyed by operationId() instead of the fixed false/true pair.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Data is both the raw type and the wrapped type, so wrapping returns the parsed value
   * unchanged, including null.
   */
  override fun wrapData(`data`: Data?): Data? = data

  /**
   * Returns the fixed OPERATION_ID constant. OperationRequestBodyComposer uses it when a body is
   * composed with autoPersistQueries set.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * The distributor of a product in the first list. __typename defaults to "DistributorType", but
   * invoke always replaces it with the value read from the response.
   */
  data class Distributor(
    val __typename: String = "DistributorType",
    val name: String?
  ) {
    /**
     * Writes the fields back with the same ResponseField entries, in the same order that invoke
     * reads them, so a parsed object can be written out in the shape it was read from.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
    }

    companion object {
      /**
       * In each entry, the first string is the response name (the alias used in QUERY_DOCUMENT)
       * and the second is the server field name. The reader looks values up by the alias, so
       * "Name" is the key found in the JSON. Index 0 is marked non-optional and index 1 optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("Name", "name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Distributor = reader.run {
        // The !! throws a NullPointerException when __typename is missing or null; this matches
        // the non-optional flag on index 0.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val name = readString(RESPONSE_FIELDS[1])
        Distributor(
            __typename = __typename,
            name = name
        )
      }

      /**
       * Exposes invoke as a ResponseFieldMapper for code that needs a mapper object rather than a
       * function.
       */
      fun Mapper(): ResponseFieldMapper<Distributor> = ResponseFieldMapper.invoke { Distributor(it) }
    }
  }

  /**
   * One entry of an order's products list in the first list. Every field except __typename may be
   * null.
   */
  data class Product(
    val __typename: String = "ProductOrderType",
    val id: Int?,
    val code: String?,
    val price: Any?,
    val name: String?,
    val image: String?,
    val distributor: Distributor?,
    val quantity: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], id)
      writer.writeString(RESPONSE_FIELDS[2], code)
      // writeCustom needs the CustomTypeField subtype. The cast holds only because index 3 is
      // built with forCustomType, so reordering RESPONSE_FIELDS would make it fail at runtime.
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, price)
      writer.writeString(RESPONSE_FIELDS[4], name)
      writer.writeString(RESPONSE_FIELDS[5], image)
      // A null distributor gives a null marshaller, so a null object is written for that field.
      writer.writeObject(RESPONSE_FIELDS[6], distributor?.marshaller())
      writer.writeInt(RESPONSE_FIELDS[7], quantity)
    }

    companion object {
      /**
       * Price is read from the server field price_provider under the alias Price and typed
       * DECIMAL. Because the Kotlin type is Any?, the runtime class of price depends on the
       * adapter used during parsing.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("Id", "id", null, true, null),
          ResponseField.forString("Code", "code", null, true, null),
          ResponseField.forCustomType("Price", "price_provider", null, true, CustomType.DECIMAL, null),
          ResponseField.forString("Name", "name", null, true, null),
          ResponseField.forString("Image", "image", null, true, null),
          ResponseField.forObject("Distributor", "distributor", null, true, null),
          ResponseField.forInt("Quantity", "quantity", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Product = reader.run {
        // Fields are read in index order, the same order as the selection in QUERY_DOCUMENT.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readInt(RESPONSE_FIELDS[1])
        val code = readString(RESPONSE_FIELDS[2])
        // The DECIMAL adapter turns the raw JSON value into whatever object it produces, and the
        // result is stored unchecked as Any?.
        val price = readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
        val name = readString(RESPONSE_FIELDS[4])
        val image = readString(RESPONSE_FIELDS[5])
        // Gives null when the distributor field is null. Otherwise it builds a Distributor from a
        // nested reader positioned on that object.
        val distributor = readObject<Distributor>(RESPONSE_FIELDS[6]) { reader ->
          Distributor(reader)
        }
        val quantity = readInt(RESPONSE_FIELDS[7])
        Product(
            __typename = __typename,
            id = id,
            code = code,
            price = price,
            name = name,
            image = image,
            distributor = distributor,
            quantity = quantity
        )
      }

      fun Mapper(): ResponseFieldMapper<Product> = ResponseFieldMapper.invoke { Product(it) }
    }
  }

  /**
   * A province inside a delivery address in the first list. Its name property comes from the
   * server field province_name, not from a field called name.
   */
  data class Province(
    val __typename: String = "ProvincesType",
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
    }

    companion object {
      /**
       * The alias "Name" is the JSON key read; "province_name" is the server field it stands for
       * in the query.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("Name", "province_name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Province = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val name = readString(RESPONSE_FIELDS[1])
        Province(
            __typename = __typename,
            name = name
        )
      }

      fun Mapper(): ResponseFieldMapper<Province> = ResponseFieldMapper.invoke { Province(it) }
    }
  }

  /**
   * The delivery address of an order in the first list. It nests a Province object next to a plain
   * municipality string.
   */
  data class DeliveryAddress(
    val __typename: String = "DeliveryAddressType",
    val province: Province?,
    val municipality: String?
  ) {
    /**
     * Writes the province through Province's own marshaller, or a null object when there is no
     * province.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], province?.marshaller())
      writer.writeString(RESPONSE_FIELDS[2], municipality)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("Province", "province", null, true, null),
          ResponseField.forString("Municipality", "municipality", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): DeliveryAddress = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Gives a null province when the field is null; otherwise it delegates to Province's
        // invoke on a nested reader.
        val province = readObject<Province>(RESPONSE_FIELDS[1]) { reader ->
          Province(reader)
        }
        val municipality = readString(RESPONSE_FIELDS[2])
        DeliveryAddress(
            __typename = __typename,
            province = province,
            municipality = municipality
        )
      }

      fun Mapper(): ResponseFieldMapper<DeliveryAddress> = ResponseFieldMapper.invoke { DeliveryAddress(it) }
    }
  }

  data class Orders_by_provider(
    val __typename: String = "ServicesOrderType",
    val id: Int?,
    val providerId: Int?,
    val dateApproval: Any?,
    @Deprecated(message = "Campo en desuso")
    val dateDeliveryClient: Any?,
    val dateDeliveryProvider: Any?,
    val products: List<Product?>?,
    val quantityTotal: Int?,
    val amount: Any?,
    val deliveryAddress: DeliveryAddress?
  ) {
    /**
     * Writes the ten fields with the same indexes used in invoke. The casts on indexes 3, 4, 5 and
     * 8 depend on those entries being built with forCustomType.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], id)
      writer.writeInt(RESPONSE_FIELDS[2], providerId)
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, dateApproval)
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, dateDeliveryClient)
      writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, dateDeliveryProvider)
      // The lambda receives the list and an item writer. A null list skips the loop through ?.,
      // and each null element is written as a null object.
      writer.writeList(RESPONSE_FIELDS[6], products) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[7], quantityTotal)
      writer.writeCustom(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField, amount)
      writer.writeObject(RESPONSE_FIELDS[9], deliveryAddress?.marshaller())
    }

    companion object {
      /**
       * The id property maps to the server field id_transaction, providerId to id_provider,
       * quantityTotal to quantity_total and amount to total_import. The three dates are DATETIME
       * and amount is DECIMAL.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("Id", "id_transaction", null, true, null),
          ResponseField.forInt("ProviderId", "id_provider", null, true, null),
          ResponseField.forCustomType("DateApproval", "date_approval", null, true, CustomType.DATETIME, null),
          ResponseField.forCustomType("DateDeliveryClient", "date_delivery_client", null, true,
              CustomType.DATETIME, null),
          ResponseField.forCustomType("DateDeliveryProvider", "date_delivery_provider", null, true,
              CustomType.DATETIME, null),
          ResponseField.forList("Products", "products", null, true, null),
          ResponseField.forInt("QuantityTotal", "quantity_total", null, true, null),
          ResponseField.forCustomType("Amount", "total_import", null, true, CustomType.DECIMAL, null),
          ResponseField.forObject("DeliveryAddress", "delivery_address", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Orders_by_provider = reader.run {
        // The !! throws when __typename is missing, even though every other field here may be
        // null.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readInt(RESPONSE_FIELDS[1])
        val providerId = readInt(RESPONSE_FIELDS[2])
        val dateApproval = readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
        val dateDeliveryClient = readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)
        val dateDeliveryProvider = readCustomType<Any>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)
        // readList runs the lambda once per element, and each element's readObject builds a
        // Product. A list of three products therefore gives three Product calls, and a null
        // products field gives null.
        val products = readList<Product>(RESPONSE_FIELDS[6]) { reader ->
          reader.readObject<Product> { reader ->
            Product(reader)
          }
        }
        val quantityTotal = readInt(RESPONSE_FIELDS[7])
        val amount = readCustomType<Any>(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField)
        val deliveryAddress = readObject<DeliveryAddress>(RESPONSE_FIELDS[9]) { reader ->
          DeliveryAddress(reader)
        }
        Orders_by_provider(
            __typename = __typename,
            id = id,
            providerId = providerId,
            dateApproval = dateApproval,
            dateDeliveryClient = dateDeliveryClient,
            dateDeliveryProvider = dateDeliveryProvider,
            products = products,
            quantityTotal = quantityTotal,
            amount = amount,
            deliveryAddress = deliveryAddress
        )
      }

      fun Mapper(): ResponseFieldMapper<Orders_by_provider> = ResponseFieldMapper.invoke { Orders_by_provider(it) }
    }
  }

  /**
   * Field for field the same as Distributor, but a distinct type used only under Product1. As a
   * result, a Distributor and a Distributor1 holding equal values are not equal to each other.
   */
  data class Distributor1(
    val __typename: String = "DistributorType",
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("Name", "name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Distributor1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val name = readString(RESPONSE_FIELDS[1])
        Distributor1(
            __typename = __typename,
            name = name
        )
      }

      fun Mapper(): ResponseFieldMapper<Distributor1> = ResponseFieldMapper.invoke { Distributor1(it) }
    }
  }

  /**
   * A product in the second list. It matches Product field for field, except that its distributor
   * is a Distributor1.
   */
  data class Product1(
    val __typename: String = "ProductOrderType",
    val id: Int?,
    val code: String?,
    val price: Any?,
    val name: String?,
    val image: String?,
    val distributor: Distributor1?,
    val quantity: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], id)
      writer.writeString(RESPONSE_FIELDS[2], code)
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, price)
      writer.writeString(RESPONSE_FIELDS[4], name)
      writer.writeString(RESPONSE_FIELDS[5], image)
      writer.writeObject(RESPONSE_FIELDS[6], distributor?.marshaller())
      writer.writeInt(RESPONSE_FIELDS[7], quantity)
    }

    companion object {
      /**
       * Must stay in step with the Product1 selection inside the aliased block of QUERY_DOCUMENT;
       * price again comes from price_provider as DECIMAL.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("Id", "id", null, true, null),
          ResponseField.forString("Code", "code", null, true, null),
          ResponseField.forCustomType("Price", "price_provider", null, true, CustomType.DECIMAL, null),
          ResponseField.forString("Name", "name", null, true, null),
          ResponseField.forString("Image", "image", null, true, null),
          ResponseField.forObject("Distributor", "distributor", null, true, null),
          ResponseField.forInt("Quantity", "quantity", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Product1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readInt(RESPONSE_FIELDS[1])
        val code = readString(RESPONSE_FIELDS[2])
        // Same DECIMAL handling as in Product: the adapter's output is kept as Any?.
        val price = readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
        val name = readString(RESPONSE_FIELDS[4])
        val image = readString(RESPONSE_FIELDS[5])
        // Builds a Distributor1, not a Distributor, so objects from the two lists never share
        // types.
        val distributor = readObject<Distributor1>(RESPONSE_FIELDS[6]) { reader ->
          Distributor1(reader)
        }
        val quantity = readInt(RESPONSE_FIELDS[7])
        Product1(
            __typename = __typename,
            id = id,
            code = code,
            price = price,
            name = name,
            image = image,
            distributor = distributor,
            quantity = quantity
        )
      }

      fun Mapper(): ResponseFieldMapper<Product1> = ResponseFieldMapper.invoke { Product1(it) }
    }
  }

  /**
   * A province in the second list. Like Province, it reads its name from province_name under the
   * alias Name.
   */
  data class Province1(
    val __typename: String = "ProvincesType",
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("Name", "province_name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Province1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val name = readString(RESPONSE_FIELDS[1])
        Province1(
            __typename = __typename,
            name = name
        )
      }

      fun Mapper(): ResponseFieldMapper<Province1> = ResponseFieldMapper.invoke { Province1(it) }
    }
  }

  /**
   * The delivery address of an order in the second list. It nests a Province1 instead of a
   * Province.
   */
  data class DeliveryAddress1(
    val __typename: String = "DeliveryAddressType",
    val province: Province1?,
    val municipality: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], province?.marshaller())
      writer.writeString(RESPONSE_FIELDS[2], municipality)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("Province", "province", null, true, null),
          ResponseField.forString("Municipality", "municipality", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): DeliveryAddress1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Gives null when the province is absent; otherwise it builds a Province1 from the nested
        // reader.
        val province = readObject<Province1>(RESPONSE_FIELDS[1]) { reader ->
          Province1(reader)
        }
        val municipality = readString(RESPONSE_FIELDS[2])
        DeliveryAddress1(
            __typename = __typename,
            province = province,
            municipality = municipality
        )
      }

      fun Mapper(): ResponseFieldMapper<DeliveryAddress1> = ResponseFieldMapper.invoke { DeliveryAddress1(it) }
    }
  }

  /**
   * One order from the aliased second list, which QUERY_DOCUMENT filters by status
   * OrdenadoSuDespacho, range_date_delivery_provider and dispatch_status InReview. Its fields
   * match Orders_by_provider, but it nests Product1 and DeliveryAddress1.
   */
  data class OrdenesDespachadasSinConfirmar(
    val __typename: String = "ServicesOrderType",
    val id: Int?,
    val providerId: Int?,
    val dateApproval: Any?,
    @Deprecated(message = "Campo en desuso")
    val dateDeliveryClient: Any?,
    val dateDeliveryProvider: Any?,
    val products: List<Product1?>?,
    val quantityTotal: Int?,
    val amount: Any?,
    val deliveryAddress: DeliveryAddress1?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], id)
      writer.writeInt(RESPONSE_FIELDS[2], providerId)
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, dateApproval)
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, dateDeliveryClient)
      writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, dateDeliveryProvider)
      // As in Orders_by_provider: a null list writes nothing in the loop, and null Product1
      // entries are written as null objects.
      writer.writeList(RESPONSE_FIELDS[6], products) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[7], quantityTotal)
      writer.writeCustom(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField, amount)
      writer.writeObject(RESPONSE_FIELDS[9], deliveryAddress?.marshaller())
    }

    companion object {
      /**
       * These field entries must match the aliased block of QUERY_DOCUMENT. Index order is shared
       * by the reader, the marshaller and the CustomTypeField casts.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("Id", "id_transaction", null, true, null),
          ResponseField.forInt("ProviderId", "id_provider", null, true, null),
          ResponseField.forCustomType("DateApproval", "date_approval", null, true, CustomType.DATETIME, null),
          ResponseField.forCustomType("DateDeliveryClient", "date_delivery_client", null, true,
              CustomType.DATETIME, null),
          ResponseField.forCustomType("DateDeliveryProvider", "date_delivery_provider", null, true,
              CustomType.DATETIME, null),
          ResponseField.forList("Products", "products", null, true, null),
          ResponseField.forInt("QuantityTotal", "quantity_total", null, true, null),
          ResponseField.forCustomType("Amount", "total_import", null, true, CustomType.DECIMAL, null),
          ResponseField.forObject("DeliveryAddress", "delivery_address", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): OrdenesDespachadasSinConfirmar = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readInt(RESPONSE_FIELDS[1])
        val providerId = readInt(RESPONSE_FIELDS[2])
        val dateApproval = readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
        val dateDeliveryClient = readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)
        val dateDeliveryProvider = readCustomType<Any>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)
        // Each list element is read as an object and turned into a Product1; a null products field
        // gives null.
        val products = readList<Product1>(RESPONSE_FIELDS[6]) { reader ->
          reader.readObject<Product1> { reader ->
            Product1(reader)
          }
        }
        val quantityTotal = readInt(RESPONSE_FIELDS[7])
        val amount = readCustomType<Any>(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField)
        val deliveryAddress = readObject<DeliveryAddress1>(RESPONSE_FIELDS[9]) { reader ->
          DeliveryAddress1(reader)
        }
        OrdenesDespachadasSinConfirmar(
            __typename = __typename,
            id = id,
            providerId = providerId,
            dateApproval = dateApproval,
            dateDeliveryClient = dateDeliveryClient,
            dateDeliveryProvider = dateDeliveryProvider,
            products = products,
            quantityTotal = quantityTotal,
            amount = amount,
            deliveryAddress = deliveryAddress
        )
      }

      fun Mapper(): ResponseFieldMapper<OrdenesDespachadasSinConfirmar> = ResponseFieldMapper.invoke {
        OrdenesDespachadasSinConfirmar(it)
      }
    }
  }

  /**
   * The root of the response. It holds both order lists, and either may be null when the server
   * returns null for that field.
   */
  data class Data(
    val orders_by_providers: List<Orders_by_provider?>?,
    val ordenesDespachadasSinConfirmar: List<OrdenesDespachadasSinConfirmar?>?
  ) : Operation.Data {
    /**
     * Writes both lists in RESPONSE_FIELDS order, each through the marshaller of its own element
     * type.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], orders_by_providers) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[1], ordenesDespachadasSinConfirmar) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }

    companion object {
      /**
       * The arguments mirror QUERY_DOCUMENT: maps with kind Variable name a key from valueMap, and
       * plain strings are literal enum values. Both entries use the server field
       * orders_by_providers and differ only in response name and arguments, so the second list is
       * read from the JSON key ordenesDespachadasSinConfirmar. These maps must change together
       * with the query text.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("orders_by_providers", "orders_by_providers", mapOf<String, Any?>(
              "id_provider" to mapOf<String, Any?>(
                  "kind" to "Variable",
                  "variableName" to "id"
              ),
              "status" to "AprobadaPorRevisionYControl",
              "range_date_approved" to mapOf<String, Any?>(
                  "initial_date" to mapOf<String, Any?>(
                      "kind" to "Variable",
                      "variableName" to "initial_date"
                  ),
                  "end_date" to mapOf<String, Any?>(
                      "kind" to "Variable",
                      "variableName" to "end_date"
                  )
              )
          ), true, null),
          ResponseField.forList("ordenesDespachadasSinConfirmar", "orders_by_providers", mapOf<String, Any?>(
              "id_provider" to mapOf<String, Any?>(
                  "kind" to "Variable",
                  "variableName" to "id"
              ),
              "status" to "OrdenadoSuDespacho",
              "range_date_delivery_provider" to mapOf<String, Any?>(
                  "initial_date" to mapOf<String, Any?>(
                      "kind" to "Variable",
                      "variableName" to "initial_date"
                  ),
                  "end_date" to mapOf<String, Any?>(
                      "kind" to "Variable",
                      "variableName" to "end_date"
                  )
              ),
              "dispatch_status" to "InReview"
          ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // For example, a reply with two approved orders and an empty second list gives a Data
        // holding a list of two Orders_by_provider and an empty list. A null field gives a null
        // list instead.
        val orders_by_providers = readList<Orders_by_provider>(RESPONSE_FIELDS[0]) { reader ->
          reader.readObject<Orders_by_provider> { reader ->
            Orders_by_provider(reader)
          }
        }
        // Reads the aliased key, so this list is filled only from the second selection even though
        // it has the same server field as the first.
        val ordenesDespachadasSinConfirmar = readList<OrdenesDespachadasSinConfirmar>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<OrdenesDespachadasSinConfirmar> { reader ->
            OrdenesDespachadasSinConfirmar(reader)
          }
        }
        Data(
            orders_by_providers = orders_by_providers,
            ordenesDespachadasSinConfirmar = ordenesDespachadasSinConfirmar
        )
      }

      /**
       * Same mapper as responseFieldMapper, offered on the companion for code without a query
       * instance.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
    }
  }

  companion object {
    /**
     * Returned by operationId() and used for persisted queries. It is a constant and is not
     * computed from QUERY_DOCUMENT at runtime.
     */
    const val OPERATION_ID: String =
        "9c913ae04b75d9f095342433780389831c54320e6b985deea34b9364ffa97fab"

    /**
     * ${'$'} emits a literal dollar sign, because a bare $ would start a Kotlin string template.
     * trimMargin strips everything up to each |, and minify then shortens the whitespace once when
     * the companion is initialized. The alias ordenesDespachadasSinConfirmar:orders_by_providers
     * lets one server field be requested twice with different arguments in a single request.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query OrderApproved(${'$'}id : Int, ${'$'}initial_date : DateTime!, ${'$'}end_date : DateTime!) {
      |  orders_by_providers(id_provider : ${'$'}id, status: AprobadaPorRevisionYControl, range_date_approved: {initial_date: ${'$'}initial_date, end_date: ${'$'}end_date}) {
      |    __typename
      |    Id : id_transaction
      |    ProviderId: id_provider
      |    DateApproval: date_approval
      |    DateDeliveryClient: date_delivery_client
      |    DateDeliveryProvider: date_delivery_provider
      |    Products: products {
      |      __typename
      |      Id: id
      |      Code : code
      |      Price : price_provider
      |      Name: name
      |      Image: image
      |      Distributor : distributor {
      |        __typename
      |        Name : name
      |      }
      |      Quantity : quantity
      |    }
      |    QuantityTotal : quantity_total
      |    Amount: total_import
      |    DeliveryAddress : delivery_address {
      |      __typename
      |      Province : province {
      |        __typename
      |        Name : province_name
      |      }
      |      Municipality : municipality
      |    }
      |  }
      |  ordenesDespachadasSinConfirmar:orders_by_providers(id_provider : ${'$'}id, status: OrdenadoSuDespacho, range_date_delivery_provider: {initial_date: ${'$'}initial_date, end_date: ${'$'}end_date}, dispatch_status: InReview) {
      |    __typename
      |    Id : id_transaction
      |    ProviderId: id_provider
      |    DateApproval: date_approval
      |    DateDeliveryClient: date_delivery_client
      |    DateDeliveryProvider: date_delivery_provider
      |    Products: products {
      |      __typename
      |      Id: id
      |      Code : code
      |      Price : price_provider
      |      Name : name
      |      Image: image
      |      Distributor : distributor {
      |        __typename
      |        Name : name
      |      }
      |      Quantity : quantity
      |    }
      |    QuantityTotal : quantity_total
      |    Amount: total_import
      |    DeliveryAddress : delivery_address {
      |      __typename
      |      Province : province {
      |        __typename
      |        Name : province_name
      |      }
      |      Municipality : municipality
      |    }
      |  }
      |}
      """.trimMargin()
    )

    /**
     * The name "OrderApproved" matches the operation name declared at the start of QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "OrderApproved"
    }
  }
}
