/*
 * A frame-layout header for a pull-to-refresh list that shows one of three states: pull, release
 * or refreshing. In the pull and release states the arrow is shown, the progress bar is hidden and
 * the arrow turns through half a turn with one of two 150 ms linear animations. In the refreshing
 * state the arrow is hidden and the progress bar is shown. Each state reads its label from a field
 * when it is entered, so a label changed through a setter only appears on the next state switch.
 */
package com.symetor.mbs.merchant.view.custom_widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvodor.framework.util.ResourceUtil2;

public class PullToRefreshHeader extends FrameLayout {

    private final ImageView   arrowView;
    private final ProgressBar progressBar;
    private final TextView    labelView;

    private final Animation   flipUpAnimation;
    private final Animation   flipDownAnimation;

    private String            releaseLabel;
    private String            pullLabel;
    private String            refreshingLabel;

    public PullToRefreshHeader(final Context context, int arrowDirection, String releaseLabel, String pullLabel, String refreshingLabel) {
        super(context);
        // Inflating with this header as the root attaches the layout to the header and returns the
        // header itself, so the lookups below search the inflated children.
        ViewGroup headerParentView = (ViewGroup)LayoutInflater.from(context).inflate(ResourceUtil2.getLayoutId("nt_merchant_pull_to_refresh_header"), this);
        labelView = (TextView)headerParentView.findViewById(ResourceUtil2.getId("pull_to_refresh_text"));
        arrowView = (ImageView)headerParentView.findViewById(ResourceUtil2.getId("pull_to_refresh_image"));
        progressBar = (ProgressBar)headerParentView.findViewById(ResourceUtil2.getId("pull_to_refresh_progress"));
        // 2 为向上箭头，其余为向下箭头
        switch (arrowDirection) {
            case 2:
                arrowView.setImageResource(ResourceUtil2.getDrawableId("nt_merchant_pulltorefresh_up_arrow"));
                break;
            default:
                arrowView.setImageResource(ResourceUtil2.getDrawableId("nt_merchant_pulltorefresh_down_arrow"));
                break;
        }

        // Half a turn in degrees: flip-up turns from 0 to -180 about the arrow's centre, and
        // flip-down turns back from -180 to 0, so the two animations undo each other.
        final float halfWay = 180;

        final LinearInterpolator linearInterpolator = new LinearInterpolator();

        flipUpAnimation = new RotateAnimation(0, -halfWay, RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        flipUpAnimation.setInterpolator(linearInterpolator);
        // 0x96 is 150 ms; fill-after keeps the arrow at its final angle when the animation ends,
        // so it stays flipped until the next state switch.
        flipUpAnimation.setDuration(0x96);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-halfWay, 0,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        flipDownAnimation.setInterpolator(linearInterpolator);
        flipDownAnimation.setDuration(0x96);
        flipDownAnimation.setFillAfter(true);

        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;
    }

    public void showReleaseState() {
        labelView.setText(releaseLabel);
        // Clearing first stops a flip that is still running, so the new flip starts from its own
        // start angle.
        arrowView.clearAnimation();
        arrowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        arrowView.startAnimation(flipUpAnimation);
    }

    // 拉到刷新时更改字
    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void showRefreshing() {
        labelView.setText(refreshingLabel);
        arrowView.clearAnimation();
        // The arrow is hidden here; the pull and release states make it visible again and hide the
        // progress bar.
        arrowView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    // 正在刷新时更改字
    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    // 放开刷新时更改字
    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public void showPullState() {
        labelView.setText(pullLabel);
        arrowView.clearAnimation();
        arrowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        arrowView.startAnimation(flipDownAnimation);
    }
    /**
     * The value goes straight to TextView.setTextColor(int), which takes a packed ARGB color, so a
     * color resource must be resolved before it is passed in.
     */
    public void setTextColor(int colorid){
        labelView.setTextColor(colorid);
    }
}
