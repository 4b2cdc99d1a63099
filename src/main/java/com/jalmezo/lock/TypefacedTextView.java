/*
 * A text view that takes its typeface and style from XML attributes. It can resize every compound
 * drawable to a fixed width and height given in XML. When a top drawable is present, its measured
 * height is forced to the drawable height plus one text line plus paddings. Only the two-argument
 * constructor applies any of this, and the layout editor skips it.
 */
package com.jalmezo.lock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.jalmezo.lock.util.FontUtils;

public class TypefacedTextView extends AppCompatTextView {
    /**
     * Captured after any resizing; when null, onMeasure leaves measuring unchanged.
     */
    private Drawable topDrawable;
    public TypefacedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Edit mode skips font loading and drawable sizing, so the layout preview uses plain
        // defaults.
        if (!isInEditMode()) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            // Falls back to the roboto_regular string resource when no typeface attribute is set.
            final int typefaceStrId = typedArray.getResourceId(R.styleable.TypefacedTextView_typeface, R.string.roboto_regular);
            final int style = typedArray.getInt(R.styleable.TypefacedTextView_font_style,
                    Typeface.NORMAL);
            // -1 means unset; both sizes must be positive for any resizing to happen.
            final int drawableWidth = typedArray.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_width, -1);
            final int drawableHeight = typedArray.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_height, -1);
            typedArray.recycle();
            Typeface tf = FontUtils.getTypeface(FontUtils.Font.fromResId(typefaceStrId), style);
            if (tf != null) {
                setTypeface(tf);
            }

            if (drawableWidth > 0 && drawableHeight > 0) {
                Drawable[] drawables = getCompoundDrawables();
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        Rect bounds = new Rect(drawable.getBounds());
                        // Keeps each drawable's left and top corner and sets only its width and
                        // height.
                        bounds.set(bounds.left, bounds.top, bounds.left + drawableWidth, bounds.top + drawableHeight);
                        drawable.setBounds(bounds);
                    }
                }
                // The bounds were changed in place, and setting the drawables again makes the view
                // apply the new sizes.
                setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
            topDrawable = getCompoundDrawables()[1];
        }
    }

    public TypefacedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        // This constructor applies none of the attribute handling, so topDrawable stays null.
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(topDrawable != null) {
            float fontHeight = getTextSize()  ;
            // Division and multiplication bind before the additions. Example: a 48 px drawable, 14
            // px text, multiplier 1.0, padding 8 top and 8 bottom, and drawable padding 4 give 48
            // + 14 + 16 + 4 = 82.
            int height = (int)(topDrawable.getBounds().bottom - topDrawable.getBounds().top + 1.0f / getLineSpacingMultiplier() * fontHeight + getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding());
            // EXACTLY ignores the parent's height constraint, so the view is always this tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
