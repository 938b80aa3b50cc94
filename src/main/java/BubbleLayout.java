/**
 * Shared fixed-point layout constants: unit value, aim length, playfield size, half its larger
 * side, and aim origin.
 */
public interface BubbleLayout {
	int ONE = FixedPoint.fixedpointParse("1.0");
	int AIM_LENGTH = FixedPoint.fromInt(64);
	int SCREEN_HEIGHT = FixedPoint.fromInt(290);
	int SCREEN_WIDTH = FixedPoint.fromInt(210);
	int HALF_MAX_SIDE = Math.max(BubbleLayout.SCREEN_WIDTH, BubbleLayout.SCREEN_HEIGHT) / 2;
	int AIM_ORIGIN_X = FixedPoint.fromInt(155);
	int AIM_ORIGIN_Y = FixedPoint.fromInt(10);
}
