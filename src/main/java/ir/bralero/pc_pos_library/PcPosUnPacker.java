/*
 * Parses a pipe-delimited POS response packet into a PcPosResponse, or turns a single numeric
 * token into an error message. isUnPackable must run first: it replaces the shared pcPosResponse
 * and errorMessage fields, which unPack and getErrorMessage then return. It returns true only when
 * the packet has at least the required number of fields; error codes, short packets and parse
 * failures give false.
 */
package ir.bralero.pc_pos_library;

public class PcPosUnPacker
{
    /**
     * Stays null until the first isUnPackable call, so unPack returns null before then.
     */
    private PcPosResponse pcPosResponse ;
    private String errorMessage = "";

    public boolean isUnPackable(String ResponsePacket)
    {
        try
        {

            // A new response and an empty error are made on each call, so unPack and getErrorMessage
            // reflect only the latest packet, even a rejected one.
            pcPosResponse = new PcPosResponse() ;
            errorMessage = "";
            // The pipe is escaped because split takes a regex. Trailing empty tokens are dropped,
            // so a packet ending in empty fields can fall below the required count.
            String [] split=ResponsePacket.split("\\|");
            if(split.length>=PcPosResponse.RESPONSE_TOKENIZER_LENGTH)
            {
                System.out.println("isUnPackable->splitSize->" + split.length);
                // A token's position picks the field it fills, from STAN at index 0 to card number
                // at index 8. Tokens past index 8 are ignored.
                for (int k=0 ;k< split.length ;k++)
                {
                    switch (k)
                    {
                        case 0:
                            pcPosResponse.setSTAN(split[k]);
                            break;
                        case 1:
                            pcPosResponse.setRRN(split[k]);
                            break;
                        case 2:
                            pcPosResponse.setRESPONSE_CODE(split[k]);
                            break;
                        case 3:
                            pcPosResponse.setSERIAL_NO(split[k]);
                            break;
                        case 4:
                            pcPosResponse.setDATE_TIME(split[k]);
                            break;
                        case 5:
                            pcPosResponse.setAMOUNT(split[k]);
                            break;
                        case 6:
                            pcPosResponse.setMERCHANT_ID(split[k]);
                            break;
                        case 7:
                            pcPosResponse.setTERMINAL_ID(split[k]);
                            break;
                        case 8:
                            pcPosResponse.setCARD_NUMBER(split[k]);
                            break;
                    }
                }
                return true ;
            }
            else if (split.length==1)
            {
                // The whole packet is parsed as the code. A non-numeric token such as "abc" throws
                // NumberFormatException, which the catch below turns into false with an empty
                // message.
                int ErrorCode=Integer.valueOf(ResponsePacket);
                if (ErrorCode!=PcPosResponse.ERROR_WRONG_DATA)
                {
                    // Codes not listed here leave errorMessage empty.
                    switch (ErrorCode)
                    {
                        case PcPosResponse.ERROR_WRONG_TRANSACTION_TYPE:
                            errorMessage = PcPosResponse.ERROR_WRONG_TRANSACTION_TYPE_STRING;
                            break;

                        case PcPosResponse.ERROR_WRONG_SERIAL_NO:
                            errorMessage = PcPosResponse.ERROR_WRONG_SERIAL_NO_STRING;
                            break;
                        case PcPosResponse.ERROR_WRONG_TERMINAL_ID:
                            errorMessage = PcPosResponse.ERROR_WRONG_TERMINAL_ID_STRING;
                            break;
                        case PcPosResponse.ERROR_WRONG_MERCHANT_ID:
                            errorMessage = PcPosResponse.ERROR_WRONG_MERCHANT_ID_STRING;
                            break;
                        case PcPosResponse.ERROR_WRONG_CRC:
                            errorMessage = PcPosResponse.ERROR_WRONG_CRC_STRING;
                            break;
                    }
                }
                else
                {
                    errorMessage = PcPosResponse.ERROR_WRONG_DATA_STRING;
                }
                // Any single-token packet returns false, whether or not its code is recognised.
                return false ;

            }

        }
        catch (Exception ex)
        {
            // Only the message is printed. errorMessage stays empty, and a null packet fails at
            // the split after both fields were reset.
            System.out.println("Exception->" + ex.getMessage());
        }
        return false;
    }


    /**
     * The result is meaningful only when the last isUnPackable call returned true. Otherwise it is
     * the fresh, unfilled object.
     */
    public PcPosResponse unPack()
    {
       return pcPosResponse;

    }


    /**
     * Non-empty only after a single-token packet with a listed error code.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
