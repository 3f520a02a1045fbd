/*
 * Base activity that asks for storage and phone-state permissions through EasyPermissions, then
 * calls onReady once all are held. Nothing here starts the request, so subclasses must call
 * requestPermissions themselves. After a full grant of request 999, the annotated method runs
 * again and reaches onReady. A denial asks again. A permanent denial sends the user to the app
 * settings screen, and onActivityResult checks the result on return.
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

abstract class NecessaryPermissionActivity : ToolbarActivity(), PermissionCallbacks {
    /**
     * Every entry must be granted. hasRequiredPermissions checks them all together.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    @AfterPermissionGranted(999)
    @Keep
    open fun requestPermissions() {
        if (hasRequiredPermissions()) {
            onReady()
        } else {
            EasyPermissions.requestPermissions(
                this@NecessaryPermissionActivity,
                "需要存储卡权限才可正常使用。",
                999,
                *permissions
            )
        }
    }

    /**
     * Requests here never start by themselves (see the class comment), so turning automatic
     * requests off or on changes nothing.
     */
    fun setAutoRequestPermissions(auto: Boolean) {
    }

    fun hasRequiredPermissions(): Boolean {
        return EasyPermissions.hasPermissions(this@NecessaryPermissionActivity, *permissions)
    }

    open fun onReady() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the settings screen either proceeds or shows the settings dialog again.
        // The user is sent back each time they return without granting.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (hasRequiredPermissions()) {
                onReady()
            } else {
                val builder = AppSettingsDialog.Builder(this@NecessaryPermissionActivity)
                builder.setTitle("权限申请").setRationale("需要存储卡权限才可正常使用。").build().show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this@NecessaryPermissionActivity, perms)) {
            val builder = AppSettingsDialog.Builder(this@NecessaryPermissionActivity)
            builder.setTitle("权限申请").setRationale("需要存储卡权限才可正常使用。").build().show()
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
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this@NecessaryPermissionActivity
        )
    }
}
