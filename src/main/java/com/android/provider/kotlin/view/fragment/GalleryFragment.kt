/*
 * Manages the image list of the EProduct held in p as one page of an edit form: it shows the
 * non-deleted images in a three-column grid and adds images picked from the gallery, shot with the
 * camera or downloaded by URL. Every new image goes through a square UCrop crop before addImage
 * appends it with imageId -1L and REGISTER status. A deletion either drops such an unsaved entry
 * or marks an entry with a stored id as DELETED. Each change rewrites p.galleries, rebuilds the
 * grid through initView and sends "Update" through iOnClick. The crop flow keeps uriPrevious,
 * uriDestination and pathImage across startActivityForResult round trips, and p must be set
 * through setProduct before any list action runs.
 */
package com.android.provider.kotlin.view.fragment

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
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.adapter.product.GalleryAdapter
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.ImageMenuBottomSheet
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

class GalleryFragment : BaseFragment(), IValidation {

    private var bundle: Bundle? = null
    /**
     * Shared click handler for every grid cell. It is built in init because it needs this, and it
     * is handed to each new GalleryAdapter.
     */
    private val clickImage: IOnClick?
    private var box: IObjectBoxController? = null
    var recycleViewGallery: RecyclerView? = null
    private var iFileController: IFileController? = null
    /**
     * Adapter backing list, refilled in place by initView from p.galleries. It holds only
     * non-DELETED entries, plus an optional trailing null.
     */
    var photos: ArrayList<EImage?>
    var outputFileUri: Uri? = null
    /**
     * Absolute path of the file the camera app writes into. takePhoto sets it, and the
     * REQUEST_SELECT_TAKE branch reads it back because that branch does not read the result
     * intent.
     */
    var pathImage = ""
    private var p: EProduct? = null
    private var applicationCallback: IApplicationCallback? = null
    private var contextActivity: Context? = null

    /**
     * Crop source and target, kept across the picker, camera or download step and the UCrop round
     * trip. addImage deletes the file behind uriPrevious once the cropped copy is listed.
     */
    private var uriPrevious: Uri? = null
    private var uriDestination: Uri? = null

    init {
        photos = ArrayList()
        clickImage = ImageClickListener(this)
    }

    override fun setContext(aContext: Context) {
        contextActivity = aContext
    }

    override fun setActivityCallback(aActivityCallback: IApplicationCallback) {
        applicationCallback = aActivityCallback
    }

    /**
     * Must be called before any list action: validationForm, upDelete, physicalRemove, mainPhoto
     * and addImage all dereference p with !!.
     */
    override fun setProduct(aP: EProduct?) {
        this.p = aP
    }

    /**
     * Stores the listener that receives the "Update" notice sent after each gallery change.
     */
    override fun setActivityEditCallback(aIOnClick: IOnClick) {
        iOnClick = aIOnClick
    }

    /**
     * Checks the full list, so entries marked DELETED still count toward the one-image minimum. An
     * empty list reports a map with the key "message" through getSyncResult.
     */
    override fun validationForm(): Boolean {
        var flag = true
        if (this.p!!.galleries.isEmpty()) {
            flag = false
            val error = HashMap<String, Any>()
            error["message"] = "Agregue al menos 1 imagen."
            applicationCallback?.getSyncResult(true, error)
        }
        return flag
    }


    /**
     * Always answers false, and no state is cleared.
     */
    override fun reset(): Boolean {
        return false
    }

    private fun readArguments(aBundle: Bundle?) {
        this.bundle = aBundle
    }

    override fun onCreateView(aInflater: LayoutInflater, aContainer: ViewGroup?, aSavedInstanceState: Bundle?): View {
        readArguments(this.arguments)
        val rootView = LayoutInflater.from(context).inflate(R.layout.fragment_product_gallery, aContainer, false)

        recycleViewGallery = rootView.findViewById(R.id.recycleViewGallery)
        recycleViewGallery?.setHasFixedSize(true)

        recycleViewGallery?.layoutManager = GridLayoutManager(context, 3)
        // Precondition: the host application must implement IApplicationProvider, because both
        // lookups cast to it.
        iFileController = (activity?.application as IApplicationProvider).controllerManager().fileController
        box = (activity?.application as IApplicationProvider).box()
        // The grid is filled 50 ms later instead of here, because getView() is only non-null after
        // this method returns. The isAdded check skips the fill if the fragment was removed in the
        // meantime.
        val handler = Handler()
        handler.postDelayed({ if (isAdded && getView() != null) initView() }, 50)

        return rootView
    }

    /**
     * Asks for confirmation, then picks the kind of removal by imageId. An id of -1L marks an
     * image added in this session by addImage, and that image is dropped from the list. Any other
     * id keeps the entry but gives it DELETED status.
     */
    internal fun deletePhoto(`object`: Any) {
        val builder = AlertDialog.Builder(context!!, R.style.MyDialogTheme)
        builder.setMessage("Deseas eliminar la imagen?").setTitle("Galería")
                .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, id ->
            dialog.dismiss()
            val eImage = `object` as EImage
            if (eImage.imageId == -1L) {
                // physicalRemove may call mainPhoto, which also sends "Update", so the listener
                // can be told twice here.
                physicalRemove(eImage)
                iOnClick?.click("Update")
            } else {
                iOnClick?.click("Update")
                upDelete(eImage)
                initView()
            }
        }
        builder.setNegativeButton(R.string.cancel, DismissClickListener)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Rebuilds p.galleries from fresh EImage copies. Every entry whose name matches becomes
     * DELETED and loses main. If no other entry still has main, the first non-DELETED one is
     * promoted, and a NORMAL status on it turns into UPDATED. Example: deleting A from [A main
     * NORMAL, B NORMAL, C REGISTER] gives A DELETED, B main and UPDATED, and C unchanged.
     */
    private fun upDelete(aIm: EImage) {
        val registros = ArrayList<EImage>()
        var msg = false
        var first = false
        for (obj in p!!.galleries) {
            val im = EImage()
            im.name = obj.name
            if (obj.name == aIm.name) {
                im.status = EnumAction.DELETED.v
                im.main = false

            } else {
                im.status = obj.status
                im.main = obj.main
                // msg records whether any entry with a different name still has main set.
                if (im.main)
                    msg = true
            }
            // Every copy is forced to the .jpg format and relinked to p.
            im.format = ".jpg"
            im.product.setTarget(p)
            im.imageId = obj.imageId
            registros.add(im)
        }

        // first limits the promotion to one entry. REGISTER and UPDATED statuses are left as they
        // are.
        if (!msg) {
            for (r in registros) {
                if (r.status != EnumAction.DELETED.v) {
                    if (!first) {
                        r.main = true
                        first = true

                        if (r.status == EnumAction.NORMAL.v) {
                            r.status = EnumAction.UPDATED.v
                        }
                    }
                }
            }
        }
        p!!.galleries.clear()
        p!!.galleries.addAll(registros)

    }

    /**
     * Eliminación Física
     */
    private fun physicalRemove(aIm: EImage) {
        // If several entries share the name, pos ends at the last match and only that entry is
        // removed. pos stays -1 when nothing matches, which leaves the list and the grid
        // untouched.
        var pos = -1
        var count = 0
        for (obj in p!!.galleries) {
            if (obj.name == aIm.name) {
                pos = count
            }
            count++
        }


        if (pos != -1) {
            p!!.galleries.removeAt(pos)

            // mainPhoto refreshes the grid and sends "Update" itself. A list with no visible record
            // only needs the grid redrawn.
            val keep = p!!.galleries.firstOrNull { it.main }
                    ?: p!!.galleries.firstOrNull { it.status != EnumAction.DELETED.v }
            if (keep != null) {
                mainPhoto(keep)
            } else {
                initView()
            }
        }
    }

    /**
     * Marca la imagen como principal
     */
    internal fun mainPhoto(aIm: Any) {
        val eImage = aIm as EImage

        // Copies every entry with its status unchanged and sets main only where the name equals
        // the chosen image. Example: choosing B in [A main, B, C] yields A false, B true, C false.
        val registros = ArrayList<EImage>()

        for (obj in p!!.galleries) {
            val im = EImage()
            im.name = obj.name
            im.status = obj.status
            im.format = ".jpg"
            im.product.setTarget(p)
            im.main = obj.name == eImage.name
            im.imageId = obj.imageId
            registros.add(im)
        }
        p!!.galleries.clear()
        p!!.galleries.addAll(registros)
        initView()
        iOnClick?.click("Update")
    }

    /**
     * Called by ImageClickListener for String clicks. The sheet must report an Int code: 0 opens
     * the gallery, 1 the camera and 2 the URL download, and other codes do nothing.
     */
    internal fun showMenuOption() {
        val bottomSheet = ImageMenuBottomSheet.newInstance(Bundle())
        bottomSheet.addListener(object : IOnClick {
            override fun click(aParam: Any) {
                when (aParam as Int) {
                    0 -> onGallery()
                    1 -> onTakePhoto()
                    2 -> onDownloadFile()
                }
            }
        })
        bottomSheet.show(fragmentManager!!, "ImageMenuBottomSheet")
    }

    /**
     * Rebuilds photos from p.galleries and skips DELETED entries. A null item is then appended
     * whenever the count is not exactly Utils.IMAGE_MAX_SIZE, so a count above that limit also
     * gets one. Each call sets a new GalleryAdapter. Context, iFileController and box must be
     * non-null, which holds only after onCreateView has run on an attached fragment.
     */
    private fun initView() {
        photos.clear()


        if (p?.galleries?.isNotEmpty() == true) {
            for (obj in p!!.galleries) {
                if (obj.status != EnumAction.DELETED.v) {
                    photos.add(obj)
                }
            }
        }

        if (photos.size != Utils.IMAGE_MAX_SIZE) {
            photos.add(null)
        }

        val adapter = GalleryAdapter(context!!, photos, clickImage!!, iFileController!!, box!!)
        recycleViewGallery?.adapter = adapter
    }

    fun onGallery() {
        onChoosePhoto()
    }

    private fun onChoosePhoto() {
        val intent = Intent()
        // Show only images, no videos or anything else
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_a_photo)), REQUEST_SELECT_PICTURE)
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker, camera or crop returns silently.
     * Each source ends in onImageCrop with a fresh random .jpg target in the app's external
     * pictures folder. The crop result under UCrop.REQUEST_CROP then leads to addImage. Any
     * exception in these steps, including a failed !!, becomes a short toast.
     */
    override fun onActivityResult(aRequestCode: Int, aResultCode: Int, aData: Intent?) {
        if (aResultCode == Activity.RESULT_OK) {
            try {
                if (aRequestCode == REQUEST_SELECT_PICTURE) {
                    uriPrevious = aData!!.data
                    if (uriPrevious != null) {

                        uriDestination = Uri.fromFile(File(activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID().toString() + ".jpg"))

                        onImageCrop(uriPrevious!!, uriDestination!!)
                    } else {
                        Toast.makeText(context, getString(R.string.select_a_photo), Toast.LENGTH_SHORT).show()
                    }
                } else if (aRequestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(aData!!)
                } else if (aRequestCode == REQUEST_SELECT_TAKE) {

                    // The camera wrote into the file that takePhoto created, so that file is the
                    // crop source.
                    uriPrevious = Uri.fromFile(File(this.pathImage))
                    uriDestination = Uri.fromFile(File(activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID().toString() + ".jpg"))

                    if (uriPrevious != null) {
                        onImageCrop(uriPrevious!!, uriDestination!!)
                    } else {
                        Toast.makeText(context, getString(R.string.select_a_photo), Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Error al procesar la foto. Vuelva a intentarlo.", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * The cropped file's path becomes the new entry's name. A result with no output URI only shows
     * a toast.
     */
    private fun handleCropResult(aResult: Intent) {
        val resultUri = UCrop.getOutput(aResult)
        if (resultUri != null) {
            val path: String = resultUri.path!!;
            Logger.e("handleCropResult $path")
            addImage(path)
        } else {
            Toast.makeText(context, getString(R.string.select_a_photo), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Agregar Imagen
     */
    private fun addImage(aPath: String?) {
        // New entries get imageId -1L, which makes deletePhoto drop them instead of marking them
        // DELETED. An entry becomes main only when no entry is main yet: for an empty list isMain
        // is false, so the first image gets main true.
        val im = EImage()
        im.name = aPath
        im.status = EnumAction.REGISTER.v
        im.format = ".jpg"
        im.product.setTarget(p)
        im.main = !isMain
        im.imageId = -1L
        p!!.galleries.add(im)
        initView()
        iOnClick?.click("Update")

        //Limpiar cache
        if (uriPrevious != null)
            // For camera and download sources, uriPrevious is the temporary pre-crop file.
            File(uriPrevious!!.path!!).delete()
    }


    /**
     * Scans every entry, DELETED ones included, and answers true at the first one with main set.
     */
    private val isMain: Boolean
        get() {
            for (obj in p!!.galleries) {
                if (obj.main)
                    return true
            }
            return false
        }

    /**
     * Launches UCrop with a single 1:1 ratio, JPEG output at quality 100 and a result capped at
     * 1000 by 1000 pixels. Starting it with this fragment routes the result to this fragment's
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    private fun onImageCrop(aUriSource: Uri, aUriDestination: Uri) {
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(100)
        options.setToolbarColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        options.setToolbarWidgetColor(ContextCompat.getColor(context!!, R.color.textColorPrimaryInverse))
        options.setStatusBarColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        options.setAspectRatioOptions(0, AspectRatio("1:1", 1f, 1f))
        options.withMaxResultSize(1000, 1000)

        Logger.e("aUriDestination " + aUriDestination.path!!)
        Logger.e("aUriSource " + aUriSource.path!!)
        UCrop.of(aUriSource, aUriDestination)
                .withOptions(options)
                .start(context!!, this)

    }

    /**
     * Asks Dexter for the CAMERA permission. AppPermissionListener routes grant, denial and
     * rationale to the three show methods below, and only a grant opens the camera.
     */
    fun onTakePhoto() {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(AppPermissionListener(this))
                .check()
    }

    fun showPermissionGranted(permissionName: String) {

        takePhoto()
    }

    fun showPermissionDenied(permissionName: String, isPermanentlyDenied: Boolean) {
        Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Continue or cancel is forwarded to Dexter through the token. The dismiss listener runs on
     * every close, including back press, and cancels the request.
     */
    fun showPermissionRationale(token: PermissionToken?) {
        AlertDialog.Builder(context).setTitle(R.string.permission_rationale_title).setMessage(R.string.permission_rationale_message)
                .setNegativeButton(android.R.string.cancel, { dialog, which ->
                    dialog.dismiss()
                    token?.cancelPermissionRequest()
                })
                .setPositiveButton(android.R.string.ok, { dialog, which ->
                    dialog.dismiss()
                    token?.continuePermissionRequest()
                })
                .setOnDismissListener {
                    token?.cancelPermissionRequest()
                }
                .show()
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external pictures folder for the camera
     * to fill. A failed createNewFile is only logged, and the intent still starts.
     */
    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val fileDePrueba = File(activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID().toString() + ".jpg")
        try {
            fileDePrueba.createNewFile()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputFileUri = FileProvider.getUriForFile(context!!, "com.android.provider.kotlin", fileDePrueba)

            var resInfoList: MutableList<ResolveInfo>? = null
            if (activity != null && activity!!.packageManager != null) {
                resInfoList = activity!!.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            }
            if (resInfoList != null) {
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    if (activity != null) {
                        activity!!.grantUriPermission(
                                packageName,
                                outputFileUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }
            }

        } else {
            outputFileUri = Uri.fromFile(fileDePrueba)
        }
        pathImage = fileDePrueba.absolutePath

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
        startActivityForResult(intent, REQUEST_SELECT_TAKE)
    }

    /**
     * Accepted text must start with http, a prefix that https also has. Each valid URL is fetched
     * under a new random .jpg name.
     */
    fun onDownloadFile() {
        val dialog = DownloadUrlDialog(context as Context, R.style.MyDialogTheme)
        dialog.setTitle("Descargar imagen (Internet)")
        dialog.addListener(object : DownloadUrlDialog.IDownloadUrl {
            override fun cancel() {

            }

            override fun accept(aUrl: String?) {
                if (!aUrl!!.startsWith("http") && !aUrl.startsWith("https")) {
                    Toast.makeText(context, R.string.incorrect_url_format, Toast.LENGTH_LONG).show()

                } else {
                    futureImage(aUrl, UUID.randomUUID().toString() + ".jpg")
                }
            }
        })

        dialog.show()
    }

    /**
     * Loads the URL as a Bitmap with the disk and memory caches off and a time-based signature, so
     * each call fetches again instead of reusing an earlier result. A load failure and a write
     * failure both hide the progress bar and show the same toast. On success, notifyDownload hides
     * the progress bar.
     */
    private fun futureImage(aUrl: String, aFilename: String) {
        showProgressBar(R.string.image_processing)
        Glide.with(context as Context)
                .asBitmap()
                .load(Uri.parse(aUrl))
                .apply(RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        dismissProgressBar()
                        Toast.makeText(context, "Error al descargar la imagen.", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                        object : AsyncTask<Void, Void, String>() {
                            /**
                             * The bitmap is written as JPEG at quality 100 off the main thread.
                             * The returned absolute path, or an empty string when the file cannot
                             * be opened, reaches onPostExecute on the main thread.
                             */
                            override fun doInBackground(vararg params: Void): String {
                                val futureStudioIconFile = File(activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), aFilename)
                                Logger.e("Download Image: $aFilename")
                                var fOutputStream: OutputStream? = null
                                try {
                                    fOutputStream = FileOutputStream(futureStudioIconFile)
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
                                return futureStudioIconFile.absolutePath
                            }

                            override fun onPostExecute(aVoid: String) {
                                if (aVoid.isEmpty()) {
                                    dismissProgressBar()
                                    Toast.makeText(context, "Error al descargar la imagen.", Toast.LENGTH_SHORT).show()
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
     * The downloaded file becomes uriPrevious, so after the crop addImage deletes it and only the
     * cropped copy remains.
     */
    internal fun notifyDownload(aPath: String) {
        Logger.e("notifyDownload $aPath")
        dismissProgressBar()
        uriDestination = Uri.fromFile(File(activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID().toString() + ".jpg"))

        uriPrevious = Uri.fromFile(File(aPath))
        onImageCrop(uriPrevious!!, uriDestination!!)
    }

    companion object {

        const val TAG = "GalleryFragment"

        /**
         * These must stay distinct from each other and from UCrop.REQUEST_CROP, because
         * onActivityResult branches on all three.
         */
        const val REQUEST_SELECT_TAKE = 1
        const val REQUEST_SELECT_PICTURE = 2


        /**
         * The bundle is stored as the arguments and copied into bundle by onCreateView.
         */
        fun newInstance(aBundle: Bundle): GalleryFragment {
            val newInstance = GalleryFragment()
            newInstance.arguments = aBundle

            return newInstance
        }

        /**
         * Converts with the system display density, not this fragment's resources. At density 2.0,
         * 16 dp gives 32 px. At density 1.5, 10.3 dp gives 15.45, which rounds to 15.
         */
        fun convertDpToPixels(aDp: Float): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aDp, Resources.getSystem().displayMetrics)
                    .roundToInt()
        }
    }


    /* Permissions */

    inner class AppPermissionListener(private val activity: GalleryFragment) : PermissionListener {

        /**
         * Each Dexter callback is forwarded to the fragment passed in as activity, and a grant
         * leads to takePhoto.
         */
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

}
