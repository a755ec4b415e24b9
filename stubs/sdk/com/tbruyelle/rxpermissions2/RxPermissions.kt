// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2.RxPermissions): asks the platform for the permissions
// not yet granted through a headless fragment (ActivityResultContracts.RequestMultiplePermissions) and emits one
// combined Permission, then completes. Subscribe on the main thread.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val missing = permissions.filter { !granted(it) }
        if (missing.isEmpty()) {
            emitter.onNext(combine(permissions, emptyMap()))
            emitter.onComplete()
        } else {
            fragment().request(missing.toTypedArray()) { result ->
                emitter.onNext(combine(permissions, result))
                emitter.onComplete()
            }
        }
    }

    private fun granted(p: String) = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED

    private fun combine(permissions: Array<out String>, result: Map<String, Boolean>) = Permission(
        permissions.joinToString(", "),
        permissions.all { result[it] ?: granted(it) },
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
    )

    private fun fragment(): RxPermissionsFragment {
        val fm = activity.supportFragmentManager
        return fm.findFragmentByTag(TAG) as? RxPermissionsFragment
            ?: RxPermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

class RxPermissionsFragment : Fragment() {
    private var callback: ((Map<String, Boolean>) -> Unit)? = null
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        callback?.also { callback = null }?.invoke(result)
    }

    internal fun request(permissions: Array<String>, onResult: (Map<String, Boolean>) -> Unit) {
        // A request made while another is pending replaces this callback, so the earlier
        // Observable never emits; RxPermissions answers both.
        callback = onResult
        launcher.launch(permissions)
    }
}
