package com.android.provider.kotlin.view.common

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {

    /**
     * One JSON object per map, in list order; ReportErrorsActivity reads it back from the
     * "report" extra.
     */
    @JvmStatic
    fun collectionMapToJson(collection: Collection<Map<String, Any?>>): JSONArray {
        val array = JSONArray()
        for (map in collection) {
            array.put(JSONObject(map))
        }
        return array
    }
}
