/*
 * Holds one installment as an eight-character date string and an amount, by default empty and -1.
 * setDate accepts only non-null eight-character strings, which lets the getters cut year, month
 * and day at fixed offsets, e.g. "12345678" gives "1234/56/78"; an unset date yields empty
 * strings.
 */
package ir.bralero.pc_pos_library;

public class Installment {
    private String date = "";
    private long amount = -1;

    public String getFormattedDate() {
        if (!date.equals(""))
            return date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
        return "";
    }

    public String getYear() {
        if (!date.equals(""))
            return date.substring(0, 4);
        return "";
    }

    public String getMounth() {
        if (!date.equals(""))
            return date.substring(4, 6);
        return "";
    }

    public String getDay() {
        if (!date.equals(""))
            return date.substring(6, 8);
        return "";
    }

    public String getDate() {
        return date;
    }

    public boolean setDate(String date) {
        if (date != null && date.length() == 8) {
            this.date = date;
            return true;
        } else
            return false;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Returns false and leaves amount unchanged when the text is null or not a valid long.
     */
    public boolean setAmount(String amount) {
        try {
            this.amount = Long.valueOf(amount);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
