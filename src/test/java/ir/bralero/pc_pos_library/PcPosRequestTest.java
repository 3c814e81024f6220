/*
 * Tests PcPosRequest's constructors, which pad each field to a fixed width, and validation(),
 * which checks the common fields and then the rules of the transaction type. A type 1 request
 * takes a payment id string as its last argument, and a type 8 request takes an AsanKharid.
 * purchase() and asanKharid() build the fixtures, and PcPosPackerTest also uses asanKharid.
 */
package ir.bralero.pc_pos_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

public class PcPosRequestTest {

    /**
     * Version 21, no CRC, left zero padding of the merchant id, type 0 and no payment id.
     */
    static PcPosRequest purchase(String serial, String merchant, String terminal, String amount) {
        return new PcPosRequest(21, false, serial, merchant, PcPosRequest.LEFT_ZERO_PADDING, terminal, 0, amount);
    }

    static AsanKharid asanKharid(String invoice, String... datesAndAmounts) {
        ArrayList<Installment> installments = new ArrayList<>();
        // Values after the invoice must come in pairs, date then amount. Setter results are
        // ignored, so an empty date still adds an installment that validation later rejects.
        for (int i = 0; i < datesAndAmounts.length; i += 2) {
            Installment installment = new Installment();
            installment.setDate(datesAndAmounts[i]);
            installment.setAmount(datesAndAmounts[i + 1]);
            installments.add(installment);
        }
        AsanKharid asanKharid = new AsanKharid();
        asanKharid.setInvoiceNumber(invoice);
        asanKharid.setInstallmentArrayList(installments);
        return asanKharid;
    }

    @Test
    public void constructorsPadEveryField() {
        PcPosRequest request = purchase("123", "4567", "89", "1000");
        // Fields are zero-padded on the left to fixed widths: serial 12, merchant 15, terminal 8,
        // amount 12, payment id 18. The counts 15, 18 and 00 are set by the constructor, not taken
        // from arguments.
        assertEquals("000000000123", request.getSerialNo());
        assertEquals("000000000004567", request.getMerchantId());
        assertEquals("00000089", request.getTerminalId());
        assertEquals("000000001000", request.getAmount());
        assertEquals("000000000000000000", request.getPaymentId());
        assertEquals("15", request.getMerchantCount());
        assertEquals("18", request.getServiceCount());
        assertEquals("00", request.getSettlementCount());
        assertEquals("000000000000", request.getParticipantAmount());
        assertEquals("00000000000000000000", request.getBillPaymentId());
        // RIGHT_SPACE_PADDING fills the merchant id with spaces to 15 characters, and NO_PADDING
        // leaves it as given, while the payment id is still zero-padded.
        assertEquals("4567           ", new PcPosRequest(21, false, "1", "4567", PcPosRequest.RIGHT_SPACE_PADDING, "1", 1, "1", "42").getMerchantId());
        assertEquals("000000000000000042", new PcPosRequest(21, false, "1", "4567", PcPosRequest.NO_PADDING, "1", 1, "1", "42").getPaymentId());
        assertEquals("4567", new PcPosRequest(21, false, "1", "4567", PcPosRequest.NO_PADDING, "1", 8, "1", new AsanKharid()).getMerchantId());
    }

    @Test
    public void whichTypeNamesKnownCodesAndFallsBack() {
        assertEquals(PcPosRequest.TYPE_ASAN_KHARID_STRING, PcPosRequest.whichType(8));
        assertEquals("نوع اشتباه", PcPosRequest.whichType(9));
    }

    @Test
    public void purchaseValidationChecksEveryCommonField() {
        assertTrue(purchase("PX1234567890", "123456789012345", "12345678", "1000").validation());
        // Each false case breaks one field: a nine-digit terminal, a zero amount, a dash in the
        // serial, a letter in the merchant id.
        assertFalse(purchase("PX1234567890", "123456789012345", "123456789", "1000").validation());
        assertFalse(purchase("PX1234567890", "123456789012345", "12345678", "0").validation());
        assertFalse(purchase("PX-234567890", "123456789012345", "12345678", "1000").validation());
        assertFalse(purchase("PX1234567890", "12345678901234A", "12345678", "1000").validation());
        // A six-digit merchant id passes because space padding brings it to 15 characters.
        assertTrue(new PcPosRequest(21, false, "PX1234567890", "123456", PcPosRequest.RIGHT_SPACE_PADDING, "12345678", 0, "1000").validation());
    }

    @Test
    public void purchaseWithIdNeedsAPaymentIdAndOtherTypesFail() {
        assertTrue(new PcPosRequest(21, false, "PX1234567890", "123456789012345", 0, "12345678", 1, "1000", "42").validation());
        assertFalse(new PcPosRequest(21, false, "PX1234567890", "123456789012345", 0, "12345678", 1, "1000", "").validation());
        assertFalse(new PcPosRequest(21, false, "PX1234567890", "123456789012345", 0, "12345678", 2, "1000", "42").validation());
    }

    private static boolean asanKharidValid(String amount, AsanKharid asanKharid) {
        return new PcPosRequest(28, false, "PX1234567890", "123456789012345", 0, "12345678", 8, amount, asanKharid).validation();
    }

    @Test
    public void asanKharidNeedsInstallmentsThatMakeTheAmountWithDatesAndAnInvoice() {
        // Installments must sum to the request amount (1000 + 2000 = 3000, so 3500 fails). A zero
        // installment, an empty date, an empty invoice, no installments or a null AsanKharid each
        // fail.
        assertTrue(asanKharidValid("3000", asanKharid("77", "14030105", "1000", "14030205", "2000")));
        assertFalse(asanKharidValid("3500", asanKharid("77", "14030105", "1000", "14030205", "2000")));
        assertFalse(asanKharidValid("1000", asanKharid("77", "14030105", "1000", "14030205", "0")));
        assertFalse(asanKharidValid("3000", asanKharid("77", "14030105", "1000", "", "2000")));
        assertFalse(asanKharidValid("3000", asanKharid("", "14030105", "1000", "14030205", "2000")));
        assertFalse(asanKharidValid("3000", asanKharid("77")));
        assertFalse(asanKharidValid("3000", null));
    }
}
