/*
 * A GLSurfaceView that can force its measured size to a fixed aspect ratio, sized from either the
 * given width or the given height. The ratio fields and dimensionFromHeight are plain package
 * fields that onMeasure reads on each layout pass. A height listener can also be registered.
 */
package com.camera.function.main.glessential;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

public class GLRootView extends GLSurfaceView {
    double aspectRatio;
    int ratioWidth;
    int ratioHeight;
    boolean dimensionFromHeight = false;
    int spreadHeight = 0;
    private Context context;

    SpreadHeightListener spreadListener;

    public interface SpreadHeightListener {
        void onSpreadHeight(int height);
    }

    public GLRootView(Context context) {
        super(context);
        this.context = context;
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // With either ratio part at zero, the view keeps the sizes from the measure specs.
        // Otherwise aspectRatio is used as width over height.
        if (ratioWidth == 0 || ratioHeight == 0){
            setMeasuredDimension(width, height);
        }else{
            if (dimensionFromHeight){
                // Width follows height: with an aspectRatio of 0.75 and a height of 1440, the
                // width is 1080.
                int h = height;
                int w = (int) (h * aspectRatio);
                setMeasuredDimension(w, h);
            }else{
                // Height follows width: with an aspectRatio of 0.75 and a width of 1080, the
                // height is 1440. The int cast drops any fraction.
                int w = width;
                int h = (int) (w / aspectRatio);
                setMeasuredDimension(w, h);
            }
        }
    }

    public View getView() {
        return this;
    }

    public void setOnSpreadHeightListener(SpreadHeightListener listener) {
        this.spreadListener = listener;
    }
}
