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
 * The provider's own names and replenish default. By default providerId is absent, so the request
 * omits the variable entirely.
 */
data class ProviderQuery(val providerId: Input<Int?> = Input.absent()) : Query<ProviderQuery.Data,
        ProviderQuery.Data, Operation.Variables> {

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> =
            parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> =
            parse(byteString, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = false,
                    withQueryDocument = true,
                    scalarTypeAdapters = scalarTypeAdapters
            )

    override fun composeRequestBody(): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = false,
                    withQueryDocument = true,
                    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
            )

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

    data class Data(val providers: List<Provider?>?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
            writer.writeList(
                    field = RESPONSE_FIELDS[0],
                    values = providers
            ) { value, listItemWriter ->
                value?.forEach { item ->
                    listItemWriter.writeObject(item?.marshaller())
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forList(
                            responseName = "providers",
                            fieldName = "providers",
                            arguments = mapOf(
                                    "id_provider" to mapOf(
                                            "kind" to "Variable",
                                            "variableName" to "providerId"
                                    )
                            ),
                            optional = true,
                            conditions = null
                    )
            )

            operator fun invoke(reader: ResponseReader): Data = Data(
                    providers = reader.readList(field = RESPONSE_FIELDS[0]) { listItemReader ->
                        listItemReader.readObject { reader -> Provider(reader) }
                    }
            )

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader: ResponseReader -> Data(reader) }
        }
    }

    data class Provider(
            val __typename: String = "ProviderType",
            val public_name: String?,
            val provider_name: String?,
            val default_replenish: Boolean?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
            writer.writeString(field = RESPONSE_FIELDS[0], value = __typename)
            writer.writeString(field = RESPONSE_FIELDS[1], value = public_name)
            writer.writeString(field = RESPONSE_FIELDS[2], value = provider_name)
            writer.writeBoolean(field = RESPONSE_FIELDS[3], value = default_replenish)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString(
                            responseName = "__typename",
                            fieldName = "__typename",
                            arguments = null,
                            optional = false,
                            conditions = null
                    ),
                    ResponseField.forString(
                            responseName = "public_name",
                            fieldName = "public_name",
                            arguments = null,
                            optional = true,
                            conditions = null
                    ),
                    ResponseField.forString(
                            responseName = "provider_name",
                            fieldName = "provider_name",
                            arguments = null,
                            optional = true,
                            conditions = null
                    ),
                    ResponseField.forBoolean(
                            responseName = "default_replenish",
                            fieldName = "default_replenish",
                            arguments = null,
                            optional = true,
                            conditions = null
                    )
            )

            operator fun invoke(reader: ResponseReader): Provider = Provider(
                    __typename = reader.readString(field = RESPONSE_FIELDS[0])!!,
                    public_name = reader.readString(field = RESPONSE_FIELDS[1]),
                    provider_name = reader.readString(field = RESPONSE_FIELDS[2]),
                    default_replenish = reader.readBoolean(field = RESPONSE_FIELDS[3])
            )

            fun Mapper(): ResponseFieldMapper<Provider> = ResponseFieldMapper { reader: ResponseReader ->
                Provider(reader)
            }
        }
    }

    companion object {
        /** SHA-256 of the minified QUERY_DOCUMENT. */
        const val OPERATION_ID: String = "f66e12aab0714042416503b231cd5db4d35f9c12c60c9abaf9ab9d069284b8b8"

        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query Provider(\$providerId: Int) {\n  providers(id_provider: \$providerId) {\n    __typename\n    public_name\n    provider_name\n    default_replenish\n  }\n}"
        )

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "Provider"
        }
    }
}
