/*
 * Text view that reads a font family, a style and an optional compound-drawable size from XML
 * attributes, and resizes every compound drawable to that size. When a top drawable exists, it
 * forces its own height to fit the text size, the padding and that drawable.
 */
package com.fenrarex.jalmezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.fenrarex.jalmezo.R;
import com.jalmezo.lock.util.FontUtils;
import com.jalmezo.lock.util.FontUtils.Font;

public class TypefacedTextView extends android.support.v7.widget.AppCompatTextView {

    private Drawable topDrawable;

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are skipped in the layout editor. The three-argument constructor also skips
        // them, so only views built through this constructor get the font and the sizing.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            // Missing attributes fall back to R.string.roboto_regular, Typeface.NORMAL and sizes
            // of -1, which leave the drawables unchanged.
            int fontFamily = a.getResourceId(R.styleable.TypefacedTextView_typeface, R.string.roboto_regular);
            int fontStyle = a.getInt(R.styleable.TypefacedTextView_font_style, Typeface.NORMAL);
            int drawableWidth = a.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_width, -1);
            int drawableHeight = a.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_height, -1);

            a.recycle();
            Typeface typeface = FontUtils.getTypeface(Font.fromResId(fontFamily), fontStyle);
            if (typeface != null) {
                setTypeface(typeface);
            }

            if (drawableWidth > 0 && drawableHeight > 0) {
                Drawable[] compoundDrawables = getCompoundDrawables();
                for (Drawable drawable : compoundDrawables) {
                    if (drawable != null) {
                        Rect bounds = new Rect(drawable.getBounds());
                        // Keeps each drawable's left and top and sets its width and height; for
                        // example, 24x24 px at (0,0) gives bounds 0,0,24,24.
                        bounds.set(bounds.left, bounds.top, bounds.left + drawableWidth, bounds.top + drawableHeight);
                        drawable.setBounds(bounds);
                    }
                }

                // Setting the drawables again applies the new bounds.
                setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
            }

            topDrawable = getCompoundDrawables()[1];
        }
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (topDrawable != null) {
            // Height is textSize / lineSpacingMultiplier plus top and bottom padding, the top
            // drawable's height and the drawable padding, measured EXACTLY. For example, 30 px
            // text, multiplier 1, paddings 4 and 4, a 24 px drawable and a 6 px gap give 68.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getTextSize() * (1f / getLineSpacingMultiplier()) + getPaddingTop() +
                            getPaddingBottom() + topDrawable.getBounds().bottom - topDrawable.getBounds().top + getCompoundDrawablePadding()),
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
