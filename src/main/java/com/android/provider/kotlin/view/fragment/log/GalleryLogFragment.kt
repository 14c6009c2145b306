/*
 * Manages the image gallery of a product log entry: it shows the images in a three-column grid,
 * and lets the user add, delete or promote images inside pLog's galleries list. New images come
 * from the system picker, the camera or a URL download. All three sources pass through a square
 * crop before addImage appends them, with the crop result returning through onActivityResult. Each
 * edit rebuilds the galleries list, redraws the grid with initView, and reports "Update" through
 * the IOnClick set by setActivityEditCallback. setProductLog must supply pLog before the delayed
 * initView in onCreateView runs, because every gallery access unwraps pLog with !!.
 */
package com.android.provider.kotlin.view.fragment.log

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.adapter.product.log.LogGalleryAdapter
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.BaseFragment
import com.android.provider.kotlin.view.fragment.bottomsheet.ImageMenuBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.IValidation
import com.android.provider.kotlin.view.widget.DownloadUrlDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.UUID

import kotlin.math.roundToInt

class GalleryLogFragment : BaseFragment(), IValidation {

    private var activity: IApplicationCallback? = null
    private var contextActivity: Context? = null
    private var p: EProduct? = null
    /**
     * Holds the image list that this fragment edits and redraws; it is null until setProductLog
     * runs.
     */
    internal var pLog: ELogProduct? = null
    private var recycleViewGallery: RecyclerView? = null
    private var bundle: Bundle? = null
    private var iFileController: IFileController? = null
    var box: IObjectBoxController? = null
    /**
     * Content URI of the file the camera app writes to; on Android N and later it comes from
     * FileProvider, on older versions it is a file URI.
     */
    var outputFileUri: Uri? = null
    var uriDestination: Uri? = null
    /**
     * Source file of the current crop, set by the camera and download paths; addImage deletes it
     * once the cropped copy has been added.
     */
    private var uriPrevious: Uri? = null
    /**
     * Name of the image that was flagged main when setProductLog ran; it is passed unchanged to
     * every adapter that initView builds.
     */
    private var nameImageMain = ""

    override fun setContext(context: Context) {
        this.contextActivity = context
    }

    override fun setActivityCallback(callback: IApplicationCallback) {
        this.activity = callback
    }

    override fun setProduct(p: EProduct?) {
        this.p = p
    }

    /**
     * Returns true when p has at least one gallery image; otherwise it sends the warning message
     * through getSyncResult and returns false.
     */
    override fun validationForm(): Boolean {
        var result = !p?.galleries!!.isEmpty()
        if (!result) {
            val values: HashMap<String, Any> = HashMap()
            values["message"] = "Agregue al menos 1 imagen."
            activity?.getSyncResult(true, values)
        }
        return result
    }

    private fun readArguments(arguments: Bundle?) {
        this.bundle = arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        readArguments(arguments)
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_product_gallery, container, false)
        recycleViewGallery = root.findViewById(R.id.recycleViewGallery)
        recycleViewGallery?.setHasFixedSize(true)
        recycleViewGallery?.layoutManager = GridLayoutManager(context, 3)
        // Both lookups cast the application to IApplicationProvider, so the host application must
        // implement it.
        iFileController = (getActivity()?.application as IApplicationProvider).controllerManager().getFileController()
        box = (getActivity()?.application as IApplicationProvider).box()
        // The grid is filled 50 ms later, and only if the fragment is still attached, because
        // initView calls requireContext, which throws once the fragment is detached.
        Handler().postDelayed({
            if (isAdded) initView()
        }, 50)
        return root
    }

    /**
     * Receives taps from the grid adapter: a String param opens the image source menu, and any
     * other param is cast to ELogImage once a menu option is picked.
     */
    private val clickImage: IOnClick = object : IOnClick {
        override fun click(param: Any) {
            if (param is String) {
                showMenuOption()
            } else {
                val bundle = Bundle()
                val titles: ArrayList<String> = ArrayList()
                titles.addAll(listOf("Imagen principal", "Eliminar"))
                val codes: ArrayList<Int> = ArrayList()
                // Codes are matched to titles and icons by position: 0 makes the image main and 1
                // deletes it.
                codes.addAll(listOf(0, 1))
                val icons: ArrayList<Int> = ArrayList()
                icons.addAll(listOf(R.drawable.ic_photo_camera_black_24dp, R.drawable.ic_delete_black_24dp))
                bundle.putStringArrayList("TITLES", titles)
                bundle.putIntegerArrayList("CODES", codes)
                bundle.putIntegerArrayList("ICONS", icons)
                val menu = MenuBottomSheet.newInstance(bundle)
                menu.addMenuListener(object : IMenuList {
                    override fun selected(code: Int) {
                        when (code) {
                            0 -> mainPhoto(param as ELogImage)
                            1 -> {
                                // Entries flagged DELETED stay in galleries until synced,
                                // so only the visible ones are counted.
                                if (pLog?.galleries!!.count { it.status != EnumAction.DELETED.v } > 1) {
                                    deletePhoto(param as ELogImage)
                                } else {
                                    showWarningDeletePhoto()
                                }
                            }
                        }
                    }
                })
                val fragmentManager = fragmentManager
                menu.show(fragmentManager!!, "MenuListBottomSheet")
            }
        }
    }

    /**
     * Shown instead of the delete confirmation when only one visible image remains, so the gallery
     * never ends up empty.
     */
    internal fun showWarningDeletePhoto() {
        val builder = AlertDialog.Builder(requireContext(), R.style.MyDialogTheme).setMessage("El producto solo tiene una imagen no se puede eliminar. Agregue una nueva imagen y prodra realizar el cambio que desea.").setTitle("Galería").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            dialog.dismiss()
        }
        builder.create().show()
    }

    internal fun deletePhoto(im: ELogImage) {
        val builder = AlertDialog.Builder(requireContext(), R.style.MyDialogTheme).setMessage("Deseas eliminar la imagen?").setTitle("Galería").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            dialog.dismiss()
            // Images not yet stored (id -1) are removed outright, the rest are flagged as deleted
            if (im.imageId == null || im.imageId != -1L) {
                upDelete(im)
                // upDelete does not refresh the grid itself, so it is redrawn here; physicalRemove
                // refreshes it on its own.
                initView()
            } else {
                physicalRemove(im)
            }
        }
        builder.setNegativeButton(R.string.cancel, { dialog, _ ->
            dialog.dismiss()
        })
        builder.create().show()
    }

    /**
     * Rebuilds galleries as new ELogImage copies instead of editing the entries in place, matching
     * the target by exact name. For example, with A main and NORMAL and B NORMAL, deleting A gives
     * A as DELETED and not main, while B becomes main and UPDATED.
     */
    private fun upDelete(im: ELogImage) {
        val list: MutableList<ELogImage> = mutableListOf()
        var isMain = false
        var isMainAux = false
        pLog?.galleries!!.forEach { image ->
            val item = ELogImage()
            item.name = image.name
            // The match is by name only, so every entry with the same name is flagged DELETED.
            if (image.name.equals(im.name, false)) {
                item.status = EnumAction.DELETED.v
                item.main = false
            } else {
                item.status = image.status
                item.main = image.main
                if (item.main) {
                    isMain = true
                }
            }
            item.format = ".jpg"
            item.product.target = pLog
            item.imageId = image.imageId;
            list.add(item)
        }
        // When the deleted image was the main one, the first remaining image becomes main
        if(!isMain) {
            list.forEach { image ->
                if(image.status != EnumAction.DELETED.v && !isMainAux) {
                    image.main = true
                    if(image.status == EnumAction.NORMAL.v) {
                        // Only NORMAL entries switch to UPDATED; an entry that is already REGISTER
                        // keeps its status.
                        image.status = EnumAction.UPDATED.v
                    }
                    isMainAux = true
                }
            }
        }
        pLog?.galleries!!.clear()
        pLog?.galleries!!.addAll(list)
        getIOnClick()?.click("Update")
    }

    /**
     * Removes an entry that was never stored. When several entries share the name, the last one
     * found is removed.
     */
    private fun physicalRemove(im: ELogImage) {
        var indexRemove: Int = -1
        pLog?.galleries!!.forEachIndexed{ index, image ->
            if (image.name.equals(im.name, false)) {
                indexRemove = index
            }
        }
        if (indexRemove != -1) {
            pLog?.galleries!!.removeAt(indexRemove)
            // The first remaining visible entry becomes main, and mainPhoto also refreshes the
            // grid; with no visible entry only the refresh is needed.
            val firstVisible = pLog?.galleries!!.firstOrNull { it.status != EnumAction.DELETED.v }
            if (firstVisible != null) {
                mainPhoto(firstVisible)
            } else {
                initView()
            }
        }
    }

    /**
     * Copies every entry and marks only the chosen one (found by exact name) as main and old. For
     * example, choosing B from A(main, NORMAL, id 5), B(NORMAL, id 6) gives A NORMAL and not main,
     * and B UPDATED and main.
     */
    internal fun mainPhoto(im: ELogImage) {
        val list: MutableList<ELogImage> = mutableListOf()
        // map is used only for its side effect of filling list; its result is discarded.
        pLog?.galleries!!.map({ image ->
            val images = ELogImage()
            images.name = image.name
            // Stored entries (imageId null or not -1) that are chosen switch to UPDATED; entries
            // not yet stored (-1) keep their status, which is REGISTER when addImage created them.
            if (image.imageId == null || image.imageId != -1L) {
                images.status = if (image.name.equals(im.name, false)) EnumAction.UPDATED.v else image.status
            } else {
                images.status = image.status
            }
            images.format = ".jpg"
            images.product.target = pLog
            images.main = image.name.equals(im.name, false)
            images.old = image.name.equals(im.name, false)
            images.imageId = image.imageId
            list.add(images)
        })
        pLog?.galleries!!.clear()
        pLog?.galleries!!.addAll(list)
        initView()
        getIOnClick()?.click("Update")
    }

    /**
     * Menu codes are 0 for the picker, 1 for the camera and 2 for a URL download; each path ends
     * in onImageCrop.
     */
    internal fun showMenuOption() {
        val menuCard = ImageMenuBottomSheet.Companion.newInstance(Bundle())
        menuCard.addListener(object : IOnClick {
            override fun click(param: Any) {
                when (param as Int) {
                    0 -> onGallery()
                    1 -> onTakePhoto()
                    2 -> onDownloadFile()
                }
            }
        })
        menuCard.show(parentFragmentManager, "ImageMenuBottomSheet")
    }

    /**
     * Items for the adapter; null entries stand for the add cell.
     */
    private var photos: ArrayList<ELogImage?> = ArrayList()

    /**
     * Rebuilds the adapter from scratch each time and skips DELETED entries. With IMAGE_MAX_SIZE
     * visible images no add cell is appended, so the user cannot add more.
     */
    private fun initView() {
        photos.clear()
        pLog?.galleries!!.forEach { elogImage ->
            if (elogImage.status != EnumAction.DELETED.v) {
                photos.add(elogImage)
            }
        }
        // A null entry shows the "add image" cell while the limit is not reached
        if (photos.size != Utils.IMAGE_MAX_SIZE) {
            photos.add(null)
        }
        // The !! on iFileController and box needs onCreateView to have run first.
        val adapter = LogGalleryAdapter(requireContext(), photos, clickImage, iFileController!!, box!!, nameImageMain)
        recycleViewGallery?.adapter = adapter
    }

    /**
     * Absolute path of the file made for the last camera capture; onActivityResult reads it to
     * find the photo, because the capture result carries no data.
     */
    var pathImage = ""

    fun onGallery() {
        onChoosePhoto()
    }

    /**
     * Results arrive in onActivityResult with REQUEST_SELECT_PICTURE.
     */
    private fun onChoosePhoto() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_a_photo)), REQUEST_SELECT_PICTURE)
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick, capture or crop does nothing. Pick and
     * capture results go on to a crop into a new random .jpg file, and the crop result goes to
     * handleCropResult. Any exception along the way shows an error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val sourceUri: Uri?
            var destinationUri: Uri? = null
            try {
                when (requestCode) {
                    REQUEST_SELECT_PICTURE -> {
                        // data is unwrapped with !!; an Intent without data throws, and the catch
                        // below reports that as a processing error.
                        sourceUri = data!!.data
                        if (sourceUri != null) {
                            destinationUri = Uri.fromFile(File(getActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID().toString() + ".jpg"))
                            onImageCrop(sourceUri, destinationUri)
                        } else {
                            Toast.makeText(context, getString(R.string.select_a_photo), Toast.LENGTH_SHORT).show()
                        }
                    }
                    UCrop.REQUEST_CROP -> {
                        handleCropResult(data!!)
                    }
                    REQUEST_SELECT_TAKE -> {
                        // Uri.fromFile never returns null, so the toast branch below is not
                        // reached here.
                        uriPrevious = Uri.fromFile(File(pathImage))
                        destinationUri = Uri.fromFile(File(getActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID().toString() + ".jpg"))
                        if (uriPrevious != null) {
                            onImageCrop(uriPrevious!!, destinationUri!!)
                        } else {
                            Toast.makeText(context, getString(R.string.select_a_photo), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Error al procesar la foto. Vuelva a intentarlo.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * UCrop.getOutput returns null when the crop produced no output; that case shows the prompt
     * toast instead of adding an image.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri: Uri? = UCrop.getOutput(result)
        if (resultUri != null) {
            val path = resultUri.path!!
            Logger.e("handleCropResult $path")
            addImage(path)
        } else {
            Toast.makeText(context, getString(R.string.select_a_photo), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Appends a new unsaved entry: REGISTER status, imageId -1 (later taken to mean not stored)
     * and old set to true. It becomes main only when isMain finds no main image.
     */
    private fun addImage(path: String?) {
        val im = ELogImage()
        im.name = path
        im.status = EnumAction.REGISTER.v
        im.format = ".jpg"
        im.product.target = pLog
        im.main = !isMain()
        im.imageId = -1
        im.old = true
        pLog?.galleries!!.add(im)
        initView()
        // The grid is redrawn and the host is told before the crop source file is deleted; the
        // cropped file at path stays.
        getIOnClick()?.click("Update")
        // Remove the temporary source file of the crop
        if (uriPrevious != null) {
            File(uriPrevious?.path).delete()
        }
    }

    /**
     * Scans p's galleries, not pLog's, and returns true if any entry is flagged main.
     */
    private fun isMain(): Boolean {
        var isMain = false
        p?.galleries!!.forEach { image ->
            if (image.main) {
                isMain = true
            }
        }
        return isMain
    }

    /**
     * Offers only a 1:1 aspect ratio and caps output at 1000x1000 px as JPEG at quality 100.
     * Passing this fragment to start makes the result arrive in this fragment's onActivityResult
     * with UCrop.REQUEST_CROP.
     */
    private fun onImageCrop(aUriSource: Uri, aUriDestination: Uri) {
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(100)
        options.setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        options.setToolbarWidgetColor(ContextCompat.getColor(requireContext(), R.color.textColorPrimaryInverse))
        options.setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        options.setAspectRatioOptions(0, AspectRatio("1:1", 1f, 1f))
        options.withMaxResultSize(1000, 1000)
        Logger.e("aUriDestination " + aUriDestination.path!!)
        Logger.e("aUriSource " + aUriSource.path!!)
        UCrop.of(aUriSource, aUriDestination).withOptions(options).start(requireActivity(), this)
    }

    companion object {

        const val TAG = "GalleryFragment"
        /**
         * Request codes for the camera and the picker; they must differ from each other and from
         * UCrop.REQUEST_CROP so that onActivityResult can tell the results apart.
         */
        const val REQUEST_SELECT_TAKE = 1
        const val REQUEST_SELECT_PICTURE = 2

        fun newInstance(arguments: Bundle): GalleryLogFragment {
            val fragment = GalleryLogFragment()
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Uses the system display metrics, not the fragment's context. For example, 8 dp at
         * density 2.0 gives 16 px after rounding.
         */
        fun convertDpToPixels(dp: Float): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).roundToInt()
        }

    }

    /**
     * Checks the CAMERA permission through Dexter; AppPermissionListener forwards the outcome to
     * the show* methods below.
     */
    fun onTakePhoto() {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(AppPermissionListener(this))
                .check()
    }

    /**
     * Forwards each Dexter callback to the matching method on the fragment it was given.
     */
    inner class AppPermissionListener(private val activity: GalleryLogFragment) : PermissionListener {

        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            activity.showPermissionGranted(response.permissionName)
        }

        override fun onPermissionDenied(response: PermissionDeniedResponse) {
            activity.showPermissionDenied(response.permissionName, response.isPermanentlyDenied)
        }

        override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
            activity.showPermissionRationale(token)
        }


    }

    /**
     * A granted permission goes straight on to the capture.
     */
    fun showPermissionGranted(permission: String) {
        takePhoto()
    }

    fun showPermissionDenied(permission: String, isPermanentlyDenied: Boolean) {
        Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Cancel aborts the permission request and OK continues it; the dismiss listener also cancels,
     * so closing the dialog any other way still ends the pending request.
     */
    fun showPermissionRationale(token: PermissionToken?) {
        AlertDialog.Builder(context).setTitle(R.string.permission_rationale_title).setMessage(R.string.permission_rationale_message).setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.dismiss()
            token?.cancelPermissionRequest()
        }.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
            token?.continuePermissionRequest()
        }.setOnDismissListener { token?.cancelPermissionRequest() }.show()
    }

    /**
     * Creates an empty file in the app's external pictures folder and asks the camera app to write
     * into it. The path is kept in pathImage for when the capture result returns.
     */
    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var resInfoList: List<ResolveInfo>? = null
        val file = File(getActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID().toString() + ".jpg")
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match a FileProvider declared for this app; otherwise
            // getUriForFile throws.
            outputFileUri = FileProvider.getUriForFile(requireContext(), "com.android.provider.kotlin", file)
            resInfoList = getActivity()?.packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resInfoList != null) {
                // Write and read access to the URI is granted to every activity that can handle
                // the capture intent, since the chooser may pick any of them.
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    getActivity()?.grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
        } else {
            outputFileUri = Uri.fromFile(file)
        }
        pathImage = file.absolutePath
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
        startActivityForResult(intent, REQUEST_SELECT_TAKE)
    }

    fun onDownloadFile() {
        val dialog = DownloadUrlDialog(requireContext(), R.style.MyDialogTheme)
        dialog.setTitle("Descargar imagen (Internet)")
        dialog.addListener(object : DownloadUrlDialog.IDownloadUrl {
            override fun accept(url: String?) {
                // Any URL that starts with "http" passes, so "https" URLs pass through the first
                // test already; other input only shows a format toast.
                if (url!!.startsWith("http") || url.startsWith("https")) {
                    futureImage(url, UUID.randomUUID().toString() + ".jpg")
                } else {
                    val value = R.string.incorrect_url_format
                    Toast.makeText(context, value, Toast.LENGTH_LONG).show()
                }
            }

            // Cancelling the dialog needs no handling.
            override fun cancel() {}
        })
        dialog.show()
    }

    /**
     * Loads the URL as a bitmap with both caches bypassed. The signature built from the current
     * time makes each request a distinct cache key. On success the bitmap is written to disk off
     * the main thread and then cropped.
     */
    private fun futureImage(url: String, filename: String) {
        showProgressBar(R.string.image_processing)
        Glide.with(requireActivity()).asBitmap().load(Uri.parse(url)).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).signature(IntegerVersionSignature(System.currentTimeMillis().toInt()))).into(object : SimpleTarget<Bitmap?>() {
            // On failure the progress bar is dismissed and a toast is shown; nothing is added.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                dismissProgressBar()
                Toast.makeText(context, "No se pudo descargar la imagen.", Toast.LENGTH_LONG).show()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                object : AsyncTask<Void?, Void?, String?>() {
                    /**
                     * Writes the bitmap as JPEG at quality 100 to filename in the external
                     * pictures folder. It returns an empty string when the file cannot be opened,
                     * which onPostExecute treats as a failure.
                     */
                    override fun doInBackground(vararg param: Void?): String {
                        val file = File(getActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename)
                        Logger.e("Download Image: " + filename)
                        var fOutputStream: OutputStream? = null
                        try {
                            fOutputStream = FileOutputStream(file)
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                            return ""
                        } finally {
                            try {
                                fOutputStream?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                        return file.absolutePath
                    }

                    /**
                     * Runs on the main thread: an empty path dismisses the progress bar and shows
                     * the failure toast, and a real path goes on to notifyDownload, which
                     * dismisses the bar itself.
                     */
                    override fun onPostExecute(aVoid: String?) {
                        if (aVoid.isNullOrEmpty()) {
                            dismissProgressBar()
                            Toast.makeText(context, "No se pudo descargar la imagen.", Toast.LENGTH_LONG).show()
                        } else {
                            notifyDownload(aVoid)
                        }
                        super.onPostExecute(aVoid)
                    }
                }.execute()
            }
        })
    }

    /**
     * Crops the downloaded file into a new random .jpg. Keeping the download as uriPrevious lets
     * addImage delete it after the crop.
     */
    internal fun notifyDownload(pathDownLoadImage: String) {
        Logger.e("notifyDownload " + pathDownLoadImage)
        dismissProgressBar()
        uriDestination = Uri.fromFile(File(getActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID().toString() + ".jpg"))
        uriPrevious = Uri.fromFile(File(pathDownLoadImage))
        onImageCrop(uriPrevious!!, uriDestination!!)
    }

    override fun setActivityEditCallback(callback: IOnClick) {
        setIOnClick(callback)
    }

    /**
     * Must run before initView. first throws if no image is flagged main, and the !! throws if
     * pLog or its galleries is null.
     */
    fun setProductLog(pLog: ELogProduct?) {
        this.pLog = pLog
        this.nameImageMain = pLog?.galleries!!.first{ it -> it.main }.name ?: ""
    }

    /**
     * Always returns false and changes nothing.
     */
    override fun reset(): Boolean {
        return false
    }

}
