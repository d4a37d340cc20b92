package qr.encoder.ecc;

/**
 * Error correction levels with their format bits.
 */
public enum ErrorCorrectionLevel {

    /**
     * Bit values do not follow declaration order, so use getBits rather than ordinal.
     */
    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    private final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }
}
