/*
 * Shows a list of scores loaded by RequestQP through a ListPresenter, with a plain list layout and
 * a search layout that has keyword search and a history of recent terms. createListModel builds
 * requestQP, and MyAdapter reads its dataList, so requestQP must exist before the adapter is
 * built. Searching resets requestQP, turns its search flag on with the typed keyword and restarts
 * the request; leaving search does the same with the flag off and an empty keyword. The searchMode
 * flag is set by updateEmptyHint on each layout switch. It decides whether failures are toasted
 * and whether row names are highlighted. Add mode comes from an "add" first argument; it opens
 * straight into the search layout and finishes the activity on cancel or on picking a row.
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
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import co.lujun.androidtagview.TagView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.google.gson.Gson

import java.util.LinkedList

import kotlinx.android.synthetic.main.fragment_qpk_new.*

import taldator.base.BaseListFragment
import taldator.storage.SearchHistoryStore
import taldator.listmodel.BaseRequestView
import taldator.listmodel.IPresenter
import taldator.listmodel.ListPresenter
import taldator.listmodel.RequestData
import taldator.network.base.RequestStatusBase
import taldator.network.impl.RequestQP
import taldator.student.utils.LayoutUtils
import taldator.ui.activitys.QpListActivity
import taldator.utils.HighlightUtils
import taldator.utils.ImageLoader2
import taldator.utils.JsonListUtils

import yusi.tv.taldator.R

/**
 * Score list with keyword search and a search history.
 */
class QpkFragmentNew : BaseListFragment() {
    @JvmField var searchBt: TextView? = null
    @JvmField var recyclerview: RecyclerView? = null
    @JvmField var swipeRefreshLayout: SmartRefreshLayout? = null
    @JvmField var emptyLayout: FrameLayout? = null
    @JvmField var emptySwipeRefreshLayout: SmartRefreshLayout? = null

    lateinit var requestQP: RequestQP


    private var searchMode: Boolean = false

    /**
     * Only sets the flag; the next updateEmptyHint call overwrites it when the layout switches.
     */
    fun updateVisible(isSearchMode: Boolean) {
        searchMode = isSearchMode
    }

    fun isSearchMode() = searchMode

    /**
     * Set from the "add" action in onCreate; onViewCreated checks it once to pick the starting
     * layout, while cancel, item clicks and onVisible read it each time.
     */
    private var addMode: Boolean = false

    fun isAddMode() = addMode

    fun setAddMode(isAddMode: Boolean) {
        addMode = isAddMode
    }
    private var action: String? = null

    private var param2Value: String? = null

    companion object FragmentFactory {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * param1 is the action string: "add" turns on add mode, and it is also passed on to
         * QpListActivity as the "action" extra.
         */
        fun newInstance(param1: String, param2: String): QpkFragmentNew {
            val fragment = QpkFragmentNew()
            val bundle = Bundle()
            bundle.putString(ARG_PARAM1, param1)
            bundle.putString(ARG_PARAM2, param2)
            fragment.arguments = bundle
            return fragment
        }
    }


    var adapter: MyAdapter? = null

    /**
     * Taken from the edit text only when doSearch runs, so rows are matched against the last
     * submitted keyword even after the user edits the field.
     */
    var currentSearchStr: String = ""
    override fun createListModel(): IPresenter {
        requestQP = RequestQP()
        val view = object : BaseRequestView() {
            override fun createAdapter(): RecyclerView.Adapter<*> {
                // Kept on the fragment so onViewCreated can attach the item click listener to the
                // same adapter the presenter shows.
                this@QpkFragmentNew.adapter = MyAdapter()
                return this@QpkFragmentNew.adapter!!
            }
        }

        val data = object : RequestData(requestQP) {
            override fun onRequestResult(base: RequestStatusBase?, result: RequestStatusBase.StructResult?, msg: String?) {
                // The base handling runs first; the toast is only added on top of it.
                super.onRequestResult(base, result, msg)
                // Failures are only reported as a toast while searchMode is true, that is during
                // searching.
                if (searchMode && result != RequestStatusBase.StructResult.Success) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
        return ListPresenter(view, data)
    }

    /**
     * The adapter is bound to requestQP.dataList, so it only shows what RequestQP has loaded;
     * createListModel must create requestQP before this adapter is built.
     */
    inner class MyAdapter : BaseQuickAdapter<RequestQP.DataBean, BaseViewHolder>(R.layout.item_qp_ui_layout, requestQP.dataList as List<RequestQP.DataBean>) {
        override fun convert(helper: BaseViewHolder?, item: RequestQP.DataBean?) {
            val coverView = helper?.getView<ImageView>(R.id.qp_cover_iv)
            ImageLoader2.with(activity!!).load(item?.cover_min).into(coverView)

            helper?.setText(R.id.qp_author_name_tv,item?.author_name)
            if (searchMode) {
                // A hasChapter value of exactly 1 shows the include_in_mtv marker; any other value
                // hides it. Outside search mode the marker is always hidden.
                if (item != null && item.hasChapter == 1) {
                    helper?.setVisible(R.id.include_in_mtv, true)
                } else {
                    helper?.setVisible(R.id.include_in_mtv, false)
                }
                // Matching is case-sensitive and uses the full text from the last doSearch; a row
                // whose name lacks it is shown plain. item.name must not be null in search mode.
                if (item?.name!!.contains(currentSearchStr)) {
                    // 关键字变色
                    val replacement = "<font color='#EB5757'>" + currentSearchStr + "</font>"
                    // Example: keyword "Moon" on name "Moon River" gives the replacement "<font
                    // color='#EB5757'>Moon</font>". The helper's result is parsed with
                    // Html.fromHtml, so the font tag colours the match.
                    val highlighted = HighlightUtils.highlight(item.name, currentSearchStr, replacement)
                    helper?.setText(R.id.qp_name_tv, Html.fromHtml(highlighted))
                } else {
                    helper?.setText(R.id.qp_name_tv, item.name)
                }
            } else {
                helper?.setText(R.id.qp_name_tv, item?.name)
                helper?.setVisible(R.id.include_in_mtv, false)
            }
        }

    }

    @Suppress("ObsoleteSdkInt")
    private fun change2NoSearchLayout() {
        // Runs first so searchMode is false before any result of the reload arrives, which stops
        // failure toasts and highlighting for the plain list.
        updateEmptyHint(false)
        search_nor_layout.visibility = android.view.View.VISIBLE
        search_sel_layout.visibility = android.view.View.GONE
        search_view_et.text = null
        hideSearchViews()
        hideSoftInput()
        wait.show()
        // The request is reset, switched out of search and given an empty keyword before
        // startRequest, so the full list is loaded.
        requestQP.reset()
        requestQP.setSearch(false)
        requestQP.setKeyword("")
        requestQP.startRequest()
    }

    @Suppress("ObsoleteSdkInt")
    private fun change2SearchLayout() {
        search_nor_layout.visibility = android.view.View.GONE
        search_sel_layout.visibility = android.view.View.VISIBLE
        // Reloads the stored history each time the search layout opens, so the tag cloud shows
        // terms saved since the last visit.
        updateTagsVisibility()
        // The keyboard is shown after 300 ms, which gives the search layout time to become visible
        // first, unless the view is gone by then.
        Handler().postDelayed({
            if (view != null) showSoftInput()
        }, 300L)
        updateEmptyHint(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            action = arguments?.getString(ARG_PARAM1)
            param2Value = arguments?.getString(ARG_PARAM2)
        }
        // A null or missing action compares unequal, so add mode stays off.
        addMode = (action=="add")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        back_iv.setOnClickListener { activity?.finish() }
        LayoutUtils.setToolbarView(activity, toolbar_layout)
        search_nor_layout.setOnClickListener {
            change2SearchLayout()
        }
        search_cancel.setOnClickListener {
            // Outside add mode, cancel clears the keyword and reloads the full list.
            if (isAddMode()) {
                activity?.finish()
            } else {
                change2NoSearchLayout()
            }
        }

        search_view_et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val str = search_view_et.text.toString()
                if (TextUtils.isEmpty(str)) {
                    change2NoSearchLayout()
                } else {
                    doSearch()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        search_tag_view.setOnTagClickListener(object : TagView.OnTagClickListener {
            // Cross and long clicks on history tags do nothing.
            override fun onTagCrossClick(position: Int) {
            }

            override fun onTagClick(position: Int, text: String?) {
                // The tag text is put into the field first because doSearch reads its keyword from
                // the field. The search also moves that term to the front of the history.
                search_view_et.text = SpannableStringBuilder(text)
                doSearch()
            }

            override fun onTagLongClick(position: Int, text: String?) {
            }

        })
        // adapter is set in createListModel; if it is still null here, no click listener is
        // attached. The position indexes the same dataList the adapter shows.
        adapter?.setOnItemClickListener { _, _, position ->
            val data = (requestQP.dataList as List<RequestQP.DataBean>)[position]
            val intent = Intent(activity, QpListActivity::class.java)
            intent.putExtra("id", "" + data.id)
            intent.putExtra("title", "" + data.name)
            intent.putExtra("action",action)
            startActivity(intent)
            // In add mode, opened with action "add", picking a score also closes this screen.
            if (isAddMode()) {
                activity?.finish()
            }
        }

        // Add mode opens in the search layout like change2SearchLayout, but without the delayed
        // keyboard.
        if (addMode) {
            search_nor_layout.visibility = android.view.View.GONE
            search_sel_layout.visibility = android.view.View.VISIBLE
            updateTagsVisibility()
            updateEmptyHint(true)
        }
    }

    private fun doSearch() {
        currentSearchStr = search_view_et.text.toString()
        // reset is called before the search flag and keyword are set, and startRequest comes last
        // so the request uses the new keyword.
        requestQP.reset()
        requestQP.setSearch(true)
        requestQP.setKeyword(search_view_et.text.toString())
        requestQP.startRequest()
        hideSoftInput()
        hideSearchViews()
        // History is updated last, after the request has started and the search views are hidden.
        addToHistory(search_view_et.text.toString())
    }

    /**
     * Shows the history tags when any are loaded; otherwise it shows the empty-history view
     * instead.
     */
    private fun updateTagsVisibility() {
        loadHistory()
        if (searchHistoryList.size > 0) {
            biaoqian_layout.visibility = android.view.View.VISIBLE
            search_empty_view.visibility = android.view.View.GONE
            search_tag_view.tags = searchHistoryList
        } else {
            biaoqian_layout.visibility = android.view.View.GONE
            search_empty_view.visibility = android.view.View.VISIBLE
        }
    }

    private fun updateEmptyHint(isSearch: Boolean) {
        // searchMode is set here on every layout switch: true in the search layout, false in the
        // plain list. It drives both the error toast in onRequestResult and the keyword
        // highlighting in MyAdapter, so switching layouts changes how rows and failures are shown.
        searchMode = isSearch
        if (searchMode) {
            val drawable = resources.getDrawable(R.drawable.ic_default_qupu)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            empty.setCompoundDrawables(null, drawable, null, null)
            empty.text = "没有搜到相关曲谱"
        } else {
            val drawable = resources.getDrawable(R.drawable.ic_default_nosearch)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            empty.setCompoundDrawables(null, drawable, null, null)
            empty.text = "没有相关曲谱"
        }

    }

    override fun onVisible() {
        // In add mode, data is loaded directly through the presenter rather than through the
        // base visibility handling.
        if (addMode) {
            listModel.load(null)
        } else {

            super.onVisible()
        }
    }


    private val searchHistoryList = LinkedList<String>()
    private fun loadHistory() {
        // A null or empty stored history leaves the in-memory list as it is, so terms added in
        // this session stay when storage returns nothing.
        val history = JsonListUtils.parseList<String>(SearchHistoryStore.getSearchHistory())
        if (history != null) {
            if (history.size > 0) {
                searchHistoryList.clear()
                searchHistoryList.addAll(history)
            }
        }
    }

    private fun addToHistory(key: String) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        // A repeated term moves to the front instead of appearing twice; for example [a, b, c]
        // becomes [b, a, c] after searching "b".
        if (searchHistoryList.contains(key)) {
            searchHistoryList.remove(key)
            searchHistoryList.addFirst(key)
        } else {
            searchHistoryList.addFirst(key)
        }

        // Only the ten newest terms are written. With 11 entries the oldest is left out of
        // storage, but it stays in the in-memory list until the next loadHistory replaces the
        // list.
        val needToSave =
                if (searchHistoryList.size > 10) {
                    searchHistoryList.subList(0, 10)
                } else {
                    searchHistoryList
                }

        if (!needToSave.isEmpty()) {
            val json = Gson().toJson(needToSave)
            SearchHistoryStore.setSearchHistory(json)
        }
    }

    /**
     * Hides both the history tags and the empty-history view so the result list is what remains
     * visible.
     */
    private fun hideSearchViews() {
        search_empty_view.visibility = android.view.View.GONE
        biaoqian_layout.visibility = android.view.View.GONE
    }

    private fun hideSoftInput() {
        val imm = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(search_view_et.windowToken, 0)
        }
    }

    private fun showSoftInput() {
        search_view_et.requestFocus()
        // Requests that the window keep the soft input visible; toggleSoftInput then acts on the
        // field that has just taken focus.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val imm = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }


    override fun getLayoutId(): Int = R.layout.fragment_qpk_new

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
