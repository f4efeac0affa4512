/*
 * A headless fragment that an activity hosts only to receive permission and activity results and
 * hand them to lambdas the caller supplies. createFragment swaps out any earlier instance under
 * the same tag, stores the callbacks, then attaches the new fragment and returns it so the caller
 * can start a request from it. The lambdas live on the fragment instance, so results reach the
 * callbacks of whichever fragment started the request.
 */
package com.prirevio.lease.iot.ble.helper.permission

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Description:作为一个隐藏跳转页用于 [Activity.startActivityForResult]
 */
class ForResultFragment : Fragment() {

    companion object {
        private const val FOR_RESULT_FRAGMENT_TAG =
            "com.ke.beijia.iot.ActivityResultDispatcher.for_result_fragment_tag"

        fun createFragment(
            activity: Activity,
            onPermissionResult: (Int, Boolean) -> Unit = { reqCode, reqSuccess -> },
            onActivityResult: (Int, Int) -> Unit = { reqCode, resultCode -> }
        ): Fragment {
            val fm = activity.fragmentManager
            val find = fm.findFragmentByTag(FOR_RESULT_FRAGMENT_TAG)
            // The earlier instance under the same tag is removed first, so only one is left to
            // receive results.
            if (find != null) {
                fm.beginTransaction().remove(find).commitAllowingStateLoss()
            }

            val forResultFragment = ForResultFragment()
            forResultFragment.onActivityResult = onActivityResult
            forResultFragment.onPermissionResult = onPermissionResult

            fm.beginTransaction().add(forResultFragment, FOR_RESULT_FRAGMENT_TAG)
                .commitAllowingStateLoss()
            // Runs the add at once, so the returned fragment is attached before the caller calls
            // startActivityForResult on it.
            fm.executePendingTransactions()
            return forResultFragment
        }
    }


    private lateinit var onPermissionResult: (Int, Boolean) -> Unit
    private lateinit var onActivityResult: (Int, Int) -> Unit

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reports true only if every result is granted; an empty array, as on a cancelled request,
        // counts as false.
        onPermissionResult(
            requestCode,
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the codes are forwarded; the result Intent is dropped.
        onActivityResult(requestCode, resultCode)
    }


}
