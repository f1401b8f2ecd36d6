/*
 * Connects the vignette seek bar to the renderer. Each progress change builds a new
 * VIGNETTE_FILTER with the new strength and stores the strength on glRender. If filterTags holds
 * vignetteGroupTag, the filter replaces the effectChain entry at that tag's index. Start and stop
 * tracking do nothing.
 */
package com.camera.function.main.ui;

import android.widget.SeekBar;

import com.camera.function.main.filter.effect.image.VignetteFilter;
import com.camera.function.main.filter.helper.FilterFactory;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;

final class VignetteSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CameraPreviewActivity owner;

	VignetteSeekBarListener(CameraPreviewActivity activity) {
		owner = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		final GLRender glRender = owner.glRender;
		// Progress 0 gives a strength of 0.1 and progress 9 gives 1.0, so strength is never zero.
		float strength = (progress + 1) / 10.0f;

		// A new filter instance is built on each change and swapped into the chain instead of
		// mutating the old one.
		VignetteFilter vignetteFilter = (VignetteFilter) FilterFactory
				.create(FilterType.VIGNETTE_FILTER);
		vignetteFilter.strength = strength;

		// The strength is also kept on the renderer so it is not lost if the chain is rebuilt.
		glRender.vignetteStrength = strength;

		// The index found in filterTags is used directly as the effectChain position to replace.
		int vignetteFilterIndex = glRender.filterTags
				.indexOf(glRender.vignetteGroupTag);
		// If the vignette group is not in the chain, only the stored strength changes.
		if (vignetteFilterIndex != -1) {
			glRender.effectChain.replace(vignetteFilter,
					vignetteFilterIndex);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
