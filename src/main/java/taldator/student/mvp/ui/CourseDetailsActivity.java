/*
 * Shows one lesson schedule's details and lets the student or teacher act on them. The schedule id
 * and role arrive as intent extras read in initData, and each onResume starts a pull refresh whose
 * handler fetches the details, stores them in courseDetail and redraws through updateUi. updateUi
 * fills the texts, the score list and the hint links, and restarts a one-second ticker that moves
 * the enter-room button through not-open, open and finished states. Score deletion, syncing last
 * lesson's scores or requirements, and an EventBus string event all end by refetching the details.
 * Entering the room fills the shared ChatSession before opening TrainingActivity.
 */
package taldator.student.mvp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import taldator.chat.chatbase.ChatSession;
import taldator.ui.dialog.DeviceCheckDialog;
import taldator.student.App;
import taldator.student.base.RxBaseActivity;
import taldator.student.cache.MusicscoreCache;
import taldator.student.mvp.model.entity.BasePHPSESSIDBean;
import taldator.student.mvp.model.entity.CourseDetailsBean;
import taldator.student.network.ApiClient;
import taldator.student.network.rx.BaseObserver;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.ConfirmDialog;
import taldator.student.utils.PhoneCallUtils;
import taldator.student.utils.UserPrefs;
import taldator.ui.activitys.TrainingActivity;
import taldator.ui.widget.decoration.DividerDecoration;
import taldator.utils.DeviceUtils;
import taldator.utils.DensityUtils;
import taldator.utils.SpannableBuilder;
import taldator.utils.DateUtils;

import yusi.tv.taldator.R;

/**
 * Fields annotated with BindView are filled by ButterKnife from the layout that getLayoutId
 * returns.
 */
public class CourseDetailsActivity extends RxBaseActivity {
	@BindView(R.id.top_title1)
	TextView        topTitle1;
	@BindView(R.id.recyclerview)
	RecyclerView    recyclerview;
	@BindView(R.id.toolbar_layout)
	Toolbar         toolbarLayout;
	@BindView(R.id.right_iv)
	ImageView       rightIv;
	@BindView(R.id.course_hint_tv)
	TextView        courseHintTv;
	@BindView(R.id.course_time_tv)
	TextView        courseTimeTv;
	@BindView(R.id.go_room_bt)
	Button          goRoomBt;
	@BindView(R.id.course_content_tv)
	TextView        courseContentTv;
	@BindView(R.id.course_content_bt)
	TextView        courseContentBt;
	@BindView(R.id.check_device_bt)
	TextView        checkDeviceBt;
	@BindView(R.id.check_device_tv)
	TextView        checkDeviceTv;
	@BindView(R.id.edit_qupu_tv)
	TextView        editQupuTv;
	@BindView(R.id.edit_qupu_layout)
	View            editQupuLayout;
	@BindView(R.id.uploading_qupu_bt)
	TextView        uploadingQupuBt;
	@BindView(R.id.back_iv)
	ImageView       backIv;
	@BindView(R.id.refresh_layout)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.scrollview)
	NestedScrollView        scrollview;
	@BindView(R.id.head_iv)
	ImageView       headIv;
	@BindView(R.id.course_qupu_hint_tv)
	TextView        courseQupuHintTv;
	/**
	 * tipCall and tipCallTow are the two steps of the tip pointing at the customer-service icon;
	 * tipNextCall moves from the first step to the second, and tipConfirmCall hides both.
	 */
	@BindView(R.id.tip_next_call)
	ImageView       tipNextCall;
	@BindView(R.id.tip_confirm_call)
	ImageView       tipConfirmCall;
	@BindView(R.id.tip_call)
	ConstraintLayout     tipCall;
	@BindView(R.id.tip_call_tow)
	ConstraintLayout     tipCallTow;
	/**
	 * Chooses which side of the call enterRoom configures; read from the isTeacher extra, false
	 * when the extra is absent.
	 */
	private boolean isTeacher;
	/**
	 * Set from the schedule_id extra in initData and passed to every request and child screen;
	 * null before that.
	 */
	private String  scheduleId;
	/**
	 * Current one-second ticker from startCountdown, kept so a new countdown or onDestroy can
	 * dispose the previous one.
	 */
	Disposable     countdownDisposable;
	/**
	 * Latest server details; null until the first successful load, and while null updateUi only
	 * draws the header image and device-check text.
	 */
	private CourseDetailsBean.DatasBean                         courseDetail;
	/**
	 * Adapter for the score list; each row is one book and tune whose uploaded pages sit in
	 * getList().
	 */
	private BaseQuickAdapter<CourseDetailsBean.DatasBean.MusicscoreListBean, BaseViewHolder> musicscoreAdapter;
	
	/**
	 * The extra keys must match the ones initData reads.
	 */
	public static void start(Context context, String scheduleId, boolean isTeacher) {
		Intent intent = new Intent(context, CourseDetailsActivity.class);
		intent.putExtra("schedule_id", scheduleId);
		intent.putExtra("isTeacher", isTeacher);
		context.startActivity(intent);
	}
	
	/**
	 * Same extras as start, but with FLAG_ACTIVITY_CLEAR_TOP an instance already in the task is
	 * brought forward and the activities above it are closed, instead of stacking a second copy.
	 */
	public static void startClearTop(Context context, String scheduleId, boolean isTeacher) {
		Intent intent = new Intent(context, CourseDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("schedule_id", scheduleId);
		intent.putExtra("isTeacher", isTeacher);
		
		context.startActivity(intent);
	}
	
	
	/**
	 * Wires listeners and the list before reading the extras; nothing is fetched here, because
	 * onResume's autoRefresh triggers the first load.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		
		resetToolbar();
		
		this.setToolbarView(toolbarLayout);
		
		this.setToolbarView(tipCall);
		
		setupScrollListener();
		backIv.setOnClickListener(this::onBackClick);
		rightIv.setOnClickListener(this::onCustomServiceClick);
		setupGoRoomButton();
		uploadingQupuBt.setOnClickListener(this::onUploadQupuClick);
		editQupuTv.setOnClickListener(this::onEditQupuClick);
		courseContentBt.setOnClickListener(this::onCourseContentClick);
		checkDeviceBt.setOnClickListener(this::onCheckDeviceClick);
		
		int color = ContextCompat.getColor(this, R.color.line);
		recyclerview.addItemDecoration(new DividerDecoration(1, color));
		recyclerview.setNestedScrollingEnabled(false);
		// Rows show book and tune names; the delete button is registered as a child click so
		// onItemChildClick gets it separately from a row tap.
		recyclerview.setAdapter(musicscoreAdapter = new BaseQuickAdapter<CourseDetailsBean.DatasBean.MusicscoreListBean, BaseViewHolder>(R.layout.item_course_details) {
			@Override
			protected void convert(BaseViewHolder helper, CourseDetailsBean.DatasBean.MusicscoreListBean item) {
				bind(helper, item);
			}
			
			protected void bind(BaseViewHolder holder, CourseDetailsBean.DatasBean.MusicscoreListBean bean) {
				holder.setText(R.id.book_name_tv, bean.getBook_name());
				holder.setText(R.id.tune_name_tv, bean.getTune_name());
				holder.addOnClickListener(R.id.delete_btn);
			}
		});
		musicscoreAdapter.setOnItemChildClickListener(this::onItemChildClick);
		musicscoreAdapter.setOnItemClickListener(this::onItemClick);
		refreshLayout.setOnRefreshListener(this::onRefresh);
		// Paired with the unregister in onDestroy; events arrive in updateScheduleDetail.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		scheduleId = getIntent().getStringExtra("schedule_id");
		isTeacher = getIntent().getBooleanExtra("isTeacher",false);
		// courseDetail is still null at this point, so this call only sets the header image and
		// device-check text.
		updateUi();
	}
	
	private void onBackClick(View v) {
		finish();
	}
	
	private void onCustomServiceClick(View v) {
		showCustomServiceDialog();
	}
	
	private void onUploadQupuClick(View v) {
		QuPuLibraryActivity.launch(this, scheduleId);
	}
	
	private void onEditQupuClick(View v) {
		EdQupuActivity.start(this, scheduleId);
	}
	
	private void onCourseContentClick(View v) {
		// Passes an empty string when details have not loaded yet.
		String study_content = courseDetail == null ? "" : courseDetail.getStudy_content();
		CourseContentActivity.start(this, scheduleId, study_content);
	}
	
	private void onCheckDeviceClick(View v) {
		// The dialog reports its result through onDeviceChecked.
		DeviceCheckDialog.show(this, this::onDeviceChecked);
	}
	
	/**
	 * Stores a new map holding only this schedule's result, so the saved check_device entry
	 * replaces a result kept for any other schedule; updateDeviceCheckText then reads it back.
	 */
	private void onDeviceChecked(DialogFragment dialogFragment, boolean checked) {
		Map<String, Boolean> map = new HashMap<>();
		map.put(scheduleId, checked);
		App.getPrefs().put("check_device", map);
		updateDeviceCheckText();
	}
	
	/**
	 * position indexes the adapter data; only the delete button is handled, and only after the
	 * user confirms.
	 */
	private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		CourseDetailsBean.DatasBean.MusicscoreListBean bean = musicscoreAdapter.getData().get(position);
		if (view.getId() == R.id.delete_btn) {
			ConfirmDialog.create(this)
					.setMessage("确定删除该曲谱", ContextCompat.getColor(this, R.color.text_title_one))
					.setConfirmText("确认")
					.setOnConfirmListener((dialogInterface, v) -> deleteMusicscore(bean, dialogInterface, v))
					.setOnCancelListener(CourseDetailsActivity::dismissDialog).show();
		}
	}
	
	/**
	 * A score row groups several uploaded pages, and each page's schedule_musicscore_id is sent so
	 * the whole score goes in one request. The dialog closes at once, while the list only changes
	 * when the request succeeds and the details reload.
	 */
	private void deleteMusicscore(CourseDetailsBean.DatasBean.MusicscoreListBean bean, DialogInterface dialogInterface, View view) {
		List<String> data = new ArrayList<>();
		for (CourseDetailsBean.DatasBean.MusicscoreListBean.ListBean listBean : bean.getList()) {
			data.add(listBean.getSchedule_musicscore_id());
		}
		deleteMusicscores(scheduleId, data);
		dialogInterface.dismiss();
	}
	
	private static void dismissDialog(DialogInterface dialogInterface, View view) {
		dialogInterface.dismiss();
	}
	
	/**
	 * Opens the image viewer on all page images of the tapped score, starting at the first.
	 */
	private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		CourseDetailsBean.DatasBean.MusicscoreListBean bean = musicscoreAdapter.getData().get(position);
		ArrayList<String> piclist = new ArrayList<>();
		for (CourseDetailsBean.DatasBean.MusicscoreListBean.ListBean listBean : bean.getList()) {
			piclist.add(listBean.getPic());
		}
		BigImageActivity.start(this, bean.getTune_name(), piclist, 0);
	}
	
	
	/**
	 * Invoked both by a manual pull and by onResume's autoRefresh.
	 */
	private void onRefresh(RefreshLayout refreshlayout) {
		loadCourseDetail(scheduleId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on each return to the screen, so changes made in screens opened from here
		// appear without extra signalling.
		refreshLayout.autoRefresh();
	}
	
	/**
	 * throttleFirst passes the first click and drops the rest for two seconds, so rapid taps
	 * launch the room once. courseDetail is read at click time, so enterRoom gets the latest data
	 * or null.
	 */
	private void setupGoRoomButton() {
		RxView.clicks(goRoomBt)
				.throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
					@Override
					public void onNext(Object value) {
						enterRoom(courseDetail);
					}
					
					@Override
					public void onComplete() {
					
					}
					
					@Override
					public void onError(Throwable e) {
					
					}
				});
	}
	
	/**
	 * Built anew on each tap of the service icon; it lists the contact_us entries, and tapping one
	 * dials its phone number and closes the dialog.
	 */
	private void showCustomServiceDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.BDAlertDialog).create();
		View view = View.inflate(this, R.layout.dialog_course_custom_service, null);
		View dialog_close = view.findViewById(R.id.dialog_close);
		RecyclerView dialog_list = view.findViewById(R.id.dialog_list);
		dialog.setView(view);
		dialog_close.setOnClickListener(v -> dismissDialogIfShowing(dialog, v));
		
		BaseQuickAdapter adapter = new BaseQuickAdapter<CourseDetailsBean.DatasBean.ContactUs, BaseViewHolder>(R.layout.dialog_item_course_custom_service, courseDetail.getContact_us()) {
			@Override
			protected void convert(BaseViewHolder helper, CourseDetailsBean.DatasBean.ContactUs item) {
				bind(helper, item);
			}
			
			protected void bind(BaseViewHolder holder, CourseDetailsBean.DatasBean.ContactUs contactUs) {
				holder.setText(R.id.dialog_counselor, contactUs.getShow());
				holder.addOnClickListener(R.id.dialog_item_course_custom_service_layout);
			}
		};
		dialog_list.setAdapter(adapter);
		adapter.setOnItemChildClickListener((a, v, position) -> onCounselorClick(dialog, a, v, position));
		
		// Show and dismiss are skipped while the activity is finishing or destroyed.
		if (!dialog.isShowing() && !isDestroyed() && !isFinishing()) {
			dialog.show();
		}
	}
	
	
	private void dismissDialogIfShowing(AlertDialog dialog, View view) {
		if (dialog.isShowing() && !isDestroyed() && !isFinishing()) {
			dialog.dismiss();
		}
	}
	
	private void onCounselorClick(AlertDialog dialog, BaseQuickAdapter adapter, View view, int position) {
		// getItem returns the ContactUs at position; the cast matches the adapter's item type.
		CourseDetailsBean.DatasBean.ContactUs contactUs = (CourseDetailsBean.DatasBean.ContactUs) adapter.getItem(position);
		PhoneCallUtils.call(this, contactUs.getPhone());
		if (dialog.isShowing() && !isDestroyed() && !isFinishing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Runs after each load, so each branch sets both the shown and hidden states of its views
	 * rather than relying on what an earlier call left behind.
	 */
	private void updateUi() {
		// Tablets get a separate header drawable.
		int headbg_bg = DeviceUtils.isTablet(this) ? R.drawable.course_details_headbg_bg_pad: R.drawable.course_details_headbg_bg;
		headIv.setImageResource(headbg_bg);
		updateDeviceCheckText();
		if (courseDetail != null) {
			if (courseDetail.getContact_us() != null && courseDetail.getContact_us().size() > 0) {
				rightIv.setVisibility(View.VISIBLE);
			}else {
				rightIv.setVisibility(View.GONE);
			}
			
			courseHintTv.setText(courseDetail.getCourse_name());
			courseTimeTv.setText(courseDetail.getDatetime());
			updateGoRoomState(courseDetail);
			
			List<CourseDetailsBean.DatasBean.MusicscoreListBean> musicscore_list = courseDetail.getMusicscore_list();
			// With no scores, the list and edit row are hidden and a hint takes their place;
			// is_used picks the linked hint that offers last lesson's scores over the plain one.
			if (musicscore_list == null || musicscore_list.isEmpty()) {
				if (courseDetail.isIs_used()) {
					String hint = "点击快速导入上节课的乐谱";
					SpannableStringBuilder builder = SpannableBuilder.from(hint)
							.setClickSpan(new ClickableSpan() {
								@Override
								public void onClick(@NonNull View widget) {
									ConfirmDialog.create(CourseDetailsActivity.this)
											.setMessage(getString(R.string.str_use_last_qp), ContextCompat.getColor(CourseDetailsActivity.this, R.color.text_title_one))
											.setConfirmText("确认")
											.setOnConfirmListener(this::onConfirm)
											.setOnCancelListener(this::onCancel)
											.show();
								}
								
								private void onConfirm(DialogInterface dialogInterface, View view) {
									// countNum 1 is passed to useLastMusicscore; the list updates
									// through the reload on success.
									useLastQupu(scheduleId, 1);
									dialogInterface.dismiss();
								}
								
								private void onCancel(DialogInterface dialogInterface, View view) {
									dialogInterface.dismiss();
								}
								
								@Override
								public void updateDrawState(@NonNull TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(ContextCompat.getColor(CourseDetailsActivity.this, R.color.button_normal));
									ds.setUnderlineText(true);
								}
							})
							.append(String.format("，若不上传乐谱，课前%s小时自动同步上节课乐谱", courseDetail.getMusicscore_syn_time() / 60 / 60))
							.create();
					
					recyclerview.setVisibility(View.GONE);
					editQupuLayout.setVisibility(View.GONE);
					courseQupuHintTv.setVisibility(View.VISIBLE);
					courseQupuHintTv.setText(builder);
					// LinkMovementMethod is what lets the ClickableSpan receive taps.
					courseQupuHintTv.setMovementMethod(LinkMovementMethod.getInstance());
					
				} else {
					recyclerview.setVisibility(View.GONE);
					editQupuLayout.setVisibility(View.GONE);
					courseQupuHintTv.setVisibility(View.VISIBLE);
					courseQupuHintTv.setText("课前至少提前2小时上传乐谱，方便老师备课");
				}
			}else {
				recyclerview.setVisibility(View.VISIBLE);
				editQupuLayout.setVisibility(View.VISIBLE);
				courseQupuHintTv.setVisibility(View.GONE);
				// setNewData replaces the rows, then the cache is rebuilt from the same list.
				musicscoreAdapter.setNewData(courseDetail.getMusicscore_list());
				syncMusicscores();
			}
			
			// Same pattern for study content: an empty value gets a fill-in label with either a
			// sync link or plain guidance, otherwise the content is shown with an edit label.
			if (TextUtils.isEmpty(courseDetail.getStudy_content())) {
				if (courseDetail.isIs_used()) {
					String hint = "同步上节课的课程要求";
					SpannableStringBuilder builder = SpannableBuilder.from(hint)
							.setClickSpan(new ClickableSpan() {
								@Override
								public void onClick(@NonNull View widget) {
									ConfirmDialog.create(CourseDetailsActivity.this)
											.setMessage("确定使用上节课课程要求?", ContextCompat.getColor(CourseDetailsActivity.this, R.color.text_title_one))
											.setConfirmText("确认")
											.setOnConfirmListener(this::onConfirm)
											.setOnCancelListener(this::onCancel)
											.show();
								}
								
								private void onConfirm(DialogInterface dialogInterface, View view) {
									useCourseContent(scheduleId);
									
									dialogInterface.dismiss();
								}
								
								private void onCancel(DialogInterface dialogInterface, View view) {
									dialogInterface.dismiss();
								}
								
								@Override
								public void updateDrawState(@NonNull TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(ContextCompat.getColor(CourseDetailsActivity.this, R.color.button_normal));
									ds.setUnderlineText(true);
								}
							}).create();
					
					courseContentTv.setText(builder);
					courseContentTv.setMovementMethod(LinkMovementMethod.getInstance());
					courseContentBt.setText("填写");
				}else {
					courseContentBt.setText("填写");
					courseContentTv.setText("写出对课程和老师的期望，孩子的习惯等，方便老师准备");
				}
				
			} else {
				courseContentBt.setText("编辑");
				courseContentTv.setText(courseDetail.getStudy_content());
			}
			// Restarting here replaces the ticker, so it follows the newest courseDetail.
			startCountdown(courseDetail);
			// Must run after rightIv's visibility is set above, since the tip depends on it.
			showCallTip();
		}
	}
	
	/**
	 * Shows the first tip step only while the course_custom_services_tip flag is true (its
	 * default) and the service icon is visible; the flag is cleared as soon as the tip appears.
	 */
	private void showCallTip() {
		boolean isShowCallIcon = rightIv.getVisibility() == View.VISIBLE;
		if (App.getPrefs().getBoolean("course_custom_services_tip", true) && isShowCallIcon) {
			tipCall.setVisibility(View.VISIBLE);
			tipNextCall.setOnClickListener(this::onTipNextClick);
			tipConfirmCall.setOnClickListener(this::onTipConfirmClick);
			// Null listeners still make the overlays clickable, so taps on them are consumed
			// instead of reaching the page underneath.
			tipCall.setOnClickListener(null);
			tipCallTow.setOnClickListener(null);
			App.getPrefs().put("course_custom_services_tip", false);
		}
	}
	
	private void onTipNextClick(View view) {
		tipCall.setVisibility(View.GONE);
		tipCallTow.setVisibility(View.VISIBLE);
	}
	
	private void onTipConfirmClick(View view) {
		tipCall.setVisibility(View.GONE);
		tipCallTow.setVisibility(View.GONE);
	}
	
	
	// Re-evaluates the enter-room button state once per second
	private void startCountdown(CourseDetailsBean.DatasBean courseDetail) {
		// Disposing the previous ticker keeps repeated updateUi calls from stacking timers.
		if (countdownDisposable != null) {
			countdownDisposable.dispose();
		}
		// The first tick fires after one second, which is why updateUi also calls
		// updateGoRoomState directly; the courseDetail captured here stays fixed for this ticker.
		countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
				.compose(this.bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((tick) -> onCountdownTick(courseDetail, tick));
	}
	
	private void onCountdownTick(CourseDetailsBean.DatasBean datasBean, Long tick) throws Exception {
		updateGoRoomState(datasBean);
	}
	
	/**
	 * startime is parsed to millis, and duration and can_in are seconds turned into millis.
	 * Example: start 10:00:00, duration 2700, can_in 600 gives a window from 9:50:00 to 10:45:00;
	 * since now is read one second ahead, the button opens at 9:49:59 real time, and state 2
	 * follows once real time passes 10:44:59.
	 */
	private void updateGoRoomState(CourseDetailsBean.DatasBean datasBean) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, 1);
		long now = calendar.getTimeInMillis();
		long startTime = DateUtils.string2Millis(datasBean.getStartime());
		long endTime = startTime + datasBean.getDuration() * 1000;
		long can_in_time = datasBean.getCan_in() * 1000;
		long endTimeSpan = endTime - now;
		if (endTimeSpan >= 0) {
			long startTimeSpan = startTime - can_in_time - now;
			if (startTimeSpan > 0) {
				setGoRoomState(0);
			}else {
				setGoRoomState(1);
			}
		}else {
			// After the end time the ticker is stopped, leaving the button in the finished state.
			setGoRoomState(2);
			if (countdownDisposable != null) {
				countdownDisposable.dispose();
			}
		}
	}
	
	// 0: not open yet, 1: can enter, 2: course finished
	private void setGoRoomState(int state) {
		switch (state) {
			case 0:
				// Reads can_in from the field rather than the parameter and shows it in minutes,
				// e.g. 600 gives 10.
				goRoomBt.setText(String.format("课前%s分钟点击进入教室",courseDetail.getCan_in()/60));
				goRoomBt.setEnabled(false);
				break;
			case 1:
				goRoomBt.setText("请立即进入教室");
				goRoomBt.setEnabled(true);
				break;
			case 2:
				goRoomBt.setText("课程已结束");
				goRoomBt.setEnabled(false);
				break;
		}
	}
	
	/**
	 * Shows the passed text only when the saved map exists, contains this scheduleId and maps it
	 * to true; every other case shows not checked.
	 */
	private void updateDeviceCheckText() {
		Map map = App.getPrefs().get("check_device", Map.class);
		if (map != null && map.containsKey(scheduleId) && (boolean) map.get(scheduleId)) {
			checkDeviceTv.setText("设备检测已通过");
		}else {
			checkDeviceTv.setText("设备未检测");
		}
	}
	
	private void setupScrollListener() {
		scrollview.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
	}
	
	/**
	 * Fades the title and toolbar in over the first 180dp of scroll: cur is the scrolled fraction
	 * clamped to 0..1, e.g. 90dp gives 0.5, so the title alpha is 0.5 and the toolbar color alpha
	 * is 127.
	 */
	private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		float heights = DensityUtils.dp2px(180f);
		float cur = scrollY * 1.0f / heights;
		if (cur < 0) {
			cur = 0.0f;
		} else if (cur > 1) {
			cur = 1.0f;
		}
		
		topTitle1.setAlpha(cur);
		
		final int rgba = android.support.v4.graphics.ColorUtils.setAlphaComponent(Color.parseColor("#ffbf00"), (int) (cur * 255));
		
		toolbarLayout.setBackgroundColor(rgba);
	}
	
	/**
	 * Fills ChatSession with the local and peer accounts and ids for the current role, then
	 * launches TrainingActivity. The local account prefers the IM account in UserPrefs and falls
	 * back to the bean's account for that role.
	 */
	private void enterRoom(CourseDetailsBean.DatasBean datasBean) {
		if (datasBean != null) {
			if (isTeacher) {
				String teacher_accid = UserPrefs.getImAccount();
				if (TextUtils.isEmpty(teacher_accid)) {
					teacher_accid = datasBean.getTeacher_im_accid();
				}
				ChatSession.INSTANCE.setAccount(teacher_accid);
				ChatSession.INSTANCE.setPeerAccount(datasBean.getStudent_im_accid());
				// parseInt throws NumberFormatException if these ids are null or not numeric.
				ChatSession.INSTANCE.setImId(Integer.parseInt(datasBean.getNew_teacher_im_id()));
				ChatSession.INSTANCE.setPeerImId(Integer.parseInt(datasBean.getNew_student_im_id()));
				ChatSession.INSTANCE.setLessonId(Integer.parseInt(datasBean.getLesson_id()));
				ChatSession.INSTANCE.setScheduleId("" + datasBean.getSchedule_id());
			} else {
				String student_accid = UserPrefs.getImAccount();
				if (TextUtils.isEmpty(student_accid)) {
					student_accid = datasBean.getStudent_im_accid();
				}
				ChatSession.INSTANCE.setAccount(student_accid);
				ChatSession.INSTANCE.setPeerAccount(datasBean.getTeacher_im_accid());
				ChatSession.INSTANCE.setImId(Integer.parseInt(datasBean.getNew_student_im_id()));
				ChatSession.INSTANCE.setPeerImId(Integer.parseInt(datasBean.getNew_teacher_im_id()));
				ChatSession.INSTANCE.setLessonId(Integer.parseInt(datasBean.getLesson_id()));
				ChatSession.INSTANCE.setScheduleId("" + datasBean.getSchedule_id());
			}
			// Peer account for the chat; the string concatenations turn null fields into the text
			// null.
			String chat_accid = isTeacher ? datasBean.getStudent_im_accid() : datasBean.getTeacher_im_accid();
			TrainingActivity.Companion.start(this, "" + chat_accid, isTeacher, "" + datasBean.getLesson_id(), DateUtils.string2Millis(datasBean.getStartime()), "" + datasBean.getIs_guide(), datasBean.getAudio_channel(), datasBean.getSchedule_id(), "" + datasBean.getTeacher_name(), "" + datasBean.getTeacher_photo(), "" + datasBean.getStudent_name(), "" + datasBean.getStudent_photo());
		}else {
			// Reached when the button is tapped before any details have loaded.
			showToast("数据异常，请稍后再试");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from EventBus and stops the ticker before the base teardown.
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		if (countdownDisposable != null) {
			countdownDisposable.dispose();
		}
		super.onDestroy();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_deatils;
	}
	
	private void syncMusicscores() {
		// Clears first so scores no longer on the server do not linger, then adds each book and
		// tune pair.
		MusicscoreCache.clear();
		for (CourseDetailsBean.DatasBean.MusicscoreListBean musicscoreListBean : courseDetail.getMusicscore_list()) {
			MusicscoreCache.add(musicscoreListBean.getBook_name(), musicscoreListBean.getTune_name());
		}
	}
	
	/**
	 * Every String posted on the default EventBus arrives here on the main thread; only the
	 * updateScheduleDetail value triggers a reload.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateScheduleDetail(String event) {
		if (TextUtils.equals(event, "updateScheduleDetail")) {
			loadCourseDetail(scheduleId);
		}
	}
	
	/**
	 * Requests on io and delivers on main through the transformer; a successful result replaces
	 * courseDetail and clears the score cache before redrawing.
	 */
	private void loadCourseDetail(String scheduleId) {
		ApiClient.getService()
				.getCourseDetails(scheduleId)
				.compose(this.bindToLifecycle())
				.compose(RxTransformers.ioMainScheduler())
				.subscribe(new BaseObserver<CourseDetailsBean>() {
					@Override
					public void onSuccess(CourseDetailsBean beans) {
						courseDetail = beans.getDatas();
						MusicscoreCache.clear();
						updateUi();
					}
					
					@Override
					public void onFinish(boolean isNetError) {
						super.onFinish(isNetError);
						// Stops the refresh indicator started by the pull or by autoRefresh.
						refreshLayout.finishRefresh();
					}
				});
	}
	
	/**
	 * Asks the server to copy last lesson's scores; the screen changes only through the reload on
	 * success.
	 */
	private void useLastQupu(String scheduleId, int countNum) {
		ApiClient.getService()
				.useLastMusicscore(scheduleId, countNum)
				.compose(this.bindToLifecycle())
				.compose(RxTransformers.ioMainScheduler())
				.subscribe(new BaseObserver<BasePHPSESSIDBean>() {
					@Override
					public void onSuccess(BasePHPSESSIDBean beans) {
						loadCourseDetail(scheduleId);
						showToast("同步成功");
					}
				});
	}
	
	/**
	 * Same flow for last lesson's study content.
	 */
	private void useCourseContent(String scheduleId) {
		ApiClient.getService()
				.useLastStudyContent(scheduleId)
				.compose(this.bindToLifecycle())
				.compose(RxTransformers.ioMainScheduler())
				.subscribe(new BaseObserver<BasePHPSESSIDBean>() {
					@Override
					public void onSuccess(BasePHPSESSIDBean beans) {
						loadCourseDetail(scheduleId);
						showToast("同步成功");
					}
				});
	}
	/**
	 * ids holds the page ids of one score; the list reloads only after the server reports success.
	 */
	private void deleteMusicscores(String scheduleId, List<String> ids) {
		ApiClient.getService()
				.deleteScheduleMusicscore(scheduleId, ids)
				.compose(this.bindToLifecycle())
				.compose(RxTransformers.ioMainScheduler())
				.subscribe(new BaseObserver<BasePHPSESSIDBean>() {
					@Override
					public void onSuccess(BasePHPSESSIDBean beans) {
						loadCourseDetail(scheduleId);
						showToast("删除成功");
					}
				});
	}
}
