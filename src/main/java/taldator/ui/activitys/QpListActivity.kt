/*
 * Fetches up to 100 tunes of one score book in a single request (page 1, size 100), bound to the
 * screen's lifecycle and delivered on the main thread. The tunes go into a list that the adapter
 * reads directly. A tap is routed by the action extra: the add path sends RequestAddMyQp and waits
 * for onResult, and the other path opens BigImageKhdActivity on the tune's page pictures. The
 * result listener added in onCreate is removed in onDestroy.
 */
package taldator.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import taldator.base.BaseActivity
import taldator.network.base.RequestStatusBase
import taldator.network.impl.RequestAddMyQp
import taldator.student.mvp.model.entity.MusicscoreTuneBean
import taldator.student.network.ApiClient
import taldator.student.network.rx.BaseObserver
import taldator.student.rx.RxTransformers
import taldator.utils.AccountUtils
import yusi.tv.taldator.R

/**
 * The tunes of the score book `id`, titled `title`. With `action` "add" a tapped tune is put on
 * the lesson being opened and the screen closes; otherwise it shows the tune's pages.
 */
class QpListActivity : BaseActivity(), RequestStatusBase.OnResultListener {
    /**
     * The adapter was given this same list, so changes to it show only after notifyDataSetChanged.
     */
    private val tunes = ArrayList<MusicscoreTuneBean.ListBean>()
    private val requestAddMyQp = RequestAddMyQp()

    override fun getLayoutId(): Int = R.layout.activity_qp_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(intent.getStringExtra("title"))
        requestAddMyQp.addOnResultListener(this)
        val adapter = object : BaseQuickAdapter<MusicscoreTuneBean.ListBean, BaseViewHolder>(R.layout.item_qp_list, tunes) {
            override fun convert(helper: BaseViewHolder?, item: MusicscoreTuneBean.ListBean?) {
                helper?.setText(R.id.tune_name_tv, item?.name)
            }
        }
        adapter.setOnItemClickListener { _, _, position -> onTuneClicked(tunes[position]) }
        val list = findViewById<RecyclerView>(R.id.tune_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        ApiClient.musicscoreApi().getTunes(intent.getStringExtra("id"), "", 1, 100)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(object : BaseObserver<MusicscoreTuneBean>() {
                    override fun onSuccess(bean: MusicscoreTuneBean) {
                        // A null list from the server adds nothing.
                        tunes.addAll(bean.list ?: emptyList())
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    private fun onTuneClicked(tune: MusicscoreTuneBean.ListBean) {
        if (intent.getStringExtra("action") == "add") {
            // The lesson id is read from AccountUtils at tap time, not from this screen's extras.
            requestAddMyQp.id = AccountUtils.getLessonId()
            requestAddMyQp.chapterOpernId = tune.id
            requestAddMyQp.send()
        } else {
            val pages = Intent(this, BigImageKhdActivity::class.java)
            // Each page's pic becomes one entry of img_list. With no index extra, the viewer opens
            // at the first page.
            pages.putStringArrayListExtra("img_list", ArrayList(tune.opern.map { it.pic }))
            startActivity(pages)
        }
    }

    override fun onResult(base: RequestStatusBase?, result: RequestStatusBase.StructResult?, msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        // A toast is shown for every result. Only on success is the change flag in AccountUtils
        // set and the screen closed, so a failed add leaves the list open for another tap.
        if (result == RequestStatusBase.StructResult.Success) {
            AccountUtils.setQpChanged(true)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        requestAddMyQp.removeOnResultListener(this)
    }
}
