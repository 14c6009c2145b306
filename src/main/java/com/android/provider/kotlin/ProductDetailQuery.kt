/*
 * Defines a GraphQL query that fetches products by provider id and product id, with a site id that
 * scopes each product's state and sales price, and maps the JSON reply onto nested Kotlin data
 * classes. A caller builds the query from Input values, and composeRequestBody sends
 * QUERY_DOCUMENT together with the variables. On the way back, parse hands the body to
 * SimpleOperationResponseParser, which uses responseFieldMapper, and Data.invoke cascades through
 * Product.invoke into each nested type's invoke. Every nested type keeps a private RESPONSE_FIELDS
 * array whose index order is shared by its invoke and marshaller, and whose response names must
 * match the aliases in QUERY_DOCUMENT.
 */
package com.android.provider.kotlin

import com.android.provider.kotlin.type.CustomType
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarType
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
 * Each argument is an Apollo Input whose default, Input.absent(), leaves that variable out of the
 * request instead of sending null; for example, ProductDetailQuery(idproduct =
 * Input.fromNullable(7)) sends only idproduct. The variables property is declared in the body, so
 * the data class leaves it out of equals, hashCode and copy.
 */
data class ProductDetailQuery(
	val idprovider: Input<Int> = Input.absent(),
	val idproduct: Input<Int> = Input.absent(),
	val siteId: Input<Int> = Input.absent()
) : Query<ProductDetailQuery.Data, ProductDetailQuery.Data, Operation.Variables> {
	@Transient
	  private val variables: Operation.Variables = object : Operation.Variables() {
	    // Only inputs that were explicitly set are sent with the request
	    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
	      // The LinkedHashMap keeps insertion order idprovider, idproduct, siteId. An Input can be
	      // defined while holding a null value, and in that case the key is put with null rather
	      // than skipped.
	      if (this@ProductDetailQuery.idprovider.defined) {
	        put("idprovider", this@ProductDetailQuery.idprovider.value)
	      }
	      if (this@ProductDetailQuery.idproduct.defined) {
	        put("idproduct", this@ProductDetailQuery.idproduct.value)
	      }
	      if (this@ProductDetailQuery.siteId.defined) {
	        put("siteId", this@ProductDetailQuery.siteId.value)
	      }
	    }

	    // Writes the same defined inputs as valueMap, in the same order, into the request's
	    // variables object. The two blocks must stay in step, since one gives values by name and
	    // the other serialises them, and a mismatch would make them disagree about what the query
	    // sent.
	    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
	      if (this@ProductDetailQuery.idprovider.defined) {
	        writer.writeInt("idprovider", this@ProductDetailQuery.idprovider.value)
	      }
	      if (this@ProductDetailQuery.idproduct.defined) {
	        writer.writeInt("idproduct", this@ProductDetailQuery.idproduct.value)
	      }
	      if (this@ProductDetailQuery.siteId.defined) {
	        writer.writeInt("siteId", this@ProductDetailQuery.siteId.value)
	      }
	    }
	  }

  /**
   * Nested kind_descriptor object of a product. It is the only nested type whose id and
   * description are declared non-optional, so invoke unwraps them with !! and a null from the
   * server throws out of parsing instead of producing a partial object.
   */
  data class Descriptor (
    val __typename: String = "ProductKindsType",
    val id: Int,
    val description: String
  ) {
    /**
     * Mirrors invoke field for field, writing each value through a ResponseWriter at the same
     * RESPONSE_FIELDS index that the matching read uses.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.id)
        writer.writeString(RESPONSE_FIELDS[2], this.description)
      }
    }

    companion object {
      /**
       * Index order is the contract shared by invoke and marshaller, and entry 0 is __typename in
       * every type in this file. The first two arguments are the response name, meaning the JSON
       * key, and the schema field name. They are equal here because the query uses no aliases
       * inside kind_descriptor. The false flag marks each field as non-optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("id", "id", null, false, null),
          ResponseField.forString("description", "description", null, false, null)
      )

      /**
       * Reads one kind_descriptor object in index order. The constructor's __typename default is
       * never used on this path, because the value read from the response is always passed in.
       */
      operator fun invoke (reader: ResponseReader): Descriptor {
        return Descriptor(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!,
          reader.readString(RESPONSE_FIELDS[2])!!
        )
      }

      /**
       * Wraps invoke as a ResponseFieldMapper for code that expects the interface rather than the
       * operator function. Each call returns a new mapper that holds no state.
       */
      fun Mapper(): ResponseFieldMapper<Descriptor> {
        return object : ResponseFieldMapper<Descriptor> {
          override fun map(reader: ResponseReader): Descriptor {
            return Descriptor(reader)
          }
        }
      }
    }
  }

  /**
   * Nested delivery_date object in which every field except __typename is optional. datetimeStart
   * and datetimeEnd are typed Any? because they are DATETIME custom scalars, and their runtime
   * type depends on the ScalarTypeAdapters passed to parse.
   */
  data class DeliveryDate (
    val __typename: String = "ProductDeliveryDateType",
    val datetimeStart: Any?,
    val hourEnd: Int?,
    val datetimeEnd: Any?,
    val hourStart: Int?,
    val isHourRequired: Boolean?,
    val max: Int?,
    val min: Int?,
    val step: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        // The cast is needed because RESPONSE_FIELDS is typed Array<ResponseField>. It succeeds
        // only while index 1 holds a forCustomType entry, so moving entries without updating these
        // indices fails with ClassCastException.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this.datetimeStart)
        writer.writeInt(RESPONSE_FIELDS[2], this.hourEnd)
        writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this.datetimeEnd)
        writer.writeInt(RESPONSE_FIELDS[4], this.hourStart)
        writer.writeBoolean(RESPONSE_FIELDS[5], this.isHourRequired)
        writer.writeInt(RESPONSE_FIELDS[6], this.max)
        writer.writeInt(RESPONSE_FIELDS[7], this.min)
        writer.writeInt(RESPONSE_FIELDS[8], this.step)
      }
    }

    companion object {
      /**
       * Response names are the PascalCase aliases from the query, such as "DatetimeStart" for
       * datetime_start, because the reader looks up JSON keys by alias. Any change to an alias in
       * QUERY_DOCUMENT must be made here as well.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("DatetimeStart", "datetime_start", null, true, CustomType.DATETIME as ScalarType, null),
          ResponseField.forInt("HourEnd", "hour_end", null, true, null),
          ResponseField.forCustomType("DatetimeEnd", "datetime_end", null, true, CustomType.DATETIME as ScalarType, null),
          ResponseField.forInt("HourStart", "hour_start", null, true, null),
          ResponseField.forBoolean("IsHourRequired", "is_hour_required", null, true, null),
          ResponseField.forInt("Max", "max", null, true, null),
          ResponseField.forInt("Min", "min", null, true, null),
          ResponseField.forInt("Step", "step", null, true, null)
      )

      /**
       * Only __typename is forced non-null. The two custom-scalar reads go through whatever
       * adapter is registered for CustomType.DATETIME, and the Int and Boolean reads keep nulls
       * from the response as null.
       */
      operator fun invoke (reader: ResponseReader): DeliveryDate {
        return DeliveryDate(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          reader.readInt(RESPONSE_FIELDS[2]),
          reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
          reader.readInt(RESPONSE_FIELDS[4]),
          reader.readBoolean(RESPONSE_FIELDS[5]),
          reader.readInt(RESPONSE_FIELDS[6]),
          reader.readInt(RESPONSE_FIELDS[7]),
          reader.readInt(RESPONSE_FIELDS[8])
        )
      }

      fun Mapper(): ResponseFieldMapper<DeliveryDate> {
        return object : ResponseFieldMapper<DeliveryDate> {
          override fun map(reader: ResponseReader): DeliveryDate {
            return DeliveryDate(reader)
          }
        }
      }
    }
  }

  /**
   * One entry of a product's modules list. price is read as a plain Double, while
   * Discount.oldPrice and Product.salesPrice are DECIMAL custom scalars. presentation holds
   * id_form_presentation under the alias Presentation.
   */
  data class Module (
    val __typename: String = "ModulesType",
    val id: Int?,
    val presentation: Int?,
    val productId: Int?,
    val price: Double?,
    val quantity: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.id)
        writer.writeInt(RESPONSE_FIELDS[2], this.presentation)
        writer.writeInt(RESPONSE_FIELDS[3], this.productId)
        // writeDouble pairs with forDouble at index 4. Turning Price into a custom scalar would
        // require the property type, this call and the read in invoke to change together.
        writer.writeDouble(RESPONSE_FIELDS[4], this.price)
        writer.writeInt(RESPONSE_FIELDS[5], this.quantity)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("Id", "id", null, true, null),
          ResponseField.forInt("Presentation", "id_form_presentation", null, true, null),
          ResponseField.forInt("ProductId", "id_product", null, true, null),
          ResponseField.forDouble("Price", "price_product", null, true, null),
          ResponseField.forInt("Quantity", "quantity_product", null, true, null)
      )

      /**
       * Six reads at indices 0 to 5 line up with the constructor's parameter order. Reordering
       * either the array or the constructor would silently swap same-typed values such as id and
       * presentation, with no compile error.
       */
      operator fun invoke (reader: ResponseReader): Module {
        return Module(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1]),
          reader.readInt(RESPONSE_FIELDS[2]),
          reader.readInt(RESPONSE_FIELDS[3]),
          reader.readDouble(RESPONSE_FIELDS[4]),
          reader.readInt(RESPONSE_FIELDS[5])
        )
      }

      fun Mapper(): ResponseFieldMapper<Module> {
        return object : ResponseFieldMapper<Module> {
          override fun map(reader: ResponseReader): Module {
            return Module(reader)
          }
        }
      }
    }
  }

  /**
   * One entry of a product's resources list, with main and active as nullable flags. The response
   * name "Main" matches the query's Main:main, whose missing space makes no difference to the
   * alias.
   */
  data class Resource (
    val __typename: String = "ProductAnnotationType",
    val id: Int?,
    val description: String?,
    val productId: Int?,
    val type: String?,
    val url: String?,
    val main: Boolean?,
    val active: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.id)
        writer.writeString(RESPONSE_FIELDS[2], this.description)
        writer.writeInt(RESPONSE_FIELDS[3], this.productId)
        writer.writeString(RESPONSE_FIELDS[4], this.type)
        writer.writeString(RESPONSE_FIELDS[5], this.url)
        writer.writeBoolean(RESPONSE_FIELDS[6], this.main)
        writer.writeBoolean(RESPONSE_FIELDS[7], this.active)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("Id", "id", null, true, null),
          ResponseField.forString("Description", "description", null, true, null),
          ResponseField.forInt("ProductId", "id_product", null, true, null),
          ResponseField.forString("Type", "type", null, true, null),
          ResponseField.forString("Url", "url", null, true, null),
          ResponseField.forBoolean("Main", "main", null, true, null),
          ResponseField.forBoolean("Active", "active", null, true, null)
      )

      /**
       * type and url are both String reads at indices 4 and 5, so the compiler cannot catch a swap
       * between the read order and the constructor order.
       */
      operator fun invoke (reader: ResponseReader): Resource {
        return Resource(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1]),
          reader.readString(RESPONSE_FIELDS[2]),
          reader.readInt(RESPONSE_FIELDS[3]),
          reader.readString(RESPONSE_FIELDS[4]),
          reader.readString(RESPONSE_FIELDS[5]),
          reader.readBoolean(RESPONSE_FIELDS[6]),
          reader.readBoolean(RESPONSE_FIELDS[7])
        )
      }

      fun Mapper(): ResponseFieldMapper<Resource> {
        return object : ResponseFieldMapper<Resource> {
          override fun map(reader: ResponseReader): Resource {
            return Resource(reader)
          }
        }
      }
    }
  }

  /**
   * Nested discount object. Four of its five fields are custom scalars: endDate and initialDate
   * use DATETIME, and oldPrice and percentDiscount use DECIMAL, so their runtime types come from
   * the adapters given to parse. remainingTime is a plain Int.
   */
  data class Discount (
    val __typename: String = "DiscountType",
    val endDate: Any?,
    val initialDate: Any?,
    val oldPrice: Any?,
    val percentDiscount: Any?,
    val remainingTime: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this.endDate)
        writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this.initialDate)
        writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this.oldPrice)
        writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, this.percentDiscount)
        writer.writeInt(RESPONSE_FIELDS[5], this.remainingTime)
      }
    }

    companion object {
      /**
       * Entries 1 to 4 are CustomTypeField instances built by forCustomType, which is what the
       * casts in marshaller and invoke rely on. Entry 5 is the only plain scalar.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("EndDate", "end_date", null, true, CustomType.DATETIME as ScalarType, null),
          ResponseField.forCustomType("InitialDate", "initial_date", null, true, CustomType.DATETIME as ScalarType, null),
          ResponseField.forCustomType("OldPrice", "old_price", null, true, CustomType.DECIMAL as ScalarType, null),
          ResponseField.forCustomType("PercentDiscount", "percent_discount", null, true, CustomType.DECIMAL as ScalarType, null),
          ResponseField.forInt("RemainingTime", "remaining_time", null, true, null)
      )

      operator fun invoke (reader: ResponseReader): Discount {
        return Discount(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          reader.readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
          reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
          reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
          reader.readInt(RESPONSE_FIELDS[5])
        )
      }

      fun Mapper(): ResponseFieldMapper<Discount> {
        return object : ResponseFieldMapper<Discount> {
          override fun map(reader: ResponseReader): Discount {
            return Discount(reader)
          }
        }
      }
    }
  }

  /**
   * Nested other_info object. Its Quantity alias reads available_quantity on this type and lands
   * under a JSON key separate from Product's Available_quantity. priceProvRef and priceProv are
   * DECIMAL custom scalars.
   */
  data class OtherInfo (
    val __typename: String = "InfoCourrierType",
    val quantity: Int?,
    val minimalShipping: Int?,
    val priceProvRef: Any?,
    val priceProv: Any?,
    val quantityUpdate: Int?,
    val weight: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.quantity)
        writer.writeInt(RESPONSE_FIELDS[2], this.minimalShipping)
        writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this.priceProvRef)
        writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, this.priceProv)
        writer.writeInt(RESPONSE_FIELDS[5], this.quantityUpdate)
        writer.writeDouble(RESPONSE_FIELDS[6], this.weight)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("Quantity", "available_quantity", null, true, null),
          ResponseField.forInt("MinimalShipping", "minimal_shipping", null, true, null),
          ResponseField.forCustomType("PriceProvRef", "price_prov_ref", null, true, CustomType.DECIMAL as ScalarType, null),
          ResponseField.forCustomType("PriceProv", "price_prov", null, true, CustomType.DECIMAL as ScalarType, null),
          ResponseField.forInt("QuantityUpdate", "quantity_update_at", null, true, null),
          ResponseField.forDouble("Weight", "weight", null, true, null)
      )

      /**
       * quantityUpdate is read as an Int from quantity_update_at. weight at index 6 uses
       * readDouble to match its forDouble entry.
       */
      operator fun invoke (reader: ResponseReader): OtherInfo {
        return OtherInfo(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1]),
          reader.readInt(RESPONSE_FIELDS[2]),
          reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
          reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
          reader.readInt(RESPONSE_FIELDS[5]),
          reader.readDouble(RESPONSE_FIELDS[6])
        )
      }

      fun Mapper(): ResponseFieldMapper<OtherInfo> {
        return object : ResponseFieldMapper<OtherInfo> {
          override fun map(reader: ResponseReader): OtherInfo {
            return OtherInfo(reader)
          }
        }
      }
    }
  }

  /**
   * Nested replacement_data object. The query requests these fields without aliases, so the
   * response names in RESPONSE_FIELDS equal the schema names and the properties keep the same
   * snake_case. date_last_replenish is a DATETIME custom scalar.
   */
  data class ReplacementData (
    val __typename: String = "ProductReplacementDataType",
    val automatic_replenish: Boolean?,
    val date_last_replenish: Any?,
    val minutes_to_replenish: Int?,
    val min_quantity_replenish: Boolean?,
    val quantity_to_replenish: Int?,
    val total_stock: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], this.automatic_replenish)
        writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this.date_last_replenish)
        writer.writeInt(RESPONSE_FIELDS[3], this.minutes_to_replenish)
        writer.writeBoolean(RESPONSE_FIELDS[4], this.min_quantity_replenish)
        writer.writeInt(RESPONSE_FIELDS[5], this.quantity_to_replenish)
        writer.writeInt(RESPONSE_FIELDS[6], this.total_stock)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("automatic_replenish", "automatic_replenish", null, true, null),
          ResponseField.forCustomType("date_last_replenish", "date_last_replenish", null, true, CustomType.DATETIME as ScalarType, null),
          ResponseField.forInt("minutes_to_replenish", "minutes_to_replenish", null, true, null),
          ResponseField.forBoolean("min_quantity_replenish", "min_quantity_replenish", null, true, null),
          ResponseField.forInt("quantity_to_replenish", "quantity_to_replenish", null, true, null),
          ResponseField.forInt("total_stock", "total_stock", null, true, null)
      )

      /**
       * Reads are type-aligned with the array: Booleans at indices 1 and 4, the custom scalar at
       * 2, and Ints at 3, 5 and 6. A reorder that breaks this pairing changes which JSON key feeds
       * which property.
       */
      operator fun invoke (reader: ResponseReader): ReplacementData {
        return ReplacementData(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readBoolean(RESPONSE_FIELDS[1]),
          reader.readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
          reader.readInt(RESPONSE_FIELDS[3]),
          reader.readBoolean(RESPONSE_FIELDS[4]),
          reader.readInt(RESPONSE_FIELDS[5]),
          reader.readInt(RESPONSE_FIELDS[6])
        )
      }

      fun Mapper(): ResponseFieldMapper<ReplacementData> {
        return object : ResponseFieldMapper<ReplacementData> {
          override fun map(reader: ResponseReader): ReplacementData {
            return ReplacementData(reader)
          }
        }
      }
    }
  }

  /**
   * Nested conservation_kind object. It has the same three-field shape as Descriptor, but here
   * both id and name are optional.
   */
  data class ConservationKind (
    val __typename: String = "ProductConservationKindType",
    val id: Int?,
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.id)
        writer.writeString(RESPONSE_FIELDS[2], this.name)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("id", "id", null, true, null),
          ResponseField.forString("name", "name", null, true, null)
      )

      /**
       * id and name are passed through without !!, so a conservation_kind object in which both are
       * null still parses.
       */
      operator fun invoke (reader: ResponseReader): ConservationKind {
        return ConservationKind(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1]),
          reader.readString(RESPONSE_FIELDS[2])
        )
      }

      fun Mapper(): ResponseFieldMapper<ConservationKind> {
        return object : ResponseFieldMapper<ConservationKind> {
          override fun map(reader: ResponseReader): ConservationKind {
            return ConservationKind(reader)
          }
        }
      }
    }
  }

  /**
   * One element of the products list, holding scalars, two Int lists, two object lists and six
   * nested objects. state and salesPrice are the only fields requested with the siteId variable,
   * so they vary with the site passed to the query. openedDispatch is always requested with the
   * fixed status Confirmed.
   */
  data class Product (
    val __typename: String = "ProductsType",
    val id: Int?,
    val name: String?,
    val spanishName: String?,
    val spanishKeywords: String?,
    val spanishDescription: String?,
    val englishName: String?,
    val englishKeywords: String?,
    val englishDescription: String?,
    val available: Boolean?,
    val alternativeCategories: List<Int?>?,
    val active: Boolean?,
    val brand: String?,
    val categoryId: Int?,
    val code: String?,
    val descriptor: Descriptor?,
    val deliveryDate: DeliveryDate?,
    val provinces: List<Int?>?,
    val providerId: Int?,
    val image: String?,
    val state: Int?,
    val updateAt: Int?,
    val pending: Int?,
    val reserved: Int?,
    val isSold: Boolean?,
    val kind: Int?,
    val openedDispatch: Int?,
    val declined: Int?,
    val paymentPending: Int?,
    val available_quantity: Int?,
    val modules: List<Module?>?,
    val resources: List<Resource?>?,
    val salesPrice: Any?,
    val discount: Discount?,
    val distributorId: Int?,
    val otherInfo: OtherInfo?,
    val replacementData: ReplacementData?,
    val conservationKind: ConservationKind?
  ) {
    /**
     * Writes all 38 fields in index order. Each nested object supplies its own marshaller, and for
     * a null nested object the ?. call yields a null marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.id)
        writer.writeString(RESPONSE_FIELDS[2], this.name)
        writer.writeString(RESPONSE_FIELDS[3], this.spanishName)
        writer.writeString(RESPONSE_FIELDS[4], this.spanishKeywords)
        writer.writeString(RESPONSE_FIELDS[5], this.spanishDescription)
        writer.writeString(RESPONSE_FIELDS[6], this.englishName)
        writer.writeString(RESPONSE_FIELDS[7], this.englishKeywords)
        writer.writeString(RESPONSE_FIELDS[8], this.englishDescription)
        writer.writeBoolean(RESPONSE_FIELDS[9], this.available)
        // value?.forEach keeps a null list from being iterated. Each Int entry, including nulls,
        // goes to writeInt in order, so [3, null] writes two elements.
        writer.writeList(RESPONSE_FIELDS[10], this.alternativeCategories) { value, listItemWriter ->
          value?.forEach { item ->
            listItemWriter.writeInt(item)
          }
        }
        writer.writeBoolean(RESPONSE_FIELDS[11], this.active)
        writer.writeString(RESPONSE_FIELDS[12], this.brand)
        writer.writeInt(RESPONSE_FIELDS[13], this.categoryId)
        writer.writeString(RESPONSE_FIELDS[14], this.code)
        writer.writeObject(RESPONSE_FIELDS[15], this.descriptor?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[16], this.deliveryDate?.marshaller())
        writer.writeList(RESPONSE_FIELDS[17], this.provinces) { value, listItemWriter ->
          value?.forEach { item ->
            listItemWriter.writeInt(item)
          }
        }
        writer.writeInt(RESPONSE_FIELDS[18], this.providerId)
        writer.writeString(RESPONSE_FIELDS[19], this.image)
        writer.writeInt(RESPONSE_FIELDS[20], this.state)
        writer.writeInt(RESPONSE_FIELDS[21], this.updateAt)
        writer.writeInt(RESPONSE_FIELDS[22], this.pending)
        writer.writeInt(RESPONSE_FIELDS[23], this.reserved)
        writer.writeBoolean(RESPONSE_FIELDS[24], this.isSold)
        writer.writeInt(RESPONSE_FIELDS[25], this.kind)
        writer.writeInt(RESPONSE_FIELDS[26], this.openedDispatch)
        writer.writeInt(RESPONSE_FIELDS[27], this.declined)
        writer.writeInt(RESPONSE_FIELDS[28], this.paymentPending)
        writer.writeInt(RESPONSE_FIELDS[29], this.available_quantity)
        // Each module is written through its own marshaller, and a null element passes a null
        // marshaller to writeObject.
        writer.writeList(RESPONSE_FIELDS[30], this.modules) { value, listItemWriter ->
          value?.forEach { item ->
            listItemWriter.writeObject(item?.marshaller())
          }
        }
        writer.writeList(RESPONSE_FIELDS[31], this.resources) { value, listItemWriter ->
          value?.forEach { item ->
            listItemWriter.writeObject(item?.marshaller())
          }
        }
        // salesPrice is the DECIMAL custom scalar at index 32, and this cast needs that entry to
        // remain a forCustomType field.
        writer.writeCustom(RESPONSE_FIELDS[32] as ResponseField.CustomTypeField, this.salesPrice)
        // Index 33 uses the lower-case response name "discount", which matches the alias discount
        // in QUERY_DOCUMENT, while the sibling objects use capitalised aliases. The array entry
        // and the document must match character for character.
        writer.writeObject(RESPONSE_FIELDS[33], this.discount?.marshaller())
        writer.writeInt(RESPONSE_FIELDS[34], this.distributorId)
        writer.writeObject(RESPONSE_FIELDS[35], this.otherInfo?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[36], this.replacementData?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[37], this.conservationKind?.marshaller())
      }
    }

    /**
     * The argument maps in this array mirror the query. State and SalesPrice pass id_site as a
     * Variable reference named siteId, which must equal the key used in valueMap, and
     * OpenedDispatch passes the literal dispatch_status Confirmed instead of a variable.
     */
    companion object {
      /**
       * Each entry pairs a response name with a schema field name, for example "Reserved" for
       * reserved_and_dispatched_unconfirmed and "UpdateAt" for updateAt_long. The true flag marks
       * every field except __typename as optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("Id", "id", null, true, null),
          ResponseField.forString("Name", "name_product", null, true, null),
          ResponseField.forString("SpanishName", "spanish_name", null, true, null),
          ResponseField.forString("SpanishKeywords", "spanish_keywords", null, true, null),
          ResponseField.forString("SpanishDescription", "spanish_description", null, true, null),
          ResponseField.forString("EnglishName", "english_name", null, true, null),
          ResponseField.forString("EnglishKeywords", "english_keywords", null, true, null),
          ResponseField.forString("EnglishDescription", "english_description", null, true, null),
          ResponseField.forBoolean("Available", "available", null, true, null),
          ResponseField.forList("AlternativeCategories", "alternative_categories_ids", null, true, null),
          ResponseField.forBoolean("Active", "active", null, true, null),
          ResponseField.forString("Brand", "brand", null, true, null),
          ResponseField.forInt("CategoryId", "id_category", null, true, null),
          ResponseField.forString("Code", "code", null, true, null),
          ResponseField.forObject("Descriptor", "kind_descriptor", null, true, null),
          ResponseField.forObject("DeliveryDate", "delivery_date", null, true, null),
          ResponseField.forList("Provinces", "provinces_ids", null, true, null),
          ResponseField.forInt("ProviderId", "id_provider", null, true, null),
          ResponseField.forString("Image", "image", null, true, null),
          ResponseField.forInt("State", "state", mapOf<String, Any>(
            "id_site" to mapOf(
              "kind" to "Variable", 
              "variableName" to "siteId"
            )), true, null),
          ResponseField.forInt("UpdateAt", "updateAt_long", null, true, null),
          ResponseField.forInt("Pending", "pending", null, true, null),
          ResponseField.forInt("Reserved", "reserved_and_dispatched_unconfirmed", null, true, null),
          ResponseField.forBoolean("IsSold", "is_sold", null, true, null),
          ResponseField.forInt("Kind", "kind", null, true, null),
          ResponseField.forInt("OpenedDispatch", "opened_dispatch", mapOf<String, Any>(
            "dispatch_status" to "Confirmed"
          ), true, null),
          ResponseField.forInt("Declined", "declined", null, true, null),
          ResponseField.forInt("PaymentPending", "payment_pending", null, true, null),
          ResponseField.forInt("Available_quantity", "available_quantity", null, true, null),
          ResponseField.forList("Modules", "modules", null, true, null),
          ResponseField.forList("Resources", "resources", null, true, null),
          ResponseField.forCustomType("SalesPrice", "sales_price", mapOf<String, Any>(
            "id_site" to mapOf(
              "kind" to "Variable", 
              "variableName" to "siteId"
            )), true, CustomType.DECIMAL as ScalarType, null),
          ResponseField.forObject("discount", "discount", null, true, null),
          ResponseField.forInt("DistributorId", "id_distributor", null, true, null),
          ResponseField.forObject("OtherInfo", "other_info", null, true, null),
          ResponseField.forObject("ReplacementData", "replacement_data", null, true, null),
          ResponseField.forObject("ConservationKind", "conservation_kind", null, true, null)
      )

      /**
       * Builds a Product in index order from one element of the products list. The Int lists are
       * read element by element with readInt, so alternativeCategories and provinces can hold null
       * entries. Each lambda parameter named reader shadows the outer one, so every nested invoke
       * reads from its own sub-object and not from the product.
       */
      operator fun invoke (reader: ResponseReader): Product {
        return Product(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1]),
          reader.readString(RESPONSE_FIELDS[2]),
          reader.readString(RESPONSE_FIELDS[3]),
          reader.readString(RESPONSE_FIELDS[4]),
          reader.readString(RESPONSE_FIELDS[5]),
          reader.readString(RESPONSE_FIELDS[6]),
          reader.readString(RESPONSE_FIELDS[7]),
          reader.readString(RESPONSE_FIELDS[8]),
          reader.readBoolean(RESPONSE_FIELDS[9]),
          reader.readList(RESPONSE_FIELDS[10]) { listItemReader -> listItemReader.readInt() },
          reader.readBoolean(RESPONSE_FIELDS[11]),
          reader.readString(RESPONSE_FIELDS[12]),
          reader.readInt(RESPONSE_FIELDS[13]),
          reader.readString(RESPONSE_FIELDS[14]),
          reader.readObject<Descriptor>(RESPONSE_FIELDS[15]) { reader ->
            Descriptor(reader)
          },
          reader.readObject<DeliveryDate>(RESPONSE_FIELDS[16]) { reader ->
            DeliveryDate(reader)
          },
          reader.readList(RESPONSE_FIELDS[17]) { listItemReader -> listItemReader.readInt() },
          reader.readInt(RESPONSE_FIELDS[18]),
          reader.readString(RESPONSE_FIELDS[19]),
          reader.readInt(RESPONSE_FIELDS[20]),
          reader.readInt(RESPONSE_FIELDS[21]),
          reader.readInt(RESPONSE_FIELDS[22]),
          reader.readInt(RESPONSE_FIELDS[23]),
          reader.readBoolean(RESPONSE_FIELDS[24]),
          reader.readInt(RESPONSE_FIELDS[25]),
          reader.readInt(RESPONSE_FIELDS[26]),
          reader.readInt(RESPONSE_FIELDS[27]),
          reader.readInt(RESPONSE_FIELDS[28]),
          reader.readInt(RESPONSE_FIELDS[29]),
          reader.readList(RESPONSE_FIELDS[30]) { listItemReader ->
            listItemReader.readObject<Module> { reader ->
              Module(reader)
            }
          },
          reader.readList(RESPONSE_FIELDS[31]) { listItemReader ->
            listItemReader.readObject<Resource> { reader ->
              Resource(reader)
            }
          },
          reader.readCustomType<Any>(RESPONSE_FIELDS[32] as ResponseField.CustomTypeField),
          reader.readObject<Discount>(RESPONSE_FIELDS[33]) { reader ->
            Discount(reader)
          },
          reader.readInt(RESPONSE_FIELDS[34]),
          reader.readObject<OtherInfo>(RESPONSE_FIELDS[35]) { reader ->
            OtherInfo(reader)
          },
          reader.readObject<ReplacementData>(RESPONSE_FIELDS[36]) { reader ->
            ReplacementData(reader)
          },
          reader.readObject<ConservationKind>(RESPONSE_FIELDS[37]) { reader ->
            ConservationKind(reader)
          }
        )
      }

      /**
       * Same stateless wrapper as in the nested types. The operation itself reaches Product
       * through Data.invoke, not through this mapper.
       */
      fun Mapper(): ResponseFieldMapper<Product> {
        return object : ResponseFieldMapper<Product> {
          override fun map(reader: ResponseReader): Product {
            return Product(reader)
          }
        }
      }
    }
  }

  /**
   * Root of the response, holding a single products list. The list is nullable as a whole and per
   * element, so callers must handle a null list, an empty list and null entries.
   */
  data class Data (
    val products: List<Product?>?
  ) : Operation.Data {
    /**
     * Overrides Operation.Data so the whole result can be written back out. The list lambda has
     * the same shape as Product's own object-list writers.
     */
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeList(RESPONSE_FIELDS[0], this.products) { value, listItemWriter ->
          value?.forEach { item ->
            listItemWriter.writeObject(item?.marshaller())
          }
        }
      }
    }

    companion object {
      /**
       * products takes two variable arguments: id_provider from idprovider and id from idproduct.
       * siteId is not an argument at this level and is consumed deeper by Product's state and
       * sales price. These names must match both the keys in valueMap and the $ names in
       * QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("products", "products", mapOf<String, Any>(
            "id_provider" to mapOf(
              "kind" to "Variable", 
              "variableName" to "idprovider"), 
            "id" to mapOf(
              "kind" to "Variable", 
              "variableName" to "idproduct"
            )), true, null)
      )

      /**
       * Reads the single root field and hands each list element to Product.invoke with a reader
       * for that element.
       */
      operator fun invoke (reader: ResponseReader): Data {
        return Data(
          reader.readList(RESPONSE_FIELDS[0]) { listItemReader ->
            listItemReader.readObject<Product> { reader ->
              Product(reader)
            }
          }
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
          override fun map(reader: ResponseReader): Data {
            return Data(reader)
          }
        }
      }
    }
  }

  /**
   * Returns the minified document from the companion, which is computed once when the class loads
   * rather than once per query instance.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the single variables object built for this instance, so repeated calls share it.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * The name must equal the operation name declared in QUERY_DOCUMENT, which is ProductDetail.
   */
  override fun name(): OperationName = OPERATION_NAME

  /**
   * The parser calls this to turn the root reader into Data. It builds a fresh mapper on each call
   * and delegates to Data.invoke, which cascades down through Product and the nested types.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
    Data(reader)
  }

    /**
     * Every parse overload ends here. SimpleOperationResponseParser reads the JSON from source and
     * builds the Response with this operation's mapper and the given adapters, which also convert
     * the custom scalars in Discount, DeliveryDate and the other nested types.
     */
    override fun parse(source: BufferedSource,
				   scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new okio Buffer, which is a BufferedSource, and delegates to the
     * source overload.
     */
    override fun parse(byteString: ByteString,
				   scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Falls back to ScalarTypeAdapters.DEFAULT. A caller that needs its own mapping for DATETIME
     * or DECIMAL must use an overload that takes adapters.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Builds the JSON request body with the full query text and with automatic persisted queries
     * off, so the server receives QUERY_DOCUMENT itself and not just the operation id.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters)

    /**
     * Same as the overload above but with default adapters, which also govern how variable values
     * are encoded.
     */
    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * Lets the caller set both flags. With withQueryDocument false the body leaves out the
     * document, so the server has to recognise the operation by its id.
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
   * Returns the fixed identifier from the companion. It does not depend on variables, so every
   * instance reports the same id.
   */
  override fun operationId(): String = OPERATION_ID
  
  /**
   * Data and the wrapped result type are the same here, so the parsed data is returned unchanged,
   * including null.
   */
  override fun wrapData(data: Data?): Data? = data

  companion object {
    /**
     * Fixed identifier for this operation's text. It is not computed at runtime, so any edit to
     * QUERY_DOCUMENT has to be matched here, or the two will describe different queries.
     */
    const val OPERATION_ID: String = "8301854f4b9671e90f96114a11e29cdb96bee015fd5842153dd9c34c72a64edc"

    /**
     * ${'$'} puts a literal dollar sign inside a Kotlin string template, which produces
     * $idprovider, $idproduct and $siteId. QueryDocumentMinifier then collapses the whitespace and
     * newlines before the text is sent. Every alias here, such as Reserved or discount, becomes a
     * JSON key in the response and must match a response name in some RESPONSE_FIELDS array.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query ProductDetail(${'$'}idprovider : Int, ${'$'}idproduct : Int, ${'$'}siteId: Int) {\n" +
        "  products(id_provider:${'$'}idprovider, id:${'$'}idproduct) {\n" +
        "    __typename\n" +
        "    Id: id\n" +
        "    Name: name_product\n" +
        "    SpanishName: spanish_name\n" +
        "    SpanishKeywords: spanish_keywords\n" +
        "    SpanishDescription: spanish_description\n" +
        "    EnglishName: english_name\n" +
        "    EnglishKeywords: english_keywords\n" +
        "    EnglishDescription: english_description\n" +
        "    Available: available\n" +
        "    AlternativeCategories: alternative_categories_ids\n" +
        "    Active: active\n" +
        "    Brand: brand\n" +
        "    CategoryId: id_category\n" +
        "    Code: code\n" +
        "    Descriptor: kind_descriptor {\n" +
        "      __typename\n" +
        "      id\n" +
        "      description\n" +
        "    }\n" +
        "    DeliveryDate: delivery_date {\n" +
        "      __typename\n" +
        "      DatetimeStart: datetime_start\n" +
        "      HourEnd: hour_end\n" +
        "      DatetimeEnd: datetime_end\n" +
        "      HourStart: hour_start\n" +
        "      IsHourRequired: is_hour_required\n" +
        "      Max: max\n" +
        "      Min: min\n" +
        "      Step: step\n" +
        "    }\n" +
        "    Provinces: provinces_ids\n" +
        "    ProviderId: id_provider\n" +
        "    Image: image\n" +
        "    State: state(id_site:${'$'}siteId)\n" +
        "    UpdateAt: updateAt_long\n" +
        "    Pending: pending\n" +
        "    Reserved: reserved_and_dispatched_unconfirmed\n" +
        "    IsSold: is_sold\n" +
        "    Kind: kind\n" +
        "    OpenedDispatch: opened_dispatch(dispatch_status: Confirmed)\n" +
        "    Declined: declined\n" +
        "    PaymentPending: payment_pending\n" +
        "    Available_quantity: available_quantity\n" +
        "    Modules: modules {\n" +
        "      __typename\n" +
        "      Id: id\n" +
        "      Presentation: id_form_presentation\n" +
        "      ProductId: id_product\n" +
        "      Price: price_product\n" +
        "      Quantity: quantity_product\n" +
        "    }\n" +
        "    Resources: resources {\n" +
        "      __typename\n" +
        "      Id: id\n" +
        "      Description: description\n" +
        "      ProductId: id_product\n" +
        "      Type: type\n" +
        "      Url: url\n" +
        "      Main:main\n" +
        "      Active: active\n" +
        "    }\n" +
        "    SalesPrice: sales_price(id_site:${'$'}siteId)\n" +
        "    discount : discount {\n" +
        "      __typename\n" +
        "      EndDate: end_date\n" +
        "      InitialDate: initial_date\n" +
        "      OldPrice: old_price\n" +
        "      PercentDiscount: percent_discount\n" +
        "      RemainingTime: remaining_time\n" +
        "    }\n" +
        "    DistributorId: id_distributor\n" +
        "    OtherInfo : other_info {\n" +
        "      __typename\n" +
        "      Quantity: available_quantity\n" +
        "      MinimalShipping: minimal_shipping\n" +
        "      PriceProvRef: price_prov_ref\n" +
        "      PriceProv: price_prov\n" +
        "      QuantityUpdate: quantity_update_at\n" +
        "      Weight: weight\n" +
        "    }\n" +
        "    ReplacementData: replacement_data {\n" +
        "      __typename\n" +
        "      automatic_replenish\n" +
        "      date_last_replenish\n" +
        "      minutes_to_replenish\n" +
        "      min_quantity_replenish\n" +
        "      quantity_to_replenish\n" +
        "      total_stock\n" +
        "    }\n" +
        "    ConservationKind: conservation_kind {\n" +
        "      __typename\n" +
        "      id\n" +
        "      name\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Returned by name(), and it equals the operation name declared at the start of
     * QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name() = "ProductDetail"
    }
  }
}
