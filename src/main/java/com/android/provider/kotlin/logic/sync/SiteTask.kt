/*
 * Loads a bundled list of sites from the app's assets into the ObjectBox store of ESite on a
 * background thread, then reports to a callback on the main thread. doInBackground gets the text
 * from readJSONFromAsset, parses it with Gson, and merges each entry with the stored site of the
 * same id before one batch put. onPostExecute then wraps the result in a map for the caller's
 * callback.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import com.android.provider.kotlin.persistence.domain.common.DSite
import com.android.provider.kotlin.persistence.entity.origin.ESite
import com.android.provider.kotlin.view.common.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.objectbox.Box
import java.nio.charset.Charset

class SiteTask(
    //<editor-fold desc="Synthetic Kotlin Description">
    private val context: Context,
    siteBox: Box<ESite>?,
    callback: (HashMap<String, Any>) -> Unit
    //</editor-fold>
) : AsyncTask<Void, Void, Boolean>()
{

    // :=========================================================================================:
    // : PROPERTIES
    // :=========================================================================================:

    private val call = callback

    /**
     * The nullable constructor argument is unwrapped here, so a null box throws when the task is
     * built rather than later in doInBackground.
     */
    var siteBox: Box<ESite> = siteBox!!

    // :=======================================-o|o-=========================================:
    // : OVERRIDE
    // :=========================================================================================:

    override fun doInBackground(vararg params: Void?): Boolean
    {
        // Data to array
        val strJson = readJSONFromAsset()
        val gson = Gson()
        // TypeToken keeps the List<DSite> element type, which a plain class literal would lose to
        // erasure.
        val listType = object : TypeToken<List<DSite>>() {}.type
        val dSites = gson.fromJson<List<DSite>>(strJson, listType)

        // Foreach to map data
        val listSites = ArrayList<ESite>()

        // Sites are merged by id. With sites 1 and 2 in the file and only 1 stored, site 1 gets
        // its name and status overwritten and site 2 is built new with id 2.
        for (d in dSites) {

            // Look up the stored site
            var eSite = siteBox[d.siteId.toLong()]

            if (eSite == null)
            {
                // Insert if site doesn't exists
                eSite = ESite(d.siteId.toLong(), d.name, d.status)

                Logger.e("Insert")
            } else {
                // Update
                eSite.name = d.name
                eSite.status = d.status

                Logger.e("Update")
            }

            // Add
            listSites.add(eSite)
        }

        // One put of the whole list writes every inserted and updated site in a single call
        // instead of one call per loop step.
        siteBox.put(listSites)

        // Success
        return true
    }

    override fun onPostExecute(result: Boolean?)
    {
        super.onPostExecute(result)

        val map = HashMap<String, Any>()
        map["success"] = result!!
        map["message"] = "Site sync"
        call(map)
    }

    // :=======================================-o|o-=========================================:
    // : PRIVATE
    // :=========================================================================================:

    private fun readJSONFromAsset(): String?
    {
        var json: String? = null
        val charset: Charset = Charsets.UTF_8

        // Any error opening or reading json/site.json is printed and swallowed, leaving json as
        // null.
        try {
            val myUsersJSONFile = context.assets.open("json/site.json")

            json = myUsersJSONFile.bufferedReader(charset).use { it.readText() }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return json
    }
}
