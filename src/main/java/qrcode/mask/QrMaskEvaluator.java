package qrcode.mask;

/**
 * QrMaskEvaluator — penalty scoring and mask-pattern predicates for QR codes.
 *
 * <p>Implements four penalty rules and the eight mask-pattern checks.
 * All methods are static; no instance state is needed.</p>
 */
final class QrMaskEvaluator {

    // -----------------------------------------------------------------------
    // Penalty Rule 1 — Consecutive runs of the same module colour
    // -----------------------------------------------------------------------

    /**
     * Computes Penalty Rule 1: penalizes runs of 5 or more consecutive modules
     * of the same colour, checked separately for rows (horizontal) and columns
     * (vertical).
     *
     * <p>Score: {@code 3 + (run_length − 5)} per qualifying run.</p>
     *
     * @param matrix the candidate masked matrix
     * @return total penalty from this rule
     */
    static int totalRunPenalty(ByteMatrix matrix) {
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    private static int runPenalty(ByteMatrix matrix, boolean isHorizontal) {
        int score = 0;

        int outer = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int inner = isHorizontal ? matrix.getWidth()  : matrix.getHeight();
        byte[][] bits = matrix.getArray();

        for (int i = 0; i < outer; i++) {
            int prevBit  = -1;
            int runLength = 0;

            for (int j = 0; j < inner; j++) {
                int bit = isHorizontal ? bits[i][j] : bits[j][i];

                if (bit == prevBit) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        score += runLength - 5 + 3;
                    }
                    prevBit   = bit;
                    runLength = 1;
                }
            }
            // Flush the final run
            if (runLength >= 5) {
                score += runLength - 5 + 3;
            }
        }
        return score;
    }

    // -----------------------------------------------------------------------
    // Penalty Rule 2 — 2×2 uniform blocks
    // -----------------------------------------------------------------------

    /**
     * Computes Penalty Rule 2: penalizes every 2×2 block of modules that are
     * all the same colour.
     *
     * <p>Score: {@code 3} per qualifying 2×2 block.</p>
     */
    static int blockPenalty(ByteMatrix matrix) {
        int score = 0;
        byte[][] bits  = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for (int y = 0; y < height - 1; y++) {
            byte[] curRow = bits[y];
            byte[] nxtRow = bits[y + 1];
            for (int x = 0; x < width - 1; x++) {
                int bit = curRow[x];
                if (bit == curRow[x + 1]
                        && bit == nxtRow[x]
                        && bit == nxtRow[x + 1]) {
                    score++;
                }
            }
        }
        return score * 3;
    }

    // -----------------------------------------------------------------------
    // Penalty Rule 3 — Finder-like patterns
    // -----------------------------------------------------------------------

    /**
     * Computes Penalty Rule 3: penalizes sequences that look like the QR finder
     * pattern (1 0 1 1 1 0 1) appearing in rows or columns, with four light
     * modules on at least one side.
     *
     * <p>Score: {@code 40} per qualifying occurrence (horizontal + vertical
     * combined).</p>
     */
    static int finderPatternPenalty(ByteMatrix matrix) {
        int score = 0;
        byte[][] bits  = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                // Horizontal scan
                byte[] row = bits[y];
                if (x + 6 < width
                        && row[x]     == 1
                        && row[x + 1] == 0
                        && row[x + 2] == 1
                        && row[x + 3] == 1
                        && row[x + 4] == 1
                        && row[x + 5] == 0
                        && row[x + 6] == 1
                        && (isRowRangeClear(row, x - 4, x)
                            || isRowRangeClear(row, x + 7, x + 11))) {
                    score++;
                }

                // Vertical scan
                if (y + 6 < height
                        && bits[y    ][x] == 1
                        && bits[y + 1][x] == 0
                        && bits[y + 2][x] == 1
                        && bits[y + 3][x] == 1
                        && bits[y + 4][x] == 1
                        && bits[y + 5][x] == 0
                        && bits[y + 6][x] == 1
                        && (isColumnRangeClear(bits, x, y - 4, y)
                            || isColumnRangeClear(bits, x, y + 7, y + 11))) {
                    score++;
                }
            }
        }
        return score * 40;
    }

    // -----------------------------------------------------------------------
    // Penalty Rule 4 — Light / dark module balance
    // -----------------------------------------------------------------------

    /**
     * Computes Penalty Rule 4: penalizes an unequal distribution of light and
     * dark modules over the symbol.
     *
     * <p>Score: {@code 10 × (deviation_from_50_percent / 5)} where the division
     * truncates.</p>
     */
    static int balancePenalty(ByteMatrix matrix) {
        int darkCount = 0;
        byte[][] bits  = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for (int y = 0; y < height; y++) {
            byte[] row = bits[y];
            for (int x = 0; x < width; x++) {
                if (row[x] == 1) {
                    darkCount++;
                }
            }
        }

        int totalModules = matrix.getHeight() * matrix.getWidth();
        return Math.abs(darkCount * 2 - totalModules) * 10 / totalModules * 10;
    }

    // -----------------------------------------------------------------------
    // Mask pattern predicates
    // -----------------------------------------------------------------------

    /**
     * Returns {@code true} if module at column {@code x}, row {@code y} should
     * be inverted under the given {@code maskPattern}.
     *
     * @param maskPattern 0–7
     * @param x           column index
     * @param y           row index
     * @return {@code true} if the module should be flipped
     * @throws IllegalArgumentException for an out-of-range pattern ID
     */
    static boolean isMasked(int maskPattern, int x, int y) {
        return switch (maskPattern) {
            case 0 -> ((x + y) & 1)                         ==  0;
            case 1 -> (y & 1)                                ==  0;
            case 2 -> x % 3                                 ==  0;
            case 3 -> (x + y) % 3                           ==  0;
            case 4 -> ((x / 3 + y / 2) & 1)                 ==  0;
            case 5 -> (x * y) % 3 + ((x * y) & 1)           ==  0;
            case 6 -> (((x * y) % 3 + ((x * y) & 1)) & 1)   ==  0;
            case 7 -> (((x + y) & 1) + x * y % 3 & 1)       ==  0;
            default -> throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        };
    }

    // -----------------------------------------------------------------------
    // Private helpers
    // -----------------------------------------------------------------------

    /** Checks that all modules in row {@code row} from index {@code from} to
     *  {@code to} (exclusive) are 0. The range is clamped to the row bounds. */
    private static boolean isRowRangeClear(byte[] row, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, row.length);

        for (int x = start; x < end; x++) {
            if (row[x] == 1) {
                return false;
            }
        }
        return true;
    }

    /** Checks that all modules in column {@code col} from index {@code from} to
     *  {@code to} (exclusive) are 0. The range is clamped to the column bounds. */
    private static boolean isColumnRangeClear(byte[][] bits, int col, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, bits.length);

        for (int y = start; y < end; y++) {
            if (bits[y][col] == 1) {
                return false;
            }
        }
        return true;
    }
}
