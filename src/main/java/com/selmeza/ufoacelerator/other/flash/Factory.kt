package com.selmeza.ufoacelerator.other.flash

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build

object Factory {

    /**
     * The torch of the first camera with a flash unit. Throws RuntimeException below API 23 (no
     * torch mode) or when no camera has a flash; GeneralService then runs without a flashlight.
     */
    fun getFlashlight(context: Context): Flashlight {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw RuntimeException("Torch mode needs API 23")
        }
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraId = cameraManager.cameraIdList.firstOrNull {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        } ?: throw RuntimeException("No camera with a flash")
        return Flashlight(cameraManager, cameraId)
    }
}
