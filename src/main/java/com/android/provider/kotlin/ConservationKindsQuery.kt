/*
 * Defines a GraphQL query with no variables that fetches a list of conservation kinds, each with a
 * type name, id and name, and converts between that response and Kotlin objects. Outgoing requests
 * come from composeRequestBody, which hands this operation, with its minified document and fixed
 * id, to the library's body composer. Incoming bytes go through the parse overloads, which all end
 * in SimpleOperationResponseParser, with this operation supplying the mapper that builds Data.
 * Data in turn builds each Conservation_kind, and the marshallers write the same objects back out
 * through the same RESPONSE_FIELDS arrays.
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Both data type parameters are Data, so wrapData can hand parsed data back unchanged.
 */
class ConservationKindsQuery : Query<ConservationKindsQuery.Data, ConservationKindsQuery.Data, Operation.Variables> {
    companion object {
        const val OPERATION_ID: String =
                "554aa2fddfb90039a0f677ec989ea7e5e740acd0c661d7e11e0e3f74cf20ca88"

        /**
         * Minification runs once, when the companion is first initialized; the readable text here
         * is only the source for it.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query ConservationKinds {\n"
                        + "  conservation_kinds {\n"
                        + "    __typename\n"
                        + "    id\n"
                        + "    name\n"
                        + "  }\n"
                        + "}"
        )

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "ConservationKinds"
            }
        }
    }

    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * The query takes no arguments, so the shared empty variables object is returned and no
     * variable values reach the request body.
     */
    override fun variables(): Operation.Variables {
        return Operation.EMPTY_VARIABLES
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { responseReader -> Data(responseReader) }
    }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // The bytes are written into a fresh okio Buffer so they can be read as a BufferedSource
        // and share the main parse path.
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> {
        // No custom scalar types appear in this query, so the default adapters are enough.
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        // The flags mean no automatic persisted query and the full query document included.
        return composeRequestBody(false, true, scalarTypeAdapters)
    }

    override fun composeRequestBody(): ByteString {
        return composeRequestBody(false, true, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(
                operation = this,
                autoPersistQueries = autoPersistQueries,
                withQueryDocument = withQueryDocument,
                scalarTypeAdapters = scalarTypeAdapters
        )
    }

    /**
     * Both the list and its items may be null, matching the optional list field declared below.
     */
    data class Data(
            val conservation_kinds: List<Conservation_kind?>?
    ) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // A null list is passed to writeList as is, and each null item becomes
                    // writeObject(null), so nulls survive a round trip.
                    writer.writeList(RESPONSE_FIELDS[0], conservation_kinds) { list, listItemWriter ->
                        list?.forEach { conservation_kind ->
                            listItemWriter.writeObject(conservation_kind?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * Arguments are response name, field name, no arguments, optional true and no
             * conditions.
             */
            private val RESPONSE_FIELDS = arrayOf<ResponseField>(ResponseField.forList(
                    "conservation_kinds", "conservation_kinds", null, true, null
            ))

            /**
             * As an invoke operator, this makes Data(reader) read like a constructor;
             * responseFieldMapper and Mapper both delegate here.
             */
            operator fun invoke(responseReader: ResponseReader): Data {
                return responseReader.run {
                    Data(
                            conservation_kinds = readList<Conservation_kind>(RESPONSE_FIELDS[0]) { listItemReader ->
                                listItemReader.readObject<Conservation_kind> { reader ->
                                    Conservation_kind(reader)
                                }
                            }
                    )
                }
            }

            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper { responseReader -> invoke(responseReader) }
            }
        }
    }

    /**
     * The default type name applies only when a caller builds an instance by hand; the reader
     * always passes the value it reads.
     */
    data class Conservation_kind(
            val __typename: String = "ProductConservationKindType",
            val id: Int?,
            val name: String?
    ) {

        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeInt(RESPONSE_FIELDS[1], id)
                    writer.writeString(RESPONSE_FIELDS[2], name)
                }
            }
        }

        companion object {
            /**
             * The marshaller and invoke both address these entries by index 0 to 2, so reordering
             * them would swap which value goes to which field.
             */
            private val RESPONSE_FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("id", "id", null, true, null),
                    ResponseField.forString("name", "name", null, true, null)
            )

            operator fun invoke(responseReader: ResponseReader): Conservation_kind {
                return responseReader.run {
                    // The type name field is declared non-optional, so the !! throws a
                    // NullPointerException if a response lacks it, while id and name may come back
                    // null.
                    Conservation_kind(
                            __typename = readString(RESPONSE_FIELDS[0])!!,
                            id = readInt(RESPONSE_FIELDS[1]),
                            name = readString(RESPONSE_FIELDS[2])
                    )
                }
            }

            fun Mapper(): ResponseFieldMapper<Conservation_kind> {
                return ResponseFieldMapper { responseReader -> invoke(responseReader) }
            }
        }
    }
}
