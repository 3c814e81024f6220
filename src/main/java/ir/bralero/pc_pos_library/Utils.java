package ir.bralero.pc_pos_library;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Padding, validation, formatting and checksum helpers of the library. Plain Java, so it also runs
 * outside Android.
 */
public class Utils {

    /**
     * Adds zeros on the left up to length. A longer value is returned as it is.
     */
    public static String zeroLeftPadding(String value, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = value.length(); i < length; i++)
            builder.append('0');
        return builder.append(value).toString();
    }

    /**
     * Adds spaces on the right up to length. A longer value is returned as it is.
     */
    public static String spaceRightPadding(String value, int length) {
        StringBuilder builder = new StringBuilder(value);
        while (builder.length() < length)
            builder.append(' ');
        return builder.toString();
    }

    /**
     * Drops leading zeros, for example "000000010000" gives "10000". A value of only zeros gives "0".
     */
    public static String removeZeroLeftPadding(String value) {
        return value.replaceFirst("^0+(?!$)", "");
    }

    /**
     * The MD5 digest of the text's UTF-8 bytes, or null when it cannot be made.
     */
    public static byte[] md5ByteArray(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Two upper-case hex digits for each byte, without separators.
     */
    public static String dumpByteArray(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes)
            builder.append(String.format(Locale.US, "%02X", b));
        return builder.toString();
    }

    /**
     * Four bytes made from the MD5 digest of the text, each the XOR of three digest bytes, written
     * as 8 hex characters. Returns "" when no digest can be made.
     */
    public static String calculateChecksum(String text) {
        byte[] bytes = md5ByteArray(text);
        if (bytes == null || bytes.length != 16)
            return "";
        byte[] res = new byte[4];
        res[0] = (byte) (bytes[2] ^ bytes[4] ^ bytes[15]);
        res[1] = (byte) (bytes[3] ^ bytes[5] ^ bytes[7]);
        res[2] = (byte) (bytes[1] ^ bytes[10] ^ bytes[13]);
        res[3] = (byte) (bytes[0] ^ bytes[10] ^ 0x1C);
        return dumpByteArray(res);
    }

    /**
     * Groups the digits of a whole number by three with commas, "1234567" gives "1,234,567". Any
     * other text is returned as given.
     */
    public static String currencyFormatForString(String value) {
        try {
            return String.format(Locale.US, "%,d", Long.parseLong(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static boolean checkIpRegex(String ip) {
        String part = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
        return ip.matches(part + "(\\." + part + "){3}");
    }

    public static boolean checkPortRegex(int port) {
        return port > 0 && port <= 65535;
    }

    public static boolean checkTerminalIdRegex(String terminalId) {
        return terminalId.matches("\\d{8}");
    }

    public static boolean checkAmountRegex(String amount) {
        return amount.matches("(?!0{12})\\d{12}");
    }

    public static boolean checkDeviceSerialNumberRegex(String serialNo) {
        return serialNo.matches("[A-Za-z0-9]{12}");
    }

    /**
     * 15 characters: digits, then the spaces of a right-space padding, if any.
     */
    public static boolean checkMerchantIdRegex(String merchantId) {
        return merchantId.length() == 15 && merchantId.matches("\\d+ *");
    }

    public static boolean checkPaymentIdRegex(String paymentId) {
        return paymentId.matches("(?!0{18})\\d{18}");
    }

    /**
     * True when there is at least one installment, each has an amount above 0, and together they
     * make the amount.
     */
    public static boolean checkAsankharidAmounts(AsanKharid asanKharid, String amount) {
        ArrayList<Installment> installments = asanKharid.getInstallmentArrayList();
        if (installments == null || installments.isEmpty())
            return false;
        long sum = 0;
        for (Installment installment : installments) {
            if (installment.getAmount() <= 0)
                return false;
            sum += installment.getAmount();
        }
        return amount.matches("\\d+") && sum == Long.parseLong(amount);
    }

    /**
     * True when there is at least one installment and each has an 8-digit date.
     */
    public static boolean checkAsankharidDates(AsanKharid asanKharid) {
        ArrayList<Installment> installments = asanKharid.getInstallmentArrayList();
        if (installments == null || installments.isEmpty())
            return false;
        for (Installment installment : installments)
            if (!installment.getDate().matches("\\d{8}"))
                return false;
        return true;
    }

    /**
     * The issuing bank's name from the first six digits of the card, "" when unknown.
     */
    public static String getCardBankName(String card) {
        if (card == null || card.length() < 6)
            return "";
        switch (card.substring(0, 6)) {
            case "603799":
                return "بانک ملی";
            case "589210":
                return "بانک سپه";
            case "627648":
            case "207177":
                return "بانک توسعه صادرات";
            case "627961":
                return "بانک صنعت و معدن";
            case "603770":
            case "639217":
                return "بانک کشاورزی";
            case "628023":
                return "بانک مسکن";
            case "627760":
                return "پست بانک";
            case "502908":
                return "بانک توسعه تعاون";
            case "627412":
                return "بانک اقتصاد نوین";
            case "622106":
            case "627884":
                return "بانک پارسیان";
            case "502229":
            case "639347":
                return "بانک پاسارگاد";
            case "627488":
            case "502910":
                return "بانک کارآفرین";
            case "621986":
                return "بانک سامان";
            case "639346":
                return "بانک سینا";
            case "639607":
                return "بانک سرمایه";
            case "636214":
                return "بانک آینده";
            case "502806":
            case "504706":
                return "بانک شهر";
            case "502938":
                return "بانک دی";
            case "603769":
                return "بانک صادرات";
            case "610433":
            case "991975":
                return "بانک ملت";
            case "627353":
            case "585983":
                return "بانک تجارت";
            case "589463":
                return "بانک رفاه";
            case "639370":
                return "بانک مهر اقتصاد";
            case "639599":
                return "بانک قوامین";
            case "504172":
                return "بانک رسالت";
            case "606373":
                return "بانک مهر ایران";
            case "505785":
                return "بانک ایران زمین";
            case "636949":
                return "بانک حکمت ایرانیان";
            case "505416":
                return "بانک گردشگری";
            case "636795":
                return "بانک مرکزی";
            case "628157":
                return "موسسه اعتباری توسعه";
            case "505801":
                return "موسسه اعتباری کوثر";
            case "606256":
                return "موسسه اعتباری ملل";
            case "507677":
                return "موسسه اعتباری نور";
            case "585947":
                return "بانک خاورمیانه";
            default:
                return "";
        }
    }

    /**
     * Keeps the first six and last four digits of the card and masks the rest with '*'. A shorter or
     * null value is returned as given.
     */
    public static String getMasqueradeCardNumber(String card) {
        if (card == null || card.length() < 10)
            return card;
        StringBuilder builder = new StringBuilder(card.substring(0, 6));
        for (int i = 6; i < card.length() - 4; i++)
            builder.append('*');
        return builder.append(card.substring(card.length() - 4)).toString();
    }

    /**
     * Persian text of an ISO 8583 response code; a general failure text for codes not listed.
     */
    public static String getResponseCodeText(int code) {
        switch (code) {
            case 0:
                return "تراکنش موفق";
            case 12:
                return "تراکنش نامعتبر است";
            case 13:
                return "مبلغ نامعتبر است";
            case 14:
                return "شماره کارت نامعتبر است";
            case 30:
                return "قالب پیام نادرست است";
            case 33:
            case 54:
                return "تاریخ انقضای کارت گذشته است";
            case 41:
                return "کارت مفقودی است";
            case 43:
                return "کارت مسروقه است";
            case 51:
                return "موجودی کافی نیست";
            case 55:
                return "رمز کارت نادرست است";
            case 56:
                return "کارت نامعتبر است";
            case 57:
                return "دارنده کارت مجاز به انجام این تراکنش نیست";
            case 61:
                return "مبلغ بیش از سقف مجاز است";
            case 65:
                return "تعداد تراکنش‌ها بیش از حد مجاز است";
            case 75:
                return "تعداد دفعات ورود رمز بیش از حد مجاز است";
            case 84:
            case 91:
                return "صادرکننده کارت پاسخ نمی‌دهد";
            case 96:
                return "خطای سیستمی";
            default:
                return "تراکنش ناموفق";
        }
    }
}
