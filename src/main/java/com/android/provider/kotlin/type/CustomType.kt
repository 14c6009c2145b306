package com.android.provider.kotlin.type

import com.apollographql.apollo.api.ScalarType

/**
 * The custom scalars of the schema. The generated fields are typed Any; the adapters registered in
 * ApplicationProvider.apolloGRAPHQL() decode DATETIME to java.util.Date and DECIMAL to Double.
 */
enum class CustomType : ScalarType {
    DATETIME {
        override fun typeName(): String = "DateTime"

        override fun className(): String = "kotlin.Any"
    },

    DECIMAL {
        override fun typeName(): String = "Decimal"

        override fun className(): String = "kotlin.Any"
    }
}
