/*
 * Shows a paged list from RequestQP inside a BaseListFragment and lets the user switch between
 * plain browsing and a keyword search, with past keywords shown as tappable tags. Tapping the
 * search bar calls changeToSearchLayout; an IME search action or a tag tap then calls doSearch,
 * which resets requestQP, sets search mode and keyword, and starts it. Cancel calls
 * changeToNoSearchLayout, which restarts the request with no keyword. searchMode is set only by
 * updateEmptyView, and both the result callback and MyAdapter read it. When the "action" argument
 * is "add", the screen opens in search layout, empties the list when it becomes visible, and
 * finishes the activity on cancel or after an item is opened.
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

import taldator.base.BaseListFragment
import taldator.listmodel.BasePresenter
import taldator.listmodel.BaseRequestView
import taldator.listmodel.IPresenter
import taldator.listmodel.RequestData
import taldator.network.base.RequestStatusBase
import taldator.network.impl.RequestQP
import taldator.network.impl.RequestQP.DataBean
import taldator.storage.SearchHistoryStore
import taldator.student.utils.LayoutUtils
import taldator.ui.activitys.QpListActivity
import taldator.ui.widget.LoadingProgress
import taldator.utils.HighlightUtils
import taldator.utils.ImageLoader2
import taldator.utils.JsonListUtils

import yusi.tv.taldator.R

class QpkFragmentStudent : BaseListFragment() {
  /**
   * Read from the argParam1 argument; the value "add" turns on addMode, and it is passed on
   * unchanged as the "action" extra to QpListActivity.
   */
  private var action: String? = null
  private var param2: String? = null
  /**
   * Assigned only in createListModel; doSearch, changeToNoSearchLayout, the item click handler and
   * MyAdapter's data all go through it, so using it before createListModel runs throws.
   */
  lateinit var requestQP: RequestQP

  /**
   * True while the search layout is active; it chooses the empty-view text, whether failures
   * toast, and whether rows show highlighting and the chapter badge.
   */
  var searchMode = false
  var addMode = false
  /**
   * Keyword of the last doSearch, captured before the request starts so rows bound from its
   * results are highlighted with the same text.
   */
  var currentSearchStr = ""
  var myAdapter: MyAdapter? = null

  /**
   * In add mode the list is cleared instead of running the base behaviour, so nothing is listed
   * until the user searches.
   */
  protected override fun onVisible() {
    if (addMode) {
      listModel.clear()
    } else {
      super.onVisible()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      action = it.getString(argParam1)
      param2 = it.getString(argParam2)
    }
    // The literal is on the left, so a missing argument (null action) gives false.
    addMode = "add" == action
  }

  /**
   * Returns to browsing: clears the field, hides history and keyboard, shows the loading
   * indicator, then resets requestQP and starts it again with search mode off and an empty
   * keyword.
   */
  private fun changeToNoSearchLayout() {
    updateEmptyView(false)
    requireView().findViewById<RelativeLayout>(R.id.search_nor_layout).visibility = View.VISIBLE
    requireView().findViewById<RelativeLayout>(R.id.search_sel_layout).visibility = View.GONE
    requireView().findViewById<EditText>(R.id.search_view_et).setText(null as CharSequence?)
    hideHistoryView()
    hideSoftInputFromWindow()
    requireView().findViewById<LoadingProgress>(R.id.wait).show()
    requestQP.reset()
    requestQP.setSearchMode(false)
    requestQP.setKeyword("")
    requestQP.start()
  }

  /**
   * Only changes the layout and sets searchMode; no request is issued, so the current list stays
   * until a search runs.
   */
  private fun changeToSearchLayout() {
    requireView().findViewById<RelativeLayout>(R.id.search_nor_layout).visibility = View.GONE
    requireView().findViewById<RelativeLayout>(R.id.search_sel_layout).visibility = View.VISIBLE
    showHistoryView()
    // The keyboard is shown after a delay so the search field is laid out and focusable before
    // focus is requested, unless the view is gone by then.
    Handler().postDelayed({ if (view != null) showSoftInputFromWindow() }, 300)
    updateEmptyView(true)
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_qpk_student
  }

  /**
   * Creates requestQP and the adapter together; the RequestData wrapper keeps the base result
   * handling and adds a toast only for failed searches.
   */
  override fun createListModel(): IPresenter {
    requestQP = RequestQP()
    return BasePresenter(object : BaseRequestView() {
      override fun createAdapter(): RecyclerView.Adapter<*> {
        myAdapter = MyAdapter()
        return myAdapter!!
      }

    }, object : RequestData(requestQP) {
      override fun onResult(base: RequestStatusBase?, result: RequestStatusBase.StructResult?, msg: String?) {
        super.onResult(base, result, msg)
        // A failed request while browsing shows no toast; the same failure after doSearch toasts
        // msg.
        if (searchMode && result != RequestStatusBase.StructResult.Success) {
          Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
      }
    })
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
      activity?.finish()
    }
    LayoutUtils.setToolbarView(activity, requireView().findViewById<RelativeLayout>(R.id.toolbar_layout))

    requireView().findViewById<RelativeLayout>(R.id.search_nor_layout).setOnClickListener {
      changeToSearchLayout()
    }


    requireView().findViewById<TextView>(R.id.search_cancel).setOnClickListener {
      // Add mode has no browsing layout to go back to, so cancel closes the activity.
      if (addMode) {
        activity?.finish()
        return@setOnClickListener
      }
      changeToNoSearchLayout()
    }
    requireView().findViewById<EditText>(R.id.search_view_et).setOnEditorActionListener { v, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        // Submitting an empty field leaves search and reloads the full list instead of searching
        // for nothing; true consumes the action, false lets other IME actions pass through.
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.search_view_et).text.toString())) {
          changeToNoSearchLayout()
          return@setOnEditorActionListener true
        }
        doSearch()
        return@setOnEditorActionListener true
      }
      return@setOnEditorActionListener false
    }
    requireView().findViewById<TagContainerLayout>(R.id.search_tag_view).setOnTagClickListener(object : TagView.OnTagClickListener {
      override fun onTagLongClick(position: Int, text: String?) {
      }

      override fun onSelectedTagDrag(position: Int, text: String?) {}
      // Puts the tag text into the field and searches, which also moves that keyword to the front
      // of the history.
      override fun onTagClick(position: Int, text: String?) {
        requireView().findViewById<EditText>(R.id.search_view_et).setText(SpannableStringBuilder(text))
        doSearch()
      }

      override fun onTagCrossClick(position: Int) {}
    })

    myAdapter?.setOnItemClickListener { adapter, view, position ->
      val dataBean: DataBean = (requestQP.dataList as List<DataBean>).get(position)
      val intent = Intent(activity, QpListActivity::class.java)
      intent.putExtra("id", "" + dataBean.id)
      intent.putExtra("title", "" + dataBean.name)
      intent.putExtra("action", action)
      startActivity(intent)
      // In add mode this screen closes once QpListActivity is started.
      if (addMode) {
        activity?.finish()
      }
    }

    // Unlike changeToSearchLayout, this neither starts a request nor raises the keyboard.
    if (addMode) {//默认直接搜索模式
      requireView().findViewById<RelativeLayout>(R.id.search_nor_layout).visibility = View.GONE
      requireView().findViewById<RelativeLayout>(R.id.search_sel_layout).visibility = View.VISIBLE
      showHistoryView()
      updateEmptyView(true)
    }
  }

  /**
   * Hides history and keyboard after starting the request, then saves the keyword into history.
   */
  private fun doSearch() {
    currentSearchStr = requireView().findViewById<EditText>(R.id.search_view_et).text.toString()
    requestQP.reset()
    requestQP.setSearchMode(true)
    requestQP.setKeyword(requireView().findViewById<EditText>(R.id.search_view_et).text.toString())
    requestQP.start()
    hideSoftInputFromWindow()
    hideHistoryView()
    updateHistoryList(requireView().findViewById<EditText>(R.id.search_view_et).text.toString())
  }

  /**
   * The only setter of searchMode. setBounds is needed because setCompoundDrawables draws with the
   * drawable's existing bounds.
   */
  private fun updateEmptyView(isSearch: Boolean) {
    searchMode = isSearch
    if (searchMode) {
      val drawable = resources.getDrawable(R.drawable.ic_default_qupu)
      drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
      requireView().findViewById<TextView>(android.R.id.empty).setCompoundDrawables(null, drawable, null, null)
      requireView().findViewById<TextView>(android.R.id.empty).text = ("没有搜到相关曲谱")
    } else {
      val drawable = resources.getDrawable(R.drawable.ic_default_nosearch)
      drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
      requireView().findViewById<TextView>(android.R.id.empty).setCompoundDrawables(null, drawable, null, null)
      requireView().findViewById<TextView>(android.R.id.empty).text = ("没有相关曲谱")
    }
  }

  /**
   * Newest keyword first; the in-memory list can grow past 10 even though only 10 are saved.
   */
  private val searchHistoryList = LinkedList<String>()
  private fun showHistoryView() {
    getHistoryList()
    if (searchHistoryList.size > 0) {
      requireView().findViewById<LinearLayout>(R.id.biaoqian_layout).visibility = View.VISIBLE
      requireView().findViewById<RelativeLayout>(R.id.search_empty_view).visibility = View.GONE
      requireView().findViewById<TagContainerLayout>(R.id.search_tag_view).setTags(searchHistoryList)
    } else {
      requireView().findViewById<LinearLayout>(R.id.biaoqian_layout).visibility = View.GONE
      requireView().findViewById<RelativeLayout>(R.id.search_empty_view).visibility = View.VISIBLE
    }
  }

  /**
   * Replaces the in-memory list only when the store yields a non-empty list; a null or empty
   * result leaves the current entries in place.
   */
  private fun getHistoryList() {
    val list: List<String>? = JsonListUtils.parseList<String>(SearchHistoryStore.getSearchHistory())
    if (list != null && list.isNotEmpty()) {
      searchHistoryList.clear()
      searchHistoryList.addAll(list)
    }
  }

  private fun hideHistoryView() {
    requireView().findViewById<RelativeLayout>(R.id.search_empty_view).visibility = View.GONE
    requireView().findViewById<LinearLayout>(R.id.biaoqian_layout).visibility = View.GONE
  }

  private fun hideSoftInputFromWindow() {
    val imm: InputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (imm.isActive()) {
      imm.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.search_view_et).getWindowToken(), 0);
    }
  }

  /**
   * Focus is requested before the keyboard is forced, so it attaches to the search field; the
   * window's soft input mode is also set to always visible.
   */
  private fun showSoftInputFromWindow() {
    requireView().findViewById<EditText>(R.id.search_view_et).requestFocus()
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    val imm: InputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
  }

  /**
   * Empty keys are ignored, and a repeated key moves to the front. Example: with history [a, b,
   * c], searching b gives [b, a, c]; with 11 entries, only the first 10 are written as JSON.
   */
  private fun updateHistoryList(key: String) {
    if (TextUtils.isEmpty(key)) {
      return
    }
    if (!searchHistoryList.contains(key)) {
      searchHistoryList.addFirst(key)
    } else {
      searchHistoryList.remove(key)
      searchHistoryList.addFirst(key)
    }
    // Only the 10 most recent entries are saved
    val result: List<String> = if (searchHistoryList.size > 10) {
      searchHistoryList.subList(0, 10)
    } else {
      searchHistoryList
    }
    if (result.isNotEmpty()) {
      val gson: Gson = Gson()
      val json: String = gson.toJson(result)
      SearchHistoryStore.setSearchHistory(json)
    }
  }

  /**
   * Built on requestQP.dataList, the same list the click handler indexes by position.
   */
  inner class MyAdapter : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_qp_ui_layout, requestQP.dataList as List<DataBean>) {
    override fun convert(helper: BaseViewHolder?, item: DataBean?) {
      bindItem(helper, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, bean: DataBean?) {
      ImageLoader2.with(activity!!).load(bean?.cover_min).into(holder?.getView<ImageView>(R.id.qp_cover_iv))
      holder?.setText(R.id.qp_author_name_tv, bean?.author_name)
      // In search mode the include_in_mtv view shows only when hasChapter is 1, and a name
      // containing the keyword is highlighted.
      if (searchMode) {
        if (bean != null && bean.hasChapter == 1) {
          holder?.setVisible(R.id.include_in_mtv, true)
        } else {
          holder?.setVisible(R.id.include_in_mtv, false)
        }
        bean?.name!!.let {
          // The match is case-sensitive. For keyword "Moon", the replacement is "<font
          // color='#EB5757'>Moon</font>", and Html.fromHtml turns HighlightUtils' output into
          // coloured text.
          if (it.contains(currentSearchStr)) {
            var replacement = "<font color='#EB5757'>" + currentSearchStr + "</font>";
            val resultHtml: String = HighlightUtils.highlight(it, currentSearchStr, replacement);
            holder?.setText(R.id.qp_name_tv, Html.fromHtml(resultHtml))
          } else {
            holder?.setText(R.id.qp_name_tv, it)
          }

        }
      } else {
        // While browsing, names are plain and the include_in_mtv view is always hidden.
        holder?.setText(R.id.qp_name_tv, bean?.name)
        holder?.setVisible(R.id.include_in_mtv, false)
      }
    }
  }

  companion object {
    private val argParam1 = "param1"
    private val argParam2 = "param2"

    /**
     * Stores both values under the argParam keys so onCreate can read them back after the fragment
     * is created.
     */
    fun newInstance(param1: String, param2: String): QpkFragmentStudent {
      val fragment = QpkFragmentStudent()
      val bundle = Bundle()
      bundle.putString(argParam1, param1)
      bundle.putString(argParam2, param2)
      fragment.arguments = bundle
      return fragment
    }
  }
}
