/*
 * Defines a GraphQL mutation for the Apollo runtime. It sends a list of product ids and turns the
 * reply into a tree of immutable data classes. The caller builds the mutation with `ids`, and
 * `variables()` hands those ids to `OperationRequestBodyComposer`, which also embeds
 * `QUERY_DOCUMENT` in the request body. A response travels back through `parse`, then
 * `SimpleOperationResponseParser`, then `responseFieldMapper`, and then each nested class's
 * `invoke` in turn, one JSON level at a time. In every nested class, a private `RESPONSE_FIELDS`
 * array gives the shared index order that both `invoke` (reading) and `marshaller` (writing back)
 * depend on.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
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
 * Being a data class, two mutations with equal `ids` lists are equal. The list itself is non-null
 * to match the `[Int]!` declaration in the query, while its elements may be null.
 */
data class ReplenishProductInventoryMutation(
  val ids: List<Int?>
) : Mutation<ReplenishProductInventoryMutation.Data, ReplenishProductInventoryMutation.Data, Operation.Variables> {
  /**
   * Marked transient, so Java serialization skips it. The anonymous object reads `ids` from the
   * enclosing instance whenever it is called.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh single-entry map on every call. The key "ids" must match `$ids` in
    // `QUERY_DOCUMENT` and the "variableName" in `Data.RESPONSE_FIELDS`.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["ids"] = ids
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          // Writes the ids as one JSON list under "ids", in list order. Each element, null or not,
          // goes through `writeInt`. For example, listOf(3, 7) is written as the list [3, 7].
          writer.writeList("ids") { listItemWriter ->
            for (ids_item in ids) {
              listItemWriter.writeInt(ids_item)
            }
          }
        }
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * `SimpleOperationResponseParser` uses this mapper to build the root `Data` from the response's
   * data object.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
  }

  /**
   * The raw data type and the wrapped type are both `Data`, so the parsed value is returned
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Every other `parse` overload ends up here. The second argument supplies the adapters for
   * custom scalars.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the `ByteString` into a new okio `Buffer` so that it can be read as a `BufferedSource`.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Always embeds the full query document and never turns on automatic persisted queries. The
   * caller chooses only the scalar adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same as the overload above, but uses `ScalarTypeAdapters.DEFAULT`.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Passes both flags straight through to the composer. Use this overload when the request body
   * needs something other than "full document, no persisted queries".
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
   * Root of the parsed response. `replenishProductInventoryByIds` is null when the server returns
   * null for that nullable field.
   */
  data class Data(
    val replenishProductInventoryByIds: ReplenishProductInventoryByIds?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        // When the field is null, a null marshaller is handed over, so nothing nested is written.
        writer.writeObject(RESPONSE_FIELDS[0], replenishProductInventoryByIds?.marshaller())
      }
    }

    companion object {
      /**
       * Records the `productIdsList` argument as a reference to the variable "ids" rather than a
       * literal. That reference is resolved against the map from `valueMap`.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          "replenishProductInventoryByIds", "replenishProductInventoryByIds", mapOf<String, Any?>(
        "productIdsList" to mapOf<String, Any?>(
                                "kind" to "Variable",
                                "variableName" to "ids"
                            )
        ), true, null
        )
      )

      /**
       * Reads the single root field and passes the nested reader to
       * `ReplenishProductInventoryByIds.invoke`. The result is null if the object is absent.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val replenishProductInventoryByIds = reader.readObject<ReplenishProductInventoryByIds>(RESPONSE_FIELDS[0]) { reader ->
          ReplenishProductInventoryByIds(reader)
        }
        return Data(replenishProductInventoryByIds)
      }

      /**
       * Builds the same mapping as `responseFieldMapper`, for callers that need a `Data` mapper
       * without a mutation instance.
       */
      fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
      }
    }
  }

  /**
   * The default `__typename` only applies when this class is built by hand. `invoke` always passes
   * the value read from the response.
   */
  data class ReplenishProductInventoryByIds(
    val __typename: String = "ReplenishProductInventoryByIdResponseType",
    val code: Int?,
    val esMessage: String?,
    val isSuccesfull: Boolean?,
    val productReplacementResults: List<ProductReplacementResult?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], code)
        writer.writeString(RESPONSE_FIELDS[2], esMessage)
        writer.writeBoolean(RESPONSE_FIELDS[3], isSuccesfull)
        writer.writeList(RESPONSE_FIELDS[4], productReplacementResults) { value, listItemWriter ->
          value?.forEach { value_item ->  listItemWriter.writeObject(value_item?.marshaller()) }
        }
      }
    }

    companion object {
      /**
       * Indexes 0 to 4 are shared by `invoke` and `marshaller`. Reordering this array without
       * updating both methods would read and write the wrong fields. Each `ResponseField` takes
       * the alias as its response name and the snake_case schema field as its field name, matching
       * aliases such as `esMessage:es_message` in `QUERY_DOCUMENT`.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("code", "code", null, true, null),
        ResponseField.forString("esMessage", "es_message", null, true, null),
        ResponseField.forBoolean("isSuccesfull", "is_succesfull", null, true, null),
        ResponseField.forList("productReplacementResults", "product_replacement_results", null,
            true, null)
      )

      operator fun invoke(reader: ResponseReader): ReplenishProductInventoryByIds {
        // `__typename` is declared non-optional, so `!!` throws `NullPointerException` if the
        // reader yields null for it.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val code = reader.readInt(RESPONSE_FIELDS[1])
        val esMessage = reader.readString(RESPONSE_FIELDS[2])
        val isSuccesfull = reader.readBoolean(RESPONSE_FIELDS[3])
        // Both the list and its items may be null. Each item that is present is parsed by
        // `ProductReplacementResult.invoke` using its own nested reader.
        val productReplacementResults = reader.readList<ProductReplacementResult>(RESPONSE_FIELDS[4]) { reader ->
          reader.readObject<ProductReplacementResult> { reader ->
            ProductReplacementResult(reader)
          }
         }
        return ReplenishProductInventoryByIds(__typename, code, esMessage, isSuccesfull,
            productReplacementResults)
      }

      fun Mapper(): ResponseFieldMapper<ReplenishProductInventoryByIds> = object :
          ResponseFieldMapper<ReplenishProductInventoryByIds> {
        override fun map(responseReader: ResponseReader): ReplenishProductInventoryByIds =
            ReplenishProductInventoryByIds.invoke(responseReader)
      }
    }
  }

  /**
   * One entry from `productReplacementResults`. It carries the product id, optional error
   * messages, and the replenishment counts.
   */
  data class ProductReplacementResult(
    val __typename: String = "ProductReplacementValidatedType",
    val errors: List<Error?>?,
    val idProduct: Int?,
    val replacement: Boolean?,
    val replenishedInfo: ReplenishedInfo?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Null error entries pass a null marshaller. A null list itself is written as the field
        // value with no items iterated.
        writer.writeList(RESPONSE_FIELDS[1], errors) { value, listItemWriter ->
          value?.forEach { value_item ->  listItemWriter.writeObject(value_item?.marshaller()) }
        }
        writer.writeInt(RESPONSE_FIELDS[2], idProduct)
        writer.writeBoolean(RESPONSE_FIELDS[3], replacement)
        writer.writeObject(RESPONSE_FIELDS[4], replenishedInfo?.marshaller())
      }
    }

    companion object {
      /**
       * The index order must stay aligned with the reads in `invoke` and the writes in
       * `marshaller` above. These field names carry no aliases, except for `__typename`, which is
       * fixed.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("errors", "errors", null, true, null),
        ResponseField.forInt("idProduct", "idProduct", null, true, null),
        ResponseField.forBoolean("replacement", "replacement", null, true, null),
        ResponseField.forObject("replenishedInfo", "replenishedInfo", null, true, null)
      )

      /**
       * Fields are read in `RESPONSE_FIELDS` order. Of these, only `__typename` is required, and
       * `!!` throws if it is null.
       */
      operator fun invoke(reader: ResponseReader): ProductReplacementResult {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val errors = reader.readList<Error>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Error> { reader ->
            Error(reader)
          }
         }
        val idProduct = reader.readInt(RESPONSE_FIELDS[2])
        val replacement = reader.readBoolean(RESPONSE_FIELDS[3])
        val replenishedInfo = reader.readObject<ReplenishedInfo>(RESPONSE_FIELDS[4]) { reader ->
          ReplenishedInfo(reader)
        }
        return ProductReplacementResult(__typename, errors, idProduct, replacement, replenishedInfo)
      }

      fun Mapper(): ResponseFieldMapper<ProductReplacementResult> = object :
          ResponseFieldMapper<ProductReplacementResult> {
        override fun map(responseReader: ResponseReader): ProductReplacementResult =
            ProductReplacementResult.invoke(responseReader)
      }
    }
  }

  /**
   * Holds one error message read from the aliased `es_message` field.
   */
  data class Error(
    val __typename: String = "ErrorMessageType",
    val esMessage: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], esMessage)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("esMessage", "es_message", null, true, null)
      )

      /**
       * `!!` throws if `__typename` is null. A null `esMessage` is allowed.
       */
      operator fun invoke(reader: ResponseReader): Error {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val esMessage = reader.readString(RESPONSE_FIELDS[1])
        return Error(__typename, esMessage)
      }

      fun Mapper(): ResponseFieldMapper<Error> = object : ResponseFieldMapper<Error> {
        override fun map(responseReader: ResponseReader): Error = Error.invoke(responseReader)
      }
    }
  }

  /**
   * Holds integer counts, all nullable, so a field the server leaves null stays null here and is
   * not replaced with zero.
   */
  data class ReplenishedInfo(
    val __typename: String = "ReplenishedProductsType",
    val availableQuantityUpdated: Int?,
    val declined: Int?,
    val openedDispatch: Int?,
    val paymentPending: Int?,
    val pending: Int?,
    val reserved: Int?,
    val totalReplenishedProducts: Int?,
    val totalStock: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], availableQuantityUpdated)
        writer.writeInt(RESPONSE_FIELDS[2], declined)
        writer.writeInt(RESPONSE_FIELDS[3], openedDispatch)
        writer.writeInt(RESPONSE_FIELDS[4], paymentPending)
        writer.writeInt(RESPONSE_FIELDS[5], pending)
        writer.writeInt(RESPONSE_FIELDS[6], reserved)
        writer.writeInt(RESPONSE_FIELDS[7], totalReplenishedProducts)
        writer.writeInt(RESPONSE_FIELDS[8], totalStock)
      }
    }

    companion object {
      /**
       * Indexes 0 to 8 are read by `invoke` and written by `marshaller` in the same order, so any
       * new count must be added at matching indexes in all three places.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("availableQuantityUpdated", "availableQuantityUpdated", null, true,
            null),
        ResponseField.forInt("declined", "declined", null, true, null),
        ResponseField.forInt("openedDispatch", "openedDispatch", null, true, null),
        ResponseField.forInt("paymentPending", "paymentPending", null, true, null),
        ResponseField.forInt("pending", "pending", null, true, null),
        ResponseField.forInt("reserved", "reserved", null, true, null),
        ResponseField.forInt("totalReplenishedProducts", "totalReplenishedProducts", null, true,
            null),
        ResponseField.forInt("totalStock", "totalStock", null, true, null)
      )

      /**
       * The counts are read in array order and passed positionally to the constructor. Their order
       * must match the constructor parameter order, or values land in the wrong property.
       */
      operator fun invoke(reader: ResponseReader): ReplenishedInfo {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val availableQuantityUpdated = reader.readInt(RESPONSE_FIELDS[1])
        val declined = reader.readInt(RESPONSE_FIELDS[2])
        val openedDispatch = reader.readInt(RESPONSE_FIELDS[3])
        val paymentPending = reader.readInt(RESPONSE_FIELDS[4])
        val pending = reader.readInt(RESPONSE_FIELDS[5])
        val reserved = reader.readInt(RESPONSE_FIELDS[6])
        val totalReplenishedProducts = reader.readInt(RESPONSE_FIELDS[7])
        val totalStock = reader.readInt(RESPONSE_FIELDS[8])
        return ReplenishedInfo(__typename, availableQuantityUpdated, declined, openedDispatch,
            paymentPending, pending, reserved, totalReplenishedProducts, totalStock)
      }

      fun Mapper(): ResponseFieldMapper<ReplenishedInfo> = object :
          ResponseFieldMapper<ReplenishedInfo> {
        override fun map(responseReader: ResponseReader): ReplenishedInfo =
            ReplenishedInfo.invoke(responseReader)
      }
    }
  }

  companion object {
    /**
     * Returned by `operationId()` and handed to the request composer together with the operation.
     */
    const val OPERATION_ID: String =
        "416353fff5cfc66279fe288bb55a5556872ac1dee8b20c803621838aa8392a7a"

    /**
     * Minified once, when the companion object is initialized. `${'$'}` yields a literal dollar
     * sign inside the raw string, and `trimMargin` strips everything up to and including each
     * leading `|`. The aliases written here must match the response names in each
     * `RESPONSE_FIELDS` array.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation ReplenishProductInventory(${'$'}ids: [Int]!) {
          |  replenishProductInventoryByIds(productIdsList: ${'$'}ids) {
          |    __typename
          |    code
          |    esMessage:es_message
          |    isSuccesfull:is_succesfull
          |    productReplacementResults:product_replacement_results {
          |      __typename
          |      errors {
          |        __typename
          |        esMessage:es_message
          |      }
          |      idProduct
          |      replacement
          |      replenishedInfo {
          |        __typename
          |        availableQuantityUpdated
          |        declined
          |        openedDispatch
          |        paymentPending
          |        pending
          |        reserved
          |        totalReplenishedProducts
          |        totalStock
          |      }
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * The name returned here matches the operation name declared in `QUERY_DOCUMENT`.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ReplenishProductInventory"
    }
  }
}
