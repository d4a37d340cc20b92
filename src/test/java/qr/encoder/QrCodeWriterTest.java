/*
 * Checks QrCodeWriter's output size, its quiet zone and the inputs it refuses.
 */
package qr.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import java.util.Map;

public class QrCodeWriterTest {
    private final QrCodeWriter writer = new QrCodeWriter();

    @Test
    public void encodesAMatrixOfTheAskedSize() throws Exception {
        BitMatrix matrix = writer.encode("https://example.com/order/1", BarcodeFormat.QR_CODE, 200, 160, null);
        assertEquals(200, matrix.getWidth());
        assertEquals(160, matrix.getHeight());
        // The top-left finder pattern is dark at its corner, inside the quiet zone and padding.
        int multiple = 160 / (25 + 8);
        // The URL needs 25 modules plus 8 of quiet zone, which makes 33. 160/33 gives a multiple
        // of 4, so the code is 100 px wide. Centering it puts its corner at x=(200-100)/2=50 and
        // y=(160-100)/2=30.
        assertTrue(matrix.get((200 - 25 * multiple) / 2, (160 - 25 * multiple) / 2));
    }

    @Test
    public void marginHintSetsTheQuietZone() throws Exception {
        // "hello" needs 21 modules. The default quiet zone of 4 on each side gives 29, and a size
        // of 0 adds no scaling.
        assertEquals(21 + 8, writer.encode("hello", BarcodeFormat.QR_CODE, 0, 0, null).getWidth());
        BitMatrix bare = writer.encode("hello", BarcodeFormat.QR_CODE, 0, 0, Map.of(EncodeHintType.MARGIN, 0));
        assertEquals(21, bare.getWidth());
        // With margin 0, cell (0,0) is the finder pattern's dark corner.
        assertTrue(bare.get(0, 0));
    }

    @Test
    public void refusesEmptyContentsOtherFormatsAndNegativeSizes() {
        // Refused: empty contents, a format other than QR_CODE, and a negative width.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.QR_CODE, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.CODE_128, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.QR_CODE, -1, 10));
    }
}
