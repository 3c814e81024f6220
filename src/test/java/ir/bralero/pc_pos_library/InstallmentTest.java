/*
 * Tests Installment's date and amount setters, which return false on input they reject; a new
 * object formats its date as empty and reports amount -1.
 */
package ir.bralero.pc_pos_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InstallmentTest {

    @Test
    public void dateIsEmptyOrEightCharacters() {
        Installment installment = new Installment();
        assertEquals("", installment.getFormattedDate());
        // Seven digits fail, while eight are accepted and split into a four-digit year, a
        // two-digit month and a two-digit day.
        assertFalse(installment.setDate("1403015"));
        assertTrue(installment.setDate("14030105"));
        assertEquals("1403/01/05", installment.getFormattedDate());
        assertEquals("1403", installment.getYear());
        assertEquals("01", installment.getMounth());
        assertEquals("05", installment.getDay());
    }

    @Test
    public void amountIsUnsetUntilAWholeNumberIsGiven() {
        Installment installment = new Installment();
        assertEquals(-1, installment.getAmount());
        assertTrue(installment.setAmount("2500"));
        // The rejected grouped amount leaves the earlier 2500 in place.
        assertFalse(installment.setAmount("2,500"));
        assertEquals(2500, installment.getAmount());
    }
}
