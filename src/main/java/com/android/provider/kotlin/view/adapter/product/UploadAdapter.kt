/*
 * Backs a RecyclerView of products waiting to be uploaded: adapter position 0 always shows a
 * header with a batch-upload button, and every later position shows one product row. Each row is a
 * HashMap whose "storeId", "type" and "id" values pick which ObjectBox record (product or product
 * log) fills its image and texts. Long-pressing a row toggles its "uuid" in the shared selected
 * list, which drives highlighting and deleted(). An error list set through setError() decides per
 * row whether the error button replaces the upload button. Clicks are passed out through the
 * IOnClick callbacks.
 */
package com.android.provider.kotlin.view.adapter.product

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.SquareImageViewByWidth
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class UploadAdapter(private var products: ArrayList<HashMap<String, Any?>>,
                    private val box: IObjectBoxController,
                    private val fileController: IFileController,
                    private val context: Context,
                    private val clickAll: IOnClick,
                    private val clickOnly: IOnClick,
                    private val clickDetail: IOnClick,
                    private val longClickSelected: IOnClick,
                    private val clickError: IOnClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * UUID strings of long-pressed rows; bind-time highlighting and deleted() both read this list.
     */
    var selected:ArrayList<String> = ArrayList()
    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    private var TYPE_HEADER = 0

    private val TYPE_ITEM = 1
    /**
     * Error entries matched to rows by their "id" value; replacing it does not notify the adapter,
     * so buttons change only when rows are bound again.
     */
    var errors:ArrayList<HashMap<String,Any>> = ArrayList()

    fun setError(err:ArrayList<HashMap<String,Any>>){
        this.errors = err
    }

    /**
     * Returns the first error entry whose "id" parses to the given id, or an empty map when none
     * matches; callers treat an empty map as no error.
     */
    private fun productHasErrors(id:Long):HashMap<String,Any>{
        var error:HashMap<String,Any> = HashMap()
        for (item in errors) {
            try {
                if (id == item["id"].toString().toLong()){
                    error = item
                    break
                }
            }catch (ex:Exception){
                // entries without a numeric id are skipped
            }
        }
        return error
    }

    /**
     * Empties the selection and redraws every row so highlighted rows return to white.
     */
    fun deselected(){
        selected.clear()
        notifyDataSetChanged()
    }


    /**
     * Collects rows whose "uuid" is selected, in list order; the product list itself is left
     * unchanged.
     */
    fun deleted():ArrayList<HashMap<String,Any?>>{
        val listResponse:ArrayList<HashMap<String,Any?>> = ArrayList()
        products.forEach {
            if(selected.indexOf(it["uuid"].toString()) != -1){
                listResponse.add(it)
            }
        }
        return listResponse
    }

    /**
     * A full refresh rather than notifyItemRemoved, so every row rebinds and its listeners capture
     * the shifted positions.
     */
    fun remove(position:Int){
        products.removeAt(position)
        notifyDataSetChanged()
    }


    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) { TYPE_HEADER } else TYPE_ITEM
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        if (TYPE_ITEM == viewType) {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_upload,
                parent, false)
            vh = UploadHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_header_upload,
                parent, false)
            vh = UploadHeaderHolder(v)
        }
        return vh
    }

    /**
     * The count includes position 0, whose map occupies the header slot.
     */
    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The map is read for the header position too, but only item rows use it.
        val p:HashMap<String,Any?> = products[position]
        if (holder is UploadHeaderHolder){
            holder.btnUploadBatch?.setOnClickListener {
                clickAll.click("All")
            }
        }else{
            if (holder is UploadHolder){
                holder.bind(p)
                // Holders are recycled, so white background and black text are reset before the
                // selection highlight is applied.
                holder.itemView.setBackgroundColor(Color.WHITE)
                holder.defaultColor()
                if (indexOfSelected(p["uuid"].toString()) != -1){
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.ucrop_color_toolbar_widget))
                    holder.color()
                }
                // Long-press toggles selection: an absent uuid is added, a present one removed;
                // the callback receives the row either way.
                holder.itemView.setOnLongClickListener{
                    val i = indexOfSelected(p["uuid"].toString())
                    if (i == -1){
                        selected.add(p["uuid"].toString())
                        notifyItemChanged(position)
                        longClickSelected.click(p)
                    }else{
                        selected.removeAt(i)
                        notifyItemChanged(position)
                        longClickSelected.click(p)
                    }
                    true
                }
                holder.itemView.setOnClickListener {
                    clickDetail.click(p)
                }
                holder.btnStartUpload?.setOnClickListener {
                    clickOnly.click(p)
                }
                holder.btnError?.setOnClickListener {
                    // The callback gets the matching error entry, or an empty map if errors
                    // changed after this bind.
                    clickError?.click(productHasErrors(p["id"].toString().toLong()))
                }

                // The upload button is the default; for example, an error entry with id 7 makes
                // row id 7 show the error button and hide the upload button.
                holder.btnError?.visibility = View.GONE
                holder.btnStartUpload?.visibility = View.VISIBLE
                if(productHasErrors(p["id"].toString().toLong()).keys.isNotEmpty()){
                    holder.btnError?.visibility = View.VISIBLE
                    holder.btnStartUpload?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Linear scan returning the last index equal to id, or -1 when it is absent.
     */
    private fun indexOfSelected(id:String):Int{
        var i = -1
        selected.forEachIndexed { index, s ->
            if (id == s){
                i = index
            }
        }
        return i
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * Ids are positions, so after a removal an id moves to whatever row now sits at that position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Holds the views of one product row and fills them from ObjectBox records.
     */
    inner class UploadHolder(v:View) : RecyclerView.ViewHolder(v) {

        private var view: View = v
        var productImage: SquareImageViewByWidth? = view.findViewById(R.id.productImage)
        var textProductID: TextView? = view.findViewById(R.id.textProductID)
        var textProductName: TextView? = view.findViewById(R.id.textProductName)
        var textProductState: TextView? = view.findViewById(R.id.textProductState)
        var btnOpenInfo: RelativeLayout? = view.findViewById(R.id.btnOpenInfo)
        var btnStartUpload: Button? = view.findViewById(R.id.btnStartUpload)
        var btnConflict: Button? = view.findViewById(R.id.btnConflict)
        var btnError: Button? = view.findViewById(R.id.btnError)

        /**
         * Black text for unselected rows, white text to contrast with the highlight color.
         */
        fun defaultColor(){
            textProductID?.setTextColor(Color.BLACK)
            textProductState?.setTextColor(Color.BLACK)
            textProductName?.setTextColor(Color.BLACK)
        }

        fun color(){
            textProductID?.setTextColor(Color.WHITE)
            textProductState?.setTextColor(Color.WHITE)
            textProductName?.setTextColor(Color.WHITE)
        }


        /**
         * A storeId of -1 marks a product never sent to the store, read from the product box.
         * Otherwise, on "edit" rows, the log entry wins, and the product box is the fallback when no log
         * exists. On "new" rows "id" is a product id, never a log id.
         */
        fun bind(e:HashMap<String,Any?>){
            // "storeId" and "id" must be numeric; a missing value becomes the string "null" and
            // the parse throws.
            if(e["storeId"].toString().toInt() == -1){
                bindNew(box.getProduct()[e["id"].toString().toLong()])
            }else{
                val eLog = if (e["type"] == "new") null else box.getLogProduct()[e["id"].toString().toLong()]
                if(eLog != null){
                    bindLog(eLog)
                }else{
                    bindNew(box.getProduct()[e["id"].toString().toLong()])
                }
            }
        }

        private fun bindNew(e:EProduct){
            // Cancels any earlier image load on this recycled view, so it stays cleared when no
            // main image file exists.
            Glide.with(context).clear(productImage!!)
            val image:EImage? = box.mainImage(e)
            image?.let {
                // Loads only when the image file is available; the request skips memory and disk
                // caches and uses a time-based signature so a file rewritten under the same name
                // is read again.
                if (fileController.isImageAvailable(it.name)) {
                    Glide.with(context)
                        .load(File(fileController.getImageFullPath(it.name!!)))
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.no_image)
                                .override(320,320)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .signature(IntegerVersionSignature(System.currentTimeMillis().toInt()))
                        )
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(productImage!!)
                }
            }

            // Defaults to the edited state; storeId -1 switches to "ID: -" and "Nuevo", while
            // storeId 42 shows "ID: 42" and "Editado".
            textProductID?.text = "ID: ${e.storeId}"
            textProductState?.text = "Editado"
            if(e.storeId == -1L){
                textProductID?.text = "ID: -"
                textProductState?.text = "Nuevo"
            }
            textProductName?.text = e.productNameEs
        }

        /**
         * Same image handling as bindNew, but reads the log record's main image; log rows are
         * always labelled edited.
         */
        private fun bindLog(e:ELogProduct){
            Glide.with(context).clear(productImage!!)
            val image:ELogImage? = box.mainLogImage(e)
            image?.let {
                if (fileController.isImageAvailable(it.name)) {
                    Glide.with(context)
                        .load(File(fileController.getImageFullPath(it.name!!)))
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.no_image)
                                .override(320,320)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .signature(IntegerVersionSignature(System.currentTimeMillis().toInt()))
                        )
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(productImage!!)
                }
            }
            textProductID?.text = "ID: ${e.storeId}"
            textProductState?.text = "Editado"
            textProductName?.text = e.productNameEs
        }



    }

    /**
     * Header row; onBindViewHolder wires its batch button to send "All" through clickAll.
     */
    inner class UploadHeaderHolder(v:View) : RecyclerView.ViewHolder(v) {

        private var view: View = v
        var message: TextView? = view.findViewById(R.id.message)
        var btnUploadBatch: Button? = view.findViewById(R.id.btnUploadBatch)
    }
}
