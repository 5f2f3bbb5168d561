/*
 * Scans barcodes from a live camera feed and animates an on-screen target when asked. onCreate
 * adds a back handler, onCreateView inflates the layout and sets up the manual entry button, and
 * onViewCreated builds a single-thread executor and an ML Kit scanner. Each onResume goes through
 * PermissionDialogs, and a granted camera permission calls startCamera. That binds a preview drawn
 * into a TextureView and an image analysis use case that runs BarcodeImageAnalyzer with the shared
 * scanner and executor. animateBarcodeScanned plays a colour animation on the target view and
 * passes the scanned value to BarcodeScanAnimatorListener.
 */
package com.belsavik.mobilebenefits.fragment.barcode

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Surface
import androidx.activity.addCallback
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.manager.AnalyticsManager
import com.belsavik.mobilebenefits.view.BarcodeTargetView
import app.agreement.util.PermissionDialogs
import app.common.ui.ThemeApplier
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import com.google.mlkit.vision.barcode.BarcodeScanner
import androidx.camera.core.Preview
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.CameraSelector

/**
 * Shows a camera preview and scans barcodes from it.
 */
@AndroidEntryPoint
class BarcodeScannerFragment : Hilt_BarcodeScannerFragment() {
    
  @Inject
  lateinit var colorManager: ThemeApplier
    
  @Inject
  lateinit var analyticsManager: AnalyticsManager

  /**
   * Set in onViewCreated and closed in onDestroyView, so startCamera and the analyzer it builds
   * must only run between those two calls.
   */
  private lateinit var barcodeScanner: BarcodeScanner
    
  /**
   * One thread, so frames are analysed one at a time off the main thread; a new executor is made
   * for each view and shut down with it.
   */
  private lateinit var cameraExecutor: ExecutorService
    
  /**
   * Registered in a property initializer so registration happens while the fragment is
   * constructed, before it is created, as the Activity Result API requires.
   */
  private val requestCameraPermission =
    registerForActivityResult(RequestPermission()) { isGranted ->
      handleCameraPermissionResult(isGranted)
    }
    
  private fun handleCameraPermissionResult(isGranted: Boolean) {
    if(isGranted) {
      startCamera()
    } else {
      // The camera is not started on this path, so no preview or analysis is bound.
      PermissionDialogs.showCameraPermissionDenied(
        requireContext(), 
        childFragmentManager
      )
    }
  }
  
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Inflate the layout for this fragment
    val view: View = inflater.inflate(R.layout.fragment_barcodescanner, container, false)
        
    setupManualEntryButton(view)
    
    return view
  }
    
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
        
    // The callback follows this fragment's lifecycle, so it is active only while the fragment is
    // started; the host must be a ProductEligibilityLookupActivity for the cast to succeed.
    requireActivity().onBackPressedDispatcher.addCallback(this) {
      (requireActivity() as ProductEligibilityLookupActivity).navigateToLogin()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    cameraExecutor.shutdown()
    barcodeScanner.close()
  }
  
  override fun onResume() {
    super.onResume()
    // Runs on every resume, so the permission check repeats each time the fragment returns to the
    // foreground; the lambda only launches the request when PermissionDialogs invokes it.
    PermissionDialogs.showCameraPermissionRationale(
      requireContext(), 
      childFragmentManager,
      shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
    ) {
      requestCameraPermission.launch(Manifest.permission.CAMERA)
    }
  }
    
  override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
        
    // Rebuilt each time a view is created, matching the shutdown in onDestroyView.
    cameraExecutor = Executors.newSingleThreadExecutor()

    val barcodeOption = com.google.mlkit.vision.barcode.BarcodeScannerOptions.Builder()
      .setBarcodeFormats(SUPPORTED_BARCODE_FORMATS)
      .build()

    barcodeScanner = com.google.mlkit.vision.barcode.BarcodeScanning.getClient(barcodeOption)
   }

  /** Shows the manual entry button when the host activity allows it, otherwise hides it */
  private fun setupManualEntryButton(view: View?) {
    val manualEntryButton = view?.findViewById<MaterialButton>(R.id.materialbutton_barcodescanner_manualentry)
        
    // A host that does not implement BarcodeScannerListener yields null here and falls into the
    // hide branch.
    val listener = activity as? BarcodeScannerListener
      
    when {
      // Comparing with true sends both a null listener and a false answer to the else branch.
      listener?.shouldShowManualEntryButton() == true -> {
        // Enable manual entry
        with(colorManager) {
          manualEntryButton.setButtonTextColor()
        }
        manualEntryButton?.setOnClickListener { listener.showManualEntry() }
      }
      else -> {
        // Either listener is null or we should hide the button
        manualEntryButton?.visibility = View.GONE
      }
    }
  }
     
  private fun startCamera() {
    val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
           
    // The listener runs on the main thread after the future completes, so get() returns without
    // blocking.
    cameraProviderFuture.addListener({
      val cameraProvider = cameraProviderFuture.get()

      // Null if the view was destroyed before the provider became ready; the surface provider then
      // declines every request.
      val textureView = view?.findViewById<TextureView>(R.id.textureview_camerapreview)

      val preview = Preview
        .Builder()
        .build()
            
      val cameraSelector =
        when {
          // Prefers the back camera when the device has one and falls back to the front camera otherwise.
          cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) -> {
            CameraSelector.DEFAULT_BACK_CAMERA
          }
          else -> {
            CameraSelector.DEFAULT_FRONT_CAMERA
          }
        }
                
      // The texture buffer is sized to each request before being wrapped, so a 1280x720 request
      // gives a 1280x720 buffer; without a surface texture the request is declined instead of left
      // pending.
      preview.setSurfaceProvider { surfaceRequest ->
        val resolution = surfaceRequest.resolution

        textureView?.surfaceTexture?.setDefaultBufferSize(
          resolution.width, 
          resolution.height
        )

        val surfaceTexture = textureView?.surfaceTexture
        if (surfaceTexture == null) {
          surfaceRequest.willNotProvideSurface()
          return@setSurfaceProvider
        }

        val surface = Surface(surfaceTexture)

        surfaceRequest.provideSurface(
          surface, 
          ContextCompat.getMainExecutor(requireContext())) {
          // Runs once the camera no longer uses the surface, releasing the Surface made for this
          // request.
          surface.release()
        }
      }
                   
      // Unbinding first means a second startCamera call, such as after a later grant on resume,
      // replaces the old use cases instead of adding to them; a binding failure is only logged,
      // leaving no camera running.
      try {
        // Tear down all previous bindings
        cameraProvider.unbindAll()
                
        // Build and bind to the analysis use case
        val imageAnalyzer = ImageAnalysis
          .Builder()
          .build()
                
        // The callback gets this fragment and the provider along with the scanner, and the
        // analyzer runs on cameraExecutor, not on the main thread.
        imageAnalyzer.setAnalyzer(
          cameraExecutor,
          BarcodeImageAnalyzer(
            barcodeScanner, 
            BarcodeImageCallback(this, cameraProvider)
          )
        )
                           
        // Bind to lifecycle
        cameraProvider.bindToLifecycle(
          this,
          cameraSelector,
          preview,
          imageAnalyzer
        )
      } catch(exc: Exception) {
        AppLogger.logError(
          TAG, 
          "Use case binding failed", 
          exc
        )
      }
    }, ContextCompat.getMainExecutor(requireContext()))

  }

  internal fun animateBarcodeScanned(
    context: Context,
    barcodeValue: String
  ) {
    // One duration drives both the colour animator and its listener, so the two stay in step.
    val animationDuration =
      resources.getInteger(android.R.integer.config_longAnimTime)

    val colorFrom = ContextCompat.getColor(
      context, 
      R.color.barcodescanner_targetdefault
    )
    
    val colorTo = ContextCompat.getColor(
      context, 
      R.color.barcodescanner_targetsuccess
    )

    // Returns without animating if the view is gone or lacks the target view.
    val barcodeTargetView = view?.findViewById<BarcodeTargetView>(R.id.barcodetargetview_barcodescanner) ?: return

    val barcodeSuccessAnimator = BarcodeTargetAnimation.buildTargetAnimator(
      targetView = barcodeTargetView,
      duration = animationDuration,
      colorTo = colorTo
    )

    // Only the listener gets colorFrom and the barcode value; the animator is built with colorTo
    // alone.
    barcodeSuccessAnimator.addListener(
      BarcodeScanAnimatorListener(
        targetView = barcodeTargetView,
        duration = animationDuration,
        fragment = this,
        barcodeValue = barcodeValue,
        colorFrom = colorFrom
      )
    )
               
    barcodeSuccessAnimator.start()
  }
  
  companion object {
    private const val TAG = "BarcodeScanFragment"
    
    /** Bitmask of barcode formats the scanner looks for */
    private const val SUPPORTED_BARCODE_FORMATS = 1697
    
    fun newInstance() : BarcodeScannerFragment {
      return BarcodeScannerFragment()
    }
  }
   
}
