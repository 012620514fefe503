/*
 * Shows a list backed by a RequestTListSended request; each row shows the item's time, nickname, a
 * labelled requirement text and a photo. createListModel builds the request and the ListPresenter,
 * and the adapter takes its rows straight from that request's dataList. Tapping a row's
 * read_khd_tv view opens WatchKHDActivity for that row's log id. An EventBus HhdRefreshEvent makes
 * the list model refresh.
 */
package taldator.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import taldator.base.BaseListFragment
import taldator.listmodel.BaseRequestView
import taldator.listmodel.IPresenter
import taldator.listmodel.ListPresenter
import taldator.listmodel.RequestData
import taldator.network.impl.RequestTListSended
import taldator.ui.activitys.WatchKHDActivity
import taldator.utils.EventCenter
import taldator.utils.ImageLoader2
import yusi.tv.taldator.R

/**
 * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SendedListFragment : BaseListFragment(){
    private var param1: String? = null
    private var param2: String? = null


    companion object {
        fun newInstance(param1: String, param2: String): SendedListFragment {
            val fragment = SendedListFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
        // Registration here is paired with unregister in onDestroy, so events are received for the
        // fragment's whole lifetime between those two calls.
        EventBus.getDefault().register(this)
    }

    // Reload the list when a refresh event arrives
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnventMainThread(event: EventCenter.HhdRefreshEvent) {
        listModel.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call means no listener is attached if the adapter has not been created by this
        // point.
        mMyAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                var intent=Intent(activity, WatchKHDActivity::class.java)
                // position indexes the request's dataList, which is the same list the adapter
                // displays, so the clicked row and the looked-up item match.
                intent.putExtra("id", (mRequestTListSended!!.dataList[position] as RequestTListSended.ItenBean).tb_sparring_after_class_log_id)
                startActivity(intent)
            }

        })
    }

    var mMyAdapter:MyAdapter?=null
    override fun createListModel(): IPresenter {
        val req= RequestTListSended()
        // Stored before the presenter is built, because MyAdapter's constructor reads this field's
        // dataList whenever createAdapter later runs.
        mRequestTListSended=req
        return ListPresenter(object :BaseRequestView(){
            override fun createAdapter(): RecyclerView.Adapter<*> {
                mMyAdapter= MyAdapter()
                return mMyAdapter!!
            }
        }, RequestData(req))
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_sended_list
    }
    var mRequestTListSended: RequestTListSended? = null
    /**
     * The adapter is given the request's list itself rather than a copy, so rows follow whatever
     * the request puts into dataList.
     */
    inner class MyAdapter() : BaseQuickAdapter<RequestTListSended.ItenBean,BaseViewHolder>(R.layout.send_list_item, mRequestTListSended?.dataList as ArrayList<RequestTListSended.ItenBean>){
        override fun convert(helper: BaseViewHolder?, item: RequestTListSended.ItenBean?) {
                    if (helper != null) {
                        helper.setText(R.id.time_tv, item?.sparring_time)
                    }
                    if (helper != null) {
                        helper.setText(R.id.name_tv, item?.nickname)
                    }
                    if (helper != null) {
                        helper.setText(R.id.require_tv, "上课要求："+ item?.main_tercher_description)
                    }
                    if (helper != null) {
                        // Registers the child view so that taps on it reach the onItemChildClick
                        // listener set in onViewCreated.
                        helper.addOnClickListener(R.id.read_khd_tv)
                    }
                    // Loads the item's user_photo into head_iv.
                    ImageLoader2.with(activity!!).load(item?.user_photo).into(helper?.getView(R.id.head_iv))
        }

    }

}
