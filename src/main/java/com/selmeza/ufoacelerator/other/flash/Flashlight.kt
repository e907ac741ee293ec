package com.selmeza.ufoacelerator.other.flash

import android.hardware.camera2.CameraManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The torch of one camera, the one Factory found with a flash unit. setTorchMode throws
 * CameraAccessException (or IllegalArgumentException) when the camera is in use or gone.
 */
@RequiresApi(Build.VERSION_CODES.M)
class Flashlight(private val cameraManager: CameraManager, private val cameraId: String) {

    fun turnFlashOn() {
        cameraManager.setTorchMode(cameraId, true)
    }

    fun turnFlashOff() {
        cameraManager.setTorchMode(cameraId, false)
    }
}
