/**
 * Gives 10 to the power n by repeated multiplication; n of 0 or less gives 1.
 */
public final class MathUtil {
    public static int pow10(int n) {
        int value = 1;
        for (int i = 0; i < n; i++) {
            value *= 10;
        }
        return value;
    }
}
