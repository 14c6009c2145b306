/*
 * Builds and reads one GraphQL query that fetches the orders for a given provider id and order id,
 * together with each order's dates and nested status. The two constructor values reach the server
 * through the variables object, and the composeRequestBody overloads pack them with the query text
 * or its id. On the way back, every parse overload reaches SimpleOperationResponseParser, and
 * responseFieldMapper hands the data object to Data.invoke, which descends into Orders_by_provider
 * and then Status. Each nested class reads and writes its fields by position in its own
 * RESPONSE_FIELDS array, so its invoke and marshaller must keep the same index order.
 */
package com.android.provider.kotlin

import com.android.provider.kotlin.type.CustomType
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
 * Both arguments are non-null Int, matching the Int! declarations in QUERY_DOCUMENT, and as
 * data-class properties they define equality and hashing of the query.
 */
data class OrderCanceledQuery(
  val providerId: Int,
  val orderId: Int
) : Query<
    OrderCanceledQuery.Data,
    OrderCanceledQuery.Data,
    Operation.Variables
    > {
  // The field is marked transient for Java serialization and is created once per instance. It
  // reads providerId and orderId from the enclosing query each time it is used.
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      // The keys must match the $providerId and $orderId names in QUERY_DOCUMENT and the
      // variableName entries in Data's RESPONSE_FIELDS, or the arguments resolve to nothing.
      val result = mutableMapOf<String, Any?>()
      result["providerId"] = providerId
      result["orderId"] = orderId
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      // Writes the same two values as JSON integers into the request, so providerId 5 and orderId
      // 12 become "providerId":5 and "orderId":12.
      return InputFieldMarshaller { writer ->
        writer.writeInt("providerId", providerId)
        writer.writeInt("orderId", orderId)
      }
    }
  }

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  // This is the root reader for the response's data object. Data.invoke builds the order list, and
  // each order builds its own Status.
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
      responseReader -> OrderCanceledQuery.Data.invoke(responseReader) }

  // The other three parse overloads all end here. A ByteString is wrapped in a fresh Buffer, and a
  // missing adapter set becomes ScalarTypeAdapters.DEFAULT, which governs how the DATETIME fields
  // are decoded.
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  }

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  // Always sends the full query text without persisted-query mode, using the caller's scalar
  // adapters.
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  override fun composeRequestBody(): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
  }

  // This is the only overload that lets the caller leave out the query text or switch on automatic
  // persisted queries, in which case OPERATION_ID identifies the operation.
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  override fun operationId(): String = OPERATION_ID

  // Data is passed through unchanged, so the wrapped type and the data type are the same.
  override fun wrapData(data: Data?): Data? = data

  data class Status(
    val __typename: String = "StatusType",
    val iD: Int?,
    val message: String?
  ) {
    /**
     * Writes the fields in RESPONSE_FIELDS order, so index 1 carries the "ID" alias and index 2
     * carries "Message".
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], iD)
      writer.writeString(RESPONSE_FIELDS[2], message)
    }

    companion object {
      /**
       * Each entry pairs the response key (the alias) with the schema field name. Only __typename
       * is marked non-optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
          "__typename", null, false, null), ResponseField.forInt("ID", "id", null, true, null),
          ResponseField.forString("Message", "message", null, true, null))

      operator fun invoke(reader: ResponseReader): Status {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val iD = reader.readInt(RESPONSE_FIELDS[1])
        val message = reader.readString(RESPONSE_FIELDS[2])
        // The !! throws if __typename is missing from the response, while a null ID or message is
        // kept as null.
        return Status(
          __typename = __typename!!,
          iD = iD,
          message = message
        )
      }

      /**
       * Wraps invoke for callers that need a ResponseFieldMapper rather than the operator call.
       */
      fun Mapper(): ResponseFieldMapper<Status> = ResponseFieldMapper { responseReader ->
          OrderCanceledQuery.Status.invoke(responseReader) }
    }
  }

  // Represents one element of orders_by_providers. Every field except __typename may be null when
  // the server omits it.
  data class Orders_by_provider(
    val __typename: String = "ServicesOrderType",
    val orderId: Int?,
    val providerId: Int?,
    val dispatchId: Int?,
    val dateApproval: Any?,
    val dateConfirmProvider: Any?,
    val dateDeliveryProvider: Any?,
    val status: Status?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], orderId)
      writer.writeInt(RESPONSE_FIELDS[2], providerId)
      writer.writeInt(RESPONSE_FIELDS[3], dispatchId)
      // The casts succeed only because entries 4 to 6 are built with forCustomType, so reordering
      // RESPONSE_FIELDS would make them fail at runtime.
      writer.writeCustom(RESPONSE_FIELDS[4] as
          ResponseField.CustomTypeField, dateApproval)
      writer.writeCustom(RESPONSE_FIELDS[5] as
          ResponseField.CustomTypeField, dateConfirmProvider)
      writer.writeCustom(RESPONSE_FIELDS[6] as
          ResponseField.CustomTypeField, dateDeliveryProvider)
      // A null status writes a null object instead of calling Status.marshaller.
      writer.writeObject(RESPONSE_FIELDS[7], status?.marshaller())
    }

    companion object {
      /**
       * The response JSON uses the aliases as keys, so the value of id_transaction arrives under
       * "OrderId". The three date fields are bound to CustomType.DATETIME.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
          "__typename", null, false, null), ResponseField.forInt("OrderId", "id_transaction",
          null, true, null), ResponseField.forInt("ProviderId", "id_provider", null, true, null),
          ResponseField.forInt("DispatchId", "id_dispatch", null, true, null),
          ResponseField.forCustomType("DateApproval", "date_approval", null, true, CustomType.DATETIME, null),
          ResponseField.forCustomType("DateConfirmProvider", "date_confirm_provider", null,
          true, CustomType.DATETIME, null),
          ResponseField.forCustomType("DateDeliveryProvider", "date_delivery_provider", null,
          true, CustomType.DATETIME, null),
          ResponseField.forObject("Status", "status", null, true, null))

      operator fun invoke(reader: ResponseReader): Orders_by_provider {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val orderId = reader.readInt(RESPONSE_FIELDS[1])
        val providerId = reader.readInt(RESPONSE_FIELDS[2])
        val dispatchId = reader.readInt(RESPONSE_FIELDS[3])
        // The concrete type of the date values depends on the adapter registered for
        // CustomType.DATETIME in the ScalarTypeAdapters given to parse, which is why they are
        // typed Any.
        val dateApproval = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as
          ResponseField.CustomTypeField)
        val dateConfirmProvider = reader.readCustomType<Any>(RESPONSE_FIELDS[5] as
          ResponseField.CustomTypeField)
        val dateDeliveryProvider = reader.readCustomType<Any>(RESPONSE_FIELDS[6] as
          ResponseField.CustomTypeField)
        // When status is null, readObject does not run the lambda, so Status.invoke only ever sees
        // a present object.
        val status = reader.readObject<Status>(RESPONSE_FIELDS[7]) { reader ->
            OrderCanceledQuery.Status.invoke(reader)
        }

        return Orders_by_provider(
          __typename = __typename!!,
          orderId = orderId,
          providerId = providerId,
          dispatchId = dispatchId,
          dateApproval = dateApproval,
          dateConfirmProvider = dateConfirmProvider,
          dateDeliveryProvider = dateDeliveryProvider,
          status = status
        )
      }

      fun Mapper(): ResponseFieldMapper<Orders_by_provider> = ResponseFieldMapper { responseReader ->
          OrderCanceledQuery.Orders_by_provider.invoke(responseReader) }
    }
  }

  data class Data(
    val orders_by_providers: List<Orders_by_provider>?
  ) : Operation.Data {
    /**
     * A null list is written as null, and otherwise each order is written through its own
     * marshaller.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], orders_by_providers) { value, listItemWriter ->
          value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) } }
    }

    companion object {
      /**
       * The arguments map binds the schema arguments id_provider and id to the variables
       * providerId and orderId. The "Variable" kind means the value is looked up by variableName
       * in valueMap instead of being given literally.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forList("orders_by_providers",
          "orders_by_providers", mapOf<String, Any>("id_provider" to mapOf<String, Any>("kind" to
          "Variable", "variableName" to "providerId"), "id" to mapOf<String, Any>("kind" to
          "Variable", "variableName" to "orderId")), true, null))

      operator fun invoke(reader: ResponseReader): Data {
        // The outer lambda reads each list element as an object, and the inner one maps that
        // object to an Orders_by_provider.
        val orders_by_providers = reader.readList<Orders_by_provider>(RESPONSE_FIELDS[0]) { reader ->
            reader.readObject<Orders_by_provider> { reader ->
            OrderCanceledQuery.Orders_by_provider.invoke(reader)
            }
        }

        return Data(
          orders_by_providers = orders_by_providers?.map { it!! }
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
          OrderCanceledQuery.Data.invoke(responseReader) }
    }
  }

  companion object {
    /**
     * This fixed identifier is paired with QUERY_DOCUMENT when persisted queries are requested.
     */
    const val OPERATION_ID: String =
        "7de3591d56b8064af0f2caacdfcee4740a8966b5d96042f1fdca0530805185a6"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, where $ alone would start a template.
     * trimMargin strips the leading | markers, and minify removes whitespace before sending.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query OrderCanceled(${'$'}providerId: Int!, ${'$'}orderId: Int!) {
      |  orders_by_providers(id_provider: ${'$'}providerId, id: ${'$'}orderId) {
      |    __typename
      |    OrderId: id_transaction
      |    ProviderId: id_provider
      |    DispatchId: id_dispatch
      |    DateApproval: date_approval
      |    DateConfirmProvider: date_confirm_provider
      |    DateDeliveryProvider: date_delivery_provider
      |    Status: status {
      |      __typename
      |      ID: id
      |      Message: message
      |    }
      |  }
      |}
      """.trimMargin()
    )

    /**
     * The value matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "OrderCanceled"
    }
  }
}
