/*
 * Shows a device photo picker: a horizontal strip of albums above a grid of the selected album's
 * photos, both read from MediaStore through ImagePickerViewModel. The view is set up first, then
 * storage access is checked; once granted, findAlbums is called, the albums observer picks the
 * first album, and the photos observer refills the grid. The adapters are built on the fragment's
 * own lists, which the observers clear and refill in place before notifying the adapters. A
 * content observer on the external images URI reloads while the fragment is visible, and is
 * unregistered when the view is destroyed. Tapping a photo either hands it to the parent host,
 * reports it to pickerCallback, or opens another fragment, depending on flags read from the
 * arguments in onCreate.
 */
package com.caltabex.welnodor.ui.image_picker

import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import callback.PickerCallback
import com.caltabex.welnodor.R
import app.iap.analytics.ImagePickerHostFragment
import app.ui.base.BaseFragment
import app.ui.isTablet
import app.ui.setDebouncedClickListener
import com.caltabex.welnodor.model.AlbumData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import camera.fragment.CameraFragment
import app.binding.ButtonRecyclerBinding
import navigation.FragmentFactory

/**
 * Photo picker listing MediaStore albums and their photos. Closing, camera and some photo routes
 * go through the parent, so they only act when the parent is an ImagePickerHostFragment.
 */
class ImagePickerFragment : BaseFragment<ButtonRecyclerBinding>() {
    /**
     * Read from the THEME_DATA argument; passed on when a photo opens another fragment. It stays
     * null if the argument is missing or not a ThemeData.
     */
    private var themeData: ThemeData? = null
    /**
     * When true (and isFromMain is false), a photo tap reports the photo to pickerCallback and
     * closes the picker.
     */
    private var isCallback = false

    /**
     * Checked before isCallback, so when both flags are set the photo goes to the host's
     * openGenerate and the callback is not used.
     */
    private var isFromMain = false

    private var photoAdapter: PhotoAdapter? = null
    private var albumAdapter: AlbumAdapter? = null
    private val pickerViewModel: ImagePickerViewModel by viewModels()
    /**
     * Backing lists handed to the adapters in setupViews; the LiveData observers replace their
     * contents wholesale.
     */
    private val photos = arrayListOf<PhotoData>()
    private val albums = arrayListOf<AlbumData>()

    /**
     * Assigned from outside; only used when isCallback is set. A null callback means the tap just
     * closes the picker.
     */
    var pickerCallback: PickerCallback? = null

    private val getContentLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { result ->
            result?.let { uri ->

            }
        }

    /**
     * Permission set depends on the SDK level. On 34+ either partial or full image access is enough
     * for hasStoragePermissions; below 34 every entry must be granted.
     */
    private val permissions =  if (android.os.Build.VERSION.SDK_INT >= 34) {
        arrayOf(
            android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            android.Manifest.permission.READ_MEDIA_IMAGES
        )
    } else if (android.os.Build.VERSION.SDK_INT >= 33) {
        arrayOf(
            android.Manifest.permission.READ_MEDIA_IMAGES
        )
    } else {
        arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * True when every permission in the array is granted, or on 34+ when any of them is; false
     * while detached from a context.
     */
    private fun hasStoragePermissions(): Boolean {
        if (context == null) return false
        return ArrayList<String>().apply {
            permissions.forEach { permission ->
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        permission
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Collects the granted entries so the size check below can tell partial access
                    // from full access. Example: on SDK 34 with only the user-selected permission
                    // granted, the list has one entry, which counts as enough; on SDK 33 with
                    // nothing granted, 0 does not equal 1, so the result is false.
                    add(permission)
                }
            }
        }.let { granted ->
            if (Build.VERSION.SDK_INT >= 34) granted.isNotEmpty() else granted.size == permissions.size
        }
    }

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * fragment is created. Without access the retry button is shown so the user can ask again.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permission ->
            if (hasStoragePermissions()) {
                loadAllPhotos()
            } else {
                binding?.actionButton?.visibility = View.VISIBLE
            }
        }

    /**
     * Quietly does nothing while detached or without access, so it can be called from any result
     * or change callback.
     */
    private fun loadAllPhotos() {
        if (context == null) return
        if (hasStoragePermissions()) {
            pickerViewModel.findAlbums(
                requireContext().contentResolver,
                getString(R.string.txt_all_photos)
            )
            // Hides the retry button once loading starts; this assumes the view binding still
            // exists.
            binding!!.actionButton.visibility = View.GONE
        }
    }

    private fun loadOrRequestPermissions(){
        if (hasStoragePermissions()) {
            if (context == null) return
            pickerViewModel.findAlbums(
                requireContext().contentResolver,
                getString(R.string.txt_all_photos)
            )
            binding!!.actionButton.visibility = View.GONE
        }else{
            // Collects permissions that need a rationale, although both branches below launch the
            // full permissions array.
            val permissionsToRequest = ArrayList<String>()
            permissions.forEach { permission ->
                if (shouldShowRequestPermissionRationale(permission)) {
                    permissionsToRequest.add(permission)
                }
            }
            if(permissionsToRequest.isNotEmpty()){
                permissionLauncher.launch(permissions)
            }else{
                permissionLauncher.launch(permissions)
            }
            // The retry button stays visible while the request is pending; the permission result
            // hides it again through loadAllPhotos if access is granted.
            binding!!.actionButton.visibility = View.VISIBLE
        }
    }

    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        loadAllPhotos()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ButtonRecyclerBinding {
        // Finds each required child in turn and stops at the first one that is missing.
        val view = inflater.inflate(R.layout.fragment_image_picker, container, false)
        // Resolve every required child view; the last id tried names the missing one
        var id = R.id.btn_camera
        val btnCamera = ViewBindings.findChildViewById<FrameLayout>(view, id)
        if (btnCamera != null) {
            id = R.id.btn_close
            val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, id)
            if (btnClose != null) {
                id = R.id.btn_open_file
                if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                    id = R.id.btn_request_permission
                    val btnRequestPermission =
                        ViewBindings.findChildViewById<AppCompatButton>(view, id)
                    if (btnRequestPermission != null) {
                        id = R.id.layout_toolbar
                        if (ViewBindings.findChildViewById<ConstraintLayout>(view, id) != null) {
                            id = R.id.ryc_album
                            val rycAlbum = ViewBindings.findChildViewById<RecyclerView>(view, id)
                            if (rycAlbum != null) {
                                id = R.id.ryc_image
                                val rycImage = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                if (rycImage != null) {
                                    return ButtonRecyclerBinding(
                                        view as ConstraintLayout,
                                        btnCamera,
                                        btnClose,
                                        btnRequestPermission,
                                        rycAlbum,
                                        rycImage
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if btn_close is absent, id still holds R.id.btn_close, so the exception names
        // that view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        //column
        val spanCount = if (context?.isTablet() == true) {
            5
        } else {
            3
        }

        photoAdapter = PhotoAdapter(photos)
        // Photo taps take one of three routes, checked in order: the host's generate screen, the
        // callback, or a fragment from FragmentFactory tagged with CameraFragment's simple name.
        photoAdapter?.onItemClick = { photo, _, _ ->
            if (isFromMain) {
                (parentFragment as? ImagePickerHostFragment)?.openGenerate(themeData, photo)
            } else {
                if (isCallback) {
                    pickerCallback?.onPhotoSelected(photo)
                    (parentFragment as? ImagePickerHostFragment)?.popSelf()
                } else {
                    showFragmentWithTag(
                        FragmentFactory.newInstance(photo, themeData),
                        CameraFragment::class.java.simpleName
                    )
                }
            }
        }
        val photoLayoutManager = GridLayoutManager(
            requireContext(),
            spanCount,
            GridLayoutManager.VERTICAL,
            false
        )
        binding!!.listB.adapter = photoAdapter
        binding!!.listB.layoutManager = photoLayoutManager

        albumAdapter = AlbumAdapter(albums)
        // An album tap only asks the view model to select the album; the grid changes only when
        // the photos LiveData emits.
        albumAdapter?.onItemClick = { album ->
            pickerViewModel.selectAlbum(album)
        }
        val albumLayoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding!!.listA.adapter = albumAdapter
        binding!!.listA.layoutManager = albumLayoutManager
        // After the view is recreated the lists still hold their old data, so permission checks
        // and loading run only when no albums are held yet.
        if (albums.isEmpty()) {
            loadOrRequestPermissions()
        }

        binding!!.root.setDebouncedClickListener {

        }

        // Closes the picker through the host; nothing happens if the parent is not an
        // ImagePickerHostFragment.
        binding!!.frameBottom.setDebouncedClickListener {
            (parentFragment as? ImagePickerHostFragment)?.popSelf()
        }

        // Retry button: checks access again and asks for it if it is still missing.
        binding!!.actionButton.setDebouncedClickListener {
            loadOrRequestPermissions()
        }

        // The camera is added to the host's child fragment manager inside root_layout, and the
        // host's theme is used rather than this fragment's themeData. Because of addToBackStack,
        // pressing back removes the camera again.
        binding!!.frameTop.setDebouncedClickListener {
            (parentFragment as? ImagePickerHostFragment)?.let { filterDetail ->
                val themeData = filterDetail.theme
                CameraFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("THEME_DATA", themeData)
                    }
                }.also {
                    filterDetail.childFragmentManager.beginTransaction()
                        .apply {
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            add(R.id.root_layout, it)
                            addToBackStack(null)
                            commit()
                        }
                }
            }
        }

        // From API 29 the images URI is built for the external volume by name; older releases use
        // the fixed constant.
        val uriExternal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        // The true flag also reports changes to URIs below the images URI, such as single items.
        requireContext().contentResolver.registerContentObserver(
            uriExternal, true, mediaObserver
        )

        pickerViewModel.albums.observe(viewLifecycleOwner) {
            // The first album is flagged as selected on the emitted list itself before it is
            // copied in, so the strip highlights position 0.
            it.firstOrNull()?.isSelected = true
            if (it.isNotEmpty()) {
                albumAdapter?.selectedPosition = 0
                albumAdapter?.notifyItemChanged(0)
            }

            albums.clear()
            albums.addAll(it)
            albumAdapter?.notifyDataSetChanged()
            // Selects the first album by default, so the grid has content without an album tap.
            it.firstOrNull()?.let {
                pickerViewModel.selectAlbum(it)
            }
        }
        pickerViewModel.photos.observe(viewLifecycleOwner) {
            photos.clear()
            photos.addAll(it)
            photoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The handler is bound to the main looper, so onChange runs on the main thread.
     */
    private val mediaObserver = object : ContentObserver(
        Handler(Looper.getMainLooper())
    ) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            // Changes that arrive while the picker is hidden or detached are ignored; nothing is
            // reloaded later for them.
            if (isVisible && activity != null) {
                if (hasStoragePermissions()) {
                    // Posting delays the reload to a later main-loop pass instead of running it
                    // inside the change callback.
                    Handler(Looper.getMainLooper()).post {
                        loadAllPhotos()
                    }
                }
            }
        }
    }

    /**
     * The observer registered in setupViews is released with the view.
     */
    override fun onDestroyView() {
        // This must run before super, while the context is still available.
        requireContext().contentResolver.unregisterContentObserver(mediaObserver)
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            themeData = it.getSerializable("THEME_DATA") as? ThemeData
            // Arguments: IS_CALLBACK and IS_FROM_MAIN default to false when missing, and so choose
            // the fragment-opening tap route.
            val isShowCamera = it.getBoolean("IS_SHOW_CAMERA", false)
            isCallback = it.getBoolean("IS_CALLBACK", false)
            isFromMain = it.getBoolean("IS_FROM_MAIN", false)
        }
    }
}
