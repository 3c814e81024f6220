/*
 * Holds the nine fields of a point-of-sale terminal reply, along with numeric status codes that
 * PcPosTransaction maps to messages, each code paired with a message string. deserialize fills the
 * fields by position from a '|'-separated string, and the setters store values exactly as given.
 * validationResponse checks each stored value against a fixed length. Five getters pass their
 * field through Utils.removeZeroLeftPadding while the other four return it unchanged, so padded
 * values are kept for validation and toString but come back trimmed from those getters. Every
 * field starts as an empty string.
 */
package ir.bralero.pc_pos_library;

public class PcPosResponse {

    /**
     * Matches the nine positions, 0 to 8, that deserialize assigns.
     */
    public static final int RESPONSE_TOKENIZER_LENGTH = 9;

    /**
     * Codes -1 to -3 are parse failures; PcPosTransaction maps readResponse's non-zero result to
     * the paired message, while 0 from readResponse means success.
     */
    public static final int INTERNAL_ERROR_TOKENIZER_LENGTH = -1;
    public static final String INTERNAL_ERROR_TOKENIZER_LENGTH_STRING = "طول داده دریافتی اشتباه است";

    public static final int INTERNAL_ERROR_TOKENIZER_EXCEPTION = -2;
    public static final String INTERNAL_ERROR_TOKENIZER_EXCEPTION_STRING = "خطا ی نامشخص";

    public static final int INTERNAL_ERROR_WRONG_DATA = -3;
    public static final String INTERNAL_ERROR_WRONG_DATA_STRING = "داده دریافتی اشتباه است";


    /**
     * Codes -100 to -204 follow the same pairing of an int with a message string; none of them is
     * matched in PcPosTransaction's switches.
     */
    public static final int ERROR_WRONG_DATA = -100;
    public static final String ERROR_WRONG_DATA_STRING = "دیتای ارسالی اشتباه است";

    public static final int ERROR_WRONG_TRANSACTION_TYPE = -200;
    public static final String ERROR_WRONG_TRANSACTION_TYPE_STRING = "نوع تراکنش نامعتبر است";

    public static final int ERROR_WRONG_SERIAL_NO = -201;
    public static final String ERROR_WRONG_SERIAL_NO_STRING = "سریال دستگاه نامعتبر است";

    public static final int ERROR_WRONG_TERMINAL_ID = -202;
    public static final String ERROR_WRONG_TERMINAL_ID_STRING = "ترمینال دستگاه نامعتبر است";

    public static final int ERROR_WRONG_MERCHANT_ID = -203;
    public static final String ERROR_WRONG_MERCHANT_ID_STRING = "پذیرنده دستگاه نامعتبر است";

    public static final int ERROR_WRONG_CRC = -204;
    public static final String ERROR_WRONG_CRC_STRING = "کد CRC نامعتبر است";


    /**
     * Positive codes 1 to 4 are the stage results of PcPosTransaction.sendRequest, which returns 0
     * once the exchange completes; a higher code means the exchange got further before it stopped.
     */
    public static final int INTERNAL_ERROR_DOES_NOT_SENT = 1;
    public static final String INTERNAL_ERROR_DOES_NOT_SENT_STRING = "ارسال نشد";

    public static final int INTERNAL_ERROR_SENT_NO_RECEIVED_DATA = 2;
    public static final String INTERNAL_ERROR_SENT_NO_RECEIVED_DATA_STRING = "پاسخی دریافت نشد";

    public static final int INTERNAL_ERROR_RECEIVED_NO_DATA = 3;
    public static final String INTERNAL_ERROR_RECEIVED_NO_DATA_STRING = "داده خالی دریافت شد";

    public static final int INTERNAL_ERROR_RECEIVED_BUT_LOST_DATA = 4;
    public static final String INTERNAL_ERROR_RECEIVED_BUT_LOST_DATA_STRING = "داده ناقص دریافت شد";


    /**
     * Raw values as received, padding included; the empty-string defaults mean a field that
     * deserialize never reached reads back empty rather than null and reports length 0 in
     * validationResponse.
     */
    private String STAN = "";
    private String RRN = "";
    private String RESPONSE_CODE = "";
    private String SERIAL_NO = "";
    private String DATE_TIME = "";
    private String AMOUNT = "";
    private String MERCHANT_ID = "";
    private String TERMINAL_ID = "";
    private String CARD_NUMBER = "";

    // VALIDATION FIELDS LENGTH
    private final int SERIAL_NO_LENGTH = 12;
    /**
     * Exact lengths that validationResponse requires of the raw values, so padded fields must
     * arrive at full width: an AMOUNT of 000000015000 is 12 characters and passes, while 15000
     * fails.
     */
    private final int STAN_LENGTH = 6;
    private final int MERCHANT_ID_LENGTH = 15;
    private final int RRN_LENGTH = 12;
    private final int RESPONSE_CODE_LENGTH = 2;
    private final int DATE_TIME_LENGTH = 14;
    private final int AMOUNT_LENGTH = 12;
    private final int TERMINAL_ID_LENGTH = 8;
    private final int CARD_NUMBER_LENGTH = 16;
    ;

    public PcPosResponse() {
    }

    /**
     * @param STAN Six length
     */
    public void setSTAN(String STAN) {
        // Like every setter here, stores the value with no length check; lengths are checked only
        // when validationResponse is called.
        this.STAN = STAN;
    }

    /**
     * @param RRN twelve length
     */
    public void setRRN(String RRN) {
        this.RRN = RRN;
    }

    /**
     * @param RESPONSE_CODE two length
     */
    public void setRESPONSE_CODE(String RESPONSE_CODE) {
        this.RESPONSE_CODE = RESPONSE_CODE;
    }

    /**
     * @param SERIAL_NO max 12 length(padding) must removed after your request->about removing padding at read about Utils.removeZeroLeftPadding
     */
    public void setSERIAL_NO(String SERIAL_NO) {
        this.SERIAL_NO = SERIAL_NO;
    }

    /**
     * @param DATE_TIME fourteen length
     */
    public void setDATE_TIME(String DATE_TIME) {
        this.DATE_TIME = DATE_TIME;
    }

    /**
     * @param AMOUNT max 12 length(padding) must removed after your request->about removing padding at read about Utils.removeZeroLeftPadding
     */
    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    /**
     * @param MERCHANT_ID max 15 length(padding) must removed after your request->about removing padding at read about Utils.removeZeroLeftPadding
     */
    public void setMERCHANT_ID(String MERCHANT_ID) {
        this.MERCHANT_ID = MERCHANT_ID;
    }

    /**
     * @param TERMINAL_ID eight length
     */
    public void setTERMINAL_ID(String TERMINAL_ID) {
        this.TERMINAL_ID = TERMINAL_ID;
    }

    /**
     * @param CARD_NUMBER sixteen length
     */
    public void setCARD_NUMBER(String CARD_NUMBER) {
        this.CARD_NUMBER = CARD_NUMBER;
    }

    /**
     * @return remove left padding
     */
    public String getSTAN() {
        // Only the returned copy loses its padding; the stored STAN keeps its full width, so
        // validationResponse still sees 6 characters.
        return Utils.removeZeroLeftPadding(STAN);
    }

    /**
     * @return RRN
     */
    public String getRRN() {
        // Returned unchanged, unlike STAN, SERIAL_NO, AMOUNT, MERCHANT_ID and TERMINAL_ID, which
        // pass through Utils.removeZeroLeftPadding.
        return RRN;
    }

    /**
     * @return RESPONSE_CODE
     */
    public String getRESPONSE_CODE() {
        return RESPONSE_CODE;
    }

    /**
     * @return remove left padding
     */
    public String getSERIAL_NO() {
        return Utils.removeZeroLeftPadding(SERIAL_NO);
    }

    /**
     * @return DATE_TIME
     */
    public String getDATE_TIME() {
        return DATE_TIME;
    }

    /**
     * @return remove left padding
     */
    public String getAMOUNT() {
        return Utils.removeZeroLeftPadding(AMOUNT);
    }

    /**
     * @return remove left padding
     */
    public String getMERCHANT_ID() {
        return Utils.removeZeroLeftPadding(MERCHANT_ID);
    }

    /**
     * @return remove left padding
     */
    public String getTERMINAL_ID() {
        return Utils.removeZeroLeftPadding(TERMINAL_ID);
    }

    /**
     * @return CARD_NUMBER
     */
    public String getCARD_NUMBER() {
        return CARD_NUMBER;
    }


    /**
     * Assigns each '|'-separated field to the property at its position: 0 STAN, 1 RRN, 2
     * RESPONSE_CODE, 3 SERIAL_NO, 4 DATE_TIME, 5 AMOUNT, 6 MERCHANT_ID, 7 TERMINAL_ID, 8
     * CARD_NUMBER. Fields past index 8 match no case and are ignored, and with fewer than nine
     * fields the later properties keep their earlier values. Returns false only when an exception
     * is thrown, such as for a null response; it never checks lengths, which is left to
     * validationResponse.
     */
    public boolean deserialize(String response) {
        try {
            // split keeps empty fields, so each value stays at its own position
            String[] fields = response.split("\\|", -1);
            // For example 1|2|| gives four fields, so STAN is 1, RRN is 2, RESPONSE_CODE and
            // SERIAL_NO become empty, and the other five properties stay as they were.
            int tokenizerSize = fields.length;
            System.out.println("tokenizerSize->" + tokenizerSize);
            for (int k = 0; k < tokenizerSize; k++)
                switch (k) {
                    case 0: {
                        setSTAN(fields[k]);
                        break;
                    }
                    case 1: {
                        setRRN(fields[k]);
                        break;
                    }
                    case 2: {
                        setRESPONSE_CODE(fields[k]);
                        break;
                    }
                    case 3: {
                        setSERIAL_NO(fields[k]);
                        break;
                    }
                    case 4: {
                        setDATE_TIME(fields[k]);
                        break;
                    }
                    case 5: {
                        setAMOUNT(fields[k]);
                        break;
                    }
                    case 6: {
                        setMERCHANT_ID(fields[k]);
                        break;
                    }
                    case 7: {
                        setTERMINAL_ID(fields[k]);
                        break;
                    }
                    case 8: {
                        setCARD_NUMBER(fields[k]);
                        break;
                    }
                }
            return true;
        } catch (Exception e) {
            System.out.println("Exception->" + e.getMessage());
            return false;
        }
    }

    /**
     * Adds one line for each field whose raw length differs from its required length, naming the
     * actual length; an empty result means all nine fields have exactly the expected width.
     * Padding counts here, because the fields are read directly and not through the trimming
     * getters, so a never-set field reports length 0.
     */
    public String validationResponse() {
        StringBuilder error = new StringBuilder();
        if (STAN.length() != STAN_LENGTH)
            error.append("Stan is wrong+ (length is " + STAN.length() + ")" + "\n");
        if (RRN.length() != RRN_LENGTH)
            error.append("RRN is wrong+ (length is " + RRN.length() + ")" + "\n");
        if (RESPONSE_CODE.length() != RESPONSE_CODE_LENGTH)
            error.append("RESPONSE_CODE is wrong+ (length is " + RESPONSE_CODE.length() + ")" + "\n");
        if (SERIAL_NO.length() != SERIAL_NO_LENGTH)
            error.append("SERIAL_NO is wrong+ (length is " + SERIAL_NO.length() + ")" + "\n");
        if (DATE_TIME.length() != DATE_TIME_LENGTH)
            error.append("DATE_TIME is wrong+ (length is " + DATE_TIME.length() + ")" + "\n");
        if (AMOUNT.length() != AMOUNT_LENGTH)
            error.append("AMOUNT is wrong+ (length is " + AMOUNT.length() + ")" + "\n");
        if (MERCHANT_ID.length() != MERCHANT_ID_LENGTH)
            error.append("MERCHANT_ID is wrong+ (length is " + MERCHANT_ID.length() + ")" + "\n");
        if (TERMINAL_ID.length() != TERMINAL_ID_LENGTH)
            error.append("TERMINAL_ID is wrong+ (length is " + TERMINAL_ID.length() + ")" + "\n");
        if (CARD_NUMBER.length() != CARD_NUMBER_LENGTH)
            error.append("CARD_NUMBER is wrong+ (length is " + CARD_NUMBER.length() + ")" + "\n");
        return error.toString();
    }

    @Override
    public String toString() {
        // Prints the raw stored values, padding included, with each field after the first on its
        // own line.
        return "PcPosResponse{" +
                "STAN='" + STAN + '\'' +
                "\n, RRN='" + RRN + "'\n" +
                ", RESPONSE_CODE='" + RESPONSE_CODE + '\'' +
                "\n, SERIAL_NO='" + SERIAL_NO + '\'' +
                "\n, DATE_TIME='" + DATE_TIME + '\'' +
                "\n, AMOUNT='" + AMOUNT + '\'' +
                "\n, MERCHANT_ID='" + MERCHANT_ID + '\'' +
                "\n, TERMINAL_ID='" + TERMINAL_ID + '\'' +
                "\n, CARD_NUMBER='" + CARD_NUMBER + '\'' +
                "\n}";
    }

}
