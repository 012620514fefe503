/*
 * Lets the user reorder and delete a grid of images received as the "list" string-array extra,
 * then submits the resulting order. The adapter displays the `images` list directly, and
 * `indexList` runs parallel to it. Each entry of `indexList` is the original position of the image
 * now shown at that slot. Drag moves and deletes update both lists together. The finish menu item
 * compares `indexList` with the untouched `indexListOld` and sends `RequestEdQp` only when they
 * differ. `onResult` then closes the screen on success. The result listener is added in `onCreate`
 * and removed in `onDestroy`.
 */
package taldator.ui.activitys

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import kotlinx.android.synthetic.main.activity_ed_qp.*
import taldator.base.BaseActivity
import taldator.network.base.RequestStatusBase
import taldator.network.base.RequestStatusBase.OnResultListener
import taldator.network.base.RequestStatusBase.StructResult
import taldator.network.impl.RequestEdQp
import taldator.utils.AccountUtils
import taldator.utils.DeviceUtils
import taldator.utils.ImageLoader2
import yusi.tv.taldator.R
import java.util.LinkedList

class EdQpActivity : BaseActivity(), OnResultListener {

    /**
     * Passed to the adapter's constructor, so the adapter works on this same list and removals
     * here change what it shows.
     */
    private var images = arrayListOf<String>()
    /**
     * Holds the original index, as a decimal string, of each image still shown. For example,
     * dragging the third of three images to the front gives "2","0","1".
     */
    private var indexList = LinkedList<String>()
    /**
     * Never changed after setup; it is the baseline "0".."n-1" used to detect whether anything was
     * edited.
     */
    private var indexListOld = LinkedList<String>()

    private var requestEdQp= RequestEdQp()

    override fun onResult(base: RequestStatusBase?, result: StructResult?, msg: String?) {
        // Ignores results from any other request this listener might be attached to.
        if(requestEdQp==base){
            if(result==StructResult.Success){
                // Tells the caller the new order was saved.
                setResult(RESULT_OK)
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                finish()
            }else{
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("编辑曲谱")
        setUpView();
        requestEdQp.addOnResultListener(this)
    }

    private fun setUpView() {
        // Four columns on tablets and three otherwise.
        var spanCount = if (DeviceUtils.isTablet(this)) 4 else 3
        //use GridLayoutManager
        this.list.layoutManager = GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false)

        var list = intent.getStringArrayListExtra("list")
        images.addAll(list)
        // Seeds both index lists with 0 through size-1 so they start equal.
        for (i in 0 until images.size) {
            indexList.add("" + i)
            indexListOld.add("" + i)
        }


        val adapter = MyAdapter()
        this.list.adapter = adapter

        val itemTouchHelperCallback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(this.list)
        adapter.enableDragItem(itemTouchHelper, R.id.qp_ed_root_view, true)
        adapter.setOnItemDragListener(onItemDragListener)
        // Only the delete button added in `loadImage` raises child clicks. The same position is
        // removed from both lists to keep them aligned, and the check skips a negative
        // (no-position) index.
        adapter.setOnItemChildClickListener { _, _, position ->
            if (position >= 0) {
                images.removeAt(position)
                indexList.removeAt(position)
                adapter.notifyItemRemoved(position)
            }
        }

    }

    val onItemDragListener = object : OnItemDragListener {
        override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
            // Mirrors one step of the adapter's own move so `indexList` keeps matching `images`.
            // For example, [0,1,2] moved from 0 to 1 becomes [1,0,2].
            val index = indexList.removeAt(from)
            indexList.add(to, index)
        }

        override fun onItemDragEnd(source: RecyclerView.ViewHolder?, pos: Int) {
        }

        override fun onItemDragStart(source: RecyclerView.ViewHolder?, pos: Int) {

        }
    }


    inner class MyAdapter : BaseItemDraggableAdapter<String, BaseViewHolder> {

        constructor() : super(R.layout.item_qp_ed_layout, images) {
        }

        override fun convert(helper: BaseViewHolder?, item: String?) {
            loadImage(helper, item)
        }

        private fun loadImage(helper: BaseViewHolder?, item: String?) {
            var qp_ed_iv = helper?.getView<ImageView>(R.id.qp_ed_iv)
            ImageLoader2.with(this@EdQpActivity).load(item).into(qp_ed_iv)
            helper?.addOnClickListener(R.id.qp_ed_delete_btn)

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ed_qp
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.qp_ed_menue, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ed_finish) {
            // A delete alone also counts as a change. Removing the middle image of three gives
            // "0,2" against "0,1,2", so the order is committed.
            if (joinWithCommas(indexList).equals(joinWithCommas(indexListOld))) {
                finish()
            } else {
                commitData()
            }
            return true;
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Sends the current user id and the comma-joined indices. The outcome arrives later in
     * `onResult`.
     */
    fun commitData() {
        requestEdQp.setUserId(AccountUtils.getUserId())
        requestEdQp.setSortOrder(joinWithCommas(indexList))
        requestEdQp.send()
    }


    /**
     * Joins entries with commas and trims the final one, so ["2","0","1"] becomes "2,0,1" and an
     * empty list gives an empty string.
     */
    fun joinWithCommas(list: List<String>): String {
        var sb = ""
        for (it in list) {
            sb += it + ","
        }
        if (!TextUtils.isEmpty(sb)) {
            sb = sb.substring(0, sb.length - 1)
        }
        return sb
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in `onCreate` so the request no longer calls back into a
        // destroyed activity.
        requestEdQp.removeOnResultListener(this)
    }
}
