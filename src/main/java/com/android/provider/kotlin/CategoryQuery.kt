/*
 * Defines a GraphQL query that takes no variables and fetches every category along with its names,
 * availability and parent ids. The minified query text goes into request bodies built by
 * OperationRequestBodyComposer. SimpleOperationResponseParser parses the reply through
 * responseFieldMapper, which builds Data, and Data in turn reads each list entry into a Category.
 * The marshallers write the same fields back out in the same order. Each RESPONSE_FIELDS array is
 * read by position, so its order must match both the reader and writer calls and the aliases in
 * QUERY_DOCUMENT.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class CategoryQuery : Query<CategoryQuery.Data, CategoryQuery.Data, Operation.Variables> {
    override fun queryDocument(): String = QUERY_DOCUMENT
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES
    override fun name(): OperationName = OPERATION_NAME
    /**
     * Data(it) calls the companion invoke that takes a ResponseReader, not the primary
     * constructor, so the fields are read from the response rather than passed in.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The ByteString is written into a fresh Buffer so it can be read as a BufferedSource; the
     * work is then handed to the BufferedSource overload above.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * These two overloads just fill in ScalarTypeAdapters.DEFAULT, so every parse path ends in
     * SimpleOperationResponseParser.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)
    /**
     * Always sends the full query text and turns automatic persisted queries off; only the scalar
     * adapters can be chosen here.
     */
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

    /**
     * This is the only overload where the caller chooses whether to include the query text and
     * whether to use persisted queries.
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
     * Data is both the response type and the wrapped type, so the value passes through as it is,
     * null included.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Both the list and each of its entries may be null, matching the optional list field declared
     * below.
     */
    data class Data(
            val categories: List<Category?>?
    ) : Operation.Data {
        /**
         * A null list is handed to writeList as it is; inside, a null entry writes a null
         * marshaller, so list positions are kept.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeList(RESPONSE_FIELDS[0], categories) { value, listItemWriter ->
                value?.forEach { it -> listItemWriter.writeObject(it?.marshaller()) }
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forList("categories", "categories", null, true, null)
            )

            /**
             * Each list element is read as an object through Category's invoke; if the response
             * has no categories value, the list stays null.
             */
            operator fun invoke(reader: ResponseReader) = Data(
                    categories = reader.readList(RESPONSE_FIELDS[0]) { it.readObject { Category(it) } }
            )

            /**
             * Builds the same Data as invoke and is offered as a mapper object for callers that
             * need one.
             */
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
                Data.invoke(it)
            }
        }
    }

    /**
     * The "CategoryType" default applies only when a Category is built by hand; the reader always
     * takes __typename from the response.
     */
    data class Category(
            val __typename: String = "CategoryType",
            val id: Int?, //Id: id
            val available: Boolean?, //Available: available
            val englishName: String?, //EnglishName: english_name
            val spanishName: String?, //SpanishName: spanish_name
            val ancestorId: Int?, //AncestorId: id_ancestor
            val categoryIdL2: Int?, //CategoryIdL2: id_category_l2
            val grandFatherId: Int? //GrandFatherId: id_grand_father
    ) {
        /**
         * Each write uses the same index as the matching read in invoke, e.g. index 3 is
         * englishName under the response key EnglishName.
         */
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], id)
            writer.writeBoolean(RESPONSE_FIELDS[2], available)
            writer.writeString(RESPONSE_FIELDS[3], englishName)
            writer.writeString(RESPONSE_FIELDS[4], spanishName)
            writer.writeInt(RESPONSE_FIELDS[5], ancestorId)
            writer.writeInt(RESPONSE_FIELDS[6], categoryIdL2)
            writer.writeInt(RESPONSE_FIELDS[7], grandFatherId)
        }

        companion object {
            /**
             * The first argument is the response key, which is the alias in the query, and the
             * second is the schema field; for example, "AncestorId" is looked up in the JSON that
             * id_ancestor returns under that alias.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("Id", "id", null, true, null),
                    ResponseField.forBoolean("Available", "available", null, true, null),
                    ResponseField.forString("EnglishName", "english_name", null, true, null),
                    ResponseField.forString("SpanishName", "spanish_name", null, true, null),
                    ResponseField.forInt("AncestorId", "id_ancestor", null, true, null),
                    ResponseField.forInt("CategoryIdL2", "id_category_l2", null, true, null),
                    ResponseField.forInt("GrandFatherId", "id_grand_father", null, true, null)
            )

            /**
             * __typename is declared non-optional and asserted with !!, so a response without it
             * throws here; every other field may be null.
             */
            operator fun invoke(reader: ResponseReader) = Category(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readInt(RESPONSE_FIELDS[1]),
                    available = reader.readBoolean(RESPONSE_FIELDS[2]),
                    englishName = reader.readString(RESPONSE_FIELDS[3]),
                    spanishName = reader.readString(RESPONSE_FIELDS[4]),
                    ancestorId = reader.readInt(RESPONSE_FIELDS[5]),
                    categoryIdL2 = reader.readInt(RESPONSE_FIELDS[6]),
                    grandFatherId = reader.readInt(RESPONSE_FIELDS[7])
            )

            fun Mapper(): ResponseFieldMapper<Category> = ResponseFieldMapper {
                Category.invoke(it)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String = "9428f376ac94338cb06ef962566c8089672e45c802190e6ddfc2915f6f695fe5"
        /**
         * The aliases written here, such as Id: id, must stay in step with the first argument of
         * each ResponseField above, or reads come back null.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query Category {\n" +
                "  categories {\n" +
                "    __typename\n" +
                "    Id: id\n" +
                "    Available: available\n" +
                "    EnglishName: english_name\n" +
                "    SpanishName: spanish_name\n" +
                "    AncestorId: id_ancestor\n" +
                "    CategoryIdL2: id_category_l2\n" +
                "    GrandFatherId: id_grand_father\n" +
                "  }\n" +
                "}")
        /**
         * Returns "Category", the same name the query document declares.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "Category"
        }
    }
}
