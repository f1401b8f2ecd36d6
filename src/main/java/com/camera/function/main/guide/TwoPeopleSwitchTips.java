/*
 * Registers two tip images, and gives SwitchTipsBase a page count of two and the shared order
 * array {1, 0}.
 */
package com.camera.function.main.guide;

public final class TwoPeopleSwitchTips extends SwitchTipsBase {

	static final int[] pageIndices = new int[] { 1, 0 };

	public TwoPeopleSwitchTips() {
		addTipImage("two_people_switch_tips1.png");
		addTipImage("two_people_switch_tips2.png");
	}

	@Override
	protected final int getPageCount() {
		return 2;
	}

	@Override
	protected final int[] getPageOrder() {
		return pageIndices;
	}
}
