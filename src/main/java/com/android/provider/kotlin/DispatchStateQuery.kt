/*
 * Defines the Apollo GraphQL query "DispatchState", which asks for orders filtered by a provider
 * id and a list of dispatch ids, together with each order's distribution center and transaction
 * info. Callers build the query with optional inputs, and the variables object turns only the
 * defined inputs into request variables. composeRequestBody combines those variables with the
 * query document. On the way back, the parse overloads hand the response to
 * SimpleOperationResponseParser, which drives Data.Mapper and then each nested invoke. Every
 * nested class keeps a private `$responseFields` array whose index order is shared by its invoke
 * reader and its marshaller writer.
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
 * Both inputs default to Input.absent(), so a query built with no arguments sends neither
 * variable. An Input that is defined but holds null is still sent, as an explicit null.
 */
data class DispatchStateQuery(
  val id: Input<Int> = Input.absent(),
  val dispatchIds: Input<List<Int?>> = Input.absent()
) : Query<DispatchStateQuery.Data, DispatchStateQuery.Data, Operation.Variables> {
  /**
   * Marked transient so JVM serialization skips this field. The anonymous object reads id and
   * dispatchIds from the enclosing instance on every call rather than copying them.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // Only defined inputs get a key. For example, DispatchStateQuery(id = Input.fromNullable(7))
      // yields {"id": 7} with no dispatchIds entry.
      if (id.defined) {
        result["id"] = id.value
      }
      
      if (dispatchIds.defined) {
        result["dispatchIds"] = dispatchIds.value
      }
      
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      // Writes the same keys under the same defined checks as valueMap, so the request body and
      // the variable map stay consistent.
      return InputFieldMarshaller { writer ->
        if (id.defined) {
          writer.writeInt("id", id.value)
        }
        
        if (dispatchIds.defined) {
          // A defined but null list passes null to writeList. Otherwise each element, including
          // null elements allowed by List<Int?>, is written with writeInt.
          writer.writeList("dispatchIds", dispatchIds.value?.let { _value ->
            InputFieldWriter.ListWriter { listItemWriter ->
              _value.forEach { _item ->
                listItemWriter.writeInt(_item)
              }
            }
          })
        }
        
      }
    }

  }

  /**
   * Returns the fixed identifier from the companion rather than computing it from QUERY_DOCUMENT.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * SimpleOperationResponseParser uses responseFieldMapper() to build Data from the JSON, with
   * scalarTypeAdapters converting the DATETIME custom scalars.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer so the BufferedSource overload does the actual parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Without adapters, ScalarTypeAdapters.DEFAULT decides how DATETIME values are represented.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * The body always carries the full query text and never uses auto-persisted queries; only the
   * third overload lets callers change either flag.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(
          operation = this@DispatchStateQuery,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
        )
  }

  override fun composeRequestBody(): ByteString {
    return OperationRequestBodyComposer.compose(
          operation = this@DispatchStateQuery,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
        )
  }

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    return OperationRequestBodyComposer.compose(
          operation = this@DispatchStateQuery,
          autoPersistQueries = autoPersistQueries,
          withQueryDocument = withQueryDocument,
          scalarTypeAdapters = scalarTypeAdapters
        )
  }

  /**
   * Identity, because the query's result type and its data type are both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Both the list and its elements are nullable, so a null result and null entries are kept as
   * they are.
   */
  data class Data(
    
    val orders_by_providers: List<Orders_by_provider?>?
  ) : Operation.Data {
    /**
     * A null element becomes writeObject(null), which keeps positions in the list intact.
     */
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeList(`$responseFields`[0], orders_by_providers) { value, listItemWriter ->
          value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
        }
      }
    }

    companion object {
      /**
       * The argument map binds id_provider to the variable "id" and id_dispatch_list to
       * "dispatchIds", matching QUERY_DOCUMENT. The trailing true marks the field as nullable.
       */
      private val `$responseFields` = arrayOf(
        ResponseField.forList("orders_by_providers", "orders_by_providers",
            mapOf<String, Any?>(
            "id_provider" to mapOf<String, Any?>(
            "kind" to "Variable", 
            "variableName" to "id"
            ), 
            "id_dispatch_list" to mapOf<String, Any?>(
            "kind" to "Variable", 
            "variableName" to "dispatchIds"
            )
            ), true, null)
      )

      /**
       * Each list element is read as an object and built by Orders_by_provider.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
          
          orders_by_providers = reader.readList<Orders_by_provider>(`$responseFields`[0]) { reader ->
        reader.readObject { reader2 -> Orders_by_provider.invoke(reader2) }
      }        )
      }

      fun Mapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { responseReader -> invoke(responseReader) }
      }
    }
  }

  /**
   * Several properties come from aliased server fields: orderId from id_transaction, providerId
   * from id_provider and dispatchId from id_dispatch.
   */
  data class Orders_by_provider(
    val __typename: String = "ServicesOrderType",
    val orderId: Int?,
    val providerId: Int?,
    val dispatchId: Int?,
    val dateConfirmProvider: Any?,
    val center_of_distribution: Center_of_distribution?,
    val date_buying: Any?,
    val transaction_info: Transaction_info?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(`$responseFields`[0], __typename)
        writer.writeInt(`$responseFields`[1], orderId)
        writer.writeInt(`$responseFields`[2], providerId)
        writer.writeInt(`$responseFields`[3], dispatchId)
        // The cast is needed because writeCustom takes a CustomTypeField, and indexes 4 and 6 are
        // the only forCustomType entries. Values stay Any? because the scalar adapter decides
        // their type.
        writer.writeCustom(`$responseFields`[4] as ResponseField.CustomTypeField, dateConfirmProvider)
        writer.writeObject(`$responseFields`[5], center_of_distribution?.marshaller())
        writer.writeCustom(`$responseFields`[6] as ResponseField.CustomTypeField, date_buying)
        writer.writeObject(`$responseFields`[7], transaction_info?.marshaller())
      }
    }

    companion object {
      /**
       * The first argument is the response key (the alias) and the second is the server field
       * name, e.g. "OrderId" from id_transaction.
       */
      private val `$responseFields` = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("OrderId", "id_transaction", null, true, null),
        ResponseField.forInt("ProviderId", "id_provider", null, true, null),
        ResponseField.forInt("DispatchId", "id_dispatch", null, true, null),
        ResponseField.forCustomType("DateConfirmProvider", "date_confirm_provider", null, true,
            CustomType.DATETIME, null),
        ResponseField.forObject("center_of_distribution", "center_of_distribution", null, true,
            null),
        ResponseField.forCustomType("date_buying", "date_buying", null, true, CustomType.DATETIME,
            null),
        ResponseField.forObject("transaction_info", "transaction_info", null, true, null)
      )

      /**
       * __typename is declared non-nullable (false), so the !! throws if a response lacks it.
       * Every other field may read as null.
       */
      operator fun invoke(reader: ResponseReader): Orders_by_provider {
        return Orders_by_provider(
          __typename = reader.readString(`$responseFields`[0])!!,
          orderId = reader.readInt(`$responseFields`[1]),
          providerId = reader.readInt(`$responseFields`[2]),
          dispatchId = reader.readInt(`$responseFields`[3]),
          dateConfirmProvider = reader.readCustomType(`$responseFields`[4] as ResponseField.CustomTypeField),
          center_of_distribution =
              reader.readObject<Center_of_distribution>(`$responseFields`[5]) { reader2 ->
            Center_of_distribution.invoke(reader2)
          },
          date_buying = reader.readCustomType(`$responseFields`[6] as ResponseField.CustomTypeField),
          transaction_info = reader.readObject<Transaction_info>(`$responseFields`[7]) { reader2 ->
            Transaction_info.invoke(reader2)
          }
        )
      }

      /**
       * Adapts the companion's invoke to the ResponseFieldMapper interface.
       */
      fun Mapper(): ResponseFieldMapper<Orders_by_provider> {
        return ResponseFieldMapper { responseReader -> invoke(responseReader) }
      }
    }
  }

  /**
   * Nested object for center_of_distribution; only the name is requested.
   */
  data class Center_of_distribution(
    val __typename: String = "CenterOfDistributionType",
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(`$responseFields`[0], __typename)
        writer.writeString(`$responseFields`[1], name)
      }
    }

    companion object {
      private val `$responseFields` = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null)
      )

      /**
       * Reads fields in the same order as `$responseFields`, and the same non-null rule applies to
       * __typename.
       */
      operator fun invoke(reader: ResponseReader): Center_of_distribution {
        return Center_of_distribution(
          __typename = reader.readString(`$responseFields`[0])!!,
          name = reader.readString(`$responseFields`[1])
        )
      }

      fun Mapper(): ResponseFieldMapper<Center_of_distribution> {
        return ResponseFieldMapper { responseReader -> invoke(responseReader) }
      }
    }
  }

  /**
   * Nested object for transaction_info, carrying only sales_order_number.
   */
  data class Transaction_info(
    val __typename: String = "TransactionsInfoType",
    val sales_order_number: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(`$responseFields`[0], __typename)
        writer.writeString(`$responseFields`[1], sales_order_number)
      }
    }

    companion object {
      private val `$responseFields` = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("sales_order_number", "sales_order_number", null, true, null)
      )

      /**
       * A null sales_order_number is kept as null; only __typename is asserted present.
       */
      operator fun invoke(reader: ResponseReader): Transaction_info {
        return Transaction_info(
          __typename = reader.readString(`$responseFields`[0])!!,
          sales_order_number = reader.readString(`$responseFields`[1])
        )
      }

      fun Mapper(): ResponseFieldMapper<Transaction_info> {
        return ResponseFieldMapper { responseReader -> invoke(responseReader) }
      }
    }
  }

  companion object {
    /**
     * Fixed operation identifier returned by operationId(); it is compared with nothing in this
     * code.
     */
    const val OPERATION_ID: String =
        "f0834fa566b112d24b4c538d8e21b5ed60628335858ce3d1bf66e51c3dc65273"

    /**
     * In the raw string, ${'$'} produces a literal dollar sign for the GraphQL variables.
     * trimMargin strips the leading "|" margins, and minify compacts the whitespace before
     * sending. The aliases here must match the response names in the nested `$responseFields`
     * arrays.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
        |query DispatchState(${'$'}id : Int, ${'$'}dispatchIds : [Int]) {
        |  orders_by_providers(id_provider : ${'$'}id, id_dispatch_list: ${'$'}dispatchIds) {
        |    __typename
        |    OrderId: id_transaction
        |    ProviderId: id_provider
        |    DispatchId: id_dispatch
        |    DateConfirmProvider: date_confirm_provider
        |    center_of_distribution {
        |      __typename
        |      name
        |    }
        |    date_buying
        |    transaction_info {
        |      __typename
        |      sales_order_number
        |    }
        |  }
        |}
        """.trimMargin()
        )

    /**
     * Must match the operation name "DispatchState" declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "DispatchState"
    }
  }
}
