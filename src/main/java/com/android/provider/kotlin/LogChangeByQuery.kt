/*
 * Builds an Apollo GraphQL query that fetches log change records, optionally filtered by an
 * integer id, and turns the JSON response into nested immutable data classes. A request goes out
 * through composeRequestBody, which sends the minified QUERY_DOCUMENT together with the variables
 * object; that object writes id_log_change only when it is defined. A response comes back through
 * parse, which hands the bytes to SimpleOperationResponseParser. The parser calls
 * responseFieldMapper to build Data, Data reads a list of Log_change, and each Log_change reads
 * its nested Type. Each class keeps one RESPONSE_FIELDS array, and both its reader and its
 * marshaller use it by index.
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The default Input.absent() leaves id_log_change out of the request, so the server receives no id
 * argument value. A defined Input is always written with its value, and that value may be null.
 */
data class LogChangeByQuery(val id_log_change: Input<Int> = Input.absent()): Query<LogChangeByQuery.Data, LogChangeByQuery.Data, Operation.Variables> {

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // The map key must match the $id_log_change name in QUERY_DOCUMENT and the variableName in
        // Data's field arguments, or the server and the argument lookup will not find it.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            if (id_log_change.defined) {
                result["id_log_change"] = id_log_change.value
            }

            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                /**
                 * Uses the same defined check as valueMap, so the JSON variables and the value map
                 * always contain the same key set.
                 */
                override fun marshal(writer: InputFieldWriter) {
                    if (id_log_change.defined) {
                        writer.writeInt("id_log_change", id_log_change.value)
                    }
                }
            }
        }
    }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The parser calls this with a reader positioned on the response's data object.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper<Data>{ responseReader -> Data(responseReader) }

    /**
     * Every parse overload ends here. The ByteString forms copy into an okio Buffer first, and the
     * no-adapter forms use ScalarTypeAdapters.DEFAULT to decode the DATETIME custom scalar.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Both default overloads send the full query text and never ask for automatic persisted
     * queries. The three-argument overload leaves both choices to the caller.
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
     * Data is already the type callers receive, so it is returned unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Holds the object found under the "type" field of each log change. Every field except
     * __typename may be null.
     */
    data class Type (
        val __typename: String = "LogChangeNomenclatorType",
        val code: Int?,
        val created: Any?,
        val description: String?,
        ) {

        /**
         * Writes fields in RESPONSE_FIELDS order. The cast is needed because writeCustom takes a
         * CustomTypeField, while the array is typed as plain ResponseField.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeInt(RESPONSE_FIELDS[1], code)
                writer.writeCustom(RESPONSE_FIELDS[2] as  ResponseField.CustomTypeField, created)
                writer.writeString(RESPONSE_FIELDS[3], description)
            }
        }


        companion object {
            /**
             * The first argument of each entry is the response name, and it must equal the alias
             * in QUERY_DOCUMENT, because the reader looks values up by it. For example, "Code" is
             * the alias for the schema field code.
             */
            private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forInt("Code", "code", null, true, null),
            ResponseField.forCustomType("Created", "created", null, true, CustomType.DATETIME, null),
            ResponseField.forString("Description", "description", null, true, null)
            )

            /**
             * Arguments are positional in constructor order. __typename is declared non-optional,
             * so a missing value makes the !! throw NullPointerException.
             */
            operator fun invoke(reader: ResponseReader): Type {
                return Type(
                    reader.readString(RESPONSE_FIELDS[0])!!,
                    reader.readInt(RESPONSE_FIELDS[1]),
                    reader.readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
                    reader.readString(RESPONSE_FIELDS[3])
                )
            }

            fun Mapper(): ResponseFieldMapper<Type> {
                return ResponseFieldMapper<Type>{responseReader -> invoke(responseReader)}
            }
        }
    }

    /**
     * Holds one log change entry. The "ProductId" and "UserName" aliases map to the schema fields
     * id_product and username.
     */
    data class Log_change (
        val __typename: String = "LogChangeType",
        val id: Int?,
        val productId: Int?,
        val type: Type?,
        val update: Int?,
        val userName: String?,
        val created: Any?,
        val state: Int?,
        val observation: String?
        ) {

            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeInt(RESPONSE_FIELDS[1], id)
                    writer.writeInt(RESPONSE_FIELDS[2], productId)
                    // When type is null, a null marshaller is passed, so the field is written as
                    // null instead of a nested object.
                    writer.writeObject(RESPONSE_FIELDS[3], type?.marshaller())
                    writer.writeInt(RESPONSE_FIELDS[4], update)
                    writer.writeString(RESPONSE_FIELDS[5], userName)
                    writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, created)
                    writer.writeInt(RESPONSE_FIELDS[7], state)
                    writer.writeString(RESPONSE_FIELDS[8], observation)
                }
            }


        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("Id", "id", null, true, null),
                ResponseField.forInt("ProductId", "id_product", null, true, null),
                ResponseField.forObject("Type", "type", null, true, null),
                ResponseField.forInt("Update", "update", null, true, null),
                ResponseField.forString("UserName", "username", null, true, null),
                ResponseField.forCustomType("Created", "created", null, true, CustomType.DATETIME, null),
                ResponseField.forInt("State", "state", null, true, null),
                ResponseField.forString("Observation", "observation", null, true, null)

            )

            /**
             * readObject hands a sub-reader scoped to the nested "type" object to Type's invoke.
             * If the response holds null there, the result is null.
             */
            operator fun invoke(reader: ResponseReader): Log_change {
                return Log_change(
                    reader.readString(RESPONSE_FIELDS[0])!!,
                    reader.readInt(RESPONSE_FIELDS[1]),
                    reader.readInt(RESPONSE_FIELDS[2]),
                    reader.readObject<Type>(RESPONSE_FIELDS[3]) { reader ->
                        Type(reader) },
                    reader.readInt(RESPONSE_FIELDS[4]),
                    reader.readString(RESPONSE_FIELDS[5]),
                    reader.readCustomType<Any>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField),
                    reader.readInt(RESPONSE_FIELDS[7]),
                    reader.readString(RESPONSE_FIELDS[8])
                )
            }

            fun Mapper(): ResponseFieldMapper<Log_change> {
                return ResponseFieldMapper<Log_change>{responseReader -> invoke(responseReader)}
            }
        }
    }

    /**
     * The list and its elements are both nullable, mirroring the nullable GraphQL list of nullable
     * objects.
     */
    data class Data(val log_change: List<Log_change?>?): Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeList(RESPONSE_FIELDS[0], log_change) { value, listItemWriter ->
                    if (value != null) {
                        // Null elements are kept as null entries, so the written list has the same
                        // length and order as the one that was read.
                        for (item in value) {
                            listItemWriter.writeObject(item?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * The argument map mirrors log_change(id: $id_log_change). "kind" to "Variable" marks
             * the id as resolved from the operation variables rather than a literal.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forList(
                    "log_change", "log_change",
                    mapOf<String, Any>("id" to mapOf<String, Any>(
                        "kind" to "Variable",
                        "variableName" to "id_log_change"
                    )), true,
                    null
                )
            )

            /**
             * Each list element is read as an object through Log_change's invoke. A null list in
             * the response yields a null log_change.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    reader.readList<Log_change>(RESPONSE_FIELDS[0]) { listItemReader -> listItemReader.readObject<Log_change> { reader ->
                        Log_change(reader) }})
            }

            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper<Data>{responseReader -> invoke(responseReader)}
            }
        }

    }

    companion object {
        const val OPERATION_ID: String  = "fba620dcd665154add262cef3719498b391912fe707b15d8b0b4ab622eb1e74e"

        /**
         * The ${'$'} expression puts a literal dollar sign into the raw string, since a bare $
         * would start a Kotlin template. Minifying compacts the whitespace before the text is
         * sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
          query LogChangeBy(${'$'}id_log_change : Int) {
          log_change(id: ${'$'}id_log_change) {
            __typename
            Id: id
            ProductId: id_product
            Type : type {
              __typename
              Code :code
              Created : created
              Description : description
            }
            Update : update
            UserName: username
            Created : created
            State : state
            Observation : observation
          }
        }
            """
        )

        /**
         * Returns the same name as the query keyword in QUERY_DOCUMENT, "LogChangeBy".
         */
        val OPERATION_NAME: OperationName = object : OperationName{
            override fun name(): String = "LogChangeBy"
        }
        }


}
