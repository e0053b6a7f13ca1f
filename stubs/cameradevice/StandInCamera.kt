/*
 * Stands in for the camera device: the phone's back and front cameras that CameraX reaches
 * through its Camera2 implementation. This host has no camera hardware, and Robolectric's camera2
 * shadows open a camera but never complete a capture nor put an image in an ImageReader, so a
 * photo could never be taken. CameraX itself (camera-core, camera-lifecycle, camera-view) is the
 * real library; this replaces only the device level under it, the three parts a CameraXConfig
 * names: the camera factory (a back camera "0" and a front camera "1"), the surface manager that
 * gives each use case its stream size, and the use cases' device defaults. A still capture makes
 * a real frame: the camera draws its scene (sky, sun and ground; the front camera a face-lit
 * indoor scene) at the stream size, encodes it as JPEG and hands it to the capture's image reader,
 * as a device fills the ImageReader's surface. The preview stream gets no frames.
 * The manifest names StandInCameraConfig as CameraX's default config provider.
 */
package cameradevice

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.stabilization.VideoStabilization
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.ImmutableZoomState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor

/** CameraX's default config provider here: the stand-in device's factory, surface manager and defaults. */
class StandInCameraConfig : CameraXConfig.Provider {
    override fun getCameraXConfig(): CameraXConfig = CameraXConfig.Builder()
        .setCameraFactoryProvider { _, _, _, _, _, _ -> StandInCameraFactory() }
        .setDeviceSurfaceManagerProvider { _, _, _ -> StandInSurfaceManager() }
        .setUseCaseConfigFactoryProvider { StandInUseCaseConfigFactory() }
        .build()
}

/** The output sizes of both cameras (4:3 sensor), largest first. */
private val OUTPUT_SIZES = listOf(Size(1280, 960), Size(640, 480), Size(320, 240))

class StandInCameraFactory : CameraFactory {
    private val cameras = linkedMapOf(
        "0" to StandInCamera("0", CameraSelector.LENS_FACING_BACK),
        "1" to StandInCamera("1", CameraSelector.LENS_FACING_FRONT))
    private val coordinator = StandInCameraCoordinator()

    override fun getCamera(cameraId: String): CameraInternal =
        cameras[cameraId] ?: throw IllegalArgumentException("No camera $cameraId")
    override fun getAvailableCameraIds(): Set<String> = cameras.keys
    override fun getCameraCoordinator(): CameraCoordinator = coordinator
    // This stub gives no camera manager. CameraX's Camera2 factory returns its camera manager
    // here.
    override fun getCameraManager(): Any? = null
    override fun getCameraPresenceSource(): Observable<List<CameraIdentifier>> =
        ConstantObservable.withValue(cameras.values.map { it.cameraInfoInternal.cameraIdentifier })
    override fun onCameraIdsUpdated(cameraIds: List<String>) {}
}

/** One camera at a time: no concurrent pairs. */
class StandInCameraCoordinator : CameraCoordinator {
    private var mode = CameraCoordinator.CAMERA_OPERATING_MODE_UNSPECIFIED
    private val listeners = mutableListOf<CameraCoordinator.ConcurrentCameraModeListener>()
    override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()
    override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = emptyList()
    override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {}
    override fun getPairedConcurrentCameraId(cameraId: String): String? = null
    override fun getCameraOperatingMode(): Int = mode
    override fun setCameraOperatingMode(cameraOperatingMode: Int) {
        val previous = mode
        mode = cameraOperatingMode
        listeners.forEach { it.onCameraOperatingModeUpdated(previous, mode) }
    }
    override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) { listeners.add(listener) }
    override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) { listeners.remove(listener) }
    override fun shutdown() { listeners.clear() }
    override fun onCamerasUpdated(cameraIds: List<String>) {}
}

/** Gives each use case the largest output size among those CameraX chose for it. */
class StandInSurfaceManager : CameraDeviceSurfaceManager {
    override fun transformSurfaceConfig(cameraMode: Int, cameraId: String, imageFormat: Int, size: Size,
                                        streamUseCase: StreamUseCase): SurfaceConfig =
        SurfaceConfig.create(
            when (imageFormat) {
                ImageFormat.JPEG -> SurfaceConfig.ConfigType.JPEG
                ImageFormat.YUV_420_888 -> SurfaceConfig.ConfigType.YUV
                else -> SurfaceConfig.ConfigType.PRIV
            },
            if (size.width * size.height <= 640 * 480) SurfaceConfig.ConfigSize.VGA else SurfaceConfig.ConfigSize.MAXIMUM,
            streamUseCase)

    /**
     * Takes the first size CameraX listed for each use case at a fixed 30 fps and never checks
     * whether the streams can run together. A device's surface manager does check, and rejects
     * combinations it cannot run.
     */
    override fun getSuggestedStreamSpecs(cameraMode: Int, cameraId: String, existingSurfaces: List<AttachedSurfaceInfo>,
                                         newUseCaseConfigsSupportedSizeMap: Map<UseCaseConfig<*>, List<Size>>,
                                         videoStabilization: VideoStabilization, hasVideoCapture: Boolean,
                                         isFeatureComboInvocation: Boolean, findMaxSupportedFrameRate: Boolean
    ): SurfaceStreamSpecQueryResult = SurfaceStreamSpecQueryResult(
        newUseCaseConfigsSupportedSizeMap.mapValues { (_, sizes) ->
            StreamSpec.builder(sizes.firstOrNull() ?: OUTPUT_SIZES[0]).setExpectedFrameRateRange(Range(30, 30)).build()
        },
        existingSurfaces.associateWith { StreamSpec.builder(it.size).build() }, 30)

    override fun onCamerasUpdated(cameraIds: List<String>) {}
}

/** The device's defaults for every use case; a still capture reads its frames from a StandInImageReader. */
class StandInUseCaseConfigFactory : UseCaseConfigFactory {
    override fun getConfig(captureType: UseCaseConfigFactory.CaptureType, captureMode: Int): Config {
        val config = MutableOptionsBundle.create()
        config.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.defaultEmptySessionConfig())
        config.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.defaultEmptyCaptureConfig())
        config.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, useCaseConfig, builder ->
            val default = useCaseConfig.getDefaultSessionConfig(null) ?: return@OptionUnpacker
            builder.setTemplateType(default.templateType)
        })
        config.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { useCaseConfig, builder ->
            val default = useCaseConfig.getDefaultCaptureConfig(null) ?: return@OptionUnpacker
            builder.templateType = default.templateType
        })
        if (captureType == UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE) {
            config.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                ImageReaderProxyProvider { width, height, format, queueDepth, _ -> StandInImageReader(width, height, format, queueDepth) })
        }
        return OptionsBundle.from(config)
    }
}

class StandInCamera(cameraId: String, val lensFacing: Int) : CameraInternal {
    private val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
    private val info = StandInCameraInfo(cameraId, lensFacing)
    private val control = StandInCameraControl(this)
    private val attached = mutableSetOf<UseCase>()

    private fun setState(newState: CameraInternal.State, type: CameraState.Type) {
        state.postValue(newState)
        info.cameraStateLive.postValue(CameraState.create(type))
    }

    override fun open() = setState(CameraInternal.State.OPEN, CameraState.Type.OPEN)
    override fun close() = setState(CameraInternal.State.CLOSED, CameraState.Type.CLOSED)
    override fun release(): ListenableFuture<Void> {
        close()
        return Futures.immediateFuture(null)
    }
    override fun getCameraState(): Observable<CameraInternal.State> = state
    override fun attachUseCases(useCases: Collection<UseCase>) {
        // The device's session needs no surfaces to start: the use cases are in it at once.
        useCases.filter { attached.add(it) }.forEach { it.onSessionStart(); it.onCameraControlReady() }
        open()
    }
    override fun detachUseCases(useCases: Collection<UseCase>) {
        useCases.filter { attached.remove(it) }.forEach { it.onSessionStop() }
        if (attached.isEmpty()) close()
    }
    override fun getCameraControlInternal(): CameraControlInternal = control
    override fun getCameraInfoInternal(): CameraInfoInternal = info
    override fun isFrontFacing() = lensFacing == CameraSelector.LENS_FACING_FRONT
    // The sessions carry no repeating stream: nothing to restart when a use case changes.
    override fun onUseCaseActive(useCase: UseCase) {}
    override fun onUseCaseInactive(useCase: UseCase) {}
    override fun onUseCaseUpdated(useCase: UseCase) {}
    override fun onUseCaseReset(useCase: UseCase) {}
}

class StandInCameraInfo(private val cameraId: String, private val lensFacing: Int) : CameraInfoInternal {
    val cameraStateLive = MutableLiveData(CameraState.create(CameraState.Type.CLOSED))
    private val sensorSize = OUTPUT_SIZES[0]

    override fun getCameraId() = cameraId
    override fun getLensFacing() = lensFacing
    /**
     * This stub returns null here, where the Camera2 implementation returns the device's
     * CameraCharacteristics.
     */
    override fun getCameraCharacteristics(): Any? = null
    override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
    override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
    override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
    override fun getCameraQuirks() = Quirks(emptyList())
    override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
    override fun getTimebase() = Timebase.UPTIME
    override fun getSupportedOutputFormats() = setOf(ImageFormat.JPEG, ImageFormat.YUV_420_888, ImageFormat.PRIVATE)
    override fun getSupportedResolutions(format: Int): List<Size> = OUTPUT_SIZES
    override fun getSupportedHighResolutions(format: Int): List<Size> = emptyList()
    override fun getSupportedDynamicRanges() = setOf(DynamicRange.SDR)
    override fun isHighSpeedSupported() = false
    override fun getSupportedHighSpeedFrameRateRanges(): Set<Range<Int>> = emptySet()
    override fun getSupportedHighSpeedFrameRateRangesFor(size: Size): Set<Range<Int>> = emptySet()
    override fun getSupportedHighSpeedResolutions(): List<Size> = emptyList()
    override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>): List<Size> = emptyList()
    override fun getSensorRect() = Rect(0, 0, sensorSize.width, sensorSize.height)
    override fun isPreviewStabilizationSupported() = false
    override fun isVideoStabilizationSupported() = false
    // The sensor is mounted upright: frames need no rotation for the natural orientation.
    override fun getSensorRotationDegrees() = 0
    override fun getSensorRotationDegrees(relativeRotation: Int): Int {
        val degrees = relativeRotation * 90
        return if (lensFacing == CameraSelector.LENS_FACING_BACK) (360 - degrees) % 360 else degrees
    }
    override fun hasFlashUnit() = false
    /**
     * Each call returns a new LiveData fixed at 0. The Camera2 info returns one LiveData that
     * follows the torch.
     */
    override fun getTorchState(): LiveData<Int> = MutableLiveData(0)
    override fun getZoomState(): LiveData<ZoomState> = MutableLiveData(ImmutableZoomState.create(1f, 1f, 1f, 0f))
    override fun getExposureState(): ExposureState = object : ExposureState {
        override fun getExposureCompensationIndex() = 0
        override fun getExposureCompensationRange() = Range(0, 0)
        override fun getExposureCompensationStep(): Rational = Rational.ZERO
        override fun isExposureCompensationSupported() = false
    }
    override fun getCameraState(): LiveData<CameraState> = cameraStateLive
    override fun getImplementationType() = CameraInfo.IMPLEMENTATION_TYPE_FAKE
}

/** Fixed focus, no flash, no zoom; still captures are taken here. */
class StandInCameraControl(private val camera: StandInCamera) : CameraControlInternal {
    private var flashMode = 2 // ImageCapture.FLASH_MODE_OFF
    private var zslDisabled = false
    private var interopConfig: MutableOptionsBundle = MutableOptionsBundle.create()

    override fun getFlashMode() = flashMode
    override fun setFlashMode(flashMode: Int) { this.flashMode = flashMode }
    override fun addZslConfig(sessionConfigBuilder: SessionConfig.Builder) {}
    override fun clearZslConfig() {}
    override fun setZslDisabledByUserCaseConfig(disabled: Boolean) { zslDisabled = disabled }
    override fun isZslDisabledByByUserCaseConfig() = zslDisabled
    override fun getSessionConfig(): SessionConfig = SessionConfig.defaultEmptySessionConfig()
    override fun addInteropConfig(config: Config) {
        config.listOptions().forEach { @Suppress("UNCHECKED_CAST") interopConfig.insertOption(it as Config.Option<Any?>, config.retrieveOption(it)) }
    }
    override fun clearInteropConfig() { interopConfig = MutableOptionsBundle.create() }
    override fun getInteropConfig(): Config = interopConfig

    /** Each request exposes one frame into the image readers among its surfaces, then reports the capture done. */
    override fun submitStillCaptureRequests(captureConfigs: List<CaptureConfig>, captureMode: Int, flashType: Int): ListenableFuture<List<Void?>> {
        // captureMode and flashType are never read, and each capture reports an
        // EmptyCameraCaptureResult with no metadata. A device's result carries the frame's capture
        // metadata.
        captureConfigs.forEach { config ->
            config.cameraCaptureCallbacks.forEach { it.onCaptureStarted(config.id) }
            val timestamp = SystemClock.elapsedRealtimeNanos()
            config.surfaces.mapNotNull { StandInImageReader.of(it.surface.get()) }.forEach { reader ->
                reader.expose(camera.lensFacing, timestamp)
            }
            config.cameraCaptureCallbacks.forEach { it.onCaptureCompleted(config.id, CameraCaptureResult.EmptyCameraCaptureResult()) }
        }
        return Futures.immediateFuture(captureConfigs.map { null })
    }

    override fun enableTorch(torch: Boolean): ListenableFuture<Void> = unsupported("flash")
    override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> = unsupported("focus")
    override fun cancelFocusAndMetering(): ListenableFuture<Void> = Futures.immediateFuture(null)
    override fun setZoomRatio(ratio: Float): ListenableFuture<Void> =
        if (ratio == 1f) Futures.immediateFuture(null) else unsupported("zoom")
    override fun setLinearZoom(linearZoom: Float): ListenableFuture<Void> =
        if (linearZoom == 0f) Futures.immediateFuture(null) else unsupported("zoom")
    override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> =
        if (value == 0) Futures.immediateFuture(0) else unsupported("exposure compensation")

    private fun <T> unsupported(what: String): ListenableFuture<T> =
        Futures.immediateFailedFuture(IllegalStateException("This camera has no $what"))
}

/** The image reader a still capture is exposed into, found by its surface. */
class StandInImageReader(private val width: Int, private val height: Int, private val format: Int,
                         private val maxImages: Int) : ImageReaderProxy {
    private val surfaceTexture = SurfaceTexture(0)
    private val surface = Surface(surfaceTexture).also { readers[it] = this }
    private val images = ConcurrentLinkedQueue<ImageProxy>()
    private var listener: ImageReaderProxy.OnImageAvailableListener? = null
    private var executor: Executor? = null

    /** Draws the camera's scene at this reader's size and queues it as one JPEG image. */
    fun expose(lensFacing: Int, timestamp: Long) {
        // A frame is dropped once maxImages images wait unacquired, and acquired images never
        // count. An ImageReader instead limits how many acquired images may be held open at once.
        if (images.size >= maxImages) return
        val back = lensFacing == CameraSelector.LENS_FACING_BACK
        val pixels = IntArray(width * height) { i ->
            val x = i % width
            val y = i / width
            if (back) {
                val dx = x - width * 0.75f
                val dy = y - height * 0.25f
                when {
                    y >= height * 0.6f -> Color.rgb(70, 140, 60)
                    dx * dx + dy * dy <= (height * 0.1f) * (height * 0.1f) -> Color.rgb(250, 210, 80)
                    else -> Color.rgb(110, 170, 230)
                }
            } else {
                val dx = (x - width * 0.5f) / (width * 0.15f)
                val dy = (y - height * 0.475f) / (height * 0.275f)
                if (dx * dx + dy * dy <= 1f) Color.rgb(225, 180, 150) else Color.rgb(200, 190, 170)
            }
        }
        val frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        val jpeg = ByteArrayOutputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it); it.toByteArray() }
        frame.recycle()
        // The queued image is always a JPEG, whatever format the reader was made with. An
        // ImageReader's images come in the reader's own format.
        images.add(JpegImage(jpeg, width, height, timestamp))
        val listener = listener ?: return
        executor?.execute { listener.onImageAvailable(this) }
    }

    override fun acquireLatestImage(): ImageProxy? {
        var latest: ImageProxy? = null
        while (true) {
            val next = images.poll() ?: return latest
            latest?.close()
            latest = next
        }
    }
    override fun acquireNextImage(): ImageProxy? = images.poll()
    override fun close() {
        readers.remove(surface)
        images.forEach { it.close() }
        images.clear()
        surface.release()
        surfaceTexture.release()
    }
    override fun getHeight() = height
    override fun getWidth() = width
    override fun getImageFormat() = format
    override fun getMaxImages() = maxImages
    override fun getSurface(): Surface = surface
    override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
        this.listener = listener
        this.executor = executor
    }
    override fun clearOnImageAvailableListener() {
        listener = null
        executor = null
    }

    companion object {
        private val readers = ConcurrentHashMap<Surface, StandInImageReader>()
        fun of(surface: Surface): StandInImageReader? = readers[surface]
    }
}

/** One JPEG frame: a single plane holding the encoded bytes, upright. */
class JpegImage(jpeg: ByteArray, private val width: Int, private val height: Int, private val captureTime: Long) : ImageProxy {
    private val bytes = ByteBuffer.wrap(jpeg)
    private var cropRect = Rect(0, 0, width, height)
    private val plane = object : ImageProxy.PlaneProxy {
        override fun getRowStride() = 0
        override fun getPixelStride() = 0
        override fun getBuffer(): ByteBuffer = bytes
    }
    private val info = object : ImageInfo {
        override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
        override fun getTimestamp(): Long = captureTime
        override fun getRotationDegrees() = 0
        override fun populateExifData(exifBuilder: ExifData.Builder) { exifBuilder.setOrientationDegrees(0) }
    }

    /**
     * close releases nothing and leaves the bytes readable. A reader's image goes back to its
     * reader on close and can no longer be read.
     */
    override fun close() {}
    override fun getCropRect() = cropRect
    override fun setCropRect(rect: Rect?) { cropRect = rect ?: Rect(0, 0, width, height) }
    override fun getFormat() = ImageFormat.JPEG
    override fun getHeight(): Int = height
    override fun getWidth(): Int = width
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane)
    override fun getImageInfo(): ImageInfo = info
    /**
     * No android.media.Image backs this image. CameraX images that come from an ImageReader return
     * the wrapped Image.
     */
    override fun getImage() = null
}
