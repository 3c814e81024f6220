/*
 * Tests that PcPosUnPacker turns a nine-field answer into a PcPosResponse and maps a lone known
 * error code to its message. It also tests that PcPosResponse.deserialize and validationResponse
 * parse and check answers. unPack() is called only after isUnPackable() has returned true.
 */
package ir.bralero.pc_pos_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PcPosUnPackerTest {
    /**
     * Order: STAN, RRN, response code, serial, date-time, amount, merchant id, terminal id, card
     * number.
     */
    private static final String ANSWER = "000012|261217094901|00|0000PX123456|20261217094916|000000012000|000000789012345|00345678|6037991234567890";

    @Test
    public void nineFieldsBecomeAResponseWithoutPadding() {
        PcPosUnPacker unPacker = new PcPosUnPacker();
        assertTrue(unPacker.isUnPackable(ANSWER));
        PcPosResponse response = unPacker.unPack();
        // Leading zeros are stripped: 000012 becomes 12, 0000PX123456 becomes PX123456, and
        // 000000012000 becomes 12000.
        assertEquals("12", response.getSTAN());
        assertEquals("261217094901", response.getRRN());
        assertEquals("00", response.getRESPONSE_CODE());
        assertEquals("PX123456", response.getSERIAL_NO());
        assertEquals("20261217094916", response.getDATE_TIME());
        assertEquals("12000", response.getAMOUNT());
        assertEquals("789012345", response.getMERCHANT_ID());
        assertEquals("345678", response.getTERMINAL_ID());
        assertEquals("6037991234567890", response.getCARD_NUMBER());
    }

    @Test
    public void aLoneErrorCodeBecomesItsMessage() {
        int[] codes = {PcPosResponse.ERROR_WRONG_DATA, PcPosResponse.ERROR_WRONG_TRANSACTION_TYPE, PcPosResponse.ERROR_WRONG_SERIAL_NO,
                PcPosResponse.ERROR_WRONG_TERMINAL_ID, PcPosResponse.ERROR_WRONG_MERCHANT_ID, PcPosResponse.ERROR_WRONG_CRC};
        String[] messages = {PcPosResponse.ERROR_WRONG_DATA_STRING, PcPosResponse.ERROR_WRONG_TRANSACTION_TYPE_STRING, PcPosResponse.ERROR_WRONG_SERIAL_NO_STRING,
                PcPosResponse.ERROR_WRONG_TERMINAL_ID_STRING, PcPosResponse.ERROR_WRONG_MERCHANT_ID_STRING, PcPosResponse.ERROR_WRONG_CRC_STRING};
        for (int i = 0; i < codes.length; i++) {
            PcPosUnPacker unPacker = new PcPosUnPacker();
            // A lone code is not unpackable, but it sets the matching error message; a fresh
            // unpacker for each code stops one message from carrying into the next check.
            assertFalse(unPacker.isUnPackable(String.valueOf(codes[i])));
            assertEquals(messages[i], unPacker.getErrorMessage());
        }
    }

    @Test
    public void textOrTooFewFieldsAreNotUnpackable() {
        PcPosUnPacker unPacker = new PcPosUnPacker();
        assertFalse(unPacker.isUnPackable("not a code"));
        assertFalse(unPacker.isUnPackable("000012|261217094901|00"));
        // Text, too few fields and an unknown code like -999 each leave the message empty.
        assertFalse(unPacker.isUnPackable("-999"));
        assertEquals("", unPacker.getErrorMessage());
    }

    @Test
    public void deserializeAndValidationResponse() {
        PcPosResponse response = new PcPosResponse();
        assertTrue(response.deserialize(ANSWER));
        assertEquals("12000", response.getAMOUNT());
        assertEquals("", response.validationResponse());
        // Nine short fields still deserialize, but all nine fail validation, and the first error
        // line names STAN with length 2.
        assertTrue(response.deserialize("12|1|0|1|1|1|1|1|1"));
        String errors = response.validationResponse();
        assertEquals(9, errors.split("\n").length);
        assertTrue(errors, errors.startsWith("Stan is wrong+ (length is 2)"));
        assertFalse(new PcPosResponse().deserialize(null));

        PcPosResponse emptyRrn = new PcPosResponse();
        // Three fields deserialize. The empty RRN and the six absent fields give seven error
        // lines, while STAN and the response code pass.
        assertTrue(emptyRrn.deserialize("000012||00"));
        assertEquals("00", emptyRrn.getRESPONSE_CODE());
        errors = emptyRrn.validationResponse();
        assertEquals(7, errors.split("\n").length);
        assertTrue(errors, errors.startsWith("RRN is wrong+ (length is 0)"));
    }
}
