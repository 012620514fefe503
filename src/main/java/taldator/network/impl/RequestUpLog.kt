/*
 * Reports client status to the log endpoint. When getParams runs, it reads the current time,
 * network type, user role and earphone state, then adds the room, channel, message and SDK fields
 * the caller set beforehand. The response carries no fields beyond BaseBean.
 */
package taldator.network.impl

import taldator.user.UserSession
import taldator.network.base.RequestBase
import taldator.network.base.RequestParams
import taldator.network.bean.BaseBean
import taldator.utils.AudioUtils
import taldator.utils.NetworkUtils

class RequestUpLog : RequestBase<RequestUpLog.Bean>() {

    /**
     * 网络类型
     */
    private fun getNetworkType(): Int =
        when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_WIFI -> 1
            NetworkUtils.NetworkType.NETWORK_2G -> 2
            NetworkUtils.NetworkType.NETWORK_3G -> 3
            NetworkUtils.NetworkType.NETWORK_4G -> 4
            else -> 5
        }

    /**
     * 耳机在线状态
     */
    private fun getEarphoneStatus(): Int {
        val headSign = AudioUtils.getHeadsetState()
        var onlineStatus = 0
        when (headSign) {
            // Headset states 1 and 2 count as connected and give 1, while every other value gives
            // 0.
            1, 2 -> onlineStatus = 1
        }
        return onlineStatus
    }

    var msgType: Int = 0
    var roomId: String = ""

    var sdkOwner = 1
    var channelId: String = ""
    var identify = 1
    var msgInfo: String = ""

    override fun getParams(): RequestParams {
        return super.getParams().apply {
            // The timestamp is taken when the parameters are built, not when the object is
            // created.
            putLong("event_time", System.currentTimeMillis())
            putInt("network_type", getNetworkType())
            putString("role_id", UserSession.getRoleId().toString())
            // Assistants are sent as 1 and every other role as 2.
            putInt("identify", if (UserSession.isAssistant()) 1 else 2)
            putInt("earphone_status", getEarphoneStatus())
            putString("yusi_room_id", roomId)
            putInt("sdk_owner", sdkOwner)
            putString("channel_id", channelId)
            putInt("msg_type", msgType)
            putString("msg_info", msgInfo)
        }
    }

    override fun getRequestUrl(): String {
        return "https://edu.example/?urlparam=taldator/log/clientstatus"
    }
    class Bean : BaseBean() {
    }

}
