/*
 * Runs a two-stage sign-in and then opens MainActivity. Clicking the login button checks the phone
 * and password, hands them to RequestUserLogin and shows a loading view. This activity listens for
 * that request's result from onCreate until onDestroy. A Success result starts the IM login, whose
 * callback either records the chat account and moves to MainActivity, or logs the error and clears
 * saved data. Text watchers keep the login button enabled only while both fields hold text, and a
 * checkbox switches password masking.
 */
package taldator.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import taldator.base.BaseActivity
import taldator.chat.chatbase.ChatSession
import taldator.chat.logupload.LogUpUtil
import taldator.user.UserSession
import taldator.helper.LogCacheHelper
import taldator.network.base.RequestStatusBase
import taldator.network.base.RequestStatusBase.OnResultListener
import taldator.network.base.RequestStatusBase.StructResult
import taldator.network.impl.RequestUserLogin
import taldator.ui.widget.LoadingProgress
import taldator.utils.ClearUtil
import taldator.utils.StringUtils
import yusi.tv.taldator.R

/**
 * 应用登录界面
 */
class LoginActivity : BaseActivity(), OnResultListener {
    private var isChecked = false
    val TAG = "--LoginActivity"
    val mRequestUserLogin = RequestUserLogin()
    /**
     * The loading view is hidden for every result, but only results from a RequestUserLogin go
     * further; any other status shows the returned msg as a toast.
     */
    override fun onResult(base: RequestStatusBase?, result: StructResult?, msg: String?) {
        findViewById<LoadingProgress>(R.id.wait).hide()


        if (base is RequestUserLogin) {
            if (RequestStatusBase.StructResult.Success == result) {

                // wyLogin reads the account and token from UserSession, so they must be set by the
                // time a Success result arrives.
                wyLogin()
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun wyLogin() {

        val info = LoginInfo(UserSession.account, UserSession.token)

        // 只记录账号，不把 token 写进日志
        Log.d(TAG, "account:" + UserSession.account)
        // Returns at once; the outcome arrives later through one of the three callback methods
        // below.
        NIMClient.getService(AuthService::class.java).login(info)
                .setCallback(object : RequestCallback<LoginInfo> {
                    override fun onFailed(code: Int) {
                        LogCacheHelper.writeCache("im login onFailed code:" + code)
                        Log.d(TAG, "onFailed " + code)
                        LogUpUtil.uploadLoginLog(false, code.toString())
                        // On failure the activity stays open, and saved data is cleared through
                        // ClearUtil.
                        ClearUtil.clearSaveData()
                    }

                    override fun onSuccess(loginInfo: LoginInfo) {
                        LogCacheHelper.writeCache("im login success")

                        // The !! throws if the account is null; the account is lower-cased first,
                        // so "AbC" is stored as "abc".
                        ChatSession.setAccount(UserSession.account!!.toLowerCase())

                        LogUpUtil.uploadLoginLog(true, loginInfo.account)

                        // MainActivity opens only after the IM login succeeds, not after the first
                        // request alone.
                        go2Home()
                    }

                    override fun onException(exception: Throwable?) {
                        LogUpUtil.uploadLoginLog(false, exception.toString())

                        LogCacheHelper.writeCache("im login onFailed exception:" + exception)
                        Log.d(TAG, exception.toString())
                        ClearUtil.clearSaveData()
                    }
                })
    }

    private fun go2Home() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("登录")
        // Paired with removeOnResultListener in onDestroy, so results stop reaching this activity
        // once it is destroyed.
        mRequestUserLogin.addOnResultListener(this)

        findViewById<Button>(R.id.login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trims the input and strips every space, so " 138 0013 8000 " becomes
                // "13800138000". The result is written back so that setCredentials reads the
                // normalized number.
                var text = findViewById<EditText>(R.id.phone_et).text.toString().trim()
                        .let { StringUtils.replaceAll(it, " ", "") }
                findViewById<EditText>(R.id.phone_et).setText(text)
                // Only the length and the first character are checked: "13800138000" passes, while
                // "23800138000" or a 10-character value shows the toast.
                if (TextUtils.isEmpty(text) || !text.startsWith("1") || text.length != 11) {
                    Toast.makeText(this@LoginActivity, getString(R.string.str_enter_right_phone), Toast.LENGTH_SHORT).show()
                    return
                }
                // The password only has to be non-empty; unlike the phone, it is not trimmed.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.psd_et).text)) {
                    Toast.makeText(this@LoginActivity, getString(R.string.str_enter_psd), Toast.LENGTH_SHORT).show()
                    return
                }
                mRequestUserLogin.setCredentials(
                        findViewById<EditText>(R.id.phone_et).text.toString(),
                        findViewById<EditText>(R.id.psd_et).text.toString())
                mRequestUserLogin.send()
                // Stays visible until onResult hides it.
                findViewById<LoadingProgress>(R.id.wait).show()
            }
        })

        findViewById<TextView>(R.id.forget_psd_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@LoginActivity, Html5Activity::class.java)
                // Opens Html5Activity with a fixed address passed in the "url" extra.
                intent.putExtra("url", "http://edu.example/?urlparam=taldator/user/introduce")
                startActivity(intent)

            }
        })

        isChecked = findViewById<CheckBox>(R.id.cbDisplayPassword).isChecked
        findViewById<CheckBox>(R.id.cbDisplayPassword).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                // Both branches keep TYPE_CLASS_TEXT and change only the variation, which decides
                // whether the characters are shown or masked.
                if (checked) {
                    //显示密码
                    findViewById<EditText>(R.id.psd_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    //隐藏密码
                    findViewById<EditText>(R.id.psd_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }

            }
        })

        // Both watchers re-run checkLoginBtnState after every edit, so the button state follows
        // each keystroke.
        findViewById<EditText>(R.id.phone_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                checkLoginBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<EditText>(R.id.psd_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkLoginBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun checkLoginBtnState() {
        // A phone value of only spaces counts as non-empty here; it is rejected later by the click
        // validation.
        findViewById<Button>(R.id.login).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.phone_et).editableText.toString())
                && !TextUtils.isEmpty(findViewById<EditText>(R.id.psd_et).editableText.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequestUserLogin.removeOnResultListener(this)
    }

    /**
     * No toolbar is used; the title set in onCreate is handled by BaseActivity.
     */
    override fun useToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
