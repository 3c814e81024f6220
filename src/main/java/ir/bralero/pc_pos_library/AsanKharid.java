/*
 * Plain holder for an AsanKharid request's invoice number and installment list, set and read
 * through its accessors; the setter keeps the list reference it is given and checks nothing.
 */
package ir.bralero.pc_pos_library;

import java.util.ArrayList;

/**
 * AsanKharid data of a request: the invoice number and its installments.
 */
public class AsanKharid {
    private String invoiceNumber;
    /**
     * Null until set; Utils.checkAsankharidAmounts and checkAsankharidDates return false for a
     * null or empty list.
     */
    private ArrayList<Installment> installmentArrayList;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public ArrayList<Installment> getInstallmentArrayList() {
        return installmentArrayList;
    }

    public void setInstallmentArrayList(ArrayList<Installment> installmentArrayList) {
        this.installmentArrayList = installmentArrayList;
    }
}
