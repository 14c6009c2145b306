package com.android.provider.kotlin.view.activity.product

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.core.view.iterator
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Utils

class ProductDetailActivity : BaseActivity() {
    private var p: EProduct? = null
    private var pLog: ELogProduct? = null
    private var menuAction: Menu? = null
    private var adapterPosition: Int = 0

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun initSpanish(){
        findViewById<TextView>(R.id.textProductName).text = p?.productNameEs
        // The log fields are cleared first so that text from the other language does not remain
        // when nothing differs.
        findViewById<TextView>(R.id.textLogProductName).text = ""
        if (pLog != null && !pLog?.productNameEs.equals(p?.productNameEs)){
            findViewById<TextView>(R.id.textLogProductName).text = pLog?.productNameEs
        }
        // modules must be non-null. An empty list shows the bare description, and otherwise the
        // description is followed by one numbered line per module.
        if (p?.modules!!.isEmpty()){
            findViewById<TextView>(R.id.textProductDescription).text = p?.descriptionEs
        }else{
            val b: ArrayList<String> = ArrayList()
            b.add(p?.descriptionEs!!)
            moduleComposition(b,"es")
            findViewById<TextView>(R.id.textProductDescription).text = TextUtils.join("\n", b)
        }

        findViewById<TextView>(R.id.textLogProductDescription).text = ""
        if (pLog != null){
            val description:String
            if (pLog?.modules!!.isEmpty()){
                description = p?.descriptionEs!!
            }else{
                val b: ArrayList<String> = ArrayList()
                b.add(pLog?.descriptionEs!!)
                logModuleComposition(b,"es")
                description = TextUtils.join("\n", b)
            }
            // The log description appears only when it differs from the text already shown, so
            // this must run after the current description is filled in.
            if (findViewById<TextView>(R.id.textProductDescription).text.toString() != description){
                findViewById<TextView>(R.id.textLogProductDescription).text = description
            }
        }
        findViewById<TextView>(R.id.textLogProductKeyword).text = ""
        findViewById<TextView>(R.id.textProductKeyword).text = p?.keywordEs
        if (pLog != null && !pLog?.keywordEs.equals(p?.keywordEs)){
            findViewById<TextView>(R.id.textLogProductKeyword).text = pLog?.keywordEs
        }
        // A failure while filling either category is ignored, so the fields set above stay on
        // screen.
        try {
            category("es")
            alternativeCategory("es")
        }catch (ex: Exception){

        }
    }

    private fun initEnglish(){
        findViewById<TextView>(R.id.textProductName).text = p?.productNameEn
        findViewById<TextView>(R.id.textLogProductName).text = ""
        if (pLog != null && !pLog?.productNameEn.equals(p?.productNameEn)){
            findViewById<TextView>(R.id.textLogProductName).text = pLog?.productNameEn
        }
        if (p?.modules!!.isEmpty()){
            findViewById<TextView>(R.id.textProductDescription).text = p?.descriptionEn
        }else{
            val b: ArrayList<String> = ArrayList()
            b.add(p?.descriptionEn!!)
            moduleComposition(b,"en")
            findViewById<TextView>(R.id.textProductDescription).text = TextUtils.join("\n", b)
        }

        findViewById<TextView>(R.id.textLogProductDescription).text = ""
        if (pLog != null){
            val description:String
            if (pLog?.modules!!.isEmpty()){
                description = p?.descriptionEs!!
            }else{
                val b: ArrayList<String> = ArrayList()
                b.add(pLog?.descriptionEs!!)
                logModuleComposition(b,"es")
                description = TextUtils.join("\n", b)
            }
            if (findViewById<TextView>(R.id.textProductDescription).text.toString() != description){
                findViewById<TextView>(R.id.textLogProductDescription).text = description
            }
        }
        findViewById<TextView>(R.id.textLogProductKeyword).text = ""
        findViewById<TextView>(R.id.textProductKeyword).text = p?.keywordEn
        if (pLog != null && !pLog?.keywordEn.equals(p?.keywordEn)){
            findViewById<TextView>(R.id.textLogProductKeyword).text = pLog?.keywordEn
        }
        try {
            category("en")
            alternativeCategory("en")
        }catch (ex: Exception){

        }
    }

    private fun moduleComposition(b: ArrayList<String>, lang: String){
        val mods = p?.modules!!
        // Lines are numbered from 1, and toInt drops any fraction of the quantity. A module with
        // quantity 2.7 at the first position gives "1. (2) " followed by the name.
        var d = 1;
        mods.map{
            val mp = getObjectBoxController()!!.productByStoreId(it.prodId!!)
            if (lang == "es"){
                b.add("" + d+ ". (" + it.productQty.toInt().toString() + ") " +  mp?.productNameEs)
            }else{
                b.add("" + d+ ". (" + it.productQty.toInt().toString() + ") " +  mp?.productNameEn)
            }
            d++
        }
    }

    private fun logModuleComposition(b: ArrayList<String>, lang: String){
        val mods = pLog?.modules!!
        var d = 1;
        mods.map{
            if (lang == "es"){
                b.add("" + d+ ". (" + it.productQty.toInt().toString() + ") " +  (it.product.target as ELogProduct).productNameEs)
            }else{
                b.add("" + d+ ". (" + it.productQty.toInt().toString() + ") " +  (it.product.target as ELogProduct).productNameEn)
            }
            d++
        }
    }

    // Walks up the category ancestors, prepending each name, and joins the names with "/".
    private fun rootCategoryPath(l: Long?, token: MutableList<String>, language: String): String{
        var path = ""
        val c = getObjectBoxController()!!.getCategoryByAncestor(l)
        // When no category is found, the path is made from the names collected so far. With an
        // empty token it is "".
        if (c == null){
            path = TextUtils.join("/", token)
        }else{
            // An ancestor of -1 marks a root category and ends the recursion. For example, with
            // token ["Shoes"] and a found category "Clothing" whose ancestor is -1, the result is
            // "Clothing/Shoes".
            if (c.ancestor!! == -1L){
                if (language == "es"){
                    // Each name is inserted at index 0, so the joined path runs from the root down
                    // to the starting category.
                    token.add(0,c.nameEs!!)
                }else{
                    token.add(0,c.nameEn!!)
                }
                path = TextUtils.join("/", token)
            }else{
                if (language == "es"){
                    token.add(0,c.nameEs!!)
                }else{
                    token.add(0,c.nameEn!!)
                }
                path = rootCategoryPath(c.ancestor, token, language)
            }
        }
        return path
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuAction = menu
        // A product whose serverStatus is STATUS_DISABLE gets the simple menu. When p is null, the
        // full menu is used.
        if (p != null && p?.serverStatus == Utils.STATUS_DISABLE){
            menuInflater.inflate(R.menu.detail_menu_simple, menuAction)
        }else{
            menuInflater.inflate(R.menu.detail_menu, menuAction)
        }
        return true
    }

    private fun menuItemHidden(resMenuId: Int, bool: Boolean){
        // Nothing happens until onCreateOptionsMenu has stored the menu.
        if (menuAction != null)
            for (item in menuAction!!){
                if (item.itemId == resMenuId){
                    item.isVisible = bool
                }
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.item_option -> {
                startOption()
            }
            R.id.item_sync -> {
                startSyncProductBy()
            }
            R.id.item_change_history -> {
                startChangeHistory()
            }
            // The product id and adapterPosition are sent back to the caller with RESULT_OK.
            android.R.id.home -> {
                val resultIntent = Intent()
                resultIntent.putExtra("id", p?.id)
                resultIntent.putExtra("adapterPosition", adapterPosition)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
        // Every item, including ones not listed, is reported as handled.
        return true
    }
}
