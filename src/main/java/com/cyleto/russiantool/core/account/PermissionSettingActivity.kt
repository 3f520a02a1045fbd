/*
 * Shows whether the app holds the phone-state, storage and fine-location permissions, and opens
 * the system settings page where they can be changed. In setupPermissionViews, called from
 * onCreate, each of three ViewAnimator switchers is set to its granted or not-granted child from a
 * ContextCompat check. This activity is the click listener for all three. A tap opens the app's
 * details screen in system settings through startActivityForResult, and the result that comes back
 * is only logged.
 */
package com.cyleto.russiantool.core.account

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ViewAnimator
import androidx.core.content.ContextCompat
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity

class PermissionSettingActivity: ToolbarActivity(), View.OnClickListener {

    companion object Launcher{
        fun start(context: Context?){
            context?.startActivity(Intent(context, PermissionSettingActivity::class.java))
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_permission_setting
    }

    private fun setupPermissionViews(){
        title = "隐私设置"
        // child 0 is shown when the permission is granted, child 1 otherwise
        var switcher = findViewById<ViewAnimator>(R.id.phone_permission_switcher)
        // The same vars are reused for all three switchers, so the later findViewById calls infer
        // ViewAnimator from the variable's type.
        var granted = isPermissionGranted(Manifest.permission.READ_PHONE_STATE)
        switcher.displayedChild = if(granted) 0 else 1

        switcher = findViewById(R.id.storage_permission_switcher)
        granted = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        switcher.displayedChild = if(granted) 0 else 1

        switcher = findViewById(R.id.location_permission_switcher)
        granted = isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        switcher.displayedChild = if(granted) 0 else 1

        // The switchers are looked up again only to attach the listener. onClick ignores which
        // view was tapped, so all three open the same settings page.
        findViewById<ViewAnimator>(R.id.phone_permission_switcher).setOnClickListener(this)
        findViewById<ViewAnimator>(R.id.storage_permission_switcher).setOnClickListener(this)
        findViewById<ViewAnimator>(R.id.location_permission_switcher).setOnClickListener(this)
    }

    private fun isPermissionGranted(permission: String): Boolean{
        // Any result other than PERMISSION_GRANTED, such as denied, counts as not granted.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun finish() {
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only logged: no request or result code is checked and no switcher is updated here.
        Log.e("PermissionSetting", "onActivityResult $requestCode  ,  $resultCode  , $data")
    }

    override fun onClick(v: View?) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: scheme with this app's own package name tells the details screen which app
        // to show.
        intent.data = Uri.parse("package:${this.packageName}")
        startActivityForResult(intent, 999)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("PermissionSetting", "onCreate $savedInstanceState")
        setupPermissionViews()
    }
}
