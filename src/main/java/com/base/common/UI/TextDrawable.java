/*
 * Shows text with optional left, top and right icons whose sizes come from custom XML attributes
 * instead of the drawables' own sizes. The constructor reads the drawables and six sizes,
 * onMeasure sets each present drawable's bounds to its stored size, and the first onDraw attaches
 * them as compound drawables. The setters replace one drawable and attach all three again at once;
 * the bottom slot is always null.
 */
package com.base.common.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galaxys.notecamera.ultrahd.R;

public class TextDrawable extends AppCompatTextView {

    /**
     * A null drawable means that side has no icon; the matching width and height are still kept
     * for later setters.
     */
    private Drawable leftDrawable,rightDrawable,topDrawable;
    private int  leftHeight,rightHeight,topHeight;
    private int leftWidth,rightWidth,topWidth;
    /**
     * Kept so the resource-id setters can load drawables after construction.
     */
    private Context context;
    /**
     * True until the first onDraw, which attaches the drawables from the XML once; later draws
     * skip it.
     */
    private boolean pendingCompoundUpdate = true;
    public TextDrawable(Context context) {
        this(context, null, 0);
    }

    public TextDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Reads the TextDrawable styleable, so a view with null attrs gets no drawables and all
        // sizes at their defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextDrawable);

        leftDrawable = ta.getDrawable(R.styleable.TextDrawable_leftDrawable);
        rightDrawable = ta.getDrawable(R.styleable.TextDrawable_rightDrawable);
        topDrawable = ta.getDrawable(R.styleable.TextDrawable_topDrawable);

        // Every side's size is read, so a drawable set later at run time has one too.
        // A missing size attribute falls back to the 20dp default from getDefaultIconSize.
        leftWidth = ta.getDimensionPixelOffset(
                R.styleable.TextDrawable_leftDrawableWidth, getDefaultIconSize(context));
        leftHeight = ta.getDimensionPixelOffset(
                R.styleable.TextDrawable_leftDrawableHeight, getDefaultIconSize(context));

        rightWidth = ta.getDimensionPixelOffset(
                R.styleable.TextDrawable_rightDrawableWidth, getDefaultIconSize(context));
        rightHeight = ta.getDimensionPixelOffset(
                R.styleable.TextDrawable_rightDrawableHeight, getDefaultIconSize(context));

        topWidth = ta.getDimensionPixelOffset(
                R.styleable.TextDrawable_topDrawableWidth, getDefaultIconSize(context));
        topHeight = ta.getDimensionPixelOffset(
                R.styleable.TextDrawable_topDrawableHeight, getDefaultIconSize(context));

        if(ta != null){
            ta.recycle();
        }
    }

    private static int getDefaultIconSize(Context context) {
        final float densityDpi = context.getResources().getDisplayMetrics().density;
        // Rounds density times 20 to the nearest pixel. Example: density 3.0 gives 60.5 and so 60;
        // density 1.5 gives 30.5 and so 30.
        return (int) (20 * densityDpi + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are set after the normal measure, so they do not affect it; setCompoundDrawables
        // relies on bounds already set on each drawable.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (leftDrawable != null) {
            // Drawables later passed to the setters also get these stored sizes here.
            leftDrawable.setBounds(0, 0,leftWidth, leftHeight);
        }
        if(rightDrawable != null){
            rightDrawable.setBounds(0, 0, rightWidth, rightHeight);
        }
        if(topDrawable != null){
            topDrawable.setBounds(0, 0, topWidth, topHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pendingCompoundUpdate) {
            // Passed in order left, top, right, bottom.
            setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
            pendingCompoundUpdate = false;
        }
    }

    public void setDrawableLeft(Drawable drawable){
        leftDrawable = drawable;
        // All three current drawables are passed again so that changing one side keeps the other
        // two.
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();
    }

    public void setDrawableLeft(int id){
        // Loaded through the stored context's resources; an unknown id makes getDrawable throw
        // instead of clearing the side.
        leftDrawable = context.getResources().getDrawable(id);
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();
    }

    public void setDrawableRight(Drawable drawable){
        rightDrawable = drawable;
        // Passes the new drawable straight through, which is the same object just stored in
        // rightDrawable.
        setCompoundDrawables(leftDrawable, topDrawable, drawable, null);
        invalidate();
    }

    public void setDrawableRight(int id){
        rightDrawable = context.getResources().getDrawable(id);
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();
    }

    /**
     * Despite its name, this sets the top drawable; setDrawableTop is the resource-id form.
     */
    public void setDrawable(Drawable drawable){
        topDrawable = drawable;
        setCompoundDrawables(leftDrawable, drawable, rightDrawable, null);
        invalidate();
    }

    public void setDrawableTop(int id){
        topDrawable = context.getResources().getDrawable(id);
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
        invalidate();
    }
}
