/*
 * Shows a ranking screen: a header and a list of ranked entries, both filled from one getStudyList
 * response. initData wires the back button, an adapter over the rankings list, and a scroll
 * listener that fades the toolbar to solid blue. Then loadRanking fetches the data, and bindHeader
 * fills the header, sorts the entries and hands them to the adapter. The adapter marks the first
 * three rows with images and the rest with their number.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.RankingBean;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.utils.DensityUtils;
import taldator.ui.widget.RecyclerDecorations;

import yusi.tv.taldator.R;

public class RankingListActivity extends RxBaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.head_iv)
    RoundedImageView headIv;
    @BindView(R.id.ranking_tv)
    TextView rankingTv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.hint_tv)
    TextView hintTv;
    @BindView(R.id.ranking_describe_tv)
    TextView rankingDescribeTv;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.toolbar_layout)
    Toolbar toolbarLayout;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;


    /**
     * The same list instance the adapter holds, so adding to it and calling notifyDataSetChanged
     * updates the rows.
     */
    private List<RankingBean.ListBean> rankings = new ArrayList<>();
    private BaseQuickAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setToolbarView(toolbarLayout);

        backIv.setOnClickListener(view -> finish());

        list.setAdapter(adapter = createAdapter(rankings));
        list.addItemDecoration(new RecyclerDecorations.LineDecoration());
        // The list scrolls with the outer NestedScrollView, whose offset drives the toolbar fade.
        list.setNestedScrollingEnabled(false);

        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll offset as a fraction of the pixel height DensityUtils.dp2px gives for
                // 260, clamped to 0..1, then scaled to an alpha of 0..255. If that height is 780,
                // scrollY 390 gives 0.5, then 127.5, which the cast makes 127.
                float alpha = (scrollY * 1.0f) / (DensityUtils.dp2px(260f));
                if (alpha < 0) {
                    alpha = 0f;
                } else if (alpha > 1) {
                    alpha = 1f;
                }
                alpha = alpha * 255f;
                //蓝色 0#0074FF
                int blue = Color.parseColor("#0074FF");
                int color = android.support.v4.graphics.ColorUtils.setAlphaComponent(blue, (int) alpha);
                toolbarLayout.setBackgroundColor(color);
            }
        });


        loadRanking();
    }

    private void bindHeader(RankingBean bean) {
        Glide.with(this).load(bean.getIcon()).into(headIv);
        rankingTv.setText(bean.getLabel_desc());
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.shape_ranking_no);
        // Color.parseColor throws IllegalArgumentException if label_color is not a color string it
        // accepts.
        drawable.setColor(Color.parseColor(bean.getLabel_color()));
        rankingTv.setBackground(drawable);
        nameTv.setText(String.format("%s | %s", bean.getUsernick(), bean.getDesc()));
        hintTv.setText(bean.getTips());
        rankingDescribeTv.setText(bean.getTitle());

        List<RankingBean.ListBean> list = bean.getList();
        // Sorts the response's list in place, ascending by sort value.
        Collections.sort(list, (l, r) -> {
            int sort1 = l.getSort();
            int sort2 = r.getSort();
            return Integer.compare(sort1, sort2);
        });
        // Appends rather than replaces, so each call adds its entries after any already shown.
        rankings.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("CheckResult")
    private void loadRanking() {
        // Bound to the lifecycle so the result isn't delivered after the screen ends; errors are
        // only printed, leaving the header and list empty.
        ApiFactory.getStudyApi().getStudyList().compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(bean -> {
                    bindHeader(bean);
                }, e -> {
                    e.printStackTrace();
                });
    }

    @NonNull
    private BaseQuickAdapter<RankingBean.ListBean, BaseViewHolder> createAdapter(List<RankingBean.ListBean> rankings) {
        return new BaseQuickAdapter<RankingBean.ListBean, BaseViewHolder>(R.layout.item_rank_list, rankings) {
            @Override
            protected void convert(BaseViewHolder helper, RankingBean.ListBean item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder holder, RankingBean.ListBean item) {
                ImageView ivRanking = holder.getView(R.id.ranking_iv);
                TextView tvNo = holder.getView(R.id.ranking_tv);
                ImageView ivHead = holder.getView(R.id.head_iv);

                Glide.with(RankingListActivity.this).load(item.getIcon()).into(ivHead);
                holder.setText(R.id.ranking_tv, item.getSort() + "")
                        .setText(R.id.name_tv, item.getUsernick())
                        .setText(R.id.several_classes_tv, item.getDesc());

                // Both are hidden first because rows are recycled, and then the position shows one
                // of them.
                ivRanking.setVisibility(View.GONE);
                tvNo.setVisibility(View.GONE);
                // Uses the row's layout position, not item.getSort(): rows 0, 1 and 2 get the one,
                // two and three images, and later rows show the sort number set above.
                switch (holder.getLayoutPosition()) {
                    case 0:
                        ivRanking.setVisibility(View.VISIBLE);
                        ivRanking.setImageResource(R.drawable.one);
                        break;
                    case 1:
                        ivRanking.setVisibility(View.VISIBLE);
                        ivRanking.setImageResource(R.drawable.two);
                        break;
                    case 2:
                        ivRanking.setVisibility(View.VISIBLE);
                        ivRanking.setImageResource(R.drawable.three);
                        break;
                    default:
                        tvNo.setVisibility(View.VISIBLE);
                        break;
                }

            }
        };
    }
}
