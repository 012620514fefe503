/*
 * Shows one record fetched by RequestWckhd. It displays the partner's name and photo, the time, a
 * description, five star ratings, a teacher comment, a horizontal pager of images and a vertical
 * list of audio clips. getRequest supplies the request with the "id" intent extra. When onResult
 * reports Success, it refills audioFlieList from the response and then calls setUpView, which
 * binds every view and builds both adapters over their backing lists. Tapping an image opens
 * BigImageKhdActivity for a result, and onActivityResult scrolls the pager to the index it
 * returns. Audio plays through the shared MediaUtil instance, which onDestroy stops.
 */
package taldator.ui.activitys

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager

import kotlinx.android.synthetic.main.activity_watch_khd.*

import taldator.BaseNetActivity
import taldator.network.base.RequestBase
import taldator.network.base.RequestStatusBase
import taldator.network.impl.RequestWckhd
import taldator.utils.DensityUtils
import taldator.utils.DeviceUtils
import taldator.utils.ImageLoader2
import taldator.utils.MediaUtil
import taldator.utils.NetworkUtils

import yusi.tv.taldator.R

class WatchKHDActivity : BaseNetActivity(), RequestStatusBase.OnResultListener {

    /**
     * Animation of the clip that was tapped last, kept so that a later tap or the completion
     * callback can stop it.
     */
    var animationDrawable: AnimationDrawable? = null
    /**
     * Icon in the row of the clip that was tapped last; it is reset to the static icon when
     * another clip is tapped or playback completes.
     */
    var voiceIcon: ImageView? = null

    override fun getLayoutId() = R.layout.activity_watch_khd
    /**
     * Request code for BigImageKhdActivity; onActivityResult only handles results that carry this
     * code.
     */
    val requestBigImgCode = 123

    val mRequestWckhd = RequestWckhd()
    /**
     * Backing list of MyAudioListAdapter; onResult clears and refills this same list object rather
     * than replacing it.
     */
    val audioFlieList = ArrayList<RequestWckhd.RecordAudioBean>()

    override fun getRequest(): RequestBase<*>? {
        // Reads the id extra each time a request is asked for, so the request targets the id this
        // activity was started with.
        mRequestWckhd.setId(intent.getStringExtra("id"))
        return mRequestWckhd
    }

    override fun onResult(base: RequestStatusBase?, result: RequestStatusBase.StructResult?, msg: String?) {
        if (result == RequestStatusBase.StructResult.Success) {
            // Clearing first keeps a repeated success from appending duplicates; if data or
            // record_audio_array is null, the list stays empty.
            audioFlieList.clear()
            mRequestWckhd.getResult().data?.let {
                it.record_audio_array?.let {
                    audioFlieList.addAll(it)
                }
            }
            setUpView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("查看课后单")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestBigImgCode) {
            // The returned index defaults to 0 when the extra is absent; for example, index 2 with
            // 5 images gives the label "3/5".
            val index = data?.getIntExtra("index", 0)
            pager_list.smoothScrollToPosition(index!!)
            page_index_tv.text = "${index + 1}/${mRequestWckhd.imgList.size}"
        }
    }

    private fun setUpView() {

        name_tv.text = mRequestWckhd.getResult().data?.tb_sparring_nickname
        ImageLoader2.with(this).load(mRequestWckhd.getResult().data?.user_photo).into(head_iv)
        time_tv.text = mRequestWckhd.getResult().data?.sparring_time

        require_tv.text = mRequestWckhd.getResult().data?.description
        zonghe_start.setRating(mRequestWckhd.getResult().data?.all_score?.toFloat()!!)
        xsbx_start.setRating(mRequestWckhd.getResult().data?.performance_score?.toFloat()!!)
        yfzq_start.setRating(mRequestWckhd.getResult().data?.accuracy_score?.toFloat()!!)
        jzzq_start.setRating(mRequestWckhd.getResult().data?.rhythm_score?.toFloat()!!)
        lcd_start.setRating(mRequestWckhd.getResult().data?.fluent_score?.toFloat()!!)
        evaluate_tv.text = mRequestWckhd.getResult().data?.teacher_comment

        pager_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val adapter = MyAdapter()
        pager_list.adapter = adapter
        // Fires for root_view clicks registered in MyAdapter.convert and passes the tapped
        // position together with the full image list.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val intent = Intent(this@WatchKHDActivity, BigImageKhdActivity::class.java)
            intent.putExtra("index", position)
            intent.putStringArrayListExtra("img_list", mRequestWckhd.imgList as ArrayList<String>)
            startActivityForResult(intent, requestBigImgCode)
        }

        // The label is the 1-based current page over the total, and it reads "0/0" when there are
        // no images.
        page_index_tv.text = if (mRequestWckhd.imgList.size == 0) "0/0" else "1/${mRequestWckhd.imgList.size}"
        // The pager starts on page 0, so only the right arrow is needed here, and only when a
        // second page exists.
        if (pager_list.adapter.itemCount > 1) {
            tip_right.visibility = View.VISIBLE
        }

        // Keeps each arrow visible only if there is a page in its direction; with 3 pages,
        // position 0 shows right only, 1 shows both and 2 shows left only.
        pager_list.addOnPageChangedListener(object : RecyclerViewPager.OnPageChangedListener {
            override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
                if (newPosition < pager_list.adapter.itemCount - 1)
                    tip_right.visibility = View.VISIBLE
                else
                    tip_right.visibility = View.INVISIBLE
                if (newPosition > 0)
                    tip_left.visibility = View.VISIBLE
                else
                    tip_left.visibility = View.INVISIBLE
            }
        })

        // Each arrow moves one page from the pager's current position.
        tip_left.setOnClickListener {
            pager_list.smoothScrollToPosition(pager_list.currentPosition - 1)
        }

        tip_right.setOnClickListener {
            pager_list.smoothScrollToPosition(pager_list.currentPosition + 1)
        }

        // Keeps the page label in sync; for example, newPosition 1 of 4 images gives "2/4".
        pager_list.addOnPageChangedListener(object : RecyclerViewPager.OnPageChangedListener {
            override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
                page_index_tv.text = "${newPosition + 1}/${mRequestWckhd.imgList.size}"
            }
        })


        record_voice_recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        record_voice_recyclerview.adapter = MyAudioListAdapter()

        (record_voice_recyclerview.adapter as MyAudioListAdapter).setOnItemChildClickListener { adapter, view, position ->


            if (!NetworkUtils.isNetworkAvailable()) {
                // Without a network, the toast is shown and the handler returns before playback or
                // any icon changes.
                Toast.makeText(this, "当前网络不佳", Toast.LENGTH_SHORT).show()
                return@setOnItemChildClickListener
            }

            MediaUtil.getInstance().play(audioFlieList[position].url)
            // Resets the previous row's icon to its static image before voiceIcon switches to the
            // tapped row.
            voiceIcon?.setImageResource(R.drawable.ic_voicewhite_3)
            voiceIcon = view.findViewById(R.id.voice_iv)
            voiceIcon?.setImageResource(R.drawable.record_voice_play_anim)
            // Stops the previous animation before its reference is replaced, so only one row
            // animates.
            if (animationDrawable != null) {
                if (animationDrawable?.isRunning!!)
                    animationDrawable?.stop()
            }
            // Relies on record_voice_play_anim giving the ImageView an AnimationDrawable.
            animationDrawable = voiceIcon?.drawable as AnimationDrawable
            animationDrawable?.start()

            // The callback is replaced on every tap, so completion stops whichever clip was tapped
            // most recently.
            MediaUtil.getInstance().setCompletionCallback(object : MediaUtil.CompletionCallback {
                override fun onPlaybackCompleted() {
                    animationDrawable?.stop()
                    voiceIcon?.setImageResource(R.drawable.ic_voicewhite_3)
                }
            })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from the request and stops any clip still playing.
        mRequestWckhd.removeOnResultListener(this)
        MediaUtil.getInstance().stop()
    }

    /**
     * Image pager adapter over the request's imgList, one item per image URL.
     */
    inner class MyAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wc_khd, mRequestWckhd.imgList as ArrayList<String>) {

        override fun convert(helper: BaseViewHolder?, item: String?) {
            val iv = helper?.getView<ImageView>(R.id.wc_qp_iv)
            val rootView = helper?.getView<View>(R.id.root_view)
            if (DeviceUtils.isTablet(this@WatchKHDActivity)) {
                val layoutParams = rootView?.layoutParams
                // On tablets, each page's layout height is set to DensityUtils.screenHeight minus
                // 200.
                layoutParams?.height = DensityUtils.screenHeight - 200
                rootView?.layoutParams = layoutParams
            }
            ImageLoader2.with(this@WatchKHDActivity).load(item).into(iv)
            helper?.addOnClickListener(R.id.root_view)
        }
    }

    inner class MyAudioListAdapter : BaseQuickAdapter<RequestWckhd.RecordAudioBean, BaseViewHolder>(R.layout.audio_item_layout, audioFlieList) {
        override fun convert(helper: BaseViewHolder?, item: RequestWckhd.RecordAudioBean?) {
            // Shows the clip length with an "s" suffix, for example secs "12" gives "12s"; clicks
            // on audio_root_view reach the list's child-click handler.
            helper?.setText(R.id.voice_time_tv, item?.secs + "s")
            helper?.addOnClickListener(R.id.audio_root_view)
        }

    }
}
