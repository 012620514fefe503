/*
 * Lets the user reorder and delete the scores attached to one schedule, then saves the result to
 * the server. initData reads the schedule id, builds a draggable grid and loads the current scores
 * through loadMusicscores. Deletions are recorded in removedIds, while drags reorder the adapter's
 * own list in place. On confirm, saveChanges sends the adapter's current order plus removedIds
 * through updateSchedule. A successful save posts an "updateScheduleDetail" event, and the screen
 * closes once the call finishes without a network error; both network calls share one progress
 * dialog field.
 */
package taldator.student.mvp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

import java.util.ArrayList;
import java.util.List;

import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.BasePHPSESSIDBean;
import taldator.student.mvp.model.entity.MusicscoreList;
import taldator.student.network.ApiClient;
import taldator.student.network.rx.BaseObserver;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.ConfirmDialog;
import taldator.student.utils.ProgressNewDialog;
import taldator.utils.DeviceUtils;
import taldator.ui.widget.RecyclerDecorations;

import yusi.tv.taldator.R;

public class EdQupuActivity extends RxBaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Holds the list shown in the grid; drags reorder its getData() list directly, and that order
     * is what saveChanges sends.
     */
    private BaseItemDraggableAdapter<MusicscoreList.ListBean, BaseViewHolder> scoreAdapter;

    private String scheduleId;

    /**
     * Shared by the load and the save; each call recreates it if it is null before showing it.
     */
    private ProgressNewDialog progressDialog = new ProgressNewDialog();

    // ids of scores removed since the last load, sent with the next save
    private List<String> removedIds = new ArrayList<>();

    /**
     * The schedule id travels as the "schedule_id" extra; initData reads it back under the same
     * key, so both must change together.
     */
    public static void start(Context context, String scheduleId) {
        Intent intent = new Intent(context, EdQupuActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("曲谱编辑");
        setTopRightText("完成", this::showSaveConfirm);
        // Read before loadMusicscores runs so that the load and the later save use the same id; a
        // missing extra leaves it null, and null is passed on unchanged.
        scheduleId = getIntent().getStringExtra("schedule_id");
        initRecyclerView();
        loadMusicscores(scheduleId);
    }

    /**
     * Nothing is sent until the user confirms; cancelling only closes the dialog and keeps all
     * local edits.
     */
    private void showSaveConfirm(View view) {
        ConfirmDialog.create(this)
                .setMessage("确定修改?", ContextCompat.getColor(this, R.color.text_title_one))
                .setConfirmText("确认")
                .setOnConfirmListener(this::saveChanges)
                .setOnCancelListener(EdQupuActivity::dismissDialog)
                .show();
    }

    /**
     * Ids follow the current on-screen order, so dragging the third of items a, b, c to the front
     * sends [c, a, b]. removedIds is passed as the live list and is cleared only after a
     * successful save.
     */
    private void saveChanges(DialogInterface dialog, View v) {
        List<String> ids = new ArrayList<>();
        for (MusicscoreList.ListBean item : scoreAdapter.getData()) {
            ids.add(item.getSchedule_musicscore_id());
        }
        updateSchedule(scheduleId, ids, removedIds);
        dialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ed_qupu;
    }

    private static void dismissDialog(DialogInterface dialog, View view) {
        dialog.dismiss();
    }

    private void initRecyclerView() {
        // Uses 4 columns on tablets and 3 otherwise; the decoration and the layout manager get the
        // same count, so the spacing matches the columns.
        int spanCount = DeviceUtils.isTablet(this) ? 4 : 3;
        recyclerview.addItemDecoration(new RecyclerDecorations.GridSpacingDecoration(spanCount, 16, true, false));
        // Starts with no data; the grid fills when loadMusicscores succeeds and calls setNewData.
        recyclerview.setAdapter(scoreAdapter = new BaseItemDraggableAdapter<MusicscoreList.ListBean, BaseViewHolder>(R.layout.item_update_image, null) {
            @Override
            protected void convert(BaseViewHolder helper, MusicscoreList.ListBean item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, MusicscoreList.ListBean item) {
                ImageView imageView = helper.getView(R.id.img_iv);
                // The delete button is always shown on this editing screen.
                helper.setVisible(R.id.delete_btn, true);
                Glide.with(EdQupuActivity.this)
                        .load(item.getPath())
                        .into(imageView);
                // Both views are registered as child-click targets so that their taps reach
                // onItemChildClick rather than the item click.
                helper.addOnClickListener(R.id.delete_btn);
                helper.addOnClickListener(R.id.img_iv);
            }
        });
        scoreAdapter.setOnItemChildClickListener(this::onItemChildClick);
        GridLayoutManager manager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        // The callback moves items inside the adapter's data, which is why saveChanges can read
        // the new order straight from getData().
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(scoreAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerview);
        // The drag is started from the item root view, and the final argument makes it start on a
        // long press.
        scoreAdapter.enableDragItem(helper, R.id.item_update_image_root, true);
    }

    /**
     * pos is the adapter position at tap time, and data is the adapter's live list rather than a
     * copy.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
        List<MusicscoreList.ListBean> data = scoreAdapter.getData();
        switch (view.getId()) {
            case R.id.delete_btn: {
                ConfirmDialog.create(this)
                        .setMessage("确定删除该曲谱?", ContextCompat.getColor(this, R.color.text_title_one))
                        .setConfirmText("确认")
                        .setOnConfirmListener((dialog, v) -> removeItem(data, pos, dialog, v))
                        .setOnCancelListener(EdQupuActivity::cancelDialog)
                        .show();
                break;
            }
            case R.id.img_iv: {
                ArrayList<String> list = new ArrayList<>();
                for (MusicscoreList.ListBean item : data) {
                    list.add(item.getPath());
                }
                // Opens the viewer with every score path, starting at the tapped one; for example,
                // tapping the third tile opens at index 2.
                BigImageActivity.start(this, "", list, pos);
                break;
            }
        }
    }

    /**
     * The id is recorded before the row is removed so that the next save tells the server to
     * delete it. pos is the position captured when the dialog opened.
     */
    private void removeItem(List<MusicscoreList.ListBean> data, int pos, DialogInterface dialog, View v) {
        removedIds.add(data.get(pos).getSchedule_musicscore_id());
        data.remove(pos);
        scoreAdapter.notifyItemRemoved(pos);
        dialog.dismiss();
    }

    private static void cancelDialog(DialogInterface dialog, View view) {
        dialog.dismiss();
    }

    /**
     * bindToLifecycle ties the request to this activity's lifecycle, and ioMainScheduler runs it
     * off the main thread and delivers the result back on it.
     */
    private void updateSchedule(String scheduleId, List<String> ids, List<String> removedIds) {
        if (progressDialog == null) {
            progressDialog = new ProgressNewDialog();
        }
        progressDialog.show(getSupportFragmentManager(), "");
        ApiClient.scheduleApi().updateScheduleMusicscores(scheduleId, ids, removedIds)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(new BaseObserver<BasePHPSESSIDBean>() {
                    @Override
                    public void onSuccess(BasePHPSESSIDBean basePHPSESSIDBean) {
                        // Cleared so that a later save does not resend deletions the server has
                        // already applied.
                        EdQupuActivity.this.removedIds.clear();
                        org.greenrobot.eventbus.EventBus.getDefault().post("updateScheduleDetail");
                        EdQupuActivity.this.showToast("修改成功");
                    }

                    @Override
                    public void onFinish(boolean isNetError) {
                        super.onFinish(isNetError);
                        // The dialog is dismissed only while the activity is still alive;
                        // dismissAllowingStateLoss avoids the exception that a normal dismiss
                        // throws after the state has been saved.
                        if (!isDestroyed() && !isFinishing()) {
                            if (progressDialog != null && !progressDialog.isHidden())
                                progressDialog.dismissAllowingStateLoss();
                        }
                        // After a network error the screen stays open, so the user can confirm
                        // again.
                        if (!isNetError) {
                            finish();
                        }
                    }
                });
    }

    private void loadMusicscores(String scheduleId) {
        if (progressDialog == null) {
            progressDialog = new ProgressNewDialog();
        }
        progressDialog.show(getSupportFragmentManager(), "");
        ApiClient.musicscoreApi().getScheduleMusicscores(scheduleId)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(new BaseObserver<MusicscoreList>() {
                    @Override
                    public void onSuccess(MusicscoreList musicscoreList) {
                        // A fresh list replaces the grid, so deletions recorded against the old
                        // list no longer apply.
                        removedIds.clear();
                        scoreAdapter.setNewData(musicscoreList.getList());
                    }

                    @Override
                    public void onFinish(boolean isNetError) {
                        super.onFinish(isNetError);
                        if (!isDestroyed() && !isFinishing()) {
                            if (progressDialog != null && !progressDialog.isHidden())
                                progressDialog.dismissAllowingStateLoss();
                        }
                    }
                });
    }
}
