/*
 * Full-screen image viewer: a URL list and a starting index from the intent become one ImageView
 * per URL, paged through a ViewPager with a "current/total" label. Glide loads each image into its
 * view up front, the pager adapter adds and removes those same views, and tapping any image closes
 * the screen.
 */
package taldator.student.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import taldator.student.base.RxBaseActivity;

import yusi.tv.taldator.R;

public class BigImageActivity extends RxBaseActivity {

    List<View> imageViews = new ArrayList<>();
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.current_page)
    TextView currentPage;
    PagerAdapter adapter;

    /**
     * Stores urls under "data" and position under "position", the keys that buildImageViews and
     * initData read back.
     */
    public static void start(Context context, String title, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putStringArrayListExtra("data", urls);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.big_image_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setCollected(true);
        buildImageViews();
        // The views must be built before the adapter is created, because the adapter keeps and
        // pages over this same list.
        viewPager.setAdapter(adapter = new ImagePagerAdapter(imageViews));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The label is one-based: for position 2 of 5 images it reads "3/5".
                currentPage.setText(String.format("%s/%s", Integer.toString(position + 1), imageViews.size()));
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // The label is also set directly, because selecting the page the pager already shows, such
        // as 0, reports no page change.
        viewPager.setCurrentItem(position);
        currentPage.setText(String.format("%s/%s", Integer.toString(position + 1), imageViews.size()));
    }

    /**
     * Creates all image views eagerly, so every image load starts now rather than when its page
     * appears.
     */
    private void buildImageViews() {
        List<String> data = getIntent().getStringArrayListExtra("data");
        for (String url : data) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(v -> finish());
            Glide.with(this)
                    .load(url)
                    .into(imageView);
            imageViews.add(imageView);
        }
    }

    /**
     * Pages are the prebuilt views themselves, so instantiateItem returns the view as the page key
     * and isViewFromObject is an identity check.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<View> views;

        ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches the view from the pager but keeps it in the list, so instantiateItem can
            // add it again later.
            container.removeView(views.get(position));
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
