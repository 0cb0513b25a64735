/*
 * Custom FrameLayout that inflates a layout holding one ProgressBar and exposes updateProgress to
 * set how much of it is filled. All three constructors funnel into init, so the bar exists however
 * the view is created.
 */
package com.melnenex.quizapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melnenex.quizapp.R;

public class CircleCountDownView extends FrameLayout {

    private ProgressBar progressBar;

    public CircleCountDownView(Context context) {
        super(context);
        init(context);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_count_down_view, this);

        progressBar = v.findViewById(R.id.view_progress_bar);

        // The rotation has no duration set and setFillAfter holds it, so the bar stays turned a
        // quarter turn counter-clockwise about its centre.
        Animation animation = new RotateAnimation(0.0f, -90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        progressBar.startAnimation(animation);
    }

    public final void updateProgress(int progress, int max) {
        // Max is set before progress because ProgressBar clamps progress to the current max.
        // Secondary progress at max fills the whole secondary track; for example,
        // updateProgress(15, 30) shows the primary half full.
        progressBar.setMax(max);
        progressBar.setSecondaryProgress(max);
        progressBar.setProgress(progress);
    }
}
