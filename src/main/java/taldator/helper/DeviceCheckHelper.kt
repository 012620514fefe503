/*
 * Shows device-check dialogs through a FragmentActivity's support fragment manager. It offers
 * either DeviceCheckDialog or DeviceCheckNewDialog, and both use an empty tag.
 */
package taldator.helper

import android.support.v4.app.FragmentActivity
import taldator.student.utils.DeviceCheckNewDialog
import taldator.ui.dialog.DeviceCheckDialog

object DeviceCheckHelper {

    /**
     * 设备检测弹窗
     */
    fun startDeciceCheck(context: FragmentActivity) {

        DeviceCheckDialog().show(context.supportFragmentManager, "")
    }

    /**
     * 设备检测弹窗 新
     */
    fun showNewDeviceCheckDialog(context: FragmentActivity) {

        DeviceCheckNewDialog().show(context.supportFragmentManager, "")
    }
}
