/*
 * Upserts the categories carried in a CategoryQuery.Data result into an ObjectBox ECategory box on
 * a background thread, then reports back through a callback on the main thread. doInBackground
 * runs fromData, which looks up each incoming category by id, builds a new entity when none is
 * stored or overwrites the stored one's fields, and saves the whole batch with a single put.
 * onPostExecute then hands the callback a map with the keys success and message.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import com.android.provider.kotlin.CategoryQuery
import com.android.provider.kotlin.persistence.domain.product.DCategory
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.view.common.Logger
import io.objectbox.Box
import kotlin.io.use

class CategoryTask (
    private val context: Context,
    categoryBox: Box<ECategory>?,
    callback: (success: HashMap<String, Any>)->Unit,
    private val categories: CategoryQuery.Data
) : AsyncTask<Void, Void, Boolean>() {

    private val call: (success: HashMap<String, Any>)->Unit = callback

    /**
     * The constructor argument is unwrapped with !!, so passing a null box throws a
     * NullPointerException as soon as the task is created, before anything runs.
     */
    var categoryBox: Box<ECategory> = categoryBox!!

    override fun doInBackground(vararg arg0: Void): Boolean? {
        fromData()

        // Once fromData returns, the result is true; an exception thrown inside fromData escapes
        // instead of turning into false.
        return true
    }

    private fun fromData() {
        val tmpList = ArrayList<ECategory>()

        // The list, each entry and each id are dereferenced with !!, so any null among them throws
        // and aborts the batch before anything is saved.
        categories.categories!!.forEach { category ->
            val obj = categoryBox.get(category?.id!!.toLong())
            // Example: an incoming id "42" is looked up as 42L; with no stored entity a new one is
            // built with that id, otherwise the stored entity is reused so its identity stays the
            // same.
            if (obj == null) {
                tmpList.add(
                    ECategory(
                        category?.id!!.toLong(),
                        category?.ancestorId?.toLong(),
                        category?.grandFatherId?.toLong(),
                        category?.categoryIdL2?.toLong(),
                        category?.spanishName,
                        category?.englishName,
                        category?.available ?: false
                    )
                )
                Logger.e("Insert")
            } else {
                obj.let {
                    // Every mapped field is overwritten, so a null in the incoming data clears the
                    // stored value.
                    it.ancestor =  category?.ancestorId?.toLong()
                    it.categoryL2 =  category?.categoryIdL2?.toLong()
                    it.grandFather =  category?.grandFatherId?.toLong()
                    it.nameEn =  category?.englishName
                    it.nameEs =  category?.spanishName
                    // A missing available flag marks the category inactive instead of keeping its
                    // previous state.
                    it.active = category?.available ?: false

                    tmpList.add(it)
                }

                Logger.e("Update")
            }
        }
        // A single put writes inserts and updates together, and stored categories absent from the
        // incoming data are left as they were.
        categoryBox.put(tmpList)
    }

    private fun fromAssets(itemList: List<DCategory>) {
        val tmpList = ArrayList<ECategory>()
        categoryBox.all.forEach {
            it.active = false
            tmpList.add(it)
        }
        if (tmpList.isNotEmpty()) {
            Logger.e("Update Active Category")
            categoryBox.put(tmpList)
            tmpList.clear()
        }
        itemList.forEach {
            val obj = categoryBox.get(it.id)
            if (obj == null) {
                tmpList.add(
                    ECategory(
                        it.id,
                        it.ancestorId,
                        it.grandFatherId,
                        it.idL2,
                        it.nameEs,
                        it.nameEn,
                        true
                    )
                )
                Logger.e("Insert")
            } else {
                obj.let { entity ->
                    entity.ancestor =  it.ancestorId
                    entity.categoryL2 =  it.idL2
                    entity.grandFather =  it.grandFatherId
                    entity.nameEn =  it.nameEn
                    entity.nameEs =  it.nameEs
                    entity.active = true

                    tmpList.add(entity)
                }

                Logger.e("Update")
            }
        }

        categoryBox.put(tmpList)
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)

        // The result is the value doInBackground returned; the !! throws only if it is null.
        call(hashMapOf("success" to result!!, "message" to "Category sync"))
    }

    private fun readJSONFromAsset(): String? {
        try {
            return context.assets.open("json/categories.json")
                .bufferedReader().use { it.readText() }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
    }
}
