/*
 * Holds the fields of one PC-POS request and stores each text field in a fixed-width form as it is
 * set. A caller builds one through a constructor that takes version, checksum flag, serial,
 * merchant, terminal, type and amount, optionally with AsanKharid data or a payment id; the
 * constructor fills every other field with defaults through the same setters. All string setters
 * except the merchant id one pass their value through Utils.zeroLeftPadding with a width constant,
 * so getters return the stored form, not the raw input. validation() then checks the stored fields
 * with Utils helpers against the chosen type, and the static tables and whichType map type codes
 * to labels.
 */
package ir.bralero.pc_pos_library;

public class PcPosRequest {
    /**
     * Most of these are widths handed to the padding calls in the setters. They are per-instance
     * constants, not static. The constructors also reuse MERCHANT_ID_LENGTH and
     * SERVICE_NUMBER_LENGTH as default count values.
     */
    private final int SERIAL_NO_LENGTH = 12;
    private final int MERCHANT_COUNT_LENGTH = 2;
    private final int MERCHANT_ID_LENGTH = 15;
    private final int TERMINAL_ID_LENGTH = 8;
    private final int TYPE_LENGTH = 1;
    private final int AMOUNT_LENGTH = 12;
    private final int PAYMENT_ID_LENGTH = 18;
    private final int SERVICE_COUNT_LENGTH = 2;
    private final int SERVICE_NUMBER_LENGTH = 18;
    private final int SETTLEMENT_COUNT_LENGTH = 2;
    private final int SETTLEMENT_NUMBER_LENGTH = 18;
    private final int BANK_CODE_LENGTH = 2;
    private final int PARTICIPANT_COUNT_LENGTH = 2;
    private final int PARTICIPANT_AMOUNT_LENGTH = 12;
    private final int BILL_ID_LENGTH = 20;
    private final int BILL_PAYMENT_ID_LENGTH = 20;
    private final int INSTALLMENT_MAX_COUNT = 20;
    public static final int TYPE_ASAN_KHARID = 8;
    public static final String TYPE_ASAN_KHARID_STRING = "آسان خرید دارو";
    /**
     * Twelve string choices, "1" through "12", in ascending order.
     */
    public static final String[] ASANKHARID_INSTALLMENT_COUNT = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12"};

    public static final int PC_POS_21_VERSION = 21;
    public static final int PC_POS_27_VERSION = 27;
    public static final int PC_POS_28_VERSION = 28;

    /**
     * Padding modes accepted by setMerchantId; any int other than 0 or 1, including this one,
     * stores the merchant id exactly as given.
     */
    public static final int NO_PADDING = 2;
    public static final int RIGHT_SPACE_PADDING = 1;
    public static final int LEFT_ZERO_PADDING = 0;

    public static final int TYPE_PURCHASE_WITHOUT_ID = 0;
    public static final String TYPE_PURCHASE_WITHOUT_ID_STRING = "خرید";
    public static final int TYPE_PURCHASE_WITH_ID = 1;
    public static final String TYPE_PURCHASE_WITH_ID_STRING = "خرید با شناسه";
    public static final int TYPE_PURCHASE_WITH_PARTICIPANT = 2;
    public static final String TYPE_PURCHASE_WITH_PARTICIPANT_STRING = "خرید تسهیم";
    public static final int TYPE_REMAIN_POINT = 3;
    public static final String TYPE_REMAIN_POINT_STRING = "مانده امتیاز";
    public static final int TYPE_SPECIAL_PURCHASE = 4;
    public static final String TYPE_SPECIAL_PURCHASE_STRING = "خرید خاص";
    public static final int TYPE_PURCHASE_WITH_PARTICIPANT_WITH_ID = 5;
    public static final String TYPE_PURCHASE_WITH_PARTICIPANT_WITH_ID_STRING = "خرید تسهیم با شناسه";
    public static final int TYPE_BILL_PAYMENT = 6;
    public static final String TYPE_BILL_PAYMENT_STRING = "پرداخت قبض";
    public static final int TYPE_TELECOMMUNICATION = 7;
    public static final String TYPE_TELECOMMUNICATION_STRING = "مخابرات";
    public static final int PC_POS_27_START_BYTE = 2;
    public static final int PC_POS_27_END_BYTE = 4;

    /**
     * The version ints and their strings are parallel arrays, so the same index gives the same
     * version in both.
     */
    public static final int[] PCPOSE_VERSIONS = {PC_POS_21_VERSION, PC_POS_27_VERSION, PC_POS_28_VERSION};
    public static final String[] PCPOSE_VERSIONS_STRING = {String.valueOf(PC_POS_21_VERSION), String.valueOf(PC_POS_27_VERSION), String.valueOf(PC_POS_28_VERSION)};
    /**
     * TRANSACTION_TYPES and TRANSACTION_TYPES_STRING pair by index, not by code: index 4 holds
     * code 5 and its label, index 5 holds code 4, so an array position must not be used as a type
     * code.
     */
    public static final int[] TRANSACTION_TYPES = {TYPE_PURCHASE_WITHOUT_ID, TYPE_PURCHASE_WITH_ID, TYPE_PURCHASE_WITH_PARTICIPANT,
            TYPE_REMAIN_POINT, TYPE_PURCHASE_WITH_PARTICIPANT_WITH_ID, TYPE_SPECIAL_PURCHASE, TYPE_BILL_PAYMENT, TYPE_TELECOMMUNICATION, TYPE_ASAN_KHARID};
    public static final String[] TRANSACTION_TYPES_STRING = {TYPE_PURCHASE_WITHOUT_ID_STRING, TYPE_PURCHASE_WITH_ID_STRING,
            TYPE_PURCHASE_WITH_PARTICIPANT_STRING, TYPE_REMAIN_POINT_STRING, TYPE_PURCHASE_WITH_PARTICIPANT_WITH_ID_STRING, TYPE_SPECIAL_PURCHASE_STRING, TYPE_BILL_PAYMENT_STRING
            , TYPE_TELECOMMUNICATION_STRING, TYPE_ASAN_KHARID_STRING};

    //بایدمشخص شود که آیا چک‌سام در ورژن ۲۱ محاسبه می‌شود یا خیر؟
    private int pcPosVersion;
    private String serialNo;
    private String merchantCount;
    private String merchantId;
    private String terminalId;
    private int type;
    private String amount;
    private String paymentId;
    private String serviceCount;
    private String serviceNumber;
    private String settlementCount;
    private String settlementNumber;

    private String participantCount;
    private String participantAmount;
    private String bankCode;
    private String billId;
    private String billPaymentId;

    /**
     * Set only through the constructors or setChecksum and read through hasChecksum; the default
     * constructor leaves it false.
     */
    private boolean checksum;

    /**
     * Null unless the AsanKharid constructor or setAsankharid supplies it; validation skips every
     * AsanKharid check while it is null, which makes type 8 fail.
     */
    private AsanKharid asankharid;

    public AsanKharid getAsankharid() {
        return asankharid;
    }

    public void setAsankharid(AsanKharid asankharid) {
        this.asankharid = asankharid;
    }

    /**
     * Maps a type code to its label through a switch over the nine TYPE_ constants; any other int
     * returns the fallback string set before the switch, so the result is never null.
     */
    public static String whichType(int i) {
        String type = "نوع اشتباه";
        switch (i) {
            case TYPE_PURCHASE_WITHOUT_ID:
                type = TYPE_PURCHASE_WITHOUT_ID_STRING;
                break;
            case TYPE_PURCHASE_WITH_ID:
                type = TYPE_PURCHASE_WITH_ID_STRING;
                break;
            case TYPE_PURCHASE_WITH_PARTICIPANT:
                type = TYPE_PURCHASE_WITH_PARTICIPANT_STRING;
                break;
            case TYPE_REMAIN_POINT:
                type = TYPE_REMAIN_POINT_STRING;
                break;
            case TYPE_SPECIAL_PURCHASE:
                type = TYPE_SPECIAL_PURCHASE_STRING;
                break;
            case TYPE_PURCHASE_WITH_PARTICIPANT_WITH_ID:
                type = TYPE_PURCHASE_WITH_PARTICIPANT_WITH_ID_STRING;
                break;
            case TYPE_BILL_PAYMENT:
                type = TYPE_BILL_PAYMENT_STRING;
                break;
            case TYPE_TELECOMMUNICATION:
                type = TYPE_TELECOMMUNICATION_STRING;
                break;
            case TYPE_ASAN_KHARID:
                type = TYPE_ASAN_KHARID_STRING;
                break;
        }
        return type;
    }

    /**
     * Leaves every String field null and both ints 0, so type reads as TYPE_PURCHASE_WITHOUT_ID
     * until setType is called.
     */
    public PcPosRequest() {

    }

    public void setPcPosVersion(int pcPosVersion) {
        this.pcPosVersion = pcPosVersion;
    }

    public void setSerialNo(String serial_no) {
        // Stores whatever Utils.zeroLeftPadding returns for width 12; the getter returns that
        // form, not the argument.
        this.serialNo = Utils.zeroLeftPadding(serial_no, SERIAL_NO_LENGTH);
    }

    public void setMerchantCount(String merchant_count) {
        this.merchantCount = Utils.zeroLeftPadding(merchant_count, MERCHANT_COUNT_LENGTH);
    }

    public void setMerchantId(String merchantId, int paddingType) {
        // Chooses the padding by mode: LEFT_ZERO_PADDING uses zeroLeftPadding, RIGHT_SPACE_PADDING
        // uses spaceRightPadding, both with width 15; any other mode keeps the raw value, so its
        // length is not fixed here.
        if (paddingType == LEFT_ZERO_PADDING)
            this.merchantId = Utils.zeroLeftPadding(merchantId, MERCHANT_ID_LENGTH);
        else if (paddingType == RIGHT_SPACE_PADDING)
            this.merchantId = Utils.spaceRightPadding(merchantId, MERCHANT_ID_LENGTH);
        else
            this.merchantId = merchantId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = Utils.zeroLeftPadding(terminalId, TERMINAL_ID_LENGTH);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAmount(String amount) {
        this.amount = Utils.zeroLeftPadding(amount, AMOUNT_LENGTH);
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = Utils.zeroLeftPadding(paymentId, PAYMENT_ID_LENGTH);
    }

    public void setServiceCount(String serviceCount) {
        this.serviceCount = Utils.zeroLeftPadding(serviceCount, SERVICE_COUNT_LENGTH);
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = Utils.zeroLeftPadding(serviceNumber, SERVICE_NUMBER_LENGTH);
    }

    public void setSettlementCount(String settlementCount) {
        this.settlementCount = Utils.zeroLeftPadding(settlementCount, SETTLEMENT_COUNT_LENGTH);
    }

    public void setSettlementNumber(String settlementNumber) {
        this.settlementNumber = Utils.zeroLeftPadding(settlementNumber, SETTLEMENT_NUMBER_LENGTH);
    }

    public void setParticipantCount(String participantCount) {
        this.participantCount = Utils.zeroLeftPadding(participantCount, PARTICIPANT_COUNT_LENGTH);
    }

    /**
     * Pads each amount separately to width 12 and joins them in argument order with no separator;
     * with no arguments the field becomes empty, and a single "" stores whatever the padding
     * returns for an empty string.
     */
    public void setParticipantAmount(String... participantAmount) {
        StringBuilder temp = new StringBuilder();
        for (String s : participantAmount)
            temp.append(Utils.zeroLeftPadding(s, PARTICIPANT_AMOUNT_LENGTH));
        this.participantAmount = temp.toString();
    }

    public void setBankCode(String bankCode) {
        this.bankCode = Utils.zeroLeftPadding(bankCode, BANK_CODE_LENGTH);
    }

    public void setBillId(String billId) {
        this.billId = Utils.zeroLeftPadding(billId, BILL_ID_LENGTH);
    }

    public void setBillPaymentId(String billPaymentId) {
        this.billPaymentId = Utils.zeroLeftPadding(billPaymentId, BILL_PAYMENT_ID_LENGTH);
    }

    public int getPcPosVersion() {
        return pcPosVersion;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getMerchantCount() {
        return merchantCount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public int getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getServiceCount() {
        return serviceCount;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public String getSettlementCount() {
        return settlementCount;
    }

    public String getSettlementNumber() {
        return settlementNumber;
    }

    public String getParticipantCount() {
        return participantCount;
    }

    public String getParticipantAmount() {
        return participantAmount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBillId() {
        return billId;
    }

    public String getBillPaymentId() {
        return billPaymentId;
    }

    public boolean hasChecksum() {
        return checksum;
    }

    public void setChecksum(boolean checksum) {
        this.checksum = checksum;
    }

    /**
     * All three constructors run the same setter sequence, so every field passes through its
     * padding even when the default is an empty string; this one leaves asankharid null.
     */
    public PcPosRequest(int pcPosVersion, boolean crc, String serialNo, String merchantId, int paddingType, String terminalId, int transactionType, String amount) {
        setPcPosVersion(pcPosVersion);
        setChecksum(crc);
        setSerialNo(serialNo);
        setMerchantId(merchantId, paddingType);
        setTerminalId(terminalId);
        setType(transactionType);
        setAmount(amount);
        setPaymentId("");
        setBankCode("");
        setBillId("");
        setBillPaymentId("");
        // The default merchant count is String.valueOf(15), i.e. "15" before padding to width 2;
        // the service count below likewise starts from "18".
        setMerchantCount(String.valueOf(MERCHANT_ID_LENGTH));
        setParticipantAmount("");
        setParticipantCount("");
        setServiceCount(String.valueOf(SERVICE_NUMBER_LENGTH));
        setServiceNumber("");
        // Settlement count starts from "0", unlike the other count defaults, and is then padded to
        // width 2.
        setSettlementCount("0");
        setSettlementNumber("");
    }

    /**
     * Same sequence as the first constructor, with asankharid set so validation runs the
     * AsanKharid checks; payment id still defaults to padded "".
     */
    public PcPosRequest(int pcPosVersion, boolean crc, String serialNo, String merchantId, int paddingType, String terminalId, int transactionType, String amount, AsanKharid asankharid) {
        setPcPosVersion(pcPosVersion);
        setChecksum(crc);
        setSerialNo(serialNo);
        setMerchantId(merchantId, paddingType);
        setTerminalId(terminalId);
        setType(transactionType);
        setAmount(amount);
        setAsankharid(asankharid);
        setPaymentId("");
        setBankCode("");
        setBillId("");
        setBillPaymentId("");
        setMerchantCount(String.valueOf(MERCHANT_ID_LENGTH));
        setParticipantAmount("");
        setParticipantCount("");
        setServiceCount(String.valueOf(SERVICE_NUMBER_LENGTH));
        setServiceNumber("");
        setSettlementCount("0");
        setSettlementNumber("");
    }

    /**
     * Same sequence, but the given payment id is padded to width 18 instead of the empty default,
     * which is what validation needs for TYPE_PURCHASE_WITH_ID.
     */
    public PcPosRequest(int pcPosVersion, boolean crc, String serialNo, String merchantId, int paddingType, String terminalId, int transactionType, String amount, String paymentId) {
        setPcPosVersion(pcPosVersion);
        setChecksum(crc);
        setSerialNo(serialNo);
        setMerchantId(merchantId, paddingType);
        setTerminalId(terminalId);
        setType(transactionType);
        setAmount(amount);
        setPaymentId(paymentId);
        setBankCode("");
        setBillId("");
        setBillPaymentId("");
        setMerchantCount(String.valueOf(MERCHANT_ID_LENGTH));
        setParticipantAmount("");
        setParticipantCount("");
        setServiceCount(String.valueOf(SERVICE_NUMBER_LENGTH));
        setServiceNumber("");
        setSettlementCount("0");
        setSettlementNumber("");
    }

    /**
     * Runs the terminal, amount, serial, merchant and payment id checks on the stored padded
     * values, then combines them by type: only types 0, 1 and 8 can pass, and every other type
     * code returns false.
     */
    public boolean validation() {
        boolean checkTerminalIdRegex, checkAmountRegex, checkDeviceSerialNumberRegex, checkMerchantIdRegex
                , checkPaymentIdRegex, checkAsankharidAmounts = false, checkAsankharidDates = false, checkAsankharidInvoice = false;
        checkTerminalIdRegex = Utils.checkTerminalIdRegex(terminalId);
        checkAmountRegex = Utils.checkAmountRegex(amount);
        checkDeviceSerialNumberRegex = Utils.checkDeviceSerialNumberRegex(serialNo);
        checkMerchantIdRegex = Utils.checkMerchantIdRegex(merchantId);
        checkPaymentIdRegex = Utils.checkPaymentIdRegex(paymentId);

        // The AsanKharid flags start false and are computed only when asankharid is set, so a
        // missing object cannot throw here.
        if (asankharid != null) {
            checkAsankharidAmounts = Utils.checkAsankharidAmounts(asankharid, amount);
            checkAsankharidDates = Utils.checkAsankharidDates(asankharid);
            // True only when the invoice number is neither null nor empty.
            checkAsankharidInvoice = !(asankharid.getInvoiceNumber() == null || asankharid.getInvoiceNumber().equals(""));
        }

        // Each check result and the type label are printed to standard output on every call,
        // whatever the outcome.
        System.out.println("validation()->checkTerminalIdRegex->" + checkTerminalIdRegex);
        System.out.println("validation()->checkAmountRegex->" + checkAmountRegex);
        System.out.println("validation()->checkDeviceSerialNumberRegex->" + checkDeviceSerialNumberRegex);
        System.out.println("validation()->checkMerchantIdRegex->" + checkMerchantIdRegex);
        System.out.println("validation()->checkPaymentIdRegex->" + checkPaymentIdRegex);
        System.out.println("validation()->type->" + whichType(type));
        System.out.println("validation()->checkAsankharidAmounts->" + checkAsankharidAmounts);
        System.out.println("validation()->checkAsankharidDates->" + checkAsankharidDates);
        System.out.println("validation()->checkAsankharidInvoice->" + checkAsankharidInvoice);
        // The four common checks must all hold; then type 0 passes without a payment id, type 1
        // also needs the payment id check, and type 8 needs all three AsanKharid flags. For
        // example, type 1 with a failing payment id check returns false even if the rest pass.
        return checkTerminalIdRegex && checkAmountRegex && checkDeviceSerialNumberRegex
                && checkMerchantIdRegex && (
                type == TYPE_PURCHASE_WITHOUT_ID ||
                        (checkPaymentIdRegex && type == TYPE_PURCHASE_WITH_ID) ||
                        (
                                type == TYPE_ASAN_KHARID &&
                                        checkAsankharidAmounts && checkAsankharidDates && checkAsankharidInvoice
                        )
        );
    }

    @Override
    public String toString() {
        // Puts each field on its own line after the first; asankharid is not included.
        return "PcPosRequest{" +
                "pcPosVersion='" + pcPosVersion + '\'' +
                "\n, serialNo='" + serialNo + '\'' +
                "\n, merchantCount='" + merchantCount + '\'' +
                "\n, merchantId='" + merchantId + '\'' +
                "\n, terminalId='" + terminalId + '\'' +
                "\n, type='" + type + '\'' +
                "\n, amount='" + amount + '\'' +
                "\n, paymentId='" + paymentId + '\'' +
                "\n, serviceCount='" + serviceCount + '\'' +
                "\n, serviceNumber='" + serviceNumber + '\'' +
                "\n, settlementCount='" + settlementCount + '\'' +
                "\n, settlementNumber='" + settlementNumber + '\'' +
                "\n, participantCount='" + participantCount + '\'' +
                "\n, participantAmount='" + participantAmount + '\'' +
                "\n, bankCode='" + bankCode + '\'' +
                "\n, billId='" + billId + '\'' +
                "\n, billPaymentId='" + billPaymentId + '\'' +
                "\n, checksum='" + checksum + '\'' +
                "\n}";
    }
}
