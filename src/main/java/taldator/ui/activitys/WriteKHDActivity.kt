/*
 * Fills the header from the intent extras once in onCreate. On each tap of the commit view it puts
 * the five ratings and the comment into RequsetCommitKHD and sends it. The answer comes through
 * onResult, which is registered in onCreate and unregistered in onDestroy. Only a success posts
 * HhdRefreshEvent on the default EventBus and closes the screen.
 */
package taldator.ui.activitys

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import org.greenrobot.eventbus.EventBus
import taldator.base.BaseActivity
import taldator.network.base.RequestStatusBase
import taldator.network.impl.RequsetCommitKHD
import taldator.ui.widget.MyRatingView
import taldator.utils.EventCenter
import taldator.utils.ImageLoader2
import yusi.tv.taldator.R

/**
 * The teacher writes the after-class sheet of lesson `id` (with `time`, the student's `name` and
 * `photo`, and the lesson's `desc`): five ratings and a comment. Once sent, the sheet lists are
 * told to refresh.
 */
class WriteKHDActivity : BaseActivity(), RequestStatusBase.OnResultListener {
    private val requestCommitKHD = RequsetCommitKHD()

    override fun getLayoutId(): Int = R.layout.activity_write_khd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("写课后单")
        requestCommitKHD.addOnResultListener(this)
        findViewById<TextView>(R.id.name_tv).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.time_tv).text = intent.getStringExtra("time")
        findViewById<TextView>(R.id.require_tv).text = intent.getStringExtra("desc")
        ImageLoader2.with(this).load(intent.getStringExtra("photo")).into(findViewById<ImageView>(R.id.head_iv))
        findViewById<TextView>(R.id.commit_khd_tv).setOnClickListener {
            // The arguments are positional: the lesson id, then the five ratings in this fixed
            // order, then the comment text. A missing id is sent as an empty string.
            requestCommitKHD.setInfo(intent.getStringExtra("id") ?: "", score(R.id.zonghe_start), score(R.id.xsbx_start),
                    score(R.id.yfzq_start), score(R.id.jzzq_start), score(R.id.lcd_start),
                    findViewById<EditText>(R.id.evaluate_et).text.toString())
            requestCommitKHD.send()
        }
    }

    /**
     * A rating is cut to a whole number and sent as a string, so 3.5 becomes "3".
     */
    private fun score(id: Int): String = findViewById<MyRatingView>(id).rating.toInt().toString()

    override fun onResult(base: RequestStatusBase?, result: RequestStatusBase.StructResult?, msg: String?) {
        // The message is shown on failure too, and the screen stays open so the teacher can send
        // again.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        if (result == RequestStatusBase.StructResult.Success) {
            EventBus.getDefault().post(EventCenter.HhdRefreshEvent())
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        requestCommitKHD.removeOnResultListener(this)
    }
}
