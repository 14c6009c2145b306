/*
 * Immutable holder: every property is a required val, so callers must supply all eight fields.
 */
package com.android.provider.kotlin.persistence.domain.common

data class DNormalizeName(
    val name: String,
    val unit: String,
    val valueUnit: Double,
    val normalizeValueUnit: String,
    val isSimpleCombo: Boolean,
    val valueSimpleCombo: Double,
    val normalizeValueSimpleCombo: String,
    val normalizeName: String
)
