/*
 * Builds a login request from a phone number and password, and on a successful response stores the
 * returned session id and user profile. Call setInfo or setCredentials before getParams runs, or
 * user and pwd are still null when they are read. onResponseSuccess runs the base handler first,
 * then writes the session id to SearchHistoryStore and the prefs, copies the userinfo fields into
 * UserSession and persists them.
 */
package taldator.network.impl

import android.os.Build
import taldator.storage.SearchHistoryStore
import taldator.student.App
import taldator.student.constants.AppConstants
import taldator.user.UserSession
import taldator.network.base.RequestBase
import taldator.network.base.RequestParams
import taldator.network.bean.BaseBean
import taldator.utils.DeviceUtils

class RequestUserLogin : RequestBase<RequestUserLogin.Bean>() {

    private var phone: String? = null
    private var pwd: String? = null

    fun setInfo(phone: String, pwd: String) {
        this.phone = phone
        this.pwd = pwd
    }

    /**
     * Delegates to setInfo, so both names set the same two fields.
     */
    fun setCredentials(phone: String, pwd: String) = setInfo(phone, pwd)

    override fun getParams(): RequestParams = super.getParams().apply {
        put("user", phone)
        put("pwd", pwd)
        // Joins the DeviceUtils text and the Android release with a single space between them.
        val deviceInfo = DeviceUtils.getDeviceInfo() + " " + Build.VERSION.RELEASE
        put("equipment_information", deviceInfo)
    }

    override fun onResponseSuccess(fromStorage: Boolean, bean: Bean) {
        super.onResponseSuccess(fromStorage, bean)
        // The student requests (the score book's tunes) read the session id from the app's prefs,
        // which ClearUtil clears with it.
        SearchHistoryStore.setSessionId(bean.PHPSESSID)
        App.getPrefs().putString(AppConstants.PreferenceKeys.SESSION_ID, bean.PHPSESSID)
        // A missing userinfo or field leaves its value null (not a teacher), as for a user without
        // a picture or nickname.
        UserSession.setTeacher(bean.userinfo?.is_teacher == true)
        UserSession.setNick(bean.userinfo?.nick)
        UserSession.setPicture(bean.userinfo?.picutre)
        UserSession.setNeteaseAccid(bean.userinfo?.netease_accid)
        UserSession.setNeteaseToken(bean.userinfo?.netease_token)
        UserSession.setUserId(bean.userinfo?.userid)
        // Runs after every setter above, so the saved session holds all the fields from this
        // response.
        UserSession.save()
    }

    override fun getRequestUrl(): String = "https://edu.service.example/?urlparam=user/login/mobile"

    class Bean : BaseBean() {
        var userinfo: UserinfoEntity? = null
    }

    class UserinfoEntity {
        var userid: String? = null
        var username: String? = null
        var picutre: String? = null
        var nick: String? = null
        var phone: String? = null
        var netease_accid: String? = null
        var netease_token: String? = null
        var is_teacher: Boolean? = null
    }
}
