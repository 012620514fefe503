package taldator.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.ornolfr.ratingview.RatingView

import taldator.base.BaseListFragment
import taldator.listmodel.BaseRequestView
import taldator.listmodel.IPresenter
import taldator.listmodel.ListPresenter
import taldator.listmodel.RequestData
import taldator.network.impl.RequestStudentKHD
import taldator.ui.activitys.WatchKHDActivity
import taldator.utils.ImageLoader2

import yusi.tv.taldator.R

/**
 * 课后辅导总结
 */
class AfClassStudentFragment : BaseListFragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null

    var mMyAdapter:MyAdapter? = null
    var mRequestStudentKHD: RequestStudentKHD? = null
    override fun createListModel(): IPresenter {
        return ListPresenter(object :BaseRequestView(){
            override fun createAdapter(): RecyclerView.Adapter<*> {
                mMyAdapter=MyAdapter()
                return mMyAdapter!!
            }
        }, RequestData(RequestStudentKHD().apply { mRequestStudentKHD=this }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mMyAdapter is set only when the presenter asks for an adapter; if that has not happened
        // yet, no listener is attached.
        mMyAdapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<out Any, out BaseViewHolder>, view: View?, position: Int) {
                val intent= Intent(activity,WatchKHDActivity::class.java)
                // position indexes khdList directly, which holds only while the adapter shows
                // khdList unchanged with no header rows.
                intent.putExtra("id",(mRequestStudentKHD!!.khdList[position] as RequestStudentKHD.ItemBean).tb_sparring_after_class_log_id)
                startActivity(intent)
            }

        })

    }
    override fun getLayoutId(): Int =R.layout.fragment_af_class
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * The list passed to the base adapter is the request's own khdList, so rows follow whatever
     * the request loads; MyAdapter must be built after mRequestStudentKHD is set, otherwise the cast
     * of null fails.
     */
    inner class MyAdapter: BaseQuickAdapter<RequestStudentKHD.ItemBean, BaseViewHolder>(R.layout.student_khd_list_item,mRequestStudentKHD?.khdList as ArrayList<RequestStudentKHD.ItemBean>) {
        override fun convert(helper: BaseViewHolder?, item: RequestStudentKHD.ItemBean?) {
            bindItem(helper,item)
        }

        protected fun bindItem(holder: BaseViewHolder?, bean: RequestStudentKHD.ItemBean?) {
            holder?.setText(R.id.time_tv,bean?.sparring_time)
            holder?.setText(R.id.name_tv,bean?.teacher_nickname)
            // all_score must be non-null and numeric; a null score throws here before the photo
            // loads.
            holder?.getView<RatingView>(R.id.start_view)?.setRating(bean?.all_score!!.toFloat())
            // Only the read_khd_tv child reports clicks, which reach the listener set in
            // onViewCreated.
            holder?.addOnClickListener(R.id.read_khd_tv)
            // Needs the fragment still attached, since activity is forced non-null.
            ImageLoader2.with(activity!!).load(bean!!.user_photo).into(holder?.getView<ImageView>(R.id.head_iv))
        }
    }
    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AfClassStudentFragment.
         */
        fun newInstance(param1: String, param2: String): AfClassStudentFragment {
            val fragment = AfClassStudentFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }


}
