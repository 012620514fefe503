/*
 * Lets the user collect score photos from the camera or the album in a grid, name them, and upload
 * them one at a time for the schedule passed in at start. photoUrls feeds the grid adapter and
 * keeps a marker entry at its end that is drawn as the add-photo cell, so a size above one means
 * at least one real photo. An upload copies the real paths into pendingUrls, compresses the head
 * with Luban, posts it, and reports the outcome to uploadHandler. The handler then pops the head
 * and starts the next photo, or stops the run on a failure. When every upload succeeds, the screen
 * opens course details.
 */
package taldator.student.mvp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.BaseBean;
import taldator.student.network.ApiClient;
import taldator.student.network.rx.BaseObserver;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.ConfirmDialog;
import taldator.student.utils.PhotoUtil;
import taldator.student.utils.UploadingDialog;
import taldator.student.utils.UserPrefs;
import taldator.utils.DeviceUtils;
import taldator.utils.FileUtil;
import taldator.ui.widget.RecyclerDecorations;

import yusi.tv.taldator.R;

/**
 * 描述:上传照片界面
 */

public class UploadingPhotosActivity extends RxBaseActivity {

    @BindView(R.id.qupu_name_et)
    EditText qupuNameEt;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.del_all_iv)
    ImageView delAllIv;
    @BindView(R.id.add_qupu_tv)
    TextView addQupuTv;
    /**
     * Stored in photoUrls as a fake path; the adapter draws it as the add cell, and count checks
     * allow for it.
     */
    private static final String EMPTY_URL_PLACEHOLDER = "empty_url";
    /**
     * Handed to the adapter in initData; the code mutates this list and then calls a notify method
     * so the grid redraws.
     */
    private List<String> photoUrls = new ArrayList<>();
    private String scheduleId;
    private BaseQuickAdapter<String, BaseViewHolder> photoAdapter;
    private Uri cameraImageUri;
    /**
     * Passed to the album picker as its selection limit, and used by delete to decide whether the
     * marker is added back.
     */
    private static final int MAX_PHOTO_COUNT = 9;

    /**
     * initData reads the id back under the same "schedule_id" key, and every upload is posted
     * against it.
     */
    public static void start(Context context, String scheduleId) {
        Intent intent = new Intent(context, UploadingPhotosActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_photos;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("拍照上传");
        getToolbar().setNavigationOnClickListener(this::onNavigationClick);
        addQupuTv.setOnClickListener(this::onAddClick);
        // Stays disabled until a real photo is added, since there is nothing to upload yet.
        addQupuTv.setEnabled(false);
        delAllIv.setOnClickListener(this::onDeleteAllClick);
        setupRecyclerView();
        // Seeds the marker so that an empty grid still shows one add cell.
        if (photoUrls.isEmpty()) {
            photoUrls.add(EMPTY_URL_PLACEHOLDER);
        }
        photoAdapter.setNewData(photoUrls);
        this.scheduleId = getIntent().getStringExtra("schedule_id");
    }

    private void onNavigationClick(View v) {
        confirmExit();
    }

    private void onAddClick(View v) {
        if (TextUtils.isEmpty(qupuNameEt.getText())) {
            showToast("请填写曲谱名");
        } else {
            startUpload();
        }
    }

    private void onDeleteAllClick(View v) {
        // A size of one means only the marker is present, so there is nothing to clear.
        if (photoUrls.size() > 1) {
            ConfirmDialog.create(this)
                    .setMessage("确定清空曲谱?", ContextCompat.getColor(UploadingPhotosActivity.this, R.color.text_title_one))
                    .setConfirmText("确认")
                    .setOnConfirmListener((di, view) -> onClearConfirm(di, view))
                    .setOnCancelListener((di, view) -> onDismissDialog(di, view))
                    .show();
        } else {
            showToast("请先选择曲谱");
        }
    }

    private void onClearConfirm(DialogInterface di, View v) {
        // Resets the list to the single marker, the same state initData starts from.
        photoUrls.clear();
        photoUrls.add(EMPTY_URL_PLACEHOLDER);
        photoAdapter.notifyDataSetChanged();
        // No real photo is left, so there is nothing to upload.
        addQupuTv.setEnabled(false);
        di.dismiss();
    }

    private static void onDismissDialog(DialogInterface di, View v) {
        di.dismiss();
    }

    private void setupRecyclerView() {
        // Tablets get four columns and phones three; the spacing decoration gets the same span
        // count so the gaps line up.
        int spanCount = DeviceUtils.isTablet(this) ? 4 : 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount, OrientationHelper.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new RecyclerDecorations.GridSpacingDecoration(spanCount, 16, true, false));
        photoAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_update_image) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String path) {
                bindImage(baseViewHolder, path);
            }

            protected void bindImage(BaseViewHolder helper, final String path) {
                ImageView imageView = helper.getView(R.id.img_iv);
                // The marker cell hides the delete button and registers only the image click,
                // which onItemChildClick turns into the photo source prompt. Real cells register
                // only the delete button, so tapping their image does nothing.
                if (TextUtils.equals(path, EMPTY_URL_PLACEHOLDER)) {
                    helper.setVisible(R.id.delete_btn, false);
                    imageView.setImageResource(R.drawable.ic_add_photo);
                    helper.addOnClickListener(R.id.img_iv);
                } else {
                    helper.setVisible(R.id.delete_btn, true);
                    Glide.with(UploadingPhotosActivity.this).load(path).into(imageView);
                    helper.addOnClickListener(R.id.delete_btn);
                }
            }
        };
        recyclerview.setAdapter(photoAdapter);
        photoAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.delete_btn:
                ConfirmDialog.create(this)
                        .setMessage("确定删除该曲谱?", ContextCompat.getColor(UploadingPhotosActivity.this, R.color.text_title_one))
                        .setConfirmText("确认")
                        .setOnConfirmListener((di, v) -> onDeleteConfirm(position, di, v))
                        .setOnCancelListener((di, v) -> onCancelDialog(di, v))
                        .show();
                break;
            case R.id.img_iv:
                // Image clicks are registered only on the marker, and this check repeats that
                // guard.
                String path = photoAdapter.getData().get(position);
                if (TextUtils.equals(path, EMPTY_URL_PLACEHOLDER)) {
                    choosePhotoSource();
                }
                break;
        }
    }

    private void onDeleteConfirm(int position, DialogInterface di, View v) {
        // For example, deleting a from [a, b, marker] gives [b, marker] with size 2, so the button
        // stays on; deleting b then leaves [marker] and disables it. The marker is appended again
        // only if it is absent and the list holds fewer than nine entries.
        photoUrls.remove(position);
        if (photoUrls.size() < MAX_PHOTO_COUNT && !photoUrls.contains(EMPTY_URL_PLACEHOLDER)) {
            photoUrls.add(photoUrls.size(), EMPTY_URL_PLACEHOLDER);
        }
        addQupuTv.setEnabled(photoUrls.size() > 1);
        photoAdapter.notifyItemRemoved(position);
        di.dismiss();
    }

    private static void onCancelDialog(DialogInterface di, View v) {
        di.dismiss();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Asks before leaving only when real photos exist; with only the marker, the screen closes at
     * once. Both the toolbar back arrow and the system back key go through here.
     */
    private void confirmExit() {
        if (photoUrls.size() > 1) {
            ConfirmDialog.create(this)
                    .setMessage("本次添加曲谱未保存，确认退出?", ContextCompat.getColor(UploadingPhotosActivity.this, R.color.text_title_one))
                    .setConfirmText("退出")
                    .setOnConfirmListener((di, v) -> onExitConfirm(di, v))
                    .setOnCancelListener((di, v) -> onExitCancel(di, v))
                    .show();
        } else {
            finish();
        }
    }

    private void onExitConfirm(DialogInterface di, View v) {
        finish();
    }

    private static void onExitCancel(DialogInterface di, View v) {
        di.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or picker results are ignored, leaving the list unchanged.
        if (resultCode != RESULT_OK) return;

        // 111 is the camera result and 222 the album result. These must match the request codes
        // that PhotoUtil uses.
        if (requestCode == 111) {
            // takeCameraPhoto stored this Uri before the camera launched, and its path is taken as
            // the file path.
            if (cameraImageUri != null) {
                addPhoto(cameraImageUri.getPath());
            }
        } else if (requestCode == 222) {
            List<String> selectedPhotos = new ArrayList<>();
            // Each album Uri is resolved to a file path through the content resolver before it is
            // added.
            for (Uri uri : Matisse.obtainResult(data)) {
                String path = PhotoUtil.getPath(getContentResolver(), uri);
                selectedPhotos.add(path);
            }
            addPhotos(selectedPhotos);
        }
    }

    private void addPhoto(String path) {
        // The marker is taken out first so new paths go before it, and it is then re-appended as
        // the last entry. A path already in the list is skipped, so picking the same picture twice
        // adds it once.
        photoUrls.remove(EMPTY_URL_PLACEHOLDER);
        if (!photoUrls.contains(path)) {
            photoUrls.add(path);
        }

        // With the marker removed above, any entry here is a real path.
        addQupuTv.setEnabled(photoUrls.size() > 0);

        photoUrls.add(EMPTY_URL_PLACEHOLDER);
        photoAdapter.notifyDataSetChanged();
    }

    private void addPhotos(List<String> paths) {
        photoUrls.remove(EMPTY_URL_PLACEHOLDER);
        for (String path : paths) {
            if (!photoUrls.contains(path)) {
                photoUrls.add(path);
            }
        }

        addQupuTv.setEnabled(photoUrls.size() > 0);

        photoUrls.add(EMPTY_URL_PLACEHOLDER);
        photoAdapter.notifyDataSetChanged();
    }

    private void choosePhotoSource() {
        PhotoUtil.requestPermissions(this, this::takeCameraPhoto, this::pickFromAlbum);
    }

    private void takeCameraPhoto(List<String> granted) {
        // The target Uri is kept in a field because onActivityResult needs it to find the captured
        // file.
        cameraImageUri = PhotoUtil.createImageUri();
        PhotoUtil.captureImage(this, cameraImageUri);
    }

    private void pickFromAlbum(List<String> granted) {
        PhotoUtil.pickImages(this, MAX_PHOTO_COUNT);
    }

    private UploadingDialog uploadingDialog;

    private void startUpload() {
        // One dialog is created lazily and reused; the user cannot cancel it, so it stays until
        // the handler dismisses it.
        if (uploadingDialog == null) {
            uploadingDialog = new UploadingDialog();
            uploadingDialog.setCancelable(false);
        }

        if (!uploadingDialog.isAdded() && !isFinishing()) {
            uploadingDialog.applyStyle(UploadingDialog.Style.defaultStyle());
            uploadingDialog.setMessage("正在上传1/" + getUploadCount() + "...");
            uploadingDialog.show(getSupportFragmentManager(), "");
        }

        // Collections.copy needs a destination at least as long as the source, so a list of nulls
        // of the same size is built first and then overwritten. Removing the marker leaves only
        // real paths: [a, b, marker] gives [a, b].
        pendingUrls = new ArrayList<>(Arrays.asList(new String[photoUrls.size()]));
        Collections.copy(pendingUrls, photoUrls);
        pendingUrls.remove(EMPTY_URL_PLACEHOLDER);
        // Failures from an earlier attempt are cleared so the counts start fresh.
        failedUrls.clear();

        uploadNext();
    }

    private int getUploadCount() {
        // The trailing marker is left out, for example a size of 4 gives 3 uploads.
        return photoUrls.contains(EMPTY_URL_PLACEHOLDER) ? photoUrls.size() - 1 : photoUrls.size();
    }

    private void uploadNext() {
        // Nothing is done once the queue is drained, or cleared after a failure; the handler
        // drives each further call.
        if (pendingUrls == null || pendingUrls.isEmpty()) return;

        String imageName;
        // Every photo in one run gets the same name: the typed name, or a timestamp in
        // yyyyMMdd_HHmmss form when the field is empty.
        if (TextUtils.isEmpty(qupuNameEt.getText())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            imageName = sdf.format(new Date());
        } else {
            imageName = qupuNameEt.getText().toString();
        }
        // Only the head of the queue is processed; the handler removes it once the result comes
        // back.
        String url = pendingUrls.get(0);

        // Luban writes the compressed copy into the image_cache directory, and ignoreBy(300) sets
        // the size below which it skips compressing. On success the output file goes to
        // uploadFile; an error is reported as UPLOAD_EXCEPTION.
        Luban.with(this)
                .load(url)
                .ignoreBy(300)
                .setTargetDir(FileUtil.getDirPath("image_cache"))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        uploadFile(file, imageName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("dev_upload", "e:" + e.getMessage());
                        showToast("文件上传失败,请联系客服上传(" + e.getClass().getSimpleName() + ")");
                        uploadHandler.sendEmptyMessage(UPLOAD_EXCEPTION);
                    }

                    @Override
                    public void onStart() {

                    }
                })
                .launch();
    }

    /**
     * failedUrls collects the paths whose compression or upload failed. pendingUrls is the upload
     * queue, and its head is the photo in flight.
     */
    ArrayList<String> failedUrls = new ArrayList<>();
    ArrayList<String> pendingUrls = new ArrayList<>();
    private static final int UPLOAD_FINISH = 0;
    private static final int UPLOAD_FAILED = 1;
    private static final int UPLOAD_EXCEPTION = 2;

    /**
     * The compression and network callbacks send messages here, so queue changes and the next
     * upload run on this Handler's thread, the one that built the activity. Success pops the head
     * and continues. Either failure records the head as failed and clears the rest, so a run stops
     * at its first failure.
     */
    private Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FINISH:
                    pendingUrls.remove(0);
                    uploadNext();
                    break;
                case UPLOAD_FAILED:
                    failedUrls.add(pendingUrls.get(0));
                    pendingUrls.remove(0);
                    pendingUrls.clear();
                    break;
                case UPLOAD_EXCEPTION:
                    failedUrls.add(pendingUrls.get(0));
                    pendingUrls.remove(0);
                    pendingUrls.clear();
                    break;
            }

            if (uploadingDialog != null && !uploadingDialog.isHidden() && !isFinishing()) {
                // With three uploads and one finished, pendingUrls has two left, giving 3 - 2 + 1
                // = 2, shown as 2/3 for the photo now uploading.
                int completedCount = getUploadCount() - pendingUrls.size() + 1;

                String progressMsg = "正在上传" + completedCount + "/" + getUploadCount() + "...";
                if (failedUrls.size() > 0) {
                    progressMsg = "正在上传" + completedCount + "/" + getUploadCount()
                            + ",失败" + failedUrls.size() + "张...";
                }
                uploadingDialog.updateMessage(progressMsg);

                // An empty queue ends the run, whether after success or after a failure cleared
                // it. Only a run with no failures shows the success toast and moves to the course
                // details screen for this schedule.
                if (pendingUrls.isEmpty()) {
                    pendingUrls.clear();
                    uploadingDialog.dismissAllowingStateLoss();
                    if (failedUrls.size() <= 0) {
                        showToast("上传成功");
                        CourseDetailsActivity.startClearTop(UploadingPhotosActivity.this, scheduleId, UserPrefs.isLegacyUi());
                    }
                }
            }
            return true;
        }
    });

    private void uploadFile(File file, String imageName) {
        // The compressed file is sent as a multipart form field named opern_pic; the schedule id
        // and image name are passed as separate call arguments.
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("opern_pic", file.getName(), requestBody);

        // bindToLifecycle ties the request to the activity lifecycle. Each outcome becomes a
        // handler message rather than being handled here.
        ApiClient.getApiService().uploadOpernPic(scheduleId, imageName, part)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(new BaseObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean o) {
                        uploadHandler.sendEmptyMessage(UPLOAD_FINISH);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
                    }
                });
    }
}
