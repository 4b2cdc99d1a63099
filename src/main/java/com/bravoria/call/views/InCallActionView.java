/*
 * Inflates the sample call's action buttons and bounces the answer button while animating.
 * startAnimation cancels any running animator first, so repeated calls never stack two animations.
 * stopAnimation is harmless before any start.
 */
package com.bravoria.call.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bravoria.call.R;

/**
 * The sample call's decline and answer buttons; the answer button bounces while animating.
 */
public class InCallActionView extends LinearLayout {

    private ObjectAnimator animator;

    public InCallActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.acb_in_call_action, this);
    }

    public void startAnimation() {
        stopAnimation();
        // The answer button rises 24 pixels and comes back in each 800 ms cycle, repeating until
        // cancelled.
        animator = ObjectAnimator.ofFloat(findViewById(R.id.in_call_answer), "translationY", 0, -24, 0);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
