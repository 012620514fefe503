/*
 * Shows and edits the user's profile: avatar, nickname, birthday and sex. loadUserInfo fills
 * userInfo and the views from the server. Each editor compares the new value with userInfo,
 * updates userInfo and then sends only that one field through updateUserInfo. A failed save
 * reloads everything. For the avatar, a bottom sheet offers the camera or the gallery after
 * runtime permission requests. The result arrives in onActivityResult, where a camera photo is
 * compressed first. The image is then shown and uploaded by uploadHeadPortrait. photoUri is saved
 * across activity recreation so that a camera result can still find its file.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.UserInfoBean;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.DatePickerHelper;
import taldator.student.utils.OptionPickerDialog;
import taldator.student.utils.PhotoUtil;
import taldator.utils.FileUtil;
import taldator.utils.KeyboardUtil;
import taldator.utils.DateUtils;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import yusi.tv.taldator.R;

/**
 * <p>
 * 修改用户信息
 * </p>
 */
public class UpdateUserInfoActivity extends RxBaseActivity {

    @BindView(R.id.content_layout)
    LinearLayout contentLayout;


    @BindView(R.id.head_layout)
    LinearLayout headLayout;
    @BindView(R.id.head_iv)
    ImageView headIv;

    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.name_et)
    EditText nameEt;

    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.birthday_layout)
    LinearLayout birthdayLayout;

    @BindView(R.id.sex_tv)
    TextView sexTv;
    @BindView(R.id.sex_layout)
    LinearLayout sexLayout;

    private Uri photoUri;
    private File photoFile;

    /**
     * Holds the last known server values. The edit handlers compare against it so that an
     * unchanged value isn't sent, and loadUserInfo replaces it on load and after any failed save.
     */
    private UserInfoBean.DataBean userInfo = new UserInfoBean.DataBean();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_user_info;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("个人信息");
        // Restores the camera target saved in onSaveInstanceState, because the activity may be
        // recreated while the camera is open.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        headLayout.setOnClickListener(v -> {
            showAvatarPickerDialog();
            // Clearing focus fires nameEt's focus listener, which saves a changed nickname before
            // the other editor opens.
            nameEt.clearFocus();
        });
        birthdayLayout.setOnClickListener(v -> {
            showBirthdayPicker(birthdayTv);
            nameEt.clearFocus();
        });
        sexLayout.setOnClickListener(v -> {
            showSexPicker(Arrays.asList("男", "女"), sexTv);
            nameEt.clearFocus();
        });


        // On focus loss, the nickname is saved only if it differs from userInfo ignoring case:
        // "Tom" to "tom" sends nothing, "Tom" to "Tim" sends one request. On focus gain, the caret
        // moves to the end.
        nameEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!userInfo.getNickname().equalsIgnoreCase(nameEt.getText().toString())) {
                    userInfo.setNickname(nameEt.getText().toString());
                    updateUserInfo("nickname", nameEt.getText().toString());
                }
            } else
                nameEt.setSelection(nameEt.getText().length());
        });

        // Done, send, next or an Enter key-down applies the same save rule as losing focus.
        // Returning false lets the system still perform its default action for the key.
        nameEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_NEXT
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (!userInfo.getNickname().equalsIgnoreCase(nameEt.getText().toString())) {
                    userInfo.setNickname(nameEt.getText().toString());
                    updateUserInfo("nickname", nameEt.getText().toString());
                }
            }
            return false;
        });

        // Touching the content area hides an open keyboard. Returning false leaves the touch
        // unconsumed, so child views still receive it.
        contentLayout.setOnTouchListener((v, event) -> {
            if (getCurrentFocus() != null)//隐藏键盘
                KeyboardUtil.hideKeyboard(this);
            return false;
        });
        loadUserInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlive this screen; its photo is read back from photoUri.
        outState.putParcelable("photoUri", photoUri);
    }

    private void loadUserInfo() {
        ApiFactory.getUserApi().getMyInformation()
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(userInfoBean -> {
                    // Replaces the empty placeholder bean, so later comparisons use the server's
                    // values.
                    userInfo = userInfoBean.getData();
                    Glide.with(this)
                            .load(userInfo.getHead_portrait())
                            .into(headIv);

                    nameEt.setText(userInfo.getNickname());

                    birthdayTv.setText(userInfo.getBirthday());

                    String sex;
                    // The server's sex codes map to labels: "0" shows blank, "1" shows 男, and any
                    // other value, null included, shows 女. showSexPicker applies the reverse
                    // mapping.
                    if (TextUtils.equals(userInfo.getSex(), "0"))
                        sex = "";
                    else if (TextUtils.equals(userInfo.getSex(), "1"))
                        sex = "男";
                    else
                        sex = "女";
                    sexTv.setText(sex);
                }, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    private void updateUserInfo(String key, String value) {
        // Each request carries a single field, so every edited item is saved separately. On a
        // failure the server's values are loaded again, so the shown and compared ones match them.
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put(key, value);

        ApiFactory.getUserApi().editInformation(fieldMap)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(baseBean -> {
                    showToast("修改成功");
                }, throwable -> {
                    throwable.printStackTrace();
                    showToast("修改失败");
                    // Reloading overwrites both the views and userInfo, undoing the local update
                    // the edit handler made before sending.
                    loadUserInfo();
                });
    }

    @SuppressLint("CheckResult")
    private void uploadHeadPortrait(File file) {
        // Starts with a plain form part that has an empty value. The part is replaced by a file
        // part named "pics[]" only when photoFile exists and is not empty. Both callers set
        // photoFile before calling, and the guard reads that field.
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("head_portrait", "");
        if (photoFile != null && photoFile.exists() && photoFile.length() != 0)
            photoPart = MultipartBody.Part.createFormData("head_portrait", "pics[]", RequestBody.create(MultipartBody.FORM, file));

        ApiFactory.getUserApi().editInformationWithParts(photoPart)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(
                        urlDataBean -> {
                            // The reply's data is loaded into headIv, replacing the local preview
                            // with the image the server returned.
                            Glide.with(this)
                                    .load(urlDataBean.getData())
                                    .into(headIv);
                            showToast("修改成功");
                        }, Throwable::printStackTrace
                );
    }

    private void showAvatarPickerDialog() {
        KeyboardUtil.hideKeyboard(this);
        final Dialog dialog = new BottomSheetDialog(this);

        View sheetView = LayoutInflater.from(this).inflate(R.layout.ui_choice_pic_layout, null);
        sheetView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());

        // Taking a photo asks for camera and storage permissions together. The gallery option asks
        // only for the storage group.
        String[] permissions = {"android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};


        sheetView.findViewById(R.id.btn_take_photos).setOnClickListener(view -> {
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions)
                    .onGranted(granted -> {
                        // A new target URI for each capture, kept in the field because
                        // onActivityResult reads the photo back from it.
                        photoUri = PhotoUtil.createImageUri();
                        PhotoUtil.captureImage(this, photoUri);
                    })
                    .onDenied(denied -> showToast("相机授权失败"))
                    .start();
            // The sheet closes at once. The permission request and the camera continue without it.
            dialog.dismiss();
        });

        sheetView.findViewById(R.id.btn_choice_photos).setOnClickListener(view -> {
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(granted -> PhotoUtil.pickImages(this, 1))
                    .onDenied(denied -> showToast("相机授权失败"))
                    .start();
            dialog.dismiss();
        });
        dialog.setContentView(sheetView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With bottom gravity, y lifts the sheet 20 pixels above the bottom edge.
        lp.y = 20;
        window.setAttributes(lp);
        dialog.show();
    }


    /**
     * 生日选择器
     *
     * @param target 选到生日返回的id
     */
    private void showBirthdayPicker(TextView target) {

        KeyboardUtil.hideKeyboard(this);

        DatePickerHelper.create(this)
                .setTextStyle(Typeface.NORMAL, 8)
                .setConfirmText("确认")
                .setConfirmTextColor(getResources().getColor(R.color.text_color_light), Typeface.NORMAL)
                .setCancelText("取消")
                .setCancelTextColor(getResources().getColor(R.color.text_title_two), Typeface.NORMAL)
                .setOnCancelListener((di, picker, view) -> di.cancel())
                .setOnConfirmListener((di, picker, view) -> {
                    // Formats the picked date, for example as "2001-03-09", and shows it before
                    // the comparison below reads it back from birthdayTv.
                    target.setText(DateUtils.formatDate(picker.getCurrentDate(), "yyyy-MM-dd"));
                    di.cancel();
                    // Sends a request only when the shown date differs from userInfo's birthday,
                    // so confirming the same date again sends nothing.
                    if (userInfo == null || !TextUtils.equals(userInfo.getBirthday(), birthdayTv.getText())) {//对比初始值
                        userInfo.setBirthday(birthdayTv.getText().toString());
                        updateUserInfo("birthday", birthdayTv.getText() + "");
                    }
                }).show();
    }

    private void showSexPicker(List<String> sexList, TextView target) {
        KeyboardUtil.hideKeyboard(this);

        OptionPickerDialog.create(this, sexList)
                .setTextStyle(Typeface.NORMAL, 8)
                .setConfirmText("确认")
                .setConfirmTextColor(getResources().getColor(R.color.text_color_light), Typeface.NORMAL)

                .setCancelText("取消")
                .setCancelTextColor(getResources().getColor(R.color.text_title_two), Typeface.NORMAL)

                .setOnCancelListener((dialog, picker, view) -> dialog.cancel())
                .setOnConfirmListener((dialog, picker, view) -> {
                    // The picker position indexes sexList. With the list given by the caller,
                    // position 1 gives 女, which the code below turns into "2".
                    String rstStr = sexList.get(picker.getCurrentItemPosition());
                    target.setText(rstStr);
                    dialog.cancel();
                    // Reverse of the mapping in loadUserInfo: blank gives "0", 男 gives "1" and
                    // anything else gives "2".
                    String sex;//1：男 2：女
                    if (TextUtils.isEmpty(sexTv.getText())) {
                        sex = "0";
                    } else {
                        if (TextUtils.equals(sexTv.getText(), "男"))
                            sex = "1";
                        else
                            sex = "2";
                    }
                    // Sends only when the code differs from the stored one. Picking the current
                    // value again sends nothing.
                    if (!userInfo.getSex().equalsIgnoreCase(sex)) {
                        userInfo.setSex(sex);
                        updateUserInfo("sex", sex);
                    }
                }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                // Compresses the file at photoUri into the image directory. ignoreBy(100) sets the
                // size, in kilobytes, below which Luban skips compression.
                Luban.with(this)
                        .load(photoUri.getPath())
                        .ignoreBy(100)
                        .setTargetDir(PhotoUtil.getImageDirectory().toString())
                        .setCompressListener(new OnCompressListener() {

                            @Override
                            public void onSuccess(File file) {
                                // photoFile must be set before the upload, because
                                // uploadHeadPortrait's guard checks this field.
                                photoFile = file;
                                //设置图片
                                Glide.with(UpdateUserInfoActivity.this).load(file).into(headIv);
                                //上传文件
                                uploadHeadPortrait(photoFile);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onStart() {

                            }
                        }).launch();
            } else if (requestCode == 222) {
                // Only the first picked image is used. A null or empty list leaves the avatar
                // unchanged.
                List<Uri> uriList = com.zhihu.matisse.Matisse.obtainResult(data);

                if (uriList != null && uriList.size() > 0) {
                    Uri uri = uriList.get(0);
                    String path = FileUtil.getPathFromUri(this, uri);
                    // When the path can't be resolved, photoFile keeps its earlier value, and the
                    // upload's guard decides from that value whether a file part is sent.
                    if (path != null)
                        photoFile = new File(path);
                    //上传图片
                    uploadHeadPortrait(photoFile);
                    //显示图片
                    Glide.with(this).load(uri).into(headIv);
                }
            }
        }
    }

}
