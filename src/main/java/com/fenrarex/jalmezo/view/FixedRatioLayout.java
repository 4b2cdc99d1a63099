/*
 * Relative layout that caps its height at its width divided by the aspect_ratio XML attribute. The
 * ratio is read once in the constructor, and onMeasure replaces only the height spec before normal
 * measuring.
 */
package com.fenrarex.jalmezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenrarex.jalmezo.R;

public class FixedRatioLayout extends RelativeLayout {

    private float aspectRatio;

    public FixedRatioLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.FixedRatioLayout);

        // With no value the ratio stays -1, which disables the height cap.
        aspectRatio = ta.getFloat(R.styleable.FixedRatioLayout_aspect_ratio, -1.0F);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec;

        // Height is capped at width / ratio when a positive ratio is set.
        if (aspectRatio > 0.0F) {
            // For example, width 300 and ratio 0.7 give ceil(428.57) = 429. AT_MOST lets the
            // layout end up shorter than this cap.
            heightSpec = View.MeasureSpec.makeMeasureSpec((int) Math.ceil(width / this.aspectRatio), View.MeasureSpec.AT_MOST);
        } else {
            heightSpec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
