package com.lorretra.xysdk.tools;

/**
 * Checks mainland resident ID numbers (GB 11643): 17 digits and a check character.
 */
public final class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** True for 18 characters whose last one matches the weighted checksum of the first 17. */
    public static boolean isValid(String idCard) {
        // A lower-case x is accepted here and upper-cased before the comparison.
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weighted sum of the first 17 digits, taken mod 11, indexes CHECK_CODES:
            // remainder 2 requires 'X'.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
