/*
 * Shows a list of items from a RequestQP request, with a search mode that filters the same request
 * by keyword and a panel of earlier searches. The adapter reads rows from mRequestQP.dataList, and
 * the list presenter fills that list. doSearch and change2NoSearchLayout both reset the request,
 * set its search flag and keyword, then start it, so the adapter redraws from the refilled list.
 * Search history lives in a LinkedList that is loaded from SearchHistoryStore as JSON and saved
 * back after each search. When the first argument equals "add", the fragment opens straight into
 * search mode, and both cancelling and picking an item finish the activity.
 */
package taldator.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import co.lujun.androidtagview.TagContainerLayout
import co.lujun.androidtagview.TagView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson

import java.util.LinkedList

import yusi.tv.taldator.R.id as Id
import taldator.storage.SearchHistoryStore
import taldator.base.BaseListFragment
import taldator.listmodel.BaseRequestView
import taldator.listmodel.IPresenter
import taldator.listmodel.ListPresenter
import taldator.listmodel.RequestData
import taldator.network.base.RequestStatusBase
import taldator.network.impl.RequestQP
import taldator.ui.activitys.QpListActivity
import taldator.ui.widget.LoadingProgress
import taldator.utils.HighlightUtils
import taldator.utils.JsonListUtils
import taldator.utils.ImageLoader2

import yusi.tv.taldator.R

class QpkFragment : BaseListFragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Assigned only in createListModel, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRequestQP: RequestQP
    /**
     * Set by doSearch before the request starts, so rows bound afterwards highlight the new
     * keyword. It is not cleared when search mode ends, but convert reads it only while
     * isSearchMode is true.
     */
    var currentSearchStr = ""
    var isAddMode = false
    /**
     * Changed only through searchMode(), which also swaps the empty-view text and icon.
     */
    var isSearchMode = false
    var mMyAdapter: MyAdapter? = null

    /**
     * Rows come straight from mRequestQP.dataList, the same list the request fills, so
     * createListModel must assign mRequestQP before getAdapter builds this adapter.
     */
    inner class MyAdapter : BaseQuickAdapter<RequestQP.DataBean, BaseViewHolder>(R.layout.item_qp_ui_layout, mRequestQP.dataList as List<RequestQP.DataBean>) {

        /**
         * Binds cover, author and name for one row. In search mode, include_in_mtv shows only for
         * beans whose hasChapter is exactly 1, and outside search mode it is always hidden.
         */
        override fun convert(holder: BaseViewHolder?, bean: RequestQP.DataBean?) {
            val imgView = holder?.getView<ImageView>(R.id.qp_cover_iv)
            ImageLoader2.with(activity!!).load(bean?.cover_min).into(imgView)

            holder?.setText(R.id.qp_author_name_tv, bean?.author_name)
            if (isSearchMode) {
                if (bean != null && bean.hasChapter == 1)
                    holder?.setVisible(R.id.include_in_mtv, true)
                else
                    holder?.setVisible(R.id.include_in_mtv, false)

                //替换文字颜色
                if (bean?.name!!.contains(currentSearchStr)) {
                    // The match is case-sensitive String.contains. For example, name "Moon River"
                    // with search "Moon" takes this path, but search "moon" falls through to the
                    // plain name. Html.fromHtml turns the returned markup into styled text.
                    val highlighted = HighlightUtils.highlight(bean?.name, currentSearchStr, "<font color='#EB5757'>$currentSearchStr</font>")
                    //高亮显示
                    holder?.setText(R.id.qp_name_tv, Html.fromHtml(highlighted))
                } else {
                    holder?.setText(R.id.qp_name_tv, bean?.name)
                }
            } else {
                holder?.setText(R.id.qp_name_tv, bean?.name)
                holder?.setVisible(R.id.include_in_mtv, false)
            }
        }

    }


    private val mSearchHistoryList = LinkedList<String>()
    /**
     * Leaves search mode and reloads the unfiltered list. It empties the input, hides the history
     * panel and keyboard, and shows the loading indicator before the reset request starts with
     * search off and an empty keyword.
     */
    private fun change2NoSearchLayout() {
        searchMode(false)
        requireView().findViewById<RelativeLayout>(Id.search_nor_layout).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(Id.search_sel_layout).visibility = View.INVISIBLE
        requireView().findViewById<EditText>(Id.search_view_et).setText(null)


        hideHistoryView()
        hideSoftInputFromWindow()

        requireView().findViewById<LoadingProgress>(Id.wait).show()
        mRequestQP.reset()
        mRequestQP.setSearch(false)
        mRequestQP.setKeyword("")
        mRequestQP.start()
    }

    private fun change2SearchLayout() {
        requireView().findViewById<RelativeLayout>(Id.search_nor_layout).visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(Id.search_sel_layout).visibility = View.VISIBLE

        showHistoryView()
        // Runs on a Handler bound to the calling thread's looper, 300 ms later. searchMode(true)
        // below therefore runs before the keyboard opens.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // The view may be gone by now, when the user left within the delay.
                if (view != null) showSoftInputFromWindow()
            }
        }, 300)

        searchMode(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(Id.search_nor_layout).setOnClickListener {
            change2SearchLayout()
        }

        // In add mode there is no normal list to return to, so cancel closes the whole activity.
        requireView().findViewById<TextView>(Id.search_cancel).setOnClickListener { v ->
            if (isAddMode) {
                activity?.finish()
            } else {
                change2NoSearchLayout()
            }
        }

        requireView().findViewById<EditText>(Id.search_view_et)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed. Other IME actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //exit search mode if input is empty
                    val editText = requireView().findViewById<EditText>(Id.search_view_et)
                    // Submitting an empty field counts as leaving search, not as a search for
                    // everything.
                    if (TextUtils.isEmpty(editText.text.toString())) {
                        change2NoSearchLayout()
                        return true
                    }

                    //search command
                    doSearch()
                    return true
                }
                return false
            }
        })

        // The tag text must be written into the field first, because doSearch reads its keyword
        // back from the EditText.
        requireView().findViewById<TagContainerLayout>(Id.search_tag_view).setOnTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagClick(position: Int, text: String?) {
                //search with clicking tag
                val editText = requireView().findViewById<EditText>(Id.search_view_et)
                editText.setText(SpannableStringBuilder(text))
                doSearch()
            }

            override fun onTagLongClick(position: Int, text: String?) {
            }

            override fun onTagCrossClick(position: Int) {
            }

        })

        // mMyAdapter is created in getAdapter from createListModel. If it is still null here,
        // items get no click handler.
        mMyAdapter?.setOnItemClickListener { adapter, view, position ->
            val dataBean = (mRequestQP.dataList as List<RequestQP.DataBean>).get(position)
            // The extras are built by string concatenation, so a null id or name arrives as the
            // text "null". mParam1 is passed on as "action".
            var intent = Intent(activity, QpListActivity::class.java)
            intent.putExtra("id", "" + dataBean.id)
            intent.putExtra("title", "" + dataBean.name)
            intent.putExtra("action", mParam1)
            startActivity(intent)
            // Runs after startActivity, so the new screen is already requested when the host
            // activity finishes.
            if (isAddMode) activity?.finish()
        }

        // Add mode starts with the search layout and history shown, but without the delayed
        // keyboard that change2SearchLayout opens.
        if (isAddMode) {
            requireView().findViewById<RelativeLayout>(Id.search_nor_layout).visibility = View.INVISIBLE
            requireView().findViewById<RelativeLayout>(Id.search_sel_layout).visibility = View.VISIBLE
            showHistoryView()
            searchMode(true)
        }

    }

    //performance Search
    private fun doSearch() {
        // The keyword is the raw field text, not trimmed, so " a" and "a" are separate searches
        // and separate history entries.
        val editText = requireView().findViewById<EditText>(Id.search_view_et)
        currentSearchStr = editText.text.toString()
        //show list page
        mRequestQP.reset()
        mRequestQP.setSearch(true)
        mRequestQP.setKeyword(editText.text.toString())
        mRequestQP.start()

        //hide soft input panel
        hideSoftInputFromWindow()
        // The history panel hides as soon as the request starts, so the list area shows only
        // results or the empty view.
        hideHistoryView()

        //update history
        updateHistpryList(editText.text.toString())
    }

    //显示提示文字
    private fun searchMode(isSearch: Boolean) {
        // setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing for a drawable without bounds.
        isSearchMode = isSearch
        if (isSearchMode) {
            val drawable = resources.getDrawable(R.drawable.ic_default_qupu)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(android.R.id.empty).setCompoundDrawables(null, drawable, null, null)
            requireView().findViewById<TextView>(android.R.id.empty).setText("没有搜到相关曲谱")
        } else {
            val drawable = resources.getDrawable(R.drawable.ic_default_nosearch)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(android.R.id.empty).setCompoundDrawables(null, drawable, null, null)
            requireView().findViewById<TextView>(android.R.id.empty).setText("没有相关曲谱")
        }

    }

    //显示搜索记录按钮
    private fun showHistoryView() {
        // Reloads from the store each time, then shows either the tags or the empty panel, never
        // both.
        getHistoryList()
        if (mSearchHistoryList.size > 0) {
            //show tags view
            requireView().findViewById<LinearLayout>(Id.biaoqian_layout).visibility = View.VISIBLE

            //hide empty view
            requireView().findViewById<RelativeLayout>(Id.search_empty_view).visibility = View.GONE

            requireView().findViewById<TagContainerLayout>(Id.search_tag_view).tags = mSearchHistoryList
        } else {
            //hide tags view
            requireView().findViewById<LinearLayout>(Id.biaoqian_layout).visibility = View.GONE

            //show empty view
            requireView().findViewById<RelativeLayout>(Id.search_empty_view).visibility = View.VISIBLE
        }
    }

    private fun getHistoryList() {
        // When the stored list is null or empty, the in-memory list keeps its earlier contents
        // instead of being cleared.
        var list = JsonListUtils.parseList<String>(SearchHistoryStore.getSearchHistory())
        if (!list.isNullOrEmpty()) {
            mSearchHistoryList.clear()
            mSearchHistoryList.addAll(list)
        }
    }

    /**
     * Moves the key to the front, removing the older copy if present. For example, [a, b, c]
     * searched with "b" becomes [b, a, c], and "d" gives [d, b, a, c].
     */
    private fun updateHistpryList(key: String) {
        if (TextUtils.isEmpty(key)) return

        if (!mSearchHistoryList.contains(key)) {
            mSearchHistoryList.addFirst(key)
        } else {
            mSearchHistoryList.remove(key)
            mSearchHistoryList.addFirst(key)
        }
        var list: List<String> = mSearchHistoryList
        // Only the first 10 entries are saved. The in-memory list is not trimmed, so it can hold
        // more until the next getHistoryList reload replaces it.
        if (mSearchHistoryList.size > 10) {
            list = mSearchHistoryList.subList(0, 10)
        }

        if (!list.isNullOrEmpty()) {
            //保存
            SearchHistoryStore.setSearchHistory(Gson().toJson(list))
        }

    }

    private fun hideHistoryView() {
        //hide empty view
        requireView().findViewById<RelativeLayout>(Id.search_empty_view)?.visibility = View.GONE
        //hide tags view
        requireView().findViewById<LinearLayout>(Id.biaoqian_layout)?.visibility = View.GONE
    }

    private fun hideSoftInputFromWindow() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // isActive is checked first, so hiding is skipped when the input method is not active.
        if (imm.isActive()) {
            val editText = requireView().findViewById<EditText>(Id.search_view_et)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0) //隐藏键盘
        }
    }

    private fun showSoftInputFromWindow() {
        requireView().findViewById<EditText>(Id.search_view_et).requestFocus()
        // toggleSoftInput flips the current state, so it opens the keyboard only when it is hidden
        // at that moment. The window mode set just before keeps the keyboard requested while this
        // window has focus.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        /**
         * Both values go into the arguments bundle, so onCreate can read them back when the
         * fragment is recreated.
         */
        fun newInstance(param1: String, param2: String): QpkFragment {
            val fragment = QpkFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createListModel(): IPresenter {
        // Created before the presenter so the adapter and RequestData below share this one request
        // object.
        mRequestQP = RequestQP()

        return ListPresenter(object : BaseRequestView() {
            override fun getAdapter(): RecyclerView.Adapter<*> {
                mMyAdapter =  MyAdapter()
                return  mMyAdapter!!
            }
        }, object : RequestData(mRequestQP) {
            override fun onResult(base: RequestStatusBase?, result: RequestStatusBase.StructResult?, msg: String?) {
                // super.onResult runs first so the base list handling sees every result before the
                // toast check.
                super.onResult(base, result, msg)
                // Failed requests raise a toast with the message only during search. Plain
                // list loads fail silently, and only the empty view shows.
                if (isSearchMode && result != RequestStatusBase.StructResult.Success) {
                    Toast.makeText(activity, msg,Toast.LENGTH_SHORT) .show()
                }
            }

        })
    }

    override fun onVisible() {
        // In add mode, every showing forces a refresh instead of the base onVisible behaviour.
        if (isAddMode) {
            listModel.refresh()
        } else
            super.onVisible()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments?.getString(ARG_PARAM1)
            mParam2 = arguments?.getString(ARG_PARAM2)
        }
        // True only for a non-empty first argument equal to exactly "add". The same value is later
        // passed on as the "action" extra.
        isAddMode = !TextUtils.isEmpty(mParam1) && mParam1.equals("add")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_qpk
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
