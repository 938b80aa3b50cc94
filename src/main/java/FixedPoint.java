/**
 * 16.16 fixed-point arithmetic: the high 16 bits hold the whole part and the low 16 the fraction,
 * so 1.0 is 65536 and >> 16 drops the fraction.
 */
public final class FixedPoint {

	private static final int PI = 205887;
	private static final int HALF_PI = 102944;
	private static final int TWO_PI = 411775;

	public static int fromInt(int n) {
		return n << 16;
	}

	public static int multiply(int a, int b) {
		return (int) (((long) a * b) >> 16);
	}

	public static int divide(int a, int b) {
		return (int) (((long) a << 16) / b);
	}

	/**
	 * Sine of an angle in radians of any size and sign: the angle is brought into −π/2 to π/2 and
	 * the Taylor series taken to the ninth power.
	 */
	public static int sin(int angle) {
		angle %= TWO_PI;
		if (angle > PI)
			angle -= TWO_PI;
		else if (angle < -PI)
			angle += TWO_PI;
		// sin(π − x) = sin(x)
		if (angle > HALF_PI)
			angle = PI - angle;
		else if (angle < -HALF_PI)
			angle = -PI - angle;
		int square = multiply(angle, angle);
		int term = angle;
		int sum = angle;
		for (int n = 2; n <= 8; n += 2) {
			term = -multiply(term, square) / (n * (n + 1));
			sum += term;
		}
		return sum;
	}

	public static int cos(int angle) {
		return sin(angle % TWO_PI + HALF_PI);
	}

	/**
	 * Square root of a 16.16 value as 16.16, bit by bit over 64 bits; 0 for values not above 0.
	 */
	public static int sqrt(int value) {
		long rest = (long) value << 16;
		long root = 0;
		for (long bit = 1L << 46; bit != 0; bit >>= 2) {
			if (rest >= root + bit) {
				rest -= root + bit;
				root = (root >> 1) + bit;
			} else {
				root >>= 1;
			}
		}
		return (int) root;
	}

	/**
	 * Parses a decimal such as "-6.28" or "1.0".
	 */
	public static int fixedpointParse(String text) {
		boolean negative = text.startsWith("-");
		int dot = text.indexOf('.');
		String whole = text.substring(negative ? 1 : 0, dot < 0 ? text.length() : dot);
		int result = fromInt(Integer.parseInt(whole));
		if (dot >= 0 && dot < text.length() - 1) {
			String fraction = text.substring(dot + 1);
			long scale = 1;
			for (int i = 0; i < fraction.length(); i++)
				scale *= 10;
			result += (int) ((Long.parseLong(fraction) << 16) / scale);
		}
		return negative ? -result : result;
	}
}
