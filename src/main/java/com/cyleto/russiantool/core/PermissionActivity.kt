/*
 * Base activity that requests write-storage permission as soon as it is created, then calls
 * onReady once that permission is held. A permanent denial opens the app settings screen.
 * Returning from settings with the permission granted calls onReady. Returning without it does
 * nothing, and onReady never runs.
 */
package com.cyleto.russiantool.core

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.annotation.Keep
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks

abstract class PermissionActivity : ToolbarActivity(), PermissionCallbacks {
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @AfterPermissionGranted(999)
    @Keep
    private fun requestPermissions() {
        // When the permission is already held, onReady runs inside onCreate, before any subclass
        // code that follows its super.onCreate call.
        if (hasRequiredPermissions()) {
            onReady()
        } else {
            EasyPermissions.requestPermissions(
                this@PermissionActivity,
                "需要存储卡、手机信息和定位等权限才可正常使用。",
                999,
                *permissions
            )
        }
    }

    private fun hasRequiredPermissions(): Boolean {
        return EasyPermissions.hasPermissions(this@PermissionActivity, *permissions)
    }

    open fun onReady() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Unlike a denial from the system dialog, coming back without a grant asks nothing
        // further.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE && hasRequiredPermissions()) {
            onReady()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so ToolbarActivity has already set the layout and
        // toolbar before onReady can run.
        requestPermissions()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this@PermissionActivity, perms)) {
            val builder = AppSettingsDialog.Builder(this@PermissionActivity)
            builder.setTitle("权限申请").setRationale("需要存储卡、手机信息和定位等权限才可正常使用。").build().show()
        } else {
            // A denial that isn't permanent asks again right away.
            requestPermissions()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // On a full grant of request 999 the annotated method runs again and calls onReady.
        if (requestCode != 999 && hasRequiredPermissions()) {
            onReady()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions needs this forwarding to dispatch the granted and denied callbacks and
        // to rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this@PermissionActivity)
    }
}
