/*
 * Defines the GraphQL query "LogChange" for the Apollo client. It sends two optional Int variables
 * and reads back a nullable list of log change records, each holding a nested type record. On the
 * way out, the variables object writes only the inputs that are defined into the request body
 * built by OperationRequestBodyComposer. On the way back, SimpleOperationResponseParser reads the
 * response through responseFieldMapper, which calls Data.invoke, then Log_change.invoke, then
 * Type.invoke. Each invoke and marshaller addresses fields by index into its companion's
 * RESPONSE_FIELDS, so the order of that array, of the reads and of the writes must stay aligned.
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
 * Both inputs default to Input.absent(), so a bare LogChangeQuery() sends no variables at all, as
 * opposed to sending them as null.
 */
data class LogChangeQuery(
        val state:Input<Int> = Input.absent(),
        val update:Input<Int> = Input.absent()
) : Query<LogChangeQuery.Data, LogChangeQuery.Data, Operation.Variables> {

    @Transient
    private val variables = object :Operation.Variables() {
        // Builds a new map on every call and adds keys only for defined inputs. For example, state
        // set to 2 with update absent gives {"state"=2}, with no "update" key.
        override fun valueMap() = mutableMapOf<String, Any?>().also {
            if(state.defined){
                it["state"]=state.value
            }
            if(update.defined){
                it["update"]=update.value
            }
        }

        // Mirrors valueMap for the request body. The names "state" and "update" must match the
        // $state and $update variables in QUERY_DOCUMENT.
        override fun marshaller() = InputFieldMarshaller {
            if(state.defined){
                it.writeInt("state",state.value)
            }
            if(update.defined){
                it.writeInt("update",update.value)
            }
        }

    }

    override fun variables(): Operation.Variables = variables

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }

    /**
     * The parser reads the JSON envelope and hands the data object to responseFieldMapper, which
     * builds Data from it.
     */
    @Throws(IOException::class)
    override fun parse(source:BufferedSource,scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source,this,scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer so that the BufferedSource overload does the actual
     * parsing.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString,scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            parse(Buffer().also{
                it.write(byteString)
            },scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source:BufferedSource): Response<Data> = parse(source,ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString,ScalarTypeAdapters.DEFAULT)

    /**
     * With autoPersistQueries false and withQueryDocument true, the body carries the full query
     * text rather than relying on OPERATION_ID alone.
     */
    override fun composeRequestBody(scalarTypeAdapters:ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,false,true,scalarTypeAdapters)
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this,false,true,ScalarTypeAdapters.DEFAULT)
    override fun composeRequestBody(autoPersistQueries:Boolean,withQueryDocument:Boolean,scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this,autoPersistQueries,withQueryDocument,scalarTypeAdapters)


    /**
     * Hash string that identifies this operation when persisted queries are requested. It is tied
     * to the exact QUERY_DOCUMENT text.
     */
    override fun operationId() = OPERATION_ID
    /**
     * Data is already the wrapped type, so it passes through unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    data class Data(val log_change:List<Log_change?>?) : Operation.Data {
        override fun marshaller() = ResponseFieldMarshaller {
            // The writer emits one entry per element. A null element passes a null marshaller to
            // writeObject, and a null list skips the lambda's loop.
            it.writeList(RESPONSE_FIELDS[0],log_change){list,writer ->
                list?.forEach {
                    writer.writeObject(it?.marshaller())
                }
            }
        }

        companion object {
            /**
             * The field's arguments refer to the state and update variables by name, so the
             * field's identity depends on the variable values at runtime.
             */
            private val RESPONSE_FIELDS:Array<ResponseField> = arrayOf(
                    ResponseField.forList("log_change","log_change",mapOf(
                            "state" to mapOf("kind" to "Variable",
                                    "variableName" to "state"),
                            "update" to mapOf("kind" to "Variable",
                                    "variableName" to "update")),true,null)
            )

            /**
             * Each list element is read as an object through Log_change.invoke; the list and its
             * items may be null.
             */
            operator fun invoke(reader:ResponseReader) = Data (
                    log_change = reader.readList(RESPONSE_FIELDS[0]){
                        it.readObject<Log_change>{
                            Log_change.invoke(it)
                        }
                    }
            )
            fun Mapper() = ResponseFieldMapper { this.invoke(it) }
        }
    }
    /**
     * The __typename default applies only to direct construction. invoke always reads it from the
     * response.
     */
    data class Log_change(
            val __typename:String = "LogChangeType" ,
            val id:Int? ,
            val productId:Int?,
            val type:Type?,
            val update:Int?,
            val userName:String?,
            val created:Any?,
            val state:Int?,
            val observation:String?
    ) {
        /**
         * Writes in the same index order used by invoke, so that a written object reads back into
         * an equal Log_change.
         */
        fun marshaller() = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0],__typename)
            it.writeInt(RESPONSE_FIELDS[1],id)
            it.writeInt(RESPONSE_FIELDS[2],productId)
            it.writeObject(RESPONSE_FIELDS[3],type?.marshaller())
            it.writeInt(RESPONSE_FIELDS[4],update)
            it.writeString(RESPONSE_FIELDS[5],userName)
            // writeCustom accepts only a CustomTypeField, which is what forCustomType builds, so
            // the cast matches the array entry at index 6.
            it.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField,created)
            it.writeInt(RESPONSE_FIELDS[7],state)
            it.writeString(RESPONSE_FIELDS[8],observation)
        }

        companion object{
            /**
             * The first argument of each entry is the response key, which is the alias in
             * QUERY_DOCUMENT. For example, "ProductId" reads the server field id_product. Changing
             * an alias here without changing it in the query breaks the lookup.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename",null,false,null),
                    ResponseField.forInt("Id","id",null,true,null),
                    ResponseField.forInt("ProductId","id_product",null,true,null),
                    ResponseField.forObject("Type","type",null,true,null),
                    ResponseField.forInt("Update","update",null,true,null),
                    ResponseField.forString("UserName","username",null,true,null),
                    ResponseField.forCustomType("Created","created",null,true,CustomType.DATETIME,null),
                    ResponseField.forInt("State","state",null,true,null),
                    ResponseField.forString("Observation","observation",null,true,null)
            )

            operator fun invoke(reader: ResponseReader) = Log_change (
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readInt(RESPONSE_FIELDS[1]),
                    productId = reader.readInt(RESPONSE_FIELDS[2]),
                    type = reader.readObject<Type>(RESPONSE_FIELDS[3]){
                        Type.invoke(it)
                    },
                    update = reader.readInt(RESPONSE_FIELDS[4]),
                    userName = reader.readString(RESPONSE_FIELDS[5]),
                    created = reader.readCustomType<Any>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField),
                    state = reader.readInt(RESPONSE_FIELDS[7]),
                    observation = reader.readString(RESPONSE_FIELDS[8])
            )

            fun Mapper() = ResponseFieldMapper{invoke(it)}
        }

    }

    /**
     * Nested record for the type field of a log change, read and written with the same
     * index-aligned scheme as Log_change.
     */
    data class Type(
            val __typename:String = "LogChangeNomenclatorType" ,
            val code:Int?,
            val created:Any?,
            val description:String?
    ) {
        fun marshaller() = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0],__typename)
            it.writeInt(RESPONSE_FIELDS[1],code)
            // The same cast is needed here, since index 2 is the forCustomType entry.
            it.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField,created)
            it.writeString(RESPONSE_FIELDS[3],description)
        }

        companion object{
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename",null,false,null),
                    ResponseField.forInt("Code","code",null,true,null),
                    ResponseField.forCustomType("Created","created",null,true,CustomType.DATETIME,null),
                    ResponseField.forString("Description","description",null,true,null)
            )

            operator fun invoke(reader: ResponseReader) = Type (
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    code = reader.readInt(RESPONSE_FIELDS[1]),
                    created = reader.readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
                    description = reader.readString(RESPONSE_FIELDS[3])
            )

            fun Mapper() = ResponseFieldMapper { invoke(it) }

        }

    }

    companion object {
        const val OPERATION_ID = "52e2441fc25e2ce8e105cecfadb71960faa6e9e1cad4822c4336c613a0808ea0"
        /**
         * Minified once, when the companion is initialized. ${'$'} puts a literal dollar sign in
         * the raw string, so the query text contains $state and $update.
         */
        val QUERY_DOCUMENT = QueryDocumentMinifier.minify(
                """
                query LogChange(${'$'}state : Int, ${'$'}update : Int) {
                  log_change(state: ${'$'}state, update: ${'$'}update) {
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
                """.trimIndent()
        )

        /**
         * Its name must match the operation name "LogChange" declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName{
            override fun name() = "LogChange"
        }
    }



}
