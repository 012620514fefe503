/*
 * Shows the user's picture and nickname and opens the profile, settings and about screens.
 * initData wires the three rows, and the profile is fetched again whenever the tab becomes
 * visible: onResume covers a return from another screen, and onVisible covers a switch between
 * tabs. loadUserInfo finds both views anew on each call, subscribes bound to the fragment's
 * lifecycle, and writes the result into the views.
 */
package taldator.student.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import taldator.student.base.RxBaseFragment;
import taldator.student.mvp.ui.AboutUsActivity;
import taldator.student.mvp.ui.CommonSettingActivity;
import taldator.student.mvp.ui.UpdateUserInfoActivity;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;

import yusi.tv.taldator.R;

/**
 * The "我的" tab: the user's picture and nickname, and the ways to the profile, the settings and
 * the about page. The profile is loaded again each time the tab shows, also on return from
 * another screen.
 */
public class UserFragment extends RxBaseFragment {

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("我的");
        // Each row starts its screen with a plain intent that carries no extras.
        getView().findViewById(R.id.user_info_layout).setOnClickListener(v -> open(UpdateUserInfoActivity.class));
        getView().findViewById(R.id.common_setting_layout).setOnClickListener(v -> open(CommonSettingActivity.class));
        getView().findViewById(R.id.about_us_layout).setOnClickListener(v -> open(AboutUsActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab skips the request, and onVisible loads it once the tab is shown.
        if (!isHidden()) {
            loadUserInfo();
        }
    }

    @Override
    protected void onVisible() {
        // onVisible can come before the view exists, and loadUserInfo needs the view to find its
        // widgets.
        if (getView() != null) {
            loadUserInfo();
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen));
    }

    private void loadUserInfo() {
        ImageView headIv = getView().findViewById(R.id.head_iv);
        TextView nameTv = getView().findViewById(R.id.name_tv);
        // bindToLifecycle ends the subscription with the fragment's lifecycle, so a late response
        // does not reach views that are gone.
        ApiFactory.getUserApi().getMyInformation()
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(bean -> {
                    // On an error the trace is only printed, and the views keep whatever they
                    // showed before.
                    nameTv.setText(bean.getData().getNickname());
                    Glide.with(this).load(bean.getData().getHead_portrait()).into(headIv);
                }, Throwable::printStackTrace);
    }
}
