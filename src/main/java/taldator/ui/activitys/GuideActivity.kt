/*
 * Shows a horizontally scrolling list of three guide images, each with a caption pair chosen by
 * its position, plus an indicator bound to that list. Its button opens the login screen when
 * `LoginUtil.needLogin()` is true and the main screen otherwise. It then records the
 * `guide_version` resource value and closes the guide.
 */
package taldator.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_guide.*
import taldator.storage.SearchHistoryStore
import taldator.base.BaseActivity
import taldator.utils.LoginUtil
import yusi.tv.taldator.R

class GuideActivity : BaseActivity() {

    val imageList = arrayListOf(R.drawable.guide_11, R.drawable.guide_2, R.drawable.guide_23)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        login_bt.setOnClickListener({
            if (LoginUtil.needLogin()) {
                startActivity(Intent(this@GuideActivity, LoginActivity::class.java))
            } else {
                startActivity(Intent(this@GuideActivity, MainActivity::class.java))
            }
            // Stores the guide version from resources through `SearchHistoryStore` before
            // finishing.
            SearchHistoryStore.saveGuideVersion(resources.getInteger(R.integer.guide_version))
            finish()
        })

        pager.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pager.adapter = MyAdapter()
        // Binds the indicator to the same RecyclerView so it follows horizontal scrolling.
        pager_indicator.setLstPager(pager)

    }


    inner class MyAdapter : BaseQuickAdapter<Int, BaseViewHolder> {

        constructor() : super(R.layout.guide_image_item, imageList) {
        }

        override fun convert(helper: BaseViewHolder?, item: Int?) {
            bindItem(helper, item)
        }

        private fun bindItem(helper: BaseViewHolder?, item: Int?) {
            // `item` comes from `imageList`, which holds only non-null drawable ids.
            helper?.setImageResource(R.id.img_iv, item!!)
            // Captions depend on adapter position, not on the drawable, so `imageList` order must
            // match these three branches. Any position other than 0 to 2 gets no text set.
            when (helper?.adapterPosition) {
                0 -> {
                    helper?.setText(R.id.big_text_tv, "曲谱库")
                    helper?.setText(R.id.sma_text_tv, "海量教材，高清曲谱")
                }
                1 -> {
                    helper?.setText(R.id.big_text_tv, "曲谱上传")
                    helper?.setText(R.id.sma_text_tv, "老师和学生都可以修改上传曲谱")
                }
                2 -> {
                    helper?.setText(R.id.big_text_tv, "学生画笔")
                    helper?.setText(R.id.sma_text_tv, "想练哪里画哪里，老师着重纠错")
                }
            }

        }
    }


    override fun useToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }
}
