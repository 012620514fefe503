/*
 * Reads the picture addresses from the intent, using an empty list when the extra is absent. It
 * binds them to a horizontal MyListPager through a BaseQuickAdapter that loads each address with
 * ImageLoader2, then jumps to the starting position. The pager field is shared by onCreate and
 * finish, which reads the current page back into the result.
 */
package taldator.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import taldator.base.BaseActivity
import taldator.ui.widget.MyListPager
import taldator.utils.ImageLoader2
import yusi.tv.taldator.R

/**
 * Pages the pictures of img_list full size, starting at index; on leaving it returns the index of
 * the page last shown.
 */
class BigImageKhdActivity : BaseActivity() {
    private lateinit var pager: MyListPager

    override fun getLayoutId(): Int = R.layout.activity_big_image_khd

    override fun useToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val images = intent.getStringArrayListExtra("img_list") ?: ArrayList<String>()
        pager = findViewById(R.id.big_image_pager)
        pager.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pager.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_big_image, images) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                ImageLoader2.with(this@BigImageKhdActivity).load(item).into(helper!!.getView<ImageView>(R.id.big_image_iv))
            }
        }
        // Jumps without animation, and uses position 0 when the extra is missing.
        pager.scrollToPosition(intent.getIntExtra("index", 0))
    }

    override fun finish() {
        // Reads the lateinit pager, so finish must not run before onCreate has set it.
        setResult(RESULT_OK, Intent().putExtra("index", pager.currentPage))
        super.finish()
    }
}
