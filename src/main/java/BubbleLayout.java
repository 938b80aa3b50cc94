public interface BubbleLayout {
	int VERSION = FixedMath.toFixed("1.0");
	int BUBBLE_SIZE = FixedMath.toFixed(64);
	int SCREEN_HEIGHT = FixedMath.toFixed(290);
	int SCREEN_WIDTH = FixedMath.toFixed(210);
	/**
	 * Half of the larger screen side, 290, in fixed-point units.
	 */
	int HALF_MAX_SIDE = Math.max(BubbleLayout.SCREEN_WIDTH, BubbleLayout.SCREEN_HEIGHT) / 2;
	int BOTTOM_MARGIN = FixedMath.toFixed(155);
	int TOP_MARGIN = FixedMath.toFixed(10);
}
