/*
 * Plain public fields that mirror BubbleSeekBar's settings one for one, plus the bar they came
 * from. Nothing here validates or applies values, so after copying them back the caller still has
 * to run the bar's applyConfigPriority and measureBubble.
 */
package com.camera.function.main.ui.seekbar;

/**
 * The settings of a BubbleSeekBar, copied from it by getConfigBuilder(). The caller edits them
 * and copies them back onto {@link #seekBar}.
 */
public class BubbleConfigBuilder {
    public float min;
    public float max;
    public float progress;
    public boolean floatType;
    public int trackSize;
    public int secondTrackSize;
    public int thumbRadius;
    public int thumbRadiusOnDragging;
    public int trackColor;
    public int secondTrackColor;
    public int thumbColor;
    public int sectionCount;
    public boolean showSectionMark;
    public boolean autoAdjustSectionMark;
    public boolean showSectionText;
    public int sectionTextSize;
    public int sectionTextColor;
    public int sectionTextPosition;
    public int sectionTextInterval;
    public boolean showThumbText;
    public int thumbTextSize;
    public int thumbTextColor;
    public boolean showProgressInFloat;
    public long animDuration;
    public boolean touchToSeek;
    public boolean seekBySection;
    public int bubbleColor;
    public int bubbleTextSize;
    public int bubbleTextColor;
    public boolean alwaysShowBubble;
    public long alwaysShowBubbleDelay;
    public boolean hideBubble;
    public boolean rtl;
    public boolean seekStepSection;
    /**
     * Set only by the package-private constructor, which getConfigBuilder calls with the bar
     * itself; it gives the caller the bar to copy settings back onto.
     */
    public BubbleSeekBar seekBar;

    BubbleConfigBuilder(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
