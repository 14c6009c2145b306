/*
 * Defines a GraphQL query that fetches provinces for an optional provider id, and maps the JSON
 * response to Kotlin data classes and back. A caller builds ProviderDeliveryQuery with an Input
 * for providerId. The variables object passes that value on only when the Input is defined, so an
 * absent Input leaves the variable out entirely, while a defined value, even null, is included.
 * Request bodies come from OperationRequestBodyComposer, using this query's document and
 * variables. Responses go through SimpleOperationResponseParser, which uses responseFieldMapper to
 * build Data, and Data builds each Province from the field arrays in their companions.
 */
package com.android.provider.kotlin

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
 * providerId defaults to Input.absent(), so ProviderDeliveryQuery() sends no providerId variable
 * at all. Being a data class, two queries with equal Inputs compare equal.
 */
data class ProviderDeliveryQuery(val providerId: Input<Int?> = Input.absent()) : Query<ProviderDeliveryQuery.Data,
        ProviderDeliveryQuery.Data, Operation.Variables> {

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Data serves as both the raw and the wrapped result type, so it is returned unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    /**
     * The other parse overloads all end here. The ByteString forms copy the bytes into a fresh
     * Buffer, and the forms without adapters pass ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> =
            parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> =
            parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Always includes the full query document and never asks for persisted-query handling.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = false,
                    withQueryDocument = true,
                    scalarTypeAdapters = scalarTypeAdapters
            )

    /**
     * Same as the overload above, but fixed to ScalarTypeAdapters.DEFAULT.
     */
    override fun composeRequestBody(): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = false,
                    withQueryDocument = true,
                    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
            )

    /**
     * The only overload where the caller picks persisted-query mode and whether the document text
     * is sent.
     */
    override fun composeRequestBody(
            autoPersistQueries: Boolean,
            withQueryDocument: Boolean,
            scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = autoPersistQueries,
                    withQueryDocument = withQueryDocument,
                    scalarTypeAdapters = scalarTypeAdapters
            )

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            // Checking defined rather than null is what separates an omitted variable from one
            // explicitly set to null.
            if (providerId.defined) {
                result["providerId"] = providerId.value
            }
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer: InputFieldWriter ->
                if (providerId.defined) {
                    writer.writeInt("providerId", providerId.value)
                }
            }
        }
    }

    /**
     * Both the list and its items are nullable, matching the optional list field.
     */
    data class Data(val provinces: List<Province?>?) : Operation.Data {
        /**
         * A null provinces list is handed to writeList as is. Null items are passed to writeObject
         * as a null marshaller.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
            writer.writeList(
                    field = RESPONSE_FIELDS[0],
                    values = provinces
            ) { value, listItemWriter ->
                value?.forEach { item ->
                    listItemWriter.writeObject(item?.marshaller())
                }
            }
        }

        companion object {
            /**
             * The arguments mirror QUERY_DOCUMENT. active is the string literal "active", and
             * id_provider is a Variable reference resolved from providerId at request time.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forList(
                            responseName = "provinces",
                            fieldName = "provinces",
                            arguments = mapOf(
                                    "active" to "active",
                                    "id_provider" to mapOf(
                                            "kind" to "Variable",
                                             "variableName" to "providerId"
                                    )
                            ),
                            optional = true,
                            conditions = null
                    )
            )

            /**
             * Each list entry is read as an object and built with Province.invoke.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                    provinces = reader.readList(field = RESPONSE_FIELDS[0]) { listItemReader ->
                        listItemReader.readObject { reader -> Province(reader) }
                    }
            )

            /**
             * Returned by responseFieldMapper, so this is where parsing a full response starts.
             */
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader: ResponseReader -> Data(reader) }
        }
    }

    /**
     * __typename defaults to "ProvincesType" only when Province is built directly. When parsed,
     * the value comes from the response.
     */
    data class Province(
            val __typename: String = "ProvincesType",
            val id: Int?,
            val active: Boolean?,
            val province_name: String?
    ) {
        /**
         * Each write uses the same index into RESPONSE_FIELDS as invoke reads, so the order of
         * this array must stay aligned in both places.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
            writer.writeString(field = RESPONSE_FIELDS[0], value = __typename)
            writer.writeInt(field = RESPONSE_FIELDS[1], value = id)
            writer.writeBoolean(field = RESPONSE_FIELDS[2], value = active)
            writer.writeString(field = RESPONSE_FIELDS[3], value = province_name)
        }

        companion object {
            /**
             * Only __typename is non-optional; the other three fields may be null or missing in
             * the response.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString(
                            responseName = "__typename",
                            fieldName = "__typename",
                            arguments = null,
                            optional = false,
                            conditions = null
                    ),
                    ResponseField.forInt(
                            responseName = "id",
                            fieldName = "id",
                            arguments = null,
                            optional = true,
                            conditions = null
                    ),
                    ResponseField.forBoolean(
                            responseName = "active",
                            fieldName = "active",
                            arguments = null,
                            optional = true,
                            conditions = null
                    ),
                    ResponseField.forString(
                            responseName = "province_name",
                            fieldName = "province_name",
                            arguments = null,
                            optional = true,
                            conditions = null
                    )
            )

            operator fun invoke(reader: ResponseReader): Province = Province(
                    __typename = reader.readString(field = RESPONSE_FIELDS[0])!!,
                    id = reader.readInt(field = RESPONSE_FIELDS[1]),
                    active = reader.readBoolean(field = RESPONSE_FIELDS[2]),
                    province_name = reader.readString(field = RESPONSE_FIELDS[3])
            )

            /**
             * Lets a Province be mapped on its own, outside a Data list.
             */
            fun Mapper(): ResponseFieldMapper<Province> = ResponseFieldMapper { reader: ResponseReader ->
                Province(reader)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String = "d5ce26d82736d13bbc7459ab1208c2dc66660b1cc056a67805e67ad6642d33b8"

        /**
         * Minified once, when the companion is initialised. The variable name providerId here must
         * match the key used in valueMap and the marshaller.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query ProviderDelivery(\$providerId: Int) {\n  provinces(active: \"active\", id_provider:\$providerId) {\n    __typename\n    id\n    active\n    province_name\n  }\n}"
        )

        val OPERATION_NAME: OperationName = object : OperationName {
            // Matches the operation name declared in QUERY_DOCUMENT.
            override fun name(): String = "ProviderDelivery"
        }
    }
}
