package qr.encoder.core;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * Utility methods.
 */
final class MaskUtil {

    /**
     * Calculates total penalty score from adjacent modules of the same color.
     *
     * @see  #runPenalty(ByteMatrix, boolean)
     * @param matrix ByteMatrix to calculate score for.
     * @return Total run size penalty.
     */
    static int computeRunPenalty(ByteMatrix matrix) {
        // Rows and columns are scored separately and summed.
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    private static int runPenalty(ByteMatrix matrix, boolean rows) {
        // The array is indexed [y][x]; for rows the inner walk is along x, for columns along y.
        int firstDim = rows ? matrix.getHeight() : matrix.getWidth();
        int secondDim = rows ? matrix.getWidth() : matrix.getHeight();
        byte[][] matrixArray = matrix.getArray();

        int penalty = 0;

        for (int primary = 0; primary < firstDim; primary++) {
            // -1 matches no module value, so the first module always starts a new run.
            byte previousValue = -1;
            int count = 0;
            for (int secondary = 0; secondary < secondDim; secondary++) {
                byte value = rows ? matrixArray[primary][secondary] : matrixArray[secondary][primary];
                if (value == previousValue) {
                    count++;
                } else {
                    if (count >= 5) {
                        // A run of five scores 3 and each extra module adds 1, so a run of seven
                        // scores 5.
                        penalty += 3 + (count - 5);
                    }
                    previousValue = value;
                    count = 1;
                }
            }
            // A run reaching the end of the line is never closed by a colour change, so it is
            // scored here.
            if (count >= 5) {
                penalty += 3 + (count - 5);
            }
        }

        return penalty;
    }

    /**
     * Mask patterns produces large blocks of same-valued pixels arranged in square pattern. Each
     * block of any size containing same-valued bits receives a penalty. Larger blocks cause greater
     * penalty.
     *
     * @param matrix ByteMatrix to calculate score for.
     * @return Total same-valued square block size penalty.
     */
    static int squarePenalty(ByteMatrix matrix) {
        byte[][] matrixArray = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;

        // Bounds stop one short so the x+1 and y+1 neighbours exist.
        for (int y = 0; y < height - 1; y++) {
            byte[] matrixY = matrixArray[y];
            for (int x = 0; x < width - 1; x++) {
                byte value = matrixY[x];
                if (value == matrixY[x + 1] && value == matrixArray[y + 1][x] && value == matrixArray[y + 1][x + 1]) {
                    // Overlapping 2x2 blocks each count, so a 3x3 same-colour area holds four
                    // blocks and scores 12.
                    penalty++;
                }
            }
        }

        return penalty * 3;
    }

    /**
     * Applies a penalty to each finder-like 1:1:3:1:1 dark/light pattern, in rows and columns,
     * that is bordered on one side by four light modules.
     *
     * @param matrix ByteMatrix to calculate score for.
     * @return Total finder/alignment pattern penalty.
     */
    static int finderPatternPenalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] arrayY = array[y];
                // Seven modules dark-light-dark-dark-dark-light-dark, with four light modules
                // directly before or after them.
                if (x + 6 < width && arrayY[x] == 1 && arrayY[x + 1] == 0 && arrayY[x + 2] == 1 && arrayY[x + 3] == 1
                        && arrayY[x + 4] == 1 && arrayY[x + 5] == 0 && arrayY[x + 6] == 1
                        && (isRangeClear(arrayY, x - 4, x) || isRangeClear(arrayY, x + 7, x + 11))) {
                    penalty++;
                }
                if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1
                        && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1
                        && (isColumnRangeClear(array, x, y - 4, y) || isColumnRangeClear(array, x, y + 7, y + 11))) {
                    penalty++;
                }
            }
        }

        // Each match, horizontal or vertical, costs 40.
        return penalty * 40;
    }

    /**
     * Mask patterns should produce an equal number of dark/light modules. Deviation from equal
     * parity greater than 5% receives a penalty.
     *
     * @param matrix The ByteMatrix to calculate the balance score penalty for.
     * @return The penalty score for a given ByteMatrix deviation from an equal dark/light ratio.
     */
    static int balancePenalty(ByteMatrix matrix) {
        int blackCount = 0;
        byte[][] matrixArray = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for (int y = 0; y < height; y++) {
            byte[] matrixY = matrixArray[y];
            for (int x = 0; x < width; x++) {
                if (matrixY[x] == 1) {
                    blackCount++;
                }
            }
        }

        int total = matrix.getHeight() * matrix.getWidth();
        // This is twice the distance of the dark count from half the total, e.g. 265 dark of 441
        // gives |530 - 441| = 89.
        int difference = Math.abs((blackCount << 1) - total);
        // Integer division counts whole 5% steps of deviation: 890 / 441 = 2, so the penalty is
        // 20. A matrix with no modules divides by zero.
        return difference * 10 / total * 10;
    }

    /**
     * Checks if pixel at x:y is "selected" by the mask pattern.
     *
     * @param maskPattern Mask pattern to check.
     * @param x Pixel X pos.
     * @param y Pixel Y pos.
     * @return true - pixel is "selected" by the mask pattern, false - otherwise.
     */
    static boolean isMasked(int maskPattern, int x, int y) {
        int intermediate;
        int result;
        // Patterns are 0 to 7; any other value throws.
        switch (maskPattern) {
            case 0:
                result = (y + x) & 0x1;
                break;
            case 1:
                result = y & 0x1;
                break;
            case 2:
                result = x % 3;
                break;
            case 3:
                result = (y + x) % 3;
                break;
            case 4:
                // Integer division groups rows in pairs and columns in threes.
                result = (y / 2 + x / 3) & 0x1;
                break;
            case 5:
                intermediate = y * x;
                // This is zero only when the product is even and divisible by 3, that is a
                // multiple of 6.
                result = (intermediate & 0x1) + (intermediate % 3);
                break;
            case 6:
                intermediate = y * x;
                intermediate = (intermediate & 0x1) + (intermediate % 3);
                result = intermediate & 0x1;
                break;
            case 7:
                intermediate = ((y * x) % 3) + ((y + x) & 0x1);
                result = intermediate & 0x1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        // A module is masked where the pattern's expression evaluates to 0.
        return result == 0;
    }

    /**
     * Checks if range is free of color data.
     *
     * @param bitArray Data array.
     * @param from Index to start from.
     * @param to Index to stop at.
     * @return true if range is free of data, false - otherwise.
     */
    private static boolean isRangeClear(byte[] bitArray, int from, int to) {
        // From is inclusive and to exclusive; both are clamped to the array, so parts outside it
        // count as clear and a range wholly outside returns true.
        int start = Math.max(from, 0);
        int end = Math.min(to, bitArray.length);
        for (int x = start; x < end; x++) {
            if (bitArray[x] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if range is free of color data.
     *
     * @param matrixArrayBytes Byte matrix.
     * @param x X column.
     * @param fromRow Row index to start from.
     * @param toRow Row index to stop at.
     * @return true if range is free of data, false - otherwise.
     */
    private static boolean isColumnRangeClear(byte[][] matrixArrayBytes, int x, int fromRow, int toRow) {
        // Same rule as isRangeClear, over rows of column x; x must be valid in every row.
        int startRow = Math.max(fromRow, 0);
        int endRow = Math.min(toRow, matrixArrayBytes.length);
        for (int y = startRow; y < endRow; y++) {
            if (matrixArrayBytes[y][x] == 1) {
                return false;
            }
        }
        return true;
    }
}
