/*
 * Defines the GraphQL query "Dispatch" for the Apollo client. It asks the orders_by_providers
 * field for one provider's orders, using fixed filter arguments and an optional providerId
 * variable. To build a request, the variables object and the minified QUERY_DOCUMENT go to
 * OperationRequestBodyComposer. To read a reply, the JSON goes through
 * SimpleOperationResponseParser, which calls responseFieldMapper and walks down Data, Sync and the
 * nested types through their companion invoke functions. Each nested type keeps a RESPONSE_FIELDS
 * array, and its marshaller and its reader both rely on that array's index order, so the array,
 * the two functions and the aliases in QUERY_DOCUMENT must be changed together.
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
 * The only variable is providerId, and it defaults to an absent Input, so DispatchQuery() sends no
 * providerId at all. Because this is a data class, two queries with equal providerId Inputs
 * compare equal.
 */
data class DispatchQuery(val providerId: Input<Int> = Input.absent<Int>()) : Query<DispatchQuery.Data, DispatchQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on every call and adds the key only when the Input is defined. A defined
    // Input holding 7 gives {"providerId": 7}, a defined Input holding null gives {"providerId":
    // null}, and an absent Input gives an empty map.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@DispatchQuery.providerId.defined) {
        this["providerId"] = this@DispatchQuery.providerId.value
      }
    }

    // Writes the same single variable as valueMap under the same defined check, so the two stay
    // consistent when a request body is composed.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@DispatchQuery.providerId.defined) {
        writer.writeInt("providerId", this@DispatchQuery.providerId.value)
      }
    }
  }

  /**
   * Returns the constant hash string from the companion object, and the request composer reads it
   * through this method.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Returns the document that was minified once, when the companion object was initialised, rather
   * than minifying it again on each call.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the one variables object created with this query, so repeated calls share it.
   */
  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Starting point for parsing: the parser uses this mapper to turn the top-level "data" object
   * into Data, and Data then reads its nested Sync list.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = DispatchQuery.Data.Companion.Mapper()

  /**
   * Data serves as both the raw and the wrapped data type, so the parsed value is returned
   * unchanged.
   */
  override fun wrapData(data: DispatchQuery.Data?): DispatchQuery.Data? = data

  /**
   * Every parse overload ends here. The parser reads the response envelope and hands the "data"
   * object to responseFieldMapper, using scalarTypeAdapters for the DECIMAL and DATETIME custom
   * fields.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a new okio Buffer so that the BufferedSource overload can read them.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, which holds no adapters registered by the caller.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The arguments false and true mean no automatic persisted-query handling and the full query
   * document included in the body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  /**
   * Lets the caller choose whether to use persisted queries and whether to send the document text,
   * for example true and false to send only the operation id.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  /**
   * Holds the transaction_info selection of an order; __typename defaults to the schema type name,
   * but the reader always supplies the value from the response.
   */
  data class Transaction_info(
    val __typename: String = "TransactionsInfoType",
    val sales_order_number: String?
  ) {
    // Writes the fields back in RESPONSE_FIELDS order, for example when the data is stored in a
    // cache.
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Transaction_info.__typename)
            writer.writeString(RESPONSE_FIELDS[1], this@Transaction_info.sales_order_number)
          }

    companion object {
      /**
       * The fourth argument of each field is its optional flag: __typename is false (required) and
       * sales_order_number is true, which matches the nullable property.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("sales_order_number", "sales_order_number", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Transaction_info {
        // The !! throws a NullPointerException when __typename is missing or null, in line with
        // its required flag.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val sales_order_number = reader.readString(RESPONSE_FIELDS[1])
        return Transaction_info(
          __typename = __typename,
          sales_order_number = sales_order_number
        )
      }

      /**
       * Wraps the invoke operator as a ResponseFieldMapper for code that parses this type on its
       * own.
       */
      fun Mapper(): ResponseFieldMapper<Transaction_info> = ResponseFieldMapper.invoke { reader ->
        Transaction_info(reader)
      }
    }
  }

  /**
   * Holds the distribution centre's name, and reads and writes it the same way as
   * Transaction_info.
   */
  data class Center_of_distribution(
    val __typename: String = "CenterOfDistributionType",
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Center_of_distribution.__typename)
            writer.writeString(RESPONSE_FIELDS[1], this@Center_of_distribution.name)
          }

    companion object {
      /**
       * Here the response name and the schema field name are both "name", because the query uses
       * no alias for this field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Center_of_distribution {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])
        return Center_of_distribution(
          __typename = __typename,
          name = name
        )
      }

      fun Mapper(): ResponseFieldMapper<Center_of_distribution> = ResponseFieldMapper.invoke { reader ->
        Center_of_distribution(reader)
      }
    }
  }

  /**
   * Order status. Both the numeric id and the message may be null.
   */
  data class Status(
    val __typename: String = "StatusType",
    val iD: Int?,
    val message: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Status.__typename)
            writer.writeInt(RESPONSE_FIELDS[1], this@Status.iD)
            writer.writeString(RESPONSE_FIELDS[2], this@Status.message)
          }

    companion object {
      /**
       * The first argument is the alias used in QUERY_DOCUMENT ("ID", "Message") and the second is
       * the schema field ("id", "message"). The reader looks values up by the alias, so renaming
       * one side breaks parsing.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("ID", "id", null, true, null),
        ResponseField.forString("Message", "message", null, true, null)
      )

      /**
       * Reads the fields in array order. An absent or null ID gives a null iD instead of an error,
       * because the field is flagged optional.
       */
      operator fun invoke(reader: ResponseReader): Status {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val iD = reader.readInt(RESPONSE_FIELDS[1])
        val message = reader.readString(RESPONSE_FIELDS[2])
        return Status(
          __typename = __typename,
          iD = iD,
          message = message
        )
      }

      fun Mapper(): ResponseFieldMapper<Status> = ResponseFieldMapper.invoke { reader ->
        Status(reader)
      }
    }
  }

  /**
   * Province name taken from the province_name field through the ProvinceName alias.
   */
  data class Province(
    val __typename: String = "ProvincesType",
    val provinceName: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Province.__typename)
            writer.writeString(RESPONSE_FIELDS[1], this@Province.provinceName)
          }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("ProvinceName", "province_name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Province {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val provinceName = reader.readString(RESPONSE_FIELDS[1])
        return Province(
          __typename = __typename,
          provinceName = provinceName
        )
      }

      fun Mapper(): ResponseFieldMapper<Province> = ResponseFieldMapper.invoke { reader ->
        Province(reader)
      }
    }
  }

  /**
   * An address that nests a Province object, so its marshaller and reader both go one level
   * deeper.
   */
  data class DeliveryAddress(
    val __typename: String = "DeliveryAddressType",
    val province: Province?,
    val municipality: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@DeliveryAddress.__typename)
            // A null province makes the safe call pass a null marshaller, and the field is written
            // as null.
            writer.writeObject(RESPONSE_FIELDS[1], this@DeliveryAddress.province?.marshaller())
            writer.writeString(RESPONSE_FIELDS[2], this@DeliveryAddress.municipality)
          }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("Province", "province", null, true, null),
        ResponseField.forString("Municipality", "municipality", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): DeliveryAddress {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // readObject calls the lambda only for a non-null JSON object. It returns null when the
        // province is null, and then the Province reader is never reached.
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

      fun Mapper(): ResponseFieldMapper<DeliveryAddress> = ResponseFieldMapper.invoke { reader ->
        DeliveryAddress(reader)
      }
    }
  }

  /**
   * Product distributor, read the same way as Center_of_distribution but under the alias "Name".
   */
  data class Distributor(
    val __typename: String = "DistributorType",
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Distributor.__typename)
            writer.writeString(RESPONSE_FIELDS[1], this@Distributor.name)
          }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Name", "name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Distributor {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])
        return Distributor(
          __typename = __typename,
          name = name
        )
      }

      fun Mapper(): ResponseFieldMapper<Distributor> = ResponseFieldMapper.invoke { reader ->
        Distributor(reader)
      }
    }
  }

  /**
   * One product line of an order. price is typed Any because DECIMAL is a custom scalar, and its
   * runtime type depends on the adapter passed to parse.
   */
  data class Product(
    val __typename: String = "ProductOrderType",
    val iD: Int?,
    val barCode: String?,
    val productName: String?,
    val quantity: Int?,
    val price: Any?,
    val combo: Int?,
    val weight: Double?,
    val image: String?,
    val distributor: Distributor?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Product.__typename)
            writer.writeInt(RESPONSE_FIELDS[1], this@Product.iD)
            writer.writeString(RESPONSE_FIELDS[2], this@Product.barCode)
            writer.writeString(RESPONSE_FIELDS[3], this@Product.productName)
            writer.writeInt(RESPONSE_FIELDS[4], this@Product.quantity)
            // The cast is needed because RESPONSE_FIELDS is typed as plain ResponseField, while
            // writeCustom needs the CustomTypeField that forCustomType created at index 5.
            writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, this@Product.price)
            writer.writeInt(RESPONSE_FIELDS[6], this@Product.combo)
            writer.writeDouble(RESPONSE_FIELDS[7], this@Product.weight)
            writer.writeString(RESPONSE_FIELDS[8], this@Product.image)
            writer.writeObject(RESPONSE_FIELDS[9], this@Product.distributor?.marshaller())
          }

    companion object {
      /**
       * Several properties read schema fields under other names, for example barCode from code,
       * combo from kind and price from price_provider. The array indices 0 to 9 must match both
       * the marshaller and invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("ID", "id", null, true, null),
        ResponseField.forString("BarCode", "code", null, true, null),
        ResponseField.forString("ProductName", "name", null, true, null),
        ResponseField.forInt("Quantity", "quantity", null, true, null),
        ResponseField.forCustomType("Price", "price_provider", null, true, CustomType.DECIMAL, null),
        ResponseField.forInt("Combo", "kind", null, true, null),
        ResponseField.forDouble("Weight", "weight", null, true, null),
        ResponseField.forString("Image", "image", null, true, null),
        ResponseField.forObject("Distributor", "distributor", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Product {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val iD = reader.readInt(RESPONSE_FIELDS[1])
        val barCode = reader.readString(RESPONSE_FIELDS[2])
        val productName = reader.readString(RESPONSE_FIELDS[3])
        val quantity = reader.readInt(RESPONSE_FIELDS[4])
        // The scalar adapter decides the type returned for DECIMAL, so callers must cast price
        // themselves.
        val price = reader.readCustomType<Any>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)
        val combo = reader.readInt(RESPONSE_FIELDS[6])
        val weight = reader.readDouble(RESPONSE_FIELDS[7])
        val image = reader.readString(RESPONSE_FIELDS[8])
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

      fun Mapper(): ResponseFieldMapper<Product> = ResponseFieldMapper.invoke { reader ->
        Product(reader)
      }
    }
  }

  /**
   * One order returned by orders_by_providers. The four date fields and totalImport are custom
   * scalars typed Any, and the remaining fields are plain values or nested selections.
   */
  data class Sync(
    val __typename: String = "ServicesOrderType",
    val orderId: Int?,
    val providerId: Int?,
    val dispatchId: Int?,
    val dateApproval: Any?,
    val dateConfirmProvider: Any?,
    val dateDeliveryProvider: Any?,
    val date_buying: Any?,
    val transaction_info: Transaction_info?,
    val totalImport: Any?,
    val center_of_distribution: Center_of_distribution?,
    val status: Status?,
    val deliveryAddress: DeliveryAddress?,
    val products: List<Product>?
  ) {
    /**
     * Writes all fourteen fields in index order. The products list is written item by item through
     * each Product's own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Sync.__typename)
            writer.writeInt(RESPONSE_FIELDS[1], this@Sync.orderId)
            writer.writeInt(RESPONSE_FIELDS[2], this@Sync.providerId)
            writer.writeInt(RESPONSE_FIELDS[3], this@Sync.dispatchId)
            writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, this@Sync.dateApproval)
            writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, this@Sync.dateConfirmProvider)
            writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, this@Sync.dateDeliveryProvider)
            writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, this@Sync.date_buying)
            writer.writeObject(RESPONSE_FIELDS[8], this@Sync.transaction_info?.marshaller())
            writer.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, this@Sync.totalImport)
            writer.writeObject(RESPONSE_FIELDS[10], this@Sync.center_of_distribution?.marshaller())
            writer.writeObject(RESPONSE_FIELDS[11], this@Sync.status?.marshaller())
            writer.writeObject(RESPONSE_FIELDS[12], this@Sync.deliveryAddress?.marshaller())
            // A null products list reaches the lambda as null, so no items are written.
            writer.writeList(RESPONSE_FIELDS[13], this@Sync.products) { value, listItemWriter ->
              value?.forEach { value ->
                listItemWriter.writeObject(value?.marshaller())
              }
            }
          }

    companion object {
      /**
       * Index order from 0 to 13 is shared with the marshaller and with invoke. Inserting a field
       * means shifting every later index in both places.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("OrderId", "id_transaction", null, true, null),
        ResponseField.forInt("ProviderId", "id_provider", null, true, null),
        ResponseField.forInt("DispatchId", "id_dispatch", null, true, null),
        ResponseField.forCustomType("DateApproval", "date_approval", null, true, CustomType.DATETIME, null),
        ResponseField.forCustomType("DateConfirmProvider", "date_confirm_provider", null, true, CustomType.DATETIME, null),
        ResponseField.forCustomType("DateDeliveryProvider", "date_delivery_provider", null, true, CustomType.DATETIME, null),
        ResponseField.forCustomType("date_buying", "date_buying", null, true, CustomType.DATETIME, null),
        ResponseField.forObject("transaction_info", "transaction_info", null, true, null),
        ResponseField.forCustomType("TotalImport", "total_import", null, true, CustomType.DECIMAL, null),
        ResponseField.forObject("center_of_distribution", "center_of_distribution", null, true, null),
        ResponseField.forObject("Status", "status", null, true, null),
        ResponseField.forObject("DeliveryAddress", "delivery_address", null, true, null),
        ResponseField.forList("Products", "products", null, true, null)
      )

      /**
       * Reads the scalars first, then the nested objects, then the products list, and each nested
       * reader handles its own sub-object.
       */
      operator fun invoke(reader: ResponseReader): Sync {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val orderId = reader.readInt(RESPONSE_FIELDS[1])
        val providerId = reader.readInt(RESPONSE_FIELDS[2])
        val dispatchId = reader.readInt(RESPONSE_FIELDS[3])
        val dateApproval = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)
        val dateConfirmProvider = reader.readCustomType<Any>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)
        val dateDeliveryProvider = reader.readCustomType<Any>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField)
        val date_buying = reader.readCustomType<Any>(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField)
        val transaction_info = reader.readObject<Transaction_info>(RESPONSE_FIELDS[8]) { reader ->
          Transaction_info(reader)
        }
        val totalImport = reader.readCustomType<Any>(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField)
        val center_of_distribution = reader.readObject<Center_of_distribution>(RESPONSE_FIELDS[10]) { reader ->
          Center_of_distribution(reader)
        }
        val status = reader.readObject<Status>(RESPONSE_FIELDS[11]) { reader ->
          Status(reader)
        }
        val deliveryAddress = reader.readObject<DeliveryAddress>(RESPONSE_FIELDS[12]) { reader ->
          DeliveryAddress(reader)
        }
        // Each list element is read as an object with the Product reader, so a JSON null element
        // gives a null entry here.
        val products = reader.readList<Product>(RESPONSE_FIELDS[13]) { reader ->
          reader.readObject<Product> { reader ->
            Product(reader)
          }
        }
        return Sync(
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
          products = products?.map { it!! }
        )
      }

      fun Mapper(): ResponseFieldMapper<Sync> = ResponseFieldMapper.invoke { reader ->
        Sync(reader)
      }
    }
  }

  /**
   * Root of the parsed response. sync holds the orders under the alias "sync".
   */
  data class Data(
    val sync: List<Sync>?
  ) : Operation.Data {
    /**
     * Serializes the root list by asking each Sync for its marshaller. A null sync list writes no
     * items.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeList(RESPONSE_FIELDS[0], this@Data.sync) { value, listItemWriter ->
              value?.forEach { value ->
                listItemWriter.writeObject(value?.marshaller())
              }
            }
          }

    companion object {
      /**
       * The arguments map must match the arguments in QUERY_DOCUMENT. id_provider is marked kind
       * Variable with variableName providerId, so it is resolved from the query variables, while
       * status, confirmed and dispatch_status are fixed literal values.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("sync", "orders_by_providers", mapOf<String, Any>("id_provider" to mapOf<String, String>(
            "kind" to "Variable",
            "variableName" to "providerId"), "status" to "OrdenadoSuDespacho", "confirmed" to "false",
            "dispatch_status" to "Confirmed"), true, null)
      )

      /**
       * Reads the orders_by_providers list under its "sync" alias. An empty JSON array gives an
       * empty list, and a null field gives a null sync.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val sync = reader.readList<Sync>(RESPONSE_FIELDS[0]) { reader ->
          reader.readObject<Sync> { reader ->
            Sync(reader)
          }
        }
        return Data(
          sync = sync?.map { it!! }
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
        Data(reader)
      }
    }
  }

  companion object {
    /**
     * Constant identifier returned by operationId(). It must change whenever QUERY_DOCUMENT
     * changes, or the two would no longer describe the same operation.
     */
    const val OPERATION_ID: String = "c7a88cb62456db8b7e56993e7d55085cc4f200d07f83bf13eebd69d9cd97176e"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, since a bare $ would start a Kotlin
     * template. Every alias here, such as OrderId or Products, must equal a response name in a
     * RESPONSE_FIELDS array, and every requested __typename matches the required field at index 0
     * of its type.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        query Dispatch(${'$'}providerId : Int) {
          sync: orders_by_providers(id_provider: ${'$'}providerId, status: OrdenadoSuDespacho, confirmed: false, dispatch_status: Confirmed) {
            __typename
            OrderId: id_transaction
            ProviderId: id_provider
            DispatchId: id_dispatch
            DateApproval: date_approval
            DateConfirmProvider: date_confirm_provider
            DateDeliveryProvider: date_delivery_provider
            date_buying
            transaction_info {
              __typename
              sales_order_number
            }
            TotalImport: total_import
            center_of_distribution {
              __typename
              name
            }
            Status: status {
              __typename
              ID: id
              Message: message
            }
            DeliveryAddress: delivery_address {
              __typename
              Province: province {
                __typename
                ProvinceName: province_name
              }
              Municipality: municipality
            }
            Products: products {
              __typename
              ID: id
              BarCode: code
              ProductName: name
              Quantity: quantity
              Price: price_provider
              Combo: kind
              Weight: weight
              Image: image
              Distributor: distributor {
                __typename
                Name: name
              }
            }
          }
        }
        """.trimIndent()
    )

    /**
     * Returns "Dispatch", which equals the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Dispatch"
    }
  }
}
