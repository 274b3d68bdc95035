/*
 * Takes one JPEG, saves it in the cache directory and returns it to the caller as a file Uri with
 * RESULT_OK. With COMPAT_ENGINE the legacy Camera previews on the surface and takePicture passes
 * its bytes to c. Any other engine opens the first camera2 device in surfaceCreated. It builds a
 * session with the preview surface and an ImageReader and runs a repeating preview. The Capture
 * button then sends one still request, whose image reaches c through the reader listener.
 */
package com.cylerex.translation.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.hardware.Camera
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.cylerex.TranslationController
import java.io.File

/** Shows the given screenshot, else the camera preview; CAMERAX_ENGINE drives camera2. */
class CameraActivity : Activity(), SurfaceHolder.Callback {
    private var k: Camera? = null
    private var m: CameraDevice? = null
    private var s: CameraCaptureSession? = null
    private var r: ImageReader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = intent.getStringExtra(TranslationController.SCREENSHOT_PATH)
        // A screenshot path skips all camera setup, so there is no surface and no Capture button
        // in this mode.
        if (path != null) {
            setContentView(ImageView(this).apply { setImageBitmap(BitmapFactory.decodeFile(path)) })
            return
        }
        val root = FrameLayout(this)
        root.addView(SurfaceView(this).apply { holder.addCallback(this@CameraActivity) })
        root.addView(Button(this).apply { text = "Capture"; setOnClickListener { a() } }, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        setContentView(root)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (TranslationController.getEngine() == TranslationController.Engine.COMPAT_ENGINE) {
            k = Camera.open().apply {
                setPreviewDisplay(holder)
                startPreview()
            }
            return
        }
        val handler = Handler(mainLooper)
        // Holds at most one 640x480 JPEG; the use block closes each image so the reader can take
        // the next.
        val reader = ImageReader.newInstance(640, 480, ImageFormat.JPEG, 1)
        reader.setOnImageAvailableListener({
            it.acquireLatestImage().use { image ->
                val buffer = image.planes[0].buffer
                // A JPEG image holds the whole encoded file in plane 0, so copying its remaining
                // bytes gives the file contents.
                c(ByteArray(buffer.remaining()).also { bytes -> buffer.get(bytes) })
            }
        }, handler)
        r = reader
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager
        manager.openCamera(manager.cameraIdList[0], object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) {
                m = device
                // Both surfaces must be in the session so the later still request can target the
                // reader.
                device.createCaptureSession(listOf(holder.surface, reader.surface), object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        s = session
                        val preview = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                        preview.addTarget(holder.surface)
                        // The repeating request targets only the preview surface, so the reader
                        // receives frames only from a().
                        session.setRepeatingRequest(preview.build(), null, handler)
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {}
                }, handler)
            }

            override fun onDisconnected(device: CameraDevice) = device.close()

            override fun onError(device: CameraDevice, error: Int) = device.close()
        }, handler)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /**
     * Releases whichever path was opened; clearing s makes a() stop before building a still
     * request.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        k?.release()
        m?.close()
        r?.close()
        s = null
    }

    private fun a() {
        // With COMPAT_ENGINE, k is set and s stays null, so the return below ends here; with
        // camera2, k is null and this call is skipped.
        k?.takePicture(null, null) { data, _ -> c(data) }
        val session = s ?: return
        // s is set in onConfigured, after m and r, so these assertions hold once a session exists.
        val still = m!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
        still.addTarget(r!!.surface)
        session.capture(still.build(), null, null)
    }

    private fun c(jpeg: ByteArray) {
        // The file is named by the current milliseconds, then returned as a file Uri before the
        // activity finishes.
        val file = File(cacheDir, "${System.currentTimeMillis()}.jpg")
        file.writeBytes(jpeg)
        setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
        finish()
    }
}
