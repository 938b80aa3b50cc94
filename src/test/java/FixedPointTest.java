/*
 * Tests FixedPoint's 16.16 helpers against exact values, and tests sine and cosine against Math
 * results within 40 units, which is about 0.0006.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedPointTest {

	/**
	 * 1.0 in 16.16.
	 */
	private static final int ONE = 65536;

	/**
	 * π/2 in 16.16, the same value FixedPoint uses.
	 */
	private static final int HALF_PI = 102944;

	@Test
	public void multiplyAndDivideKeepTheFraction() {
		// 1.5 × −2: the product is 98304 × −131072 = −12884901888, and shifting right by 16 gives
		// −196608, which is −3.0.
		assertEquals(-3 * ONE, FixedPoint.multiply(3 * ONE / 2, FixedPoint.fromInt(-2)));
		assertEquals(ONE / 4, FixedPoint.multiply(ONE / 2, ONE / 2));
		// the shot speed's factor: 16 / 15
		assertEquals(69905, FixedPoint.divide(1048576, 983040));
		// −3 / 6: the numerator −196608 is widened and shifted left by 16, then divided by 393216,
		// giving −32768, which is −0.5.
		assertEquals(-ONE / 2, FixedPoint.divide(FixedPoint.fromInt(-3), FixedPoint.fromInt(6)));
		// long intermediates: 320 × 16/15 does not overflow
		assertEquals(341, FixedPoint.multiply(FixedPoint.fromInt(320), 69905) >> 16);
	}

	@Test
	public void sineAndCosineAtQuarterTurnsAndPastAFullTurn() {
		assertNear(0, FixedPoint.sin(0));
		assertNear(ONE, FixedPoint.cos(0));
		assertNear(ONE, FixedPoint.sin(HALF_PI));
		assertNear(-ONE, FixedPoint.sin(-HALF_PI));
		assertNear(0, FixedPoint.cos(HALF_PI));
		assertNear(0, FixedPoint.cos(-HALF_PI));
		// a wall bounce passes angles beyond ±2π, such as 6.28 + 1.01 and −6.28 − 1.01
		int[] angles = { 411775 + HALF_PI, -411775 - HALF_PI, 2 * 411775, FixedPoint.fixedpointParse("6.28") + 66236,
				FixedPoint.fixedpointParse("-6.28") - 66236, FixedPoint.fixedpointParse("6.28") - 66236 };
		for (int i = 0; i < angles.length; i++) {
			// The expected value is the double result scaled by 65536 and truncated by the int
			// cast.
			assertNear((int) (Math.sin(angles[i] / 65536.0) * ONE), FixedPoint.sin(angles[i]));
			assertNear((int) (Math.cos(angles[i] / 65536.0) * ONE), FixedPoint.cos(angles[i]));
		}
	}

	@Test
	public void squareRootOfFixedPointValues() {
		assertEquals(FixedPoint.fromInt(3), FixedPoint.sqrt(FixedPoint.fromInt(9)));
		assertEquals(ONE / 2, FixedPoint.sqrt(ONE / 4));
		// √2 × 65536 is about 92681.9. The bit-by-bit root keeps only the floor.
		assertEquals(92681, FixedPoint.sqrt(FixedPoint.fromInt(2)));
		assertEquals(0, FixedPoint.sqrt(0));
	}

	@Test
	public void parsesSignedDecimals() {
		// 6 gives 393216. The fraction adds (28 << 16) / 100, which truncates to 18350, for 411566
		// in all.
		assertEquals(-411566, FixedPoint.fixedpointParse("-6.28"));
		assertEquals(411566, FixedPoint.fixedpointParse("6.28"));
		assertEquals(ONE, FixedPoint.fixedpointParse("1.0"));
		assertEquals(-ONE / 2, FixedPoint.fixedpointParse("-0.5"));
	}

	private static void assertNear(int expected, int actual) {
		// The ints widen to the double overload, which allows a difference of up to 40.
		assertEquals(expected, actual, 40);
	}
}
