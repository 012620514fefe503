/*
 * Wires the views of WorkTaskDetailsActivity into its fields and clears them again. The
 * two-argument constructor hands the root to the base binding first, then fills each field by id.
 * Each lookup is required, so a missing id, or one holding another view type, throws an exception
 * naming the field. unbind nulls the same fields and lets the base clear its own last.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.ornolfr.ratingview.RatingView;
import com.makeramen.roundedimageview.RoundedImageView;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class WorkTaskDetailsActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    /**
     * The target is set by the constructor and cleared by the first unbind, so null means the
     * bindings are gone.
     */
    private WorkTaskDetailsActivity target;

    @UiThread
    public WorkTaskDetailsActivity_ViewBinding(WorkTaskDetailsActivity target) {
        // When no root is given, the whole window is searched from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WorkTaskDetailsActivity_ViewBinding(WorkTaskDetailsActivity target, View source) {
        // Base views are bound before this screen's views, and an exception there stops
        // construction before target is set.
        super(target, source);
        this.target = target;

        // The toolbar must be the support Toolbar, not the platform one.
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", Toolbar.class);
        target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
        target.shareIv = Utils.findRequiredViewAsType(source, R.id.share_iv, "field 'shareIv'", ImageView.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
        // This field is typed as a plain View, so any widget may hold the id.
        target.contentTopLayout = Utils.findRequiredViewAsType(source, R.id.content_top_layout, "field 'contentTopLayout'", View.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        // The scores are bound as pairs of a RatingView and a TextView for performance, accuracy,
        // fluency and rhythm, while the overall score has only its RatingView.
        target.allScoreRv = Utils.findRequiredViewAsType(source, R.id.all_score_rv, "field 'allScoreRv'", RatingView.class);
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
        // The head image must be a RoundedImageView, not a plain ImageView.
        target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", RoundedImageView.class);
        // The field name level_descTv contains an underscore, and the same spelling appears in the
        // error text and in unbind, so a rename must change all three.
        target.level_descTv = Utils.findRequiredViewAsType(source, R.id.level_desc_tv, "field 'level_descTv'", TextView.class);
        target.performanceScoreRv = Utils.findRequiredViewAsType(source, R.id.performance_score_rv, "field 'performanceScoreRv'", RatingView.class);
        target.performanceScoreTv = Utils.findRequiredViewAsType(source, R.id.performance_score_tv, "field 'performanceScoreTv'", TextView.class);
        target.accuracyScoreRv = Utils.findRequiredViewAsType(source, R.id.accuracy_score_rv, "field 'accuracyScoreRv'", RatingView.class);
        target.accuracyScoreTv = Utils.findRequiredViewAsType(source, R.id.accuracy_score_tv, "field 'accuracyScoreTv'", TextView.class);
        target.fluentScoreRv = Utils.findRequiredViewAsType(source, R.id.fluent_score_rv, "field 'fluentScoreRv'", RatingView.class);
        target.fluentScoreTv = Utils.findRequiredViewAsType(source, R.id.fluent_score_tv, "field 'fluentScoreTv'", TextView.class);
        target.rhythmScoreRv = Utils.findRequiredViewAsType(source, R.id.rhythm_score_rv, "field 'rhythmScoreRv'", RatingView.class);
        target.rhythmScoreTv = Utils.findRequiredViewAsType(source, R.id.rhythm_score_tv, "field 'rhythmScoreTv'", TextView.class);
        target.teacherEstimateTv = Utils.findRequiredViewAsType(source, R.id.teacher_estimate_tv, "field 'teacherEstimateTv'", TextView.class);
        // Both lists on this screen, teacherVoiceEstimateList and puziList, must be RecyclerViews.
        target.teacherVoiceEstimateList = Utils.findRequiredViewAsType(source, R.id.teacher_voice_estimate_list, "field 'teacherVoiceEstimateList'", RecyclerView.class);
        target.peiliankaIv = Utils.findRequiredViewAsType(source, R.id.peilianka_iv, "field 'peiliankaIv'", ImageView.class);
        target.puziList = Utils.findRequiredViewAsType(source, R.id.puzi_list, "field 'puziList'", RecyclerView.class);
        // The tip views mix types: tipShare and tipPeilianka are ConstraintLayouts, while
        // tipNextShare and tipFinish are ImageViews, and each id must match its type.
        target.tipShare = Utils.findRequiredViewAsType(source, R.id.tip_share, "field 'tipShare'", ConstraintLayout.class);
        target.tipNextShare = Utils.findRequiredViewAsType(source, R.id.tip_next_share, "field 'tipNextShare'", ImageView.class);
        target.tipFinish = Utils.findRequiredViewAsType(source, R.id.tip_finish, "field 'tipFinish'", ImageView.class);
        target.tipPeilianka = Utils.findRequiredViewAsType(source, R.id.tip_peilianka, "field 'tipPeilianka'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        WorkTaskDetailsActivity target = this.target;
        // A second call throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor set is nulled in the same order, so no view stays referenced
        // from the activity after unbinding.
        target.toolbarLayout = null;
        target.backIv = null;
        target.shareIv = null;
        target.scrollview = null;
        target.contentTopLayout = null;
        target.nameTv = null;
        target.allScoreRv = null;
        target.dateTv = null;
        target.headIv = null;
        target.level_descTv = null;
        target.performanceScoreRv = null;
        target.performanceScoreTv = null;
        target.accuracyScoreRv = null;
        target.accuracyScoreTv = null;
        target.fluentScoreRv = null;
        target.fluentScoreTv = null;
        target.rhythmScoreRv = null;
        target.rhythmScoreTv = null;
        target.teacherEstimateTv = null;
        target.teacherVoiceEstimateList = null;
        target.peiliankaIv = null;
        target.puziList = null;
        target.tipShare = null;
        target.tipNextShare = null;
        target.tipFinish = null;
        target.tipPeilianka = null;

        // The base clears its fields last, mirroring the constructor.
        super.unbind();
    }
}
