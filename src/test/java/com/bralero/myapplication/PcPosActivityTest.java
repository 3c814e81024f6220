/*
 * Robolectric tests of PcPosActivity driven through AppDriver: which frames each transaction type
 * shows, how the amount and payment id fields reformat and cut input, how installment pages keep
 * their amount and date, and that Prepare enables Send only once the settings are complete. Toasts
 * are read through ShadowToast, and the text-size check reads the first child of the toast's view.
 */
package com.bralero.myapplication;

import static com.bralero.myapplication.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ir.bralero.pc_pos_library.PcPosRequest;

/**
 * The transaction screen: type spinner, amount and payment id entry, installments and Prepare.
 */
@RunWith(RobolectricTestRunner.class)
public class PcPosActivityTest {

    /**
     * isShown is true only when the view and all its ancestors are visible, so this checks the
     * frames as the user sees them.
     */
    private static void assertShown(PcPosActivity activity, boolean paymentId, boolean asanKharid) {
        assertEquals(paymentId, activity.findViewById(R.id.paymentIdFrame).isShown());
        assertEquals(asanKharid, activity.findViewById(R.id.asanInvoiceNumberFrame).isShown());
        assertEquals(asanKharid, activity.findViewById(R.id.asankharidInstallmentCountFrame).isShown());
        assertEquals(asanKharid, activity.findViewById(R.id.installmentLayer).isShown());
    }

    private static void assertEnlargedToast(PcPosActivity activity, String text) {
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        TextView message = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
        // 28sp converted with the screen's display metrics, because getTextSize returns pixels;
        // the 0.01 delta allows for float rounding.
        float px28sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, activity.getResources().getDisplayMetrics());
        assertEquals(px28sp, message.getTextSize(), 0.01);
    }

    /**
     * Expected toast text after an amount is clamped, compared exactly; it is used for both the
     * main amount and an installment amount.
     */
    private static final String AMOUNT_CAP_TOAST = "\u0645\u0628\u0644\u063a \u0646\u0628\u0627\u06cc\u062f \u0628\u06cc\u0634 \u0627\u0632 500,000,000 \u0631\u064a\u0627\u0644 \u0628\u0627\u0634\u062f";

    @Test
    public void typeSpinnerShowsTheFieldsOfEachSupportedType() {
        PcPosActivity activity = startPcPos();
        assertShown(activity, false, false);
        select(activity, R.id.pcPosTransactionType, 1);
        assertShown(activity, true, false);
        // Position 8 is the AsanKharid type: its invoice, installment count and installment frames
        // show and the payment id frame hides.
        select(activity, R.id.pcPosTransactionType, 8);
        assertShown(activity, false, true);
        select(activity, R.id.pcPosTransactionType, 0);
        assertShown(activity, false, false);

        // Position 3 is refused: the toast joins the type's name from
        // PcPosRequest.TRANSACTION_TYPES_STRING and the resource message on two lines, and every
        // optional frame stays hidden.
        select(activity, R.id.pcPosTransactionType, 3);
        assertEnlargedToast(activity, PcPosRequest.TRANSACTION_TYPES_STRING[3] + "\n" + activity.getString(R.string.service_dose_not_support));
        assertShown(activity, false, false);
    }

    @Test
    public void amountIsGroupedAndClampedAndPaymentIdIsCut() {
        PcPosActivity activity = startPcPos();
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) activity.findViewById(R.id.amountEditText)).getInputType());
        type(activity, R.id.amountEditText, "1234567");
        assertEquals("1,234,567", text(activity, R.id.amountEditText));
        // 600000000 is over the cap, so the field is reset to 500,000,000 and the cap toast shown.
        type(activity, R.id.amountEditText, "600000000");
        assertEquals("500,000,000", text(activity, R.id.amountEditText));
        assertEnlargedToast(activity, AMOUNT_CAP_TOAST);
        // A 20-digit value also ends at 500,000,000.
        type(activity, R.id.amountEditText, "12345678901234567890");
        assertEquals("500,000,000", text(activity, R.id.amountEditText));

        // The payment id keeps only its first 18 digits, the length Utils.checkPaymentIdRegex
        // requires.
        type(activity, R.id.paymentIdEditText, "12345678901234567890");
        assertEquals("123456789012345678", text(activity, R.id.paymentIdEditText));
    }

    @Test
    public void installmentsKeepTheirAmountsAndDates() {
        PcPosActivity activity = startPcPos();
        select(activity, R.id.pcPosTransactionType, 8);
        // Spinner position 2 gives three installments: the counter text carries 1 and 3, and
        // Previous is disabled on the first page.
        select(activity, R.id.asankharidInstallmentCountSpinner, 2);
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) activity.findViewById(R.id.installmentAmount)).getInputType());
        assertEquals("قسط 1 از 3", text(activity, R.id.installmentCounter));
        assertFalse(activity.findViewById(R.id.previousInstallment).isEnabled());

        // Ten digits are cut to nine: 1234567890 becomes 123,456,789.
        type(activity, R.id.installmentAmount, "1234567890");
        assertEquals("123,456,789", text(activity, R.id.installmentAmount));
        // Here 600000000 gives 60,000,000 with the same cap toast, unlike the main amount field,
        // where it gives 500,000,000.
        type(activity, R.id.installmentAmount, "600000000");
        assertEquals("60,000,000", text(activity, R.id.installmentAmount));
        assertEnlargedToast(activity, AMOUNT_CAP_TOAST);
        String date = pickDate(activity, 11, 29);
        assertEquals(date, text(activity, R.id.installmentDateTextView));

        click(activity, R.id.nextInstallment);
        assertEquals("قسط 2 از 3", text(activity, R.id.installmentCounter));
        // A page not yet visited starts with an empty amount and date.
        assertEquals("", text(activity, R.id.installmentAmount));
        assertEquals("", text(activity, R.id.installmentDateTextView));
        click(activity, R.id.nextInstallment);
        // On the last of three pages Next is disabled; going back twice returns to the first page
        // with its amount and date kept.
        assertFalse(activity.findViewById(R.id.nextInstallment).isEnabled());
        click(activity, R.id.previousInstallment);
        click(activity, R.id.previousInstallment);
        assertEquals("60,000,000", text(activity, R.id.installmentAmount));
        assertEquals(date, text(activity, R.id.installmentDateTextView));

        // Reopening the picker starts from the stored date, and since pickDate chose the minimum
        // year, the range holds just that year and the next.
        List<NumberPicker> pickers = openDatePicker(activity);
        assertEquals(date, String.format("%04d/%02d/%02d", pickers.get(0).getValue(), pickers.get(1).getValue(), pickers.get(2).getValue()));
        assertEquals(pickers.get(0).getValue() + 1, pickers.get(0).getMaxValue());
    }

    @Test
    public void prepareNeedsCompleteSettingsAndThenEnablesSend() {
        PcPosActivity activity = startPcPos();
        type(activity, R.id.amountEditText, "1000");
        // With no saved settings Prepare shows an error toast and Send stays disabled.
        click(activity, R.id.prepareTransaction);
        assertEquals("\u062e\u0637\u0627 \u062f\u0631 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.sendTransaction).isEnabled());

        // Version 28, CRC on and port 1100 with AppDriver's serial, merchant and terminal ids; the
        // already-open screen picks them up on this click without being restarted.
        saveSettings(28, true, 1100);
        click(activity, R.id.prepareTransaction);
        assertTrue(activity.findViewById(R.id.sendTransaction).isEnabled());
    }
}
