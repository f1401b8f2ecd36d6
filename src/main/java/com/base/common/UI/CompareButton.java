/*
 * Swaps this image view between a normal and a pressed drawable for as long as a finger is down on
 * it. The three-argument constructor installs the touch listener, and the two shorter constructors
 * reach it by passing null attributes and style 0. A press shows the pressed image, and a release
 * or cancel restores the normal one. The compare listener is only stored by its setter and is
 * checked for null on press.
 */
package com.base.common.UI;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

public class CompareButton extends AppCompatImageView {


    //resource theo pressed state
    private int normalResId = R.drawable.ic_compare_btn;
    /**
     * Both resource ids are set here, and nothing in the class reassigns them after construction.
     */
    private int pressedResId = R.drawable.ic_compare_btn_selected;
    private CompareTouchListener compareListener;

    public CompareButton(Context context) {
        this(context, null);
    }

    public CompareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompareButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is compared without masking, so the switch matches only plain
                // single-pointer actions; any other action code falls to default and leaves the
                // image unchanged.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setImageResource(pressedResId);
                        if (compareListener != null) {

                        }
                        break;
                    // Cancel shares the up branch so the button goes back to the normal image even
                    // when the parent takes the gesture over, for example during a scroll.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setImageResource(normalResId);
                        break;
                    default:
                        break;
                }
                ////Trả về true nếu lắng nghe sự kiện và tiêu thu sự kiện Touch (default là false)
                return true;
            }
        });
    }


    /**
     * Replaces any previously stored listener; passing null clears it.
     */
    public void setOnCompareTouchListener(CompareTouchListener compareTouchListener) {
        this.compareListener = compareTouchListener;
    }

    public interface CompareTouchListener {

    }
}
