/*
 * Shows the score pictures for the "id" passed in the intent as a horizontal, one-per-row list,
 * and lets the user add pictures from the camera or gallery, reuse the previous lesson's scores,
 * open the score library, or edit the set. onCreate registers this activity as the result listener
 * on the three shared requests, sets their id and sends requestGetMuPic. Every successful add or
 * reuse sends requestGetMuPic again, and that fetch's success is what redraws the list. The
 * adapter reads requestGetMuPic.dataList directly, so the list needs no copying, only a notify.
 * isAddNew gates both upload paths, and selectedList queues gallery picks for upImages.
 */
package taldator.ui.activitys

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_piano_score.*

import taldator.base.BaseActivity
import taldator.helper.MatisseImageEngine
import taldator.network.base.RequestStatusBase
import taldator.network.impl.RequestAddMuPic
import taldator.network.impl.RequestGetMuPic
import taldator.network.impl.RequestUseLaseQp
import taldator.utils.AccountUtils
import taldator.utils.ImageLoader2

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import yusi.tv.taldator.R

/**
 * Acts as the OnResultListener for requestGetMuPic, requestAddMuPic and requestUseLaseQp, so
 * onResult tells them apart by comparing the base argument.
 */
class PianoScoreActivity : BaseActivity(), RequestStatusBase.OnResultListener {
    /**
     * Set to true only by the upload button; the camera and gallery results are uploaded only
     * while it is true.
     */
    private var isAddNew = false
    /**
     * The file Uri handed to the camera in startCamera; its path is what onActivityResult
     * compresses after the camera returns.
     */
    var mOutputUri: Uri? = null
    private var dialog: Dialog? = null
    private var sureDialog: AlertDialog? = null
    private var requestGetMuPic = RequestGetMuPic()
    private var requestAddMuPic = RequestAddMuPic()
    private var requestUseLaseQp = RequestUseLaseQp()
    /**
     * Zero-based position of the first visible picture, kept for the "n/total" title; -1 until the
     * list loads or scrolls.
     */
    private var currentIndex = -1
    /**
     * The four request codes let onActivityResult tell the camera, gallery, edit and score-library
     * returns apart.
     */
    private val REQUEST_CAMERA_CODE = 111
    private val REQUEST_CHOICEPHOTO_CODE = 222
    private val REQ_ED_QP = 333
    private val REQ_ADD_QP = 444
    //声明一个图片等待队列，用于等待批量上传的子项批量添加使用，在子项添加完成后移除
    private var selectedList = ArrayList<String>()

    /**
     * The wait indicator is hidden first for every result, so the add and reuse branches show it
     * again while the follow-up fetch runs.
     */
    override fun onResult(base: RequestStatusBase?, result: RequestStatusBase.StructResult?, msg: String?) {
        wait.hide()
        onRequestFinished()
        if (base == requestGetMuPic) {
            if (result == RequestStatusBase.StructResult.Success) {
                refreshPhotoList()
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        } else if (requestAddMuPic == base) { //添加图片
            if (result == RequestStatusBase.StructResult.Success) {
                requestGetMuPic.send()
                wait.show()
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        } else if (requestUseLaseQp == base) { //使用上堂课的曲谱
            if (result == RequestStatusBase.StructResult.Success) {
                //刷新当前列表
                requestGetMuPic.send()
                wait.show()
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The adapter's backing list is requestGetMuPic.dataList itself, so notifying is enough to
     * show the new data. invalidateOptionsMenu re-runs onCreateOptionsMenu, so the edit menu
     * appears or disappears with the list. With 5 pictures the view jumps to the first one and the
     * title reads "1/5".
     */
    private fun refreshPhotoList() {
        pager_list.adapter.notifyDataSetChanged()
        invalidateOptionsMenu()
        if (requestGetMuPic.dataList.size > 0) {
            pager_list.scrollToPosition(0)
            currentIndex = 0
            setTitle((currentIndex + 1).toString() + "/" + requestGetMuPic.dataList.size)
            empty_layout.visibility = View.INVISIBLE
        } else {
            // The title is left as it was when the list is empty.
            empty_layout.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera result: the photo is compressed by Luban into the same "yspl" pictures folder.
        // ignoreBy(100) sets the size threshold below which Luban leaves a file uncompressed. The
        // shared requestAddMuPic reports to onResult, which re-fetches the list.
        if (requestCode == REQUEST_CAMERA_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                wait.show()
                Luban.with(this).load(mOutputUri?.path).ignoreBy(100).setTargetDir(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yspl/").toString()).setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        if (isAddNew) {
                            requestAddMuPic
                                    .setId(intent.getStringExtra("id"))
                            requestAddMuPic
                                    .setFile(file)
                            requestAddMuPic
                                    .send()
                        }
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onStart() {
                    }
                })
                        .launch()
            }

        } else if (requestCode == REQUEST_CHOICEPHOTO_CODE) {
            // Gallery result: every picked Uri is turned into a file path and queued. Only the
            // head is passed on, because upImages works through the rest of the queue itself.
            if (resultCode == Activity.RESULT_OK) {
                if (isAddNew) {
                    wait.show()
                    for (uri in Matisse.obtainResult(data)) {
                        selectedList.add(uri2String(uri))
                    }
                    upImages(File(selectedList[0]))
                }
            }
        } else if (requestCode == REQ_ADD_QP) {
            // The score library signals a change through a flag in AccountUtils, not through
            // resultCode. The flag is cleared before re-fetching so that a later return without
            // changes does not fetch again.
            if (AccountUtils.isQpChanged()) {
                AccountUtils.setQpChanged(false)
                requestGetMuPic.send()
            }
        } else if (requestCode == REQ_ED_QP) {
            // The edit screen returns RESULT_OK when the set changed, and only then is the list
            // fetched again.
            if (resultCode == Activity.RESULT_OK) {
                requestGetMuPic.send()
            }
        }
    }

    /**
     * Uploads the queued pictures one at a time: compress the head of selectedList, remove it,
     * send it, and start the next one only after the server reports success. A failed upload stops
     * the chain with the server's message, and the pictures still queued are dropped.
     */
    fun upImages(file: File) {
        Luban.with(this).load(file.absolutePath).ignoreBy(100).setTargetDir(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yspl/").toString()).setCompressListener(object : OnCompressListener {
            override fun onSuccess(compressedFile: File?) {
                // 成功获取压缩图

                val request = RequestAddMuPic()
                request.setId(intent.getStringExtra("id"))
                request
                        .setFile(compressedFile)
                // The head is removed before sending, so when this upload succeeds selectedList[0]
                // is already the next picture, or the list is empty.
                selectedList.removeAt(0)
                request.addOnResultListener(object : RequestStatusBase.OnResultListener {
                    override fun onResult(base: RequestStatusBase?, result: RequestStatusBase.StructResult?, msg: String?) {
                        if (result == RequestStatusBase.StructResult.Success) {
                            if (selectedList.size > 0) {
                                upImages(File(selectedList[0]))
                            } else {
                                // The final fetch's result goes to onResult, which hides the wait
                                // indicator and redraws the list.
                                this@PianoScoreActivity.runOnUiThread {
                                    requestGetMuPic.send()
                                }
                            }
                        } else {
                            wait.hide()
                            Toast.makeText(this@PianoScoreActivity, msg, Toast.LENGTH_SHORT).show()
                            selectedList.clear()
                        }
                    }
                })
                request.send()

            }

            override fun onError(e: Throwable?) {
                // 错误异常处理
            }

            override fun onStart() {
                // 开始压缩触发
            }
        })
                .launch()
    }

    /**
     * Looks up the MediaStore DATA column for the Uri and returns the file path from the first
     * row. managedQuery leaves the cursor's lifetime to the activity.
     */
    fun uri2String(uri: Uri): String {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val actualImageCursor = managedQuery(uri, proj, null, null, null)
        val columnIndex = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        actualImageCursor.moveToFirst()
        return actualImageCursor.getString(columnIndex)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_piano_score
    }

    private fun startCamera() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        mOutputUri = getMediaFileUri()
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri)
        startActivityForResult(captureIntent, REQUEST_CAMERA_CODE)
    }

    /**
     * Builds a file name from the current second, as in IMG_yyyyMMdd_HHmmss.jpg, so two shots
     * within the same second map to the same file. Returns null when the "yspl" folder is missing
     * and cannot be created.
     */
    fun getMediaFileUri(): Uri? {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yspl")
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null
            }
        }
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val croppedFileName = "IMG_" + timeStamp + ".jpg"
        return Uri.fromFile(File(file.path + File.separator + croppedFileName))
    }

    /**
     * Built on the same list instance that requestGetMuPic fills, so fetched data reaches the
     * adapter without being copied.
     */
    inner class MyAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_qp_layout, requestGetMuPic.dataList as ArrayList<String>) {

        /**
         * Each item is a picture address string loaded into the item's qupu_iv image view.
         */
        override fun convert(helper: BaseViewHolder?, item: String) {
            val iv_qupu = helper?.getView<ImageView>(R.id.qupu_iv)
            ImageLoader2.with(this@PianoScoreActivity)
                    .load(item)
                    .into(iv_qupu)
        }
    }

    /**
     * 启动图片选择器
     * @param only 是否只能选择一张图片
     */
    private fun launchMatisse(only: Boolean) {
        // The upload button passes false, so the gallery normally allows up to 9 picks.
        val max = if (only) 1 else 9
        Matisse
                .from(this)
                .choose(MimeType.allOf())
                .countable(true)
                .maxSelectable(max)
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.5f)
                .imageEngine(MatisseImageEngine())
                .forResult(REQUEST_CHOICEPHOTO_CODE)
    }

    /**
     * Rebuilds the bottom sheet on every call. The camera button asks for the CAMERA permission
     * and starts the camera only if it is granted. The sheet is dismissed right after the request
     * starts, without waiting for the answer.
     */
    private fun showChoiceDialog(choiceMulti: Boolean) {
        dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.ui_choice_pic_layout, null)
        view.findViewById<View>(R.id.btn_cancel)
                .setOnClickListener { dialog?.dismiss() }
        view.findViewById<View>(R.id.btn_take_photos)
                .setOnClickListener({
                    AndPermission
                            .with(this)
                            .runtime()
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(object : Action<List<String>> {
                                override fun onAction(permissions: List<String>) {
                                    startCamera()
                                }
                            })
                            .onDenied(object : Action<List<String>> {
                                override fun onAction(permissions: List<String>) {
                                    Toast.makeText(this@PianoScoreActivity, "相机授权失败", Toast.LENGTH_SHORT).show()
                                }
                            })
                            .start()
                    dialog?.dismiss()
                })
        view.findViewById<View>(R.id.btn_choice_photos).setOnClickListener(View.OnClickListener {
            launchMatisse(choiceMulti)
            dialog?.dismiss()
        })
        dialog?.setContentView(view)
        val window = dialog?.getWindow()
        window?.setGravity(Gravity.BOTTOM)
        val lp = window?.attributes
        // Raises the bottom-aligned window 20 pixels off the bottom edge.
        lp?.y = 20
        window?.attributes = lp

        dialog?.show()
    }

    //显示是否使用上课曲谱的弹框
    private fun showUseLastQpDialog() {
        // Confirming sends requestUseLaseQp, whose success in onResult re-fetches the list. Cancel
        // only closes the dialog.
        sureDialog = AlertDialog.Builder(this).setMessage(getString(R.string.str_use_last_qp) + "\n").setPositiveButton(getString(R.string.str_sure), { dialogInterface, _ ->
            requestUseLaseQp.send()
            wait.show()
            dialogInterface.dismiss()
        }).setNegativeButton(R.string.str_cancel, { _, _ ->

        }).create()
        sureDialog?.show()
    }

    private fun initPagerView() {
        pager_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pager_list.adapter = MyAdapter()
        pager_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The first visible item counts as current, so a half-scrolled pair reports the
                // left picture.
                currentIndex = (pager_list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                setTitle((currentIndex + 1).toString() + "/" + requestGetMuPic.dataList.size)
            }
        })
        // Marks the next picture result as an upload and opens the chooser in multi-select mode.
        up_layout.setOnClickListener({
            isAddNew = true
            showChoiceDialog(false)
        })
        last_course_layout.setOnClickListener {
            showUseLastQpDialog()
        }
        qpk_layout.setOnClickListener {
            val qpkIntent = Intent(this@PianoScoreActivity, QpkActivity::class.java)
            // Its return is handled under REQ_ADD_QP through the AccountUtils change flag.
            startActivityForResult(qpkIntent, REQ_ADD_QP)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("查看曲谱")
        // Listeners are attached before the first send so the initial result reaches onResult.
        // requestAddMuPic receives its id only at upload time.
        requestGetMuPic.addOnResultListener(this)
        requestUseLaseQp.addOnResultListener(this)
        requestGetMuPic.setId(intent.getStringExtra("id"))
        requestUseLaseQp.setId(intent.getStringExtra("id"))
        requestGetMuPic.send()
        requestAddMuPic.addOnResultListener(this)
        wait.show()
        initPagerView()
    }

    /**
     * The edit menu is inflated only when there are pictures. refreshPhotoList invalidates the
     * menu so that this check runs again after each fetch.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (requestGetMuPic.dataList.size > 0) {
            menuInflater.inflate(R.menu.ps_menue, menu)
            return true
        } else {
            return super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ed_score) {
            val editIntent = Intent(this, EdQpActivity::class.java)
            // The pictures are copied into a new ArrayList, which is passed as the "list" extra to
            // the edit screen.
            val pictures = ArrayList<String>()
            (requestGetMuPic.dataList as ArrayList<String>).forEach {
                pictures.add(it)
            }
            editIntent.putExtra("list", pictures)
            startActivityForResult(editIntent, REQ_ED_QP)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from the three shared requests registered in onCreate.
        requestUseLaseQp.removeOnResultListener(this)
        requestAddMuPic.removeOnResultListener(this)
        requestGetMuPic.removeOnResultListener(this)
    }
}
