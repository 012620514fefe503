/*
 * Shows a list of items loaded by RequestTListNosend through a ListPresenter, and lets the user
 * open WriteKHDActivity for a row. createListModel builds the request first. The presenter's view
 * then creates MyAdapter, which wraps the request's dataList, so whatever the presenter loads
 * lands in the list the adapter shows. An EventCenter.HhdRefreshEvent posted on EventBus reloads
 * the list on the main thread while the fragment is registered. Row clicks read the bean back from
 * that shared list by adapter position.
 */
package taldator.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.support.v7.widget.RecyclerView
import taldator.base.BaseListFragment
import taldator.listmodel.BaseRequestView
import taldator.listmodel.IPresenter
import taldator.listmodel.ListPresenter
import taldator.listmodel.RequestData
import taldator.network.impl.RequestTListNosend
import taldator.ui.activitys.WriteKHDActivity
import taldator.utils.EventCenter
import taldator.utils.ImageLoader2
import yusi.tv.taldator.R

/**
 * A simple [Fragment] subclass.
 * Use the [NotSendFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class NotSendFragment : BaseListFragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    var mMyAdapter: NotSendFragment.MyAdapter? = null

    var mRequestTListNosend: RequestTListNosend? = null

    override fun createListModel(): IPresenter? {
        mRequestTListNosend = RequestTListNosend()
        // The anonymous view keeps the adapter in mMyAdapter so onViewCreated can attach the
        // row-button listener to it.
        return ListPresenter(object : BaseRequestView() {
            override fun createAdapter(): RecyclerView.Adapter<*> {
                mMyAdapter = MyAdapter()
                return mMyAdapter!!
            }
        }, RequestData(mRequestTListNosend))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments?.getString(ARG_PARAM1)
            mParam2 = arguments?.getString(ARG_PARAM2)
        }

        // Registration here pairs with unregister in onDestroy, so a view rebuilt without a new
        // onCreate still hears the refresh events.
        EventBus.getDefault().register(this)


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnventMainThread(e: EventCenter.HhdRefreshEvent) {
        // Reloading goes through the presenter; the adapter sees the new rows because it holds the
        // same dataList.
        listModel.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mMyAdapter is set only when the presenter calls createAdapter; if that has not happened
        // by now, the safe call attaches no listener.
        super.onViewCreated(view, savedInstanceState)
        // Opens the write screen for the clicked row
        mMyAdapter?.setOnItemChildClickListener { _, _, position ->
            val bean = mRequestTListNosend?.dataList?.get(position) as RequestTListNosend.ItenBean
            // The bean is looked up by adapter position in dataList, which lines up because the
            // adapter displays that same list; the extras pass its fields under plain string keys.
            val intent = Intent(activity, WriteKHDActivity::class.java)
            intent.putExtra("id", bean.id)
            intent.putExtra("time", bean.sparring_time)
            intent.putExtra("name", bean.nickname)
            intent.putExtra("photo", bean.user_photo)
            intent.putExtra("desc", bean.main_tercher_description)
            startActivity(intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_not_send
    }

    /**
     * The adapter is bound to the same list object RequestTListNosend fills, so it must be built
     * after createListModel assigns mRequestTListNosend; a null dataList makes this cast throw.
     */
    inner class MyAdapter : BaseQuickAdapter<RequestTListNosend.ItenBean, BaseViewHolder>(R.layout.unsend_list_item, mRequestTListNosend?.dataList as ArrayList<RequestTListNosend.ItenBean>) {
        /**
         * Binds one row. addOnClickListener makes write_khd_tv the child view that fires the
         * listener set in onViewCreated.
         */
        override fun convert(helper: BaseViewHolder?, item: RequestTListNosend.ItenBean?) {
            helper?.setText(R.id.time_tv, item?.sparring_time)
            helper?.setText(R.id.name_tv, item?.nickname)
            helper?.setText(R.id.require_tv, "上课要求:" + item?.main_tercher_description)
            helper?.addOnClickListener(R.id.write_khd_tv)
            // activity!! throws if a row is bound while the fragment is detached from its
            // activity.
            ImageLoader2.with(activity!!).load(item?.user_photo).into(helper?.getView<ImageView>(R.id.head_iv))

        }



    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * The parameters go into arguments so they survive fragment recreation; onCreate reads
         * them back under the same keys.
         */
        fun newInstance(param1: String, param2: String): NotSendFragment {
            val fragment = NotSendFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
