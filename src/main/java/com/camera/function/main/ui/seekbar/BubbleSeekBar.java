/*
 * Keeps its settings in public fields and derives all geometry from them at draw and touch time:
 * the track spans the padded width minus the dragging thumb radius at each end and sits below the
 * bubble space. xOf and valueAt map between values and x positions, reversed when rtl is set.
 * Touches change progress through moveTo and setAndReport, which redraw and notify the listener.
 * With section seeking the value snaps to the nearest section while moving, and with auto adjust
 * it also snaps on release.
 */
package com.camera.function.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;

/**
 * A seek bar over a float range split into sections: a track, the part up to the thumb in a
 * second colour, section marks with their texts (a custom text per section index if set), and a
 * bubble above the thumb that shows the value while it is dragged. The public fields are its
 * settings (see {@link BubbleConfigBuilder}); call applyConfigPriority() and measureBubble() after
 * changing them.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(float progress);
    }

    public interface CustomSectionTextArray {
        /** Texts by section index; sections with no entry show none. */
        SparseArray<String> onCustomize();
    }

    /** sectionTextPosition: texts at the two ends, below them, or below each section mark. */
    public static final int TEXT_SIDES = 0, TEXT_BOTTOM_SIDES = 1, TEXT_BELOW_SECTION_MARK = 2;

    public float min;
    /**
     * The default range of 0 to 100 in 10 sections makes each section 10 wide.
     */
    public float max = 100;
    public float progress;
    public boolean floatType;
    public int trackSize;
    public int secondTrackSize;
    public int thumbRadius;
    public int thumbRadiusOnDragging;
    public int trackColor = 0xFF9E9E9E;
    public int secondTrackColor = 0xFFFFC107;
    public int thumbColor = 0xFFFFC107;
    /**
     * Must be positive because it divides in nearestSection and onDraw; applyConfigPriority resets
     * 0 or less to 10.
     */
    public int sectionCount = 10;
    public boolean showSectionMark;
    public boolean autoAdjustSectionMark;
    public boolean showSectionText;
    public int sectionTextSize;
    public int sectionTextColor = 0xFFFFFFFF;
    public int sectionTextPosition = TEXT_SIDES;
    public int sectionTextInterval = 1;
    public boolean showThumbText;
    public int thumbTextSize;
    public int thumbTextColor = 0xFFFFC107;
    public boolean showProgressInFloat;
    public long animDuration = 200L;
    public boolean touchToSeek;
    public boolean seekBySection;
    public int bubbleColor = 0xFFFFC107;
    public int bubbleTextSize;
    public int bubbleTextColor = 0xFF000000;
    public boolean alwaysShowBubble;
    public long alwaysShowBubbleDelay;
    public boolean hideBubble;
    public boolean rtl;
    public boolean seekStepSection;
    /**
     * Called with the raw float progress on every move, possibly many times per drag.
     */
    public OnProgressChangedListener progressListener;
    /**
     * Holds the builder last returned by getConfigBuilder; nothing in this class reads it.
     */
    public BubbleConfigBuilder configBuilder;

    /**
     * While empty, sections show their formatted values; once a non-empty array is set, sections
     * with no entry show nothing.
     */
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Set by measureBubble; it shapes trackY and the measured height, so it must be current before
     * layout.
     */
    private int bubbleRadius;
    private boolean dragging;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The default sizes nest: track 2 dp, second track 4 dp, thumb 6 dp and 12 dp while
        // dragging, e.g. 6, 12, 18 and 36 px at density 3.
        trackSize = Math.round(2 * density);
        secondTrackSize = trackSize + Math.round(2 * density);
        thumbRadius = secondTrackSize + Math.round(2 * density);
        thumbRadiusOnDragging = thumbRadius * 2;
        sectionTextSize = thumbTextSize = Math.round(14 * density);
        bubbleTextSize = sectionTextSize;
        // Runs the defaults through the same checks as settings a caller changes.
        applyConfigPriority();
        measureBubble();
    }

    /** A builder holding this bar's current settings, for the caller to change and copy back. */
    public BubbleConfigBuilder getConfigBuilder() {
        // Copies every field at this moment; later changes to the bar do not appear in the
        // builder, and edits to the builder reach the bar only when copied back.
        BubbleConfigBuilder b = new BubbleConfigBuilder(this);
        b.min = min;
        b.max = max;
        b.progress = progress;
        b.floatType = floatType;
        b.trackSize = trackSize;
        b.secondTrackSize = secondTrackSize;
        b.thumbRadius = thumbRadius;
        b.thumbRadiusOnDragging = thumbRadiusOnDragging;
        b.trackColor = trackColor;
        b.secondTrackColor = secondTrackColor;
        b.thumbColor = thumbColor;
        b.sectionCount = sectionCount;
        b.showSectionMark = showSectionMark;
        b.autoAdjustSectionMark = autoAdjustSectionMark;
        b.showSectionText = showSectionText;
        b.sectionTextSize = sectionTextSize;
        b.sectionTextColor = sectionTextColor;
        b.sectionTextPosition = sectionTextPosition;
        b.sectionTextInterval = sectionTextInterval;
        b.showThumbText = showThumbText;
        b.thumbTextSize = thumbTextSize;
        b.thumbTextColor = thumbTextColor;
        b.showProgressInFloat = showProgressInFloat;
        b.animDuration = animDuration;
        b.touchToSeek = touchToSeek;
        b.seekBySection = seekBySection;
        b.bubbleColor = bubbleColor;
        b.bubbleTextSize = bubbleTextSize;
        b.bubbleTextColor = bubbleTextColor;
        b.alwaysShowBubble = alwaysShowBubble;
        b.alwaysShowBubbleDelay = alwaysShowBubbleDelay;
        b.hideBubble = hideBubble;
        b.rtl = rtl;
        b.seekStepSection = seekStepSection;
        configBuilder = b;
        return b;
    }

    /** Puts the settings in order: min below max, progress inside, sizes that nest. */
    public void applyConfigPriority() {
        // A reversed range is swapped, e.g. min 50 and max 10 become 10 to 50, and progress 70 is
        // then clamped to 50.
        if (min > max) {
            float t = min;
            min = max;
            max = t;
        }
        progress = Math.max(min, Math.min(progress, max));
        if (sectionCount <= 0) {
            sectionCount = 10;
        }
        if (sectionTextInterval <= 0) {
            sectionTextInterval = 1;
        }
        // Each size is raised to at least the one inside it, so the thumb never draws smaller than
        // the tracks.
        secondTrackSize = Math.max(secondTrackSize, trackSize);
        thumbRadius = Math.max(thumbRadius, secondTrackSize);
        thumbRadiusOnDragging = Math.max(thumbRadiusOnDragging, thumbRadius);
        // seekStepSection turns on seekBySection, which turns on autoAdjustSectionMark, so setting
        // the first enables all three.
        if (seekStepSection) {
            seekBySection = true;
        }
        if (seekBySection) {
            autoAdjustSectionMark = true;
        }
    }

    /** Sizes the bubble to hold the widest of the range's texts. */
    public void measureBubble() {
        paint.setTextSize(bubbleTextSize);
        // Only the two ends of the range are measured, e.g. 0 and 100 give the width of "100" when
        // no float flag is set.
        float widest = Math.max(paint.measureText(format(min)), paint.measureText(format(max)));
        // Half the text width plus half the text size as margin; e.g. text 60 px wide at size 42
        // gives 30 + 21 = 51.
        bubbleRadius = Math.round(widest / 2 + bubbleTextSize / 2f);
    }

    public void setCustomSectionTextArray(CustomSectionTextArray array) {
        // The returned array is kept by reference and read on every draw.
        sectionTexts = array.onCustomize();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    public int getProgress() {
        // Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(progress);
    }

    /** The progress rounded to one decimal. */
    public float getProgressFloat() {
        // The float is widened to double before rounding; e.g. 2.25 rounds half up to 2.3.
        return BigDecimal.valueOf(progress).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private String format(float value) {
        // Uses one decimal if either float flag is set, otherwise a rounded integer; e.g. 3.46
        // shows as 3.5 or as 3.
        return floatType || showProgressInFloat ? String.valueOf(BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue())
                : String.valueOf(Math.round(value));
    }

    private float trackLeft() {
        // The dragging radius is reserved at both ends so the enlarged thumb fits at min and at
        // max.
        return getPaddingLeft() + thumbRadiusOnDragging;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadiusOnDragging;
    }

    private float trackY() {
        // Below the top padding come the bubble's diameter (unless hidden) and then the dragging
        // thumb radius.
        return getPaddingTop() + (hideBubble ? 0 : 2 * bubbleRadius) + thumbRadiusOnDragging;
    }

    private float xOf(float value) {
        // An empty range maps every value to the start; otherwise, e.g. min 0, max 100 and value
        // 25 give fraction 0.25.
        float fraction = max == min ? 0 : (value - min) / (max - min);
        if (rtl) {
            fraction = 1 - fraction;
        }
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        // Clamped to the track, so a drag past either end yields min or max; a zero or negative
        // width, as before layout, gives the start of the track.
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min((x - trackLeft()) / width, 1));
        if (rtl) {
            fraction = 1 - fraction;
        }
        return min + fraction * (max - min);
    }

    private float nearestSection(float value) {
        // E.g. 0 to 100 in 10 sections gives step 10, so 37 rounds to section 4, which is 40.
        float step = (max - min) / sectionCount;
        return min + Math.round((value - min) / step) * step;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height stacks the padding, the dragging thumb's diameter, the bubble's diameter and room
        // for section text; width is whatever the parent allows or the suggested minimum.
        int height = getPaddingTop() + getPaddingBottom() + 2 * thumbRadiusOnDragging
                + (hideBubble ? 0 : 2 * bubbleRadius) + (showSectionText ? 2 * sectionTextSize : 0);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float thumbX = xOf(progress);
        // xOf(min) is the left end, or the right end when rtl is set, so the second track grows
        // from the min end.
        float start = xOf(min);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackSize);
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setColor(secondTrackColor);
        paint.setStrokeWidth(secondTrackSize);
        canvas.drawLine(start, y, thumbX, y, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= sectionCount; i++) {
            // Section values are spaced evenly across the range, independent of where progress
            // sits.
            float value = min + (max - min) * i / sectionCount;
            float x = xOf(value);
            if (showSectionMark) {
                // Marks at or below progress take the filled colour.
                paint.setColor(value <= progress ? secondTrackColor : trackColor);
                canvas.drawCircle(x, y, secondTrackSize, paint);
            }
            boolean end = i == 0 || i == sectionCount;
            // TEXT_SIDES and TEXT_BOTTOM_SIDES both label just the two ends; below-mark mode
            // labels every interval-th mark, e.g. interval 2 with 10 sections labels 0, 2, 4 and
            // so on up to 10.
            boolean shown = sectionTextPosition == TEXT_BELOW_SECTION_MARK ? i % sectionTextInterval == 0 : end;
            if (showSectionText && shown) {
                // Once custom texts exist, a section missing from them gives null and is skipped
                // below.
                String text = sectionTexts.size() > 0 ? sectionTexts.get(i) : format(value);
                if (text != null) {
                    paint.setColor(sectionTextColor);
                    paint.setTextSize(sectionTextSize);
                    canvas.drawText(text, x, y + thumbRadiusOnDragging + sectionTextSize, paint);
                }
            }
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, y, dragging ? thumbRadiusOnDragging : thumbRadius, paint);
        // The thumb text is hidden while dragging, when the bubble shows the value instead.
        if (showThumbText && !dragging) {
            paint.setColor(thumbTextColor);
            paint.setTextSize(thumbTextSize);
            canvas.drawText(format(progress), thumbX, y - thumbRadiusOnDragging, paint);
        }
        if (!hideBubble && (dragging || alwaysShowBubble)) {
            // The bubble's centre sits one radius above the top of the dragging thumb, inside the
            // space trackY left for it.
            float cy = y - thumbRadiusOnDragging - bubbleRadius;
            paint.setColor(bubbleColor);
            canvas.drawCircle(thumbX, cy, bubbleRadius, paint);
            String text = format(progress);
            paint.setColor(bubbleTextColor);
            paint.setTextSize(bubbleTextSize);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Shifting down by half the text height puts the glyphs roughly in the middle of the
            // circle.
            canvas.drawText(text, thumbX, cy + textBounds.height() / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit box is a square reaching the dragging radius around the thumb's centre
                // on the track.
                boolean onThumb = Math.abs(event.getX() - xOf(progress)) <= thumbRadiusOnDragging
                        && Math.abs(event.getY() - trackY()) <= thumbRadiusOnDragging;
                if (!onThumb && !touchToSeek) {
                    // Returning false means the rest of this gesture is not delivered to this
                    // view.
                    return false;
                }
                dragging = true;
                // Keeps a scrolling parent from taking over the gesture while dragging.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps and reports again on release, so the listener may hear the same snapped
                // value twice when seekBySection already snapped it.
                if (autoAdjustSectionMark) {
                    setAndReport(nearestSection(progress));
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        float value = valueAt(x);
        // With seekBySection, only section values are ever reported.
        setAndReport(seekBySection ? nearestSection(value) : value);
    }

    private void setAndReport(float value) {
        // Stored without clamping; valueAt and nearestSection already keep it inside the range for
        // touch input.
        progress = value;
        invalidate();
        if (progressListener != null) {
            // Called on every move, not only when the value changes, so the same value can be
            // reported repeatedly.
            progressListener.onProgressChanged(progress);
        }
    }
}
