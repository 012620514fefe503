/*
 * Starts the NIM client and reports whether it is logged in. init passes login details taken from
 * UserSession, together with SDK options that set a storage path under external storage and turn
 * on attachment preloading. The login details are read when init is called. If the session does
 * not yet hold both an account and a token, no login info is handed to the client.
 */
package taldator.chat

import android.app.Application
import android.os.Environment
import android.text.TextUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import taldator.chat.chatbase.ChatSession
import taldator.user.UserSession

object NimInitBusiness {

    fun init(app: Application) {

        NIMClient.init(app, loginInfo(), options(app))
    }

    /**
     * 判断IM是否登录成功
     */
    fun isLoggedIn(): Boolean {
        val statusCode = NIMClient.getStatus()

        // Only the LOGINED status returns true; every other status returns false.
        return statusCode == StatusCode.LOGINED
    }

    private fun options(application: Application): SDKOptions {

        val options = SDKOptions()
        val config = StatusBarNotificationConfig()

        // 配置保存图片，文件，log等数据的目录
        val sdkPath = Environment.getExternalStorageDirectory().toString() + "/" + application.packageName + "/nim"
        // For example, package name a.b gives <external storage>/a.b/nim.
        options.sdkStorageRootPath = sdkPath

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true

        return options
    }


    /**
     * 配置登录信息
     */
    private fun loginInfo(): LoginInfo? {

        val account = UserSession.account
        val token = UserSession.token

        // If the account or the token is null or empty, the method returns null.
        return if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {

            // ChatSession is given the lowercased account, while LoginInfo gets the account with
            // its case unchanged.
            ChatSession.setAccount(account!!.toLowerCase())

            LoginInfo(account, token)

        } else {

            null
        }
    }
}
