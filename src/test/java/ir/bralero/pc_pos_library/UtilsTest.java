/*
 * Unit tests for the static helpers in Utils: padding and its removal, field format checks,
 * currency grouping, bank lookup and masking of card numbers, response code texts, MD5 and
 * checksum.
 */
package ir.bralero.pc_pos_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void paddingAndItsRemoval() {
        assertEquals("00042", Utils.zeroLeftPadding("42", 5));
        // A value longer than the width comes back unchanged, not cut.
        assertEquals("123456", Utils.zeroLeftPadding("123456", 5));
        assertEquals("42   ", Utils.spaceRightPadding("42", 5));
        assertEquals("10000", Utils.removeZeroLeftPadding("000000010000"));
        // An all-zero value keeps one zero instead of becoming empty.
        assertEquals("0", Utils.removeZeroLeftPadding("000"));
    }

    @Test
    public void fieldChecks() {
        assertTrue(Utils.checkIpRegex("127.0.0.1") && Utils.checkIpRegex("255.250.199.10"));
        assertFalse(Utils.checkIpRegex("256.0.0.1") || Utils.checkIpRegex("10.0.1") || Utils.checkIpRegex("a.b.c.d"));
        assertTrue(Utils.checkPortRegex(1) && Utils.checkPortRegex(65535));
        assertFalse(Utils.checkPortRegex(0) || Utils.checkPortRegex(65536));
        assertTrue(Utils.checkTerminalIdRegex("12345678"));
        assertFalse(Utils.checkTerminalIdRegex("1234567A"));
        assertTrue(Utils.checkAmountRegex("000000000001"));
        // An amount must be exactly 12 digits and not all zeros, so an unpadded 1000 fails.
        assertFalse(Utils.checkAmountRegex("000000000000") || Utils.checkAmountRegex("1000"));
        assertTrue(Utils.checkDeviceSerialNumberRegex("PX1234567890"));
        assertFalse(Utils.checkDeviceSerialNumberRegex("PX12345678901"));
        assertTrue(Utils.checkMerchantIdRegex("123456789012345") && Utils.checkMerchantIdRegex("12345          "));
        // A merchant id must be 15 characters; trailing spaces pass, but leading spaces fail.
        assertFalse(Utils.checkMerchantIdRegex("  1234567890123") || Utils.checkMerchantIdRegex("12345678901234"));
        assertTrue(Utils.checkPaymentIdRegex("000000000000000042"));
        assertFalse(Utils.checkPaymentIdRegex("000000000000000000"));
    }

    @Test
    public void currencyFormatGroupsWholeNumbersOnly() {
        assertEquals("1,234,567", Utils.currencyFormatForString("1234567"));
        assertEquals("999", Utils.currencyFormatForString("999"));
        // Only whole numbers are grouped; a decimal is returned as given.
        assertEquals("12.5", Utils.currencyFormatForString("12.5"));
    }

    @Test
    public void cardBankAndMask() {
        assertEquals("بانک ملت", Utils.getCardBankName("6104331234567890"));
        assertEquals("", Utils.getCardBankName("1234561234567890"));
        assertEquals("", Utils.getCardBankName("6104"));
        assertEquals("610433******7890", Utils.getMasqueradeCardNumber("6104331234567890"));
        // Keeps the first six and last four digits of a 16-digit number; a 9-digit number comes
        // back unmasked, and null stays null.
        assertEquals("610433789", Utils.getMasqueradeCardNumber("610433789"));
        assertNull(Utils.getMasqueradeCardNumber(null));
    }

    @Test
    public void responseCodeTexts() {
        assertEquals("تراکنش موفق", Utils.getResponseCodeText(0));
        assertEquals("موجودی کافی نیست", Utils.getResponseCodeText(51));
        assertEquals("رمز کارت نادرست است", Utils.getResponseCodeText(55));
        assertEquals("تراکنش ناموفق", Utils.getResponseCodeText(999));
    }

    @Test
    public void md5AndHexDump() {
        // dumpByteArray writes uppercase hex, two characters per byte, so a 16-byte MD5 gives 32;
        // calculateChecksum yields 8 characters.
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", Utils.dumpByteArray(Utils.md5ByteArray("")));
        assertEquals(8, Utils.calculateChecksum("1688").length());
    }
}
