/*
 * Fetches orders_by_providers from a GraphQL server, filtered by an optional provider id and a
 * required delivery date range, and turns the JSON reply into nested immutable Kotlin objects. A
 * caller builds RetrieveOrdersQuery with the three variables. The Apollo runtime then takes the
 * document, the variables and the request body from it. On the way back, parse hands a
 * ResponseReader to Data's mapper, and each nested type's companion invoke reads its own fields
 * and recurses into the objects below it. Each nested type keeps a private RESPONSE_FIELDS array
 * whose index order its reader and marshaller share, and whose response names must match the
 * aliases in QUERY_DOCUMENT. The marshallers walk the same tree the other way to write the objects
 * back out.
 */
package com.android.provider.kotlin

import com.android.provider.kotlin.type.CustomType
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * initial_date and end_date are typed Any because they are handed as they are to the DATETIME
 * custom scalar when written. id defaults to absent, so the provider filter is left out unless a
 * caller sets it. Two queries with equal id and dates compare equal as data classes, since the
 * variables object sits outside the constructor and takes no part in equality.
 */
data class RetrieveOrdersQuery(
  val id: Input<Int> = Input.absent(),
  val initial_date: Any,
  val end_date: Any
) : Query<RetrieveOrdersQuery.Data, RetrieveOrdersQuery.Data, Operation.Variables> {
  /**
   * Built once from the constructor values, which are vals, so it always reflects them; marked
   * transient so Java serialization skips this anonymous object.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Example: with id = Input.optional(7) the map is {id=7, initial_date=a, end_date=b}; with the
    // default absent id it holds only the two date keys.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // The optional id is only sent when it was given
      if (this@RetrieveOrdersQuery.id.defined) {
        // A defined Input may still hold null, and then the key is present with a null value
        // rather than missing.
        this["id"] = this@RetrieveOrdersQuery.id.value
      }
      this["initial_date"] = this@RetrieveOrdersQuery.initial_date
      this["end_date"] = this@RetrieveOrdersQuery.end_date
    }

    // Gives the same variables as valueMap in the form used for the request body, so the two must
    // list the same keys under the same conditions.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller.invoke { writer ->
        if (this@RetrieveOrdersQuery.id.defined) {
          // writeInt accepts a nullable Int, so a defined but null id is written as an explicit
          // null.
          writer.writeInt("id", this@RetrieveOrdersQuery.id.value)
        }
        // Both dates go through the DATETIME scalar, so the adapter found for that type in the
        // ScalarTypeAdapters passed to composeRequestBody decides how they appear on the wire.
        writer.writeCustom("initial_date", CustomType.DATETIME, this@RetrieveOrdersQuery.initial_date)
        writer.writeCustom("end_date", CustomType.DATETIME, this@RetrieveOrdersQuery.end_date)
      }
    }
  }

  /**
   * The fixed identifier from the companion; it is what names the operation when a body is
   * composed without the document text.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is already the result type, so the value passes through unchanged and null stays null.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Start of response mapping: the reader for the reply's data object comes here, and Data's
   * invoke recurses down through every nested type.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Companion.Mapper()

  /**
   * The other three parse overloads all end up in this one, which reads the reply through
   * SimpleOperationResponseParser using this query's mapper.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      com.apollographql.apollo.api.Response<Data> = SimpleOperationResponseParser.parse(source,
      this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so they can be read as a BufferedSource by the
   * overload above.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      com.apollographql.apollo.api.Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, so DATETIME and DECIMAL values are decoded only with what
   * that set holds; callers with their own adapters need the two-argument overloads.
   */
  override fun parse(source: BufferedSource): com.apollographql.apollo.api.Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): com.apollographql.apollo.api.Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full document text and turns automatic persisted queries off, whatever the caller's
   * settings.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same body as above but encodes the DATETIME variables with the default adapter set.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Leaves both flags to the caller; with withQueryDocument false the document text is left out,
   * so the server must know the operation by its identifier.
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
   * Leaf object from an order's transaction_info; __typename is required, while sales_order_number
   * may come back null.
   */
  data class Transaction_info (
    public val __typename: String = "TransactionsInfoType",
    public val sales_order_number: String?
  ) {
    // Writes the fields by the same indices that invoke reads them with.
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], sales_order_number)
      }
    }

    public companion object {
      /**
       * Arguments are response key, server field name, arguments, optional flag and conditions.
       * Index 0 is marked not optional. Reordering this array without updating invoke and
       * marshaller moves values to the wrong keys.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("sales_order_number", "sales_order_number", null, true, null)
        )

      public operator fun invoke(reader: ResponseReader): Transaction_info {
        // The !! throws a NullPointerException when the reply lacks __typename, which aborts the
        // parse of the whole response.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val sales_order_number = reader.readString(RESPONSE_FIELDS[1])
        return Transaction_info(
          __typename = __typename,
          sales_order_number = sales_order_number
        )
      }

      /**
       * Wraps invoke as a ResponseFieldMapper for APIs that take one instead of calling the
       * companion directly.
       */
      public fun Mapper(): ResponseFieldMapper<Transaction_info> {
        return ResponseFieldMapper { reader ->
          Transaction_info(reader)
        }
      }
    }
  }

  /**
   * Same shape as Transaction_info. The document does not alias name, so the response key and
   * field name are both name.
   */
  data class Center_of_distribution (
    public val __typename: String = "CenterOfDistributionType",
    public val name: String?
  ) {
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], name)
      }
    }

    public companion object {
      /**
       * Index 1 is optional, so a null name from the server is kept as null rather than failing.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null)
        )

      public operator fun invoke(reader: ResponseReader): Center_of_distribution {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])
        return Center_of_distribution(
          __typename = __typename,
          name = name
        )
      }

      public fun Mapper(): ResponseFieldMapper<Center_of_distribution> {
        return ResponseFieldMapper { reader ->
          Center_of_distribution(reader)
        }
      }
    }
  }

  /**
   * Status of an order, holding a numeric id and a text message, either of which may be null.
   */
  data class Status (
    public val __typename: String = "StatusType",
    public val iD: Int?,
    public val message: String?
  ) {
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], iD)
        writer.writeString(RESPONSE_FIELDS[2], message)
      }
    }

    public companion object {
      /**
       * The reply carries ID and Message because the document aliases id and message that way. The
       * reader looks values up by that response key, so renaming an alias in only one place breaks
       * the match.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("ID", "id", null, true, null),
        ResponseField.forString("Message", "message", null, true, null)
        )

      public operator fun invoke(reader: ResponseReader): Status {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // readInt returns a nullable Int, matching the optional flag on index 1.
        val iD = reader.readInt(RESPONSE_FIELDS[1])
        val message = reader.readString(RESPONSE_FIELDS[2])
        return Status(
          __typename = __typename,
          iD = iD,
          message = message
        )
      }

      public fun Mapper(): ResponseFieldMapper<Status> {
        return ResponseFieldMapper { reader ->
          Status(reader)
        }
      }
    }
  }

  /**
   * Province inside a delivery address; only its name is selected.
   */
  data class Province (
    public val __typename: String = "ProvincesType",
    public val provinceName: String?
  ) {
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], provinceName)
      }
    }

    public companion object {
      /**
       * The response key ProvinceName maps the server field province_name, matching the alias in
       * the document.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("ProvinceName", "province_name", null, true, null)
        )

      public operator fun invoke(reader: ResponseReader): Province {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val provinceName = reader.readString(RESPONSE_FIELDS[1])
        return Province(
          __typename = __typename,
          provinceName = provinceName
        )
      }

      public fun Mapper(): ResponseFieldMapper<Province> {
        return ResponseFieldMapper { reader ->
          Province(reader)
        }
      }
    }
  }

  /**
   * Delivery address of an order, nesting a Province object next to a plain municipality string.
   */
  data class DeliveryAddress (
    public val __typename: String = "DeliveryAddressType",
    public val province: Province?,
    public val municipality: String?
  ) {
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // province?.marshaller() passes null when there is no province, so the field is written as
        // null instead of an empty object.
        writer.writeObject(RESPONSE_FIELDS[1], province?.marshaller())
        writer.writeString(RESPONSE_FIELDS[2], municipality)
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("Province", "province", null, true, null),
        ResponseField.forString("Municipality", "municipality", null, true, null)
        )

      public operator fun invoke(reader: ResponseReader): DeliveryAddress {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The block builds a Province from the nested reader; an absent or null province leaves
        // the value null.
        val province = reader.readObject<Province>(RESPONSE_FIELDS[1]) { reader ->
          Province(reader)
        }
        val municipality = reader.readString(RESPONSE_FIELDS[2])
        return DeliveryAddress(
          __typename = __typename,
          province = province,
          municipality = municipality
        )
      }

      public fun Mapper(): ResponseFieldMapper<DeliveryAddress> {
        return ResponseFieldMapper { reader ->
          DeliveryAddress(reader)
        }
      }
    }
  }

  /**
   * Distributor of a product; the document aliases its name field as Name.
   */
  data class Distributor (
    public val __typename: String = "DistributorType",
    public val name: String?
  ) {
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], name)
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Name", "name", null, true, null)
        )

      public operator fun invoke(reader: ResponseReader): Distributor {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])
        return Distributor(
          __typename = __typename,
          name = name
        )
      }

      public fun Mapper(): ResponseFieldMapper<Distributor> {
        return ResponseFieldMapper { reader ->
          Distributor(reader)
        }
      }
    }
  }

  /**
   * price is Any because the adapter for the DECIMAL scalar decides its Kotlin type; weight is a
   * nullable Double and the counts are nullable Ints.
   */
  data class Product (
    public val __typename: String = "ProductOrderType",
    public val iD: Int?,
    public val barCode: String?,
    public val productName: String?,
    public val quantity: Int?,
    public val price: Any?,
    public val combo: Int?,
    public val weight: Double?,
    public val image: String?,
    public val distributor: Distributor?
  ) {
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], iD)
        writer.writeString(RESPONSE_FIELDS[2], barCode)
        writer.writeString(RESPONSE_FIELDS[3], productName)
        writer.writeInt(RESPONSE_FIELDS[4], quantity)
        // The cast holds only because index 5 was built with forCustomType; putting another field
        // at this index makes it throw ClassCastException.
        writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, price)
        writer.writeInt(RESPONSE_FIELDS[6], combo)
        writer.writeDouble(RESPONSE_FIELDS[7], weight)
        writer.writeString(RESPONSE_FIELDS[8], image)
        writer.writeObject(RESPONSE_FIELDS[9], distributor?.marshaller())
      }
    }

    public companion object {
      /**
       * Aliases rename server fields here: code becomes BarCode, name becomes ProductName,
       * price_provider becomes Price and kind becomes Combo. Each key must match the document.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("ID", "id", null, true, null),
        ResponseField.forString("BarCode", "code", null, true, null),
        ResponseField.forString("ProductName", "name", null, true, null),
        ResponseField.forInt("Quantity", "quantity", null, true, null),
        ResponseField.forCustomType("Price", "price_provider", null, true,
            CustomType.DECIMAL, null),
        ResponseField.forInt("Combo", "kind", null, true, null),
        ResponseField.forDouble("Weight", "weight", null, true, null),
        ResponseField.forString("Image", "image", null, true, null),
        ResponseField.forObject("Distributor", "distributor", null, true, null)
        )

      public operator fun invoke(reader: ResponseReader): Product {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val iD = reader.readInt(RESPONSE_FIELDS[1])
        val barCode = reader.readString(RESPONSE_FIELDS[2])
        val productName = reader.readString(RESPONSE_FIELDS[3])
        val quantity = reader.readInt(RESPONSE_FIELDS[4])
        // Same cast requirement as in marshaller; the value comes back untyped as Any and is
        // stored as is.
        val price = reader.readCustomType<Any>(RESPONSE_FIELDS[5] as
            ResponseField.CustomTypeField)
        val combo = reader.readInt(RESPONSE_FIELDS[6])
        val weight = reader.readDouble(RESPONSE_FIELDS[7])
        val image = reader.readString(RESPONSE_FIELDS[8])
        // The nested Distributor is read only when present, otherwise distributor is null.
        val distributor = reader.readObject<Distributor>(RESPONSE_FIELDS[9]) { reader ->
          Distributor(reader)
        }
        return Product(
          __typename = __typename,
          iD = iD,
          barCode = barCode,
          productName = productName,
          quantity = quantity,
          price = price,
          combo = combo,
          weight = weight,
          image = image,
          distributor = distributor
        )
      }

      public fun Mapper(): ResponseFieldMapper<Product> {
        return ResponseFieldMapper { reader ->
          Product(reader)
        }
      }
    }
  }

  /**
   * One order row. The four dates are DATETIME and totalImport is DECIMAL, all typed Any. The
   * nested objects and the product list may each be null.
   */
  data class Orders_by_provider (
    public val __typename: String = "ServicesOrderType",
    public val orderId: Int?,
    public val providerId: Int?,
    public val dispatchId: Int?,
    public val dateApproval: Any?,
    public val dateConfirmProvider: Any?,
    public val dateDeliveryProvider: Any?,
    public val date_buying: Any?,
    public val transaction_info: Transaction_info?,
    public val totalImport: Any?,
    public val center_of_distribution: Center_of_distribution?,
    public val status: Status?,
    public val deliveryAddress: DeliveryAddress?,
    public val products: List<Product?>?
  ) {
    /**
     * Writes the fourteen fields in RESPONSE_FIELDS order, recursing into each nested object's
     * marshaller.
     */
    public fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], orderId)
        writer.writeInt(RESPONSE_FIELDS[2], providerId)
        writer.writeInt(RESPONSE_FIELDS[3], dispatchId)
        writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, dateApproval)
        writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField,
            dateConfirmProvider)
        writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField,
            dateDeliveryProvider)
        writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, date_buying)
        writer.writeObject(RESPONSE_FIELDS[8], transaction_info?.marshaller())
        writer.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, totalImport)
        writer.writeObject(RESPONSE_FIELDS[10], center_of_distribution?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[11], status?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[12], deliveryAddress?.marshaller())
        // A null list is written as null, and null elements inside it are written as null objects,
        // so list positions are kept.
        writer.writeList(RESPONSE_FIELDS[13], products) { value, listItemWriter ->
          value?.forEach { item ->
            listItemWriter.writeObject(item?.marshaller())
          }
        }
      }
    }

    public companion object {
      /**
       * Fourteen entries, indices 0 to 13; indices 4 to 7 and 9 are custom scalars, and the casts
       * in invoke and marshaller depend on exactly those positions.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("OrderId", "id_transaction", null, true, null),
        ResponseField.forInt("ProviderId", "id_provider", null, true, null),
        ResponseField.forInt("DispatchId", "id_dispatch", null, true, null),
        ResponseField.forCustomType("DateApproval", "date_approval", null, true,
            CustomType.DATETIME, null),
        ResponseField.forCustomType("DateConfirmProvider", "date_confirm_provider",
            null, true, CustomType.DATETIME, null),
        ResponseField.forCustomType("DateDeliveryProvider", "date_delivery_provider",
            null, true, CustomType.DATETIME, null),
        ResponseField.forCustomType("date_buying", "date_buying", null, true,
            CustomType.DATETIME, null),
        ResponseField.forObject("transaction_info", "transaction_info", null, true, null),
        ResponseField.forCustomType("TotalImport", "total_import", null, true,
            CustomType.DECIMAL, null),
        ResponseField.forObject("center_of_distribution", "center_of_distribution", null,
            true, null),
        ResponseField.forObject("Status", "status", null, true, null),
        ResponseField.forObject("DeliveryAddress", "delivery_address", null, true, null),
        ResponseField.forList("Products", "products", null, true, null)
        )

      /**
       * Reads every field by index in array order and builds the order from them.
       */
      public operator fun invoke(reader: ResponseReader): Orders_by_provider {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val orderId = reader.readInt(RESPONSE_FIELDS[1])
        val providerId = reader.readInt(RESPONSE_FIELDS[2])
        val dispatchId = reader.readInt(RESPONSE_FIELDS[3])
        val dateApproval = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as
            ResponseField.CustomTypeField)
        val dateConfirmProvider = reader.readCustomType<Any>(RESPONSE_FIELDS[5] as
            ResponseField.CustomTypeField)
        val dateDeliveryProvider = reader.readCustomType<Any>(RESPONSE_FIELDS[6] as
            ResponseField.CustomTypeField)
        val date_buying = reader.readCustomType<Any>(RESPONSE_FIELDS[7] as
            ResponseField.CustomTypeField)
        // transaction_info and center_of_distribution keep their server names as response keys
        // because the document does not alias them.
        val transaction_info = reader.readObject<Transaction_info>(RESPONSE_FIELDS[8]) { reader ->
          Transaction_info(reader)
        }
        val totalImport = reader.readCustomType<Any>(RESPONSE_FIELDS[9] as
            ResponseField.CustomTypeField)
        val center_of_distribution = reader.readObject<Center_of_distribution>(RESPONSE_FIELDS[10])
            { reader ->
          Center_of_distribution(reader)
        }
        val status = reader.readObject<Status>(RESPONSE_FIELDS[11]) { reader ->
          Status(reader)
        }
        val deliveryAddress = reader.readObject<DeliveryAddress>(RESPONSE_FIELDS[12]) { reader ->
          DeliveryAddress(reader)
        }
        // Each element is read as an object, so the result may be null and may hold null entries,
        // giving List<Product?>?.
        val products = reader.readList<Product>(RESPONSE_FIELDS[13]) { reader ->
          reader.readObject<Product> { reader ->
            Product(reader)
          }
        }
        return Orders_by_provider(
          __typename = __typename,
          orderId = orderId,
          providerId = providerId,
          dispatchId = dispatchId,
          dateApproval = dateApproval,
          dateConfirmProvider = dateConfirmProvider,
          dateDeliveryProvider = dateDeliveryProvider,
          date_buying = date_buying,
          transaction_info = transaction_info,
          totalImport = totalImport,
          center_of_distribution = center_of_distribution,
          status = status,
          deliveryAddress = deliveryAddress,
          products = products
        )
      }

      public fun Mapper(): ResponseFieldMapper<Orders_by_provider> {
        return ResponseFieldMapper { reader ->
          Orders_by_provider(reader)
        }
      }
    }
  }

  /**
   * Root of the reply: the list of orders returned for the given filter, possibly null or holding
   * null entries.
   */
  data class Data(
    public val orders_by_providers: List<Orders_by_provider?>?
  ) : Operation.Data {
    /**
     * The runtime uses this to write the whole tree back; it recurses through each order's
     * marshaller.
     */
    public override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeList(RESPONSE_FIELDS[0], orders_by_providers) { value, listItemWriter ->
          value?.forEach { item ->
            listItemWriter.writeObject(item?.marshaller())
          }
        }
      }
    }

    public companion object {
      /**
       * The arguments map repeats the arguments in QUERY_DOCUMENT. Entries of kind Variable name a
       * query variable through variableName, and the others are fixed literal values. Apollo
       * resolves this map against the query's variables, for example when it builds cache keys. It
       * therefore has to change whenever the document's arguments change.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("orders_by_providers", "orders_by_providers",
          mapOf<String, Any>(
          "id_provider" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "id"
          ),
          "range_date_delivery_provider" to mapOf<String, Any>(
            "initial_date" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "initial_date"
            ),
            "end_date" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "end_date"
            )
          ),
          "status" to "OrdenadoSuDespacho",
          "confirmed" to "true",
          "dispatch_status" to "Confirmed"
        ), true, null)
        )

      /**
       * Reads the orders list, building each element through Orders_by_provider's invoke.
       */
      public operator fun invoke(reader: ResponseReader): Data {
        // Each list item is read as an object, so a null item stays null in the list.
        val orders_by_providers = reader.readList<Orders_by_provider>(RESPONSE_FIELDS[0]) { reader
            ->
          reader.readObject<Orders_by_provider> { reader ->
            Orders_by_provider(reader)
          }
        }
        return Data(
          orders_by_providers = orders_by_providers
        )
      }

      /**
       * Returned by responseFieldMapper, which makes it the mapper the parse overloads use for the
       * reply.
       */
      public fun Mapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { reader ->
          Data(reader)
        }
      }
    }
  }

  public companion object {
    /**
     * Tied to QUERY_DOCUMENT; when the body is sent without the document text, this value alone
     * identifies the operation.
     */
    public const val OPERATION_ID: String =
        "8c55a6a88447401359957ef01983b1533a4434fa4e5552025388a8a475358b25"

    /**
     * trimMargin cuts each line up to its '|' and ${'$'} puts a literal dollar sign into the raw
     * string. The minifier then collapses whitespace before the text is sent. Only id and the two
     * dates vary per call; status, confirmed and dispatch_status are fixed in the text.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
        |query RetrieveOrders(${'$'}id : Int, ${'$'}initial_date : DateTime!, ${'$'}end_date : DateTime!) {
        |  orders_by_providers(id_provider : ${'$'}id, range_date_delivery_provider: {initial_date: ${'$'}initial_date, end_date: ${'$'}end_date}, status: OrdenadoSuDespacho, confirmed: true, dispatch_status: Confirmed) {
        |    __typename
        |    OrderId: id_transaction
        |    ProviderId: id_provider
        |    DispatchId: id_dispatch
        |    DateApproval: date_approval
        |    DateConfirmProvider: date_confirm_provider
        |    DateDeliveryProvider: date_delivery_provider
        |    date_buying
        |    transaction_info {
        |      __typename
        |      sales_order_number
        |    }
        |    TotalImport: total_import
        |    center_of_distribution {
        |      __typename
        |      name
        |    }
        |    Status: status {
        |      __typename
        |      ID: id
        |      Message: message
        |    }
        |    DeliveryAddress: delivery_address {
        |      __typename
        |      Province: province {
        |        __typename
        |        ProvinceName: province_name
        |      }
        |      Municipality: municipality
        |    }
        |    Products: products {
        |      __typename
        |      ID: id
        |      BarCode: code
        |      ProductName: name
        |      Quantity: quantity
        |      Price: price_provider
        |      Combo: kind
        |      Weight: weight
        |      Image: image
        |      Distributor: distributor {
        |        __typename
        |        Name: name
        |      }
        |    }
        |  }
        |}
        """.trimMargin()
      )

    /**
     * Must match the name after query in the document, RetrieveOrders.
     */
    public val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RetrieveOrders"
    }
  }
}
