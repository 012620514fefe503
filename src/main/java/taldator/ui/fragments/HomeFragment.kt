/*
 * Shows a list of lessons as big cards with a per-minute countdown or small cards, and sends taps
 * either to a score screen or into a live lesson. createListModel builds one RequestHome and a
 * ListPresenter whose adapter binds rows straight from that request's dataList, so both read the
 * same list. Each big row starts a CountDownTimer stored in its name view's tag, and recycling the
 * row cancels it. The latest tick goes into the field time, which the student entry check compares
 * with the request's student_can_in window. Entering a lesson needs the chat service logged in and
 * camera and microphone permission.
 */
package taldator.ui.fragments

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import java.text.SimpleDateFormat
import taldator.app.AppApplication
import taldator.base.BaseListFragment
import taldator.chat.NimInitBusiness
import taldator.chat.chatbase.ChatSession
import taldator.chat.logupload.LogUpUtil
import taldator.user.UserSession
import taldator.listmodel.BaseRequestView
import taldator.listmodel.IPresenter
import taldator.listmodel.ListPresenter
import taldator.listmodel.RequestData
import taldator.network.base.RequestStatusBase
import taldator.network.impl.RequestHome
import taldator.ui.activitys.PianoScoreActivity
import taldator.ui.activitys.TrainingActivity
import taldator.ui.dialog.TimeNo5Dialog
import taldator.utils.AccountUtils
import taldator.utils.ImageLoader2
import yusi.tv.taldator.R

class HomeFragment : BaseListFragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
   /**
    * Assigned in createListModel before the presenter and adapter exist, because MyAdapter's
    * constructor reads its dataList; the click handlers and the empty view also read its bean.
    */
   var mRequestHome: RequestHome? = null
    /**
     * Set in createAdapter; onViewCreated registers child click handling on it only if it is
     * already set.
     */
    var thisAdapter:MyAdapter? = null
    /**
     * Stays false until the first onResume, so that first resume does not trigger a refresh.
     */
    private var  hasInit:Boolean = false
    /**
     * Remaining milliseconds last written by a big row's countdown, or 0 when that row has no
     * positive timestamp. It is shared by every row.
     */
    private var time:Long =0
    /**
     * The request object is created first so that the adapter built inside createAdapter can take
     * its dataList. The RequestData subclass also writes the enterprise phone into the empty view
     * after each result.
     */
    override fun createListModel(): IPresenter {
        mRequestHome = RequestHome()
        return ListPresenter(object : BaseRequestView() {
            override fun createAdapter(): RecyclerView.Adapter<*> {
                thisAdapter = MyAdapter()
                return thisAdapter!!
            }

        }, object : RequestData(mRequestHome) {

            override fun onResult(request: RequestStatusBase?, status: RequestStatusBase.StructResult?, msg: String?) {
                super.onResult(request, status, msg)
                //额外的数据放这里
                (view!!.findViewById<TextView>(R.id.empty_phone_view)).setText(getString(R.string.str_contact_service)+"" + (request as RequestHome).getBean()?.enterprise_phone)

            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onResume() {
        super.onResume()
        // The first resume only sets the flag. Each later resume reloads the list through the
        // presenter.
        if (hasInit){
            listModel.refresh()
        }
        hasInit  = true
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment HomeFragment.
         */
        fun newInstance(param1: String, param2: String): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * The adapter takes RequestHome's dataList as its own backing list, so rows show whatever the
     * request has filled in. Each item's type picks the big or the small layout.
     */
    inner class MyAdapter : BaseMultiItemQuickAdapter<RequestHome.ItenBean, BaseViewHolder>(mRequestHome?.dataList as ArrayList<RequestHome.ItenBean>) {
        init {
            addItemType(RequestHome.ItenBean.TYPE_BIG, R.layout.item_home_big_ui_new)
            addItemType(RequestHome.ItenBean.TYPE_SMALL, R.layout.item_home_sm_ui_new)
        }

        override fun convert(helper: BaseViewHolder?, item: RequestHome.ItenBean?) {
            bindItem(helper,item)
        }

        /**
         * Recycling a holder stops any countdown it started, so an old timer cannot update a row
         * that now shows another item.
         */
        override fun onViewRecycled(holder: BaseViewHolder) {
            super.onViewRecycled(holder)
            cancelCountDown(holder)
        }

        /**
         * Only big rows ever store a timer in the name view's tag, so for other holders this does
         * nothing.
         */
        fun cancelCountDown(helper: BaseViewHolder?){
            if (helper?.getView<View>(R.id.name_tv)?.tag!= null){
                val timer = helper.getView<View>(R.id.name_tv)?.tag as CountDownTimer
                timer.cancel()
            }
        }


        /**
         * Teachers see the student's photo and nickname, and students see the teacher's. Only big
         * rows get the start_course click and a countdown.
         */
        protected fun bindItem(helper: BaseViewHolder?, item: RequestHome.ItenBean?){
            helper ?: return

            when(helper.itemViewType){
                RequestHome.ItenBean.TYPE_BIG ->{
                    // The "no more" marker shows only when the list holds exactly one item.
                    helper.setVisible(R.id.no_more_view,mRequestHome?.dataList?.size==1)

                    val head = helper.getView<ImageView>(R.id.head_iv)
                    if (UserSession.isTeacher()){
                        ImageLoader2.with(activity!!).load(item?.photo).into(head)
                        helper.setText(R.id.name_tv, item?.nickname)
                        helper.setText(R.id.start_course,"开始上课")
                    }else{
                        ImageLoader2.with(activity!!).load(item?.teacher_photo).into(head)
                        helper.setText(R.id.name_tv, item?.teacher_nickname)
                        helper.setText(R.id.start_course,"进入教室")
                    }
                    helper.setText(R.id.big_course_type, item?.class_name)
                    helper.setText(R.id.time_tv, item?.sparring_time_new)
                    helper.setText(R.id.require_tv, item?.main_tercher_description)
                    helper.addOnClickListener(R.id.start_course)
                    helper.addOnClickListener(R.id.check_music_score)
                    // A timestamp of zero or less shows 00/00/00, resets time to 0 and starts no
                    // timer.
                    if (item!!.sparring_time_timestamp<=0){
                        helper.setText(R.id.time_day_tv, "00")
                        helper.setText(R.id.time_hour_tv, "00")
                        helper.setText(R.id.time_min_tv,"00")
                        time = 0
                        return
                    }

                    // The timestamp is taken as seconds and multiplied by 1000 into milliseconds,
                    // and the timer ticks once a minute. For example, 3600 becomes 3,600,000 ms,
                    // which first shows 00 days, 01 hour, 00 minutes.
                    val timer = object : CountDownTimer(item.sparring_time_timestamp*1000,60*1000) {
                        override fun onFinish() {

                        }

                        // Each tick stores the remaining milliseconds in time, so the student
                        // entry check sees the latest value.
                        override fun onTick(millisUntilFinished: Long) {
                            time = millisUntilFinished
                            val ss = formatTime(time)
                            helper.setText(R.id.time_day_tv, ss[0])
                            helper.setText(R.id.time_hour_tv, ss[1])
                            helper.setText(R.id.time_min_tv,ss[2])
                        }
                    }
                    timer.start()

                    // The timer is kept in the name view's tag so cancelCountDown can stop it when
                    // the holder is recycled (also when the view goes, see onDestroyView). Without
                    // that, an old timer would keep writing into a reused row.
                    helper.getView<View>(R.id.name_tv)!!.tag = timer

                }
                RequestHome.ItenBean.TYPE_SMALL ->{
                    val head = helper.getView<ImageView>(R.id.head_iv)

                    if (UserSession.isTeacher()){
                        ImageLoader2.with(activity!!).load(item?.photo).into(head)
                        helper.setText(R.id.name_tv, item?.nickname)
                    }else{
                        ImageLoader2.with(activity!!).load(item?.teacher_photo).into(head)
                        helper.setText(R.id.name_tv, item?.teacher_nickname)
                    }


                    helper.setText(R.id.small_course_type, item?.class_name)
                    helper.setText(R.id.require_tv, "课程要求:"+item?.main_tercher_description)
                    helper.setText(R.id.time_tv, item?.sparring_time_new)
                    helper.addOnClickListener(R.id.check_music_score_sm)
                }
            }
        }
    }

    /**
     * Splits milliseconds into zero-padded day, hour and minute strings. For 93,780,000 ms: 1 day
     * (86,400,000) leaves 7,380,000, that is 2 hours (7,200,000), which leaves 180,000, that is 3
     * minutes, giving ["01","02","03"]. A day count of 100 or more has three digits.
     */
    private fun formatTime(time:Long):Array<String>{
        var leftTime = time
        val day = (leftTime / (24 * 60 * 60 * 1000))
        leftTime -= day * (24 * 60 * 60 * 1000)

        val hour = (leftTime / (60 * 60 * 1000))
        leftTime -= hour * (60 * 60 * 1000)

        val min = (leftTime / (60 * 1000))
        leftTime -= min * (60 * 1000)

        val second = (leftTime / 1000)
        leftTime -= second * 1000

        val milli = leftTime

        val strDay = (if (day < 10) "0" else "") + day //天
        val strHour = (if (hour < 10) "0" else "") + hour //小时
        val strMin = (if (min < 10) "0" else "") + min //分钟
        val strSecond = (if (second < 10) "0" else "") + second //秒
        val strMilli = (if (milli < 10) "0" else "") + milli//毫秒
        val strMilliPadded = (if (milli < 100) "0" else "") + strMilli //毫秒

        return arrayOf(strDay,strHour,strMin)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }


    override fun onDestroyView() {
        // Taking the adapter off recycles every row, which cancels the rows' countdowns.
        (listView as RecyclerView?)?.adapter = null
        super.onDestroyView()
    }

    /**
     * A null number returns without doing anything. Otherwise the dialer opens with the number
     * filled in, in a new task.
     */
    private fun call(number:String?){
        number?:return
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the empty view asks for CALL_PHONE permission. Only after it is granted does it
        // dial the enterprise phone from the request's bean.
        view.findViewById<TextView>(R.id.empty_phone_view).setOnClickListener({
            AndPermission.with(this).runtime().permission(Manifest.permission.CALL_PHONE).onGranted(object : Action<List<String>> {
                override fun onAction(permissions: List<String>?) {
                    call(mRequestHome?.getBean()?.enterprise_phone)
                }
            }).start()
        })

        // Both score buttons open PianoScoreActivity with the item id and save that id as the
        // lesson id. Any other registered child click, meaning start_course on big rows, tries to
        // enter the lesson. The position is used directly as an index into dataList.
        thisAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.check_music_score_sm ||  view.id == R.id.check_music_score){
                val bean = mRequestHome!!.dataList.get(position) as RequestHome.ItenBean
                var intent = Intent(activity,PianoScoreActivity::class.java)
                intent.putExtra("id",bean.id)
                AccountUtils.saveLessonId("" + bean.id)
                startActivity(intent)

            }else{
                if (NimInitBusiness.isLoggedIn()){
                    val itemBean = mRequestHome!!.dataList.get(position) as RequestHome.ItenBean
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // sparring_time is parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone,
                    // and its epoch milliseconds are passed on to TrainingActivity.
                    var date = dateFormat.parse(itemBean.sparring_time)
                    // A teacher can enter at any time. Self and peer are set from the teacher's
                    // side: the peer is im_accid, and the new IM ids are teacher for self and user
                    // for peer.
                    if (UserSession.isTeacher()){
                        ChatSession.setSelfAccount( UserSession.account!!)
                        ChatSession.setPeerAccount(itemBean.im_accid!!)
                        ChatSession.setSelfNewImId(itemBean.new_teacher_im_id)
                        ChatSession.setPeerNewImId(itemBean.new_user_im_id)
                        ChatSession.setSparringId(itemBean.id!!.toInt())
                        AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                .onGranted(object : Action<List<String>> {
                                    override fun onAction(permissions: List<String>?) {
                                        TrainingActivity.start(activity!!,itemBean.im_accid!!,true,itemBean.id!!,date.getTime(),itemBean.is_guide,itemBean.audio_channel)

                                    }
                                }).onDenied(object : Action<List<String>> {
                                    // If camera or microphone permission is refused, the failure
                                    // is recorded for this sparring id, logs are collected and
                                    // uploaded, and a toast is shown.
                                    override fun onAction(permissions: List<String>?) {
                                        ChatSession.recordFailure(""+itemBean.id)
                                        LogUpUtil.collectLogs()
                                        LogUpUtil.uploadLogs()
                                        Toast.makeText(AppApplication.getInstance(),"设备启动失败，请检查权限",Toast.LENGTH_SHORT).show()

                                    }
                                }).start()

                    }else{
                        // A student can enter only once the remaining time drops below
                        // student_can_in seconds. For example, with student_can_in = 300, entry
                        // opens once time is under 300,000 ms, about five minutes before start.
                        // Otherwise a dialog is shown.
                        if (time<(mRequestHome?.getBean()!!.student_can_in*1000)){

                            ChatSession.setSelfAccount(UserSession.account!!)
                            // The student-side setup mirrors the teacher branch with the roles
                            // swapped: the peer is teacher_im_id, and the new IM ids are user for
                            // self and teacher for peer.
                            ChatSession.setPeerAccount(itemBean.teacher_im_id!!)
                            ChatSession.setSelfNewImId(itemBean.new_user_im_id)
                            ChatSession.setPeerNewImId(itemBean.new_teacher_im_id)
                            ChatSession.setSparringId(itemBean.id!!.toInt())
                            AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                    .onGranted(object : Action<List<String>> {
                                        override fun onAction(permissions: List<String>?) {
                                            TrainingActivity.start(activity!!,itemBean.teacher_im_id!!,false,itemBean.id!!,date.getTime(),itemBean.is_guide,itemBean.audio_channel)

                                        }
                                    }).onDenied(object : Action<List<String>> {
                                        override fun onAction(permissions: List<String>?) {
                                            ChatSession.recordFailure(""+itemBean.id)
                                            LogUpUtil.collectLogs()
                                            LogUpUtil.uploadLogs()
                                            Toast.makeText(AppApplication.getInstance(),"设备启动失败，请检查权限",Toast.LENGTH_SHORT).show()
                                         }
                                    }).start()
                        }else{

                            showTimeNotRightDialog()

                        }
                    }

                }else{

                    // Shown when the chat service reports it is not logged in; no session state is
                    // set in that case.
                    Toast.makeText(activity,"音视频服务登录失败，请检查网络后再尝试连接......",Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    private fun showTimeNotRightDialog() {
        val timeNo5Dialog = TimeNo5Dialog()
        // student_can_in is in seconds and is divided by 60 with integer division for the message.
        // For example, 300 shows 5 minutes and 330 also shows 5.
        timeNo5Dialog.setMessage("上课开始前"+mRequestHome!!.getBean()!!.student_can_in/60+"分钟才能进入教室哦")
        timeNo5Dialog.show(childFragmentManager,"time")
    }
}
