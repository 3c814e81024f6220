package ir.bralero.pc_pos_library;

import static ir.bralero.pc_pos_library.PcPosRequestTest.asanKharid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class PcPosPackerTest {
    private static final String FIELDS = "PX1234567890|15|123456789012345|12345678|1|000000005000|000000000000000042|18|"
            + "000000000000000000|00|000000000000000000|00|000000000000|00|00000000000000000000|00000000000000000000";

    private static String pack(int version, boolean crc) {
        PcPosRequest request = new PcPosRequest(version, crc, "PX1234567890", "123456789012345", 0, "12345678", 1, "5000", "42");
        return new String(new PcPosPacker(request).packRequest(), StandardCharsets.UTF_8);
    }

    @Test
    public void framesByVersion() {
        assertEquals(FIELDS, pack(21, false));
        assertEquals("2" + FIELDS + "4", pack(27, false));
        assertEquals("\u0002" + FIELDS + "\u0004", pack(28, false));
    }

    @Test
    public void checksumOnlyWithCrcAndOfAmountAndPaymentIdWithoutPadding() {
        assertEquals(FIELDS + "|" + Utils.calculateChecksum("500042"), pack(21, true));
        PcPosRequest noPaymentId = new PcPosRequest(21, true, "PX1234567890", "123456789012345", 0, "12345678", 0, "5000");
        assertTrue(new String(new PcPosPacker(noPaymentId).packRequest(), StandardCharsets.UTF_8).endsWith("|" + Utils.calculateChecksum("5000")));
    }

    @Test
    public void asanKharidBlockWithItsLengthReplacesTheServiceFields() {
        PcPosRequest request = new PcPosRequest(28, false, "PX1234567890", "123456789012345", 0, "12345678", 8, "3000",
                asanKharid("77", "14030105", "1000", "14030205", "2000"));
        assertEquals("\u0002PX1234567890|15|123456789012345|12345678|8|000000003000|000000000000000000"
                + "|032|2|77|14030105,1000,14030205,2000|\u0004", new String(new PcPosPacker(request).packRequest(), StandardCharsets.UTF_8));
    }

    @Test
    public void isRequestValidIsTheRequestsValidation() {
        assertTrue(new PcPosPacker(new PcPosRequest(21, false, "PX1234567890", "123456789012345", 0, "12345678", 0, "5000")).isRequestValid());
        assertFalse(new PcPosPacker(new PcPosRequest(21, false, "PX1234567890", "123456789012345", 0, "12345678", 0, "")).isRequestValid());
    }
}
