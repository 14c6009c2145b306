/*
 * Defines a GraphQL query with no variables that fetches a list of provinces, each with a type
 * name, id, active flag and name, on top of the Apollo runtime. The class hands its minified query
 * text, name and id to OperationRequestBodyComposer to build requests. Each parse overload ends in
 * SimpleOperationResponseParser, which calls responseFieldMapper, so Data.invoke runs first and
 * then Province.invoke for every list item. Each nested type keeps a RESPONSE_FIELDS array whose
 * order its reader and its marshaller both follow by index.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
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
 * NAME_SHADOWING is suppressed because nested lambdas reuse the names reader and value from their
 * enclosing lambdas.
 */
@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
class ProvinceQuery : Query<ProvinceQuery.Data, ProvinceQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The query takes no arguments, so the shared empty variables object is returned.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * This is the entry point the parser uses to turn the "data" part of a response into Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
    Data.invoke(reader)
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer so that byte input goes through the same BufferedSource
   * overload as stream input.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The two one-argument overloads fall back to ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The request body always carries the full query text and never asks for a persisted query.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Lets the caller choose persisted-query mode and whether the query text is sent.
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

  override fun operationId(): String = OPERATION_ID

  /**
   * Data serves as both the response type and the wrapped type, so it is returned unchanged,
   * including null.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The nullable fields match the fields marked optional below; __typename defaults to
   * "ProvincesType" when a Province is built by hand.
   */
  data class Province(
    val __typename: String = "ProvincesType",
    val id: Int?,
    val active: Boolean?,
    val name: String?
  ) {
    /**
     * Writes the fields in index order, so each index must match the same entry in
     * RESPONSE_FIELDS.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], id)
      writer.writeBoolean(RESPONSE_FIELDS[2], active)
      writer.writeString(RESPONSE_FIELDS[3], name)
    }

    companion object {
      /**
       * responseName is the key the response JSON carries, because the query aliases each field;
       * for example, province_name comes back under "Name".
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.Companion.forString(
            responseName = "__typename",
            fieldName = "__typename",
            arguments = null,
            optional = false,
            conditions = null
          ),
          ResponseField.Companion.forInt(
            responseName = "Id",
            fieldName = "id",
            arguments = null,
            optional = true,
            conditions = null
          ),
          ResponseField.Companion.forBoolean(
            responseName = "Active",
            fieldName = "active",
            arguments = null,
            optional = true,
            conditions = null
          ),
          ResponseField.Companion.forString(
            responseName = "Name",
            fieldName = "province_name",
            arguments = null,
            optional = true,
            conditions = null
          )
      )

      operator fun invoke(reader: ResponseReader): Province {
        // __typename is the only required field. The !! throws if the reader returns null for it.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // These three may be null when the server omits them or sends null.
        val id = reader.readInt(RESPONSE_FIELDS[1])
        val active = reader.readBoolean(RESPONSE_FIELDS[2])
        val name = reader.readString(RESPONSE_FIELDS[3])
        return Province(
          __typename = __typename,
          id = id,
          active = active,
          name = name
        )
      }

      fun Mapper(): ResponseFieldMapper<Province> = ResponseFieldMapper.invoke { reader ->
        Province.invoke(reader)
      }
    }
  }

  data class Data(
    val provinces: List<Province?>?
  ) : Operation.Data {
    /**
     * A null provinces list skips item writing, and a null item makes writeObject receive null
     * instead of a marshaller.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], provinces, { value, listItemWriter ->
          if (value != null) {
            value.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
          }
      })
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.Companion.forList(
            responseName = "provinces",
            fieldName = "provinces",
            arguments = null,
            optional = true,
            conditions = null
          )
      )

      operator fun invoke(reader: ResponseReader): Data {
        // Each list element is read as a nested object and built by Province.invoke. A null list
        // or a null element stays null.
        val provinces = reader.readList(RESPONSE_FIELDS[0], { listItemReader -> listItemReader.readObject<Province> {
                      reader -> Province.invoke(reader)
          }
        })
        return Data(
          provinces = provinces
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
        Data.invoke(reader)
      }
    }
  }

  companion object {
    /**
     * The operation name "Province" matches the name in the query text below.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Province"
    }

    /**
     * trimMargin strips everything up to and including each "|", and the minifier then compacts
     * the text once, when the class is initialised.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
            |query Province {
            |  provinces {
            |    __typename
            |    Id: id
            |    Active: active
            |    Name: province_name
            |  }
            |}
          """.trimMargin()
        )

    /**
     * operationId() returns this fixed string unchanged.
     */
    const val OPERATION_ID: String = "a7eb8f0da085e41017c4ea1a2ee8906519cdc348c92e556895d3b25646250a02"
  }
}
