/*
 * Runs one exchange with a point-of-sale terminal over a socket obtained from CustomSocket and
 * reports the outcome through DoTransactionAsyncCallback. doTransaction packs the stored
 * PcPosRequest with PcPosPacker, sendRequest writes it and reads one reply into responseByteArray,
 * readResponse turns those bytes into the result string, and PcPosUnPacker converts that string
 * into a PcPosResponse. Each step returns an int code from PcPosResponse that is mapped to
 * errorMessage, and the callback receives true only when errorMessage stays empty. doTransaction
 * proceeds only when validated is set, which the five-argument constructor leaves false until
 * validate runs; doVerify and doReverse skip that check.
 */
package ir.bralero.pc_pos_library;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;

public class PcPosTransaction {
    /**
     * Cleared at the start of doTransaction, doVerify and doReverse; empty afterwards means
     * success, otherwise it holds the message for the failure.
     */
    private String errorMessage = "";
    private String posIP;
    private int posPort;
    /**
     * Socket timeout in milliseconds, passed to CustomSocket.getInstance.
     */
    private int timeOut;

    /**
     * UTF-8 text from the last successful readResponse, handed to PcPosUnPacker.isUnPackable.
     */
    private String result;

    private DoTransactionAsyncCallback doTransactionAsyncCallback;
    private PcPosRequest pcPosRequest;
    private PcPosResponse pcPosResponse;
    /**
     * Bytes of the last reply that sendRequest read; kept between calls and replaced only when a
     * read returns data, so readResponse in doVerify and doReverse parses whatever an earlier
     * exchange stored.
     */
    private byte[] responseByteArray;

    /**
     * Gate checked by doTransaction; set true by the four-argument constructor and recomputed by
     * validate.
     */
    private boolean validated;



    /**
     * @param posIP                      pos ip is required
     * @param posPort                    pos port is required
     * @param timeOut                    socket timeout in milliseconds
     * @param doTransactionAsyncCallback call back for get response (async) is required
     */
    public PcPosTransaction(String posIP, int posPort, int timeOut, DoTransactionAsyncCallback doTransactionAsyncCallback) {
        this.doTransactionAsyncCallback = doTransactionAsyncCallback;

        this.posIP = posIP;
        this.posPort = posPort;
        this.timeOut = timeOut;
        // Marks the instance ready without running validate.
        validated = true;
    }

    /**
     * @param posIP                      pos ip is required
     * @param posPort                    pos port is required
     * @param timeOutBySecond            socket timeout in seconds
     * @param pcPosRequest               request is required
     * @param doTransactionAsyncCallback call back for get response (async) is required
     */
    public PcPosTransaction(String posIP, int posPort, int timeOutBySecond, PcPosRequest pcPosRequest, DoTransactionAsyncCallback doTransactionAsyncCallback) {
        this.doTransactionAsyncCallback = doTransactionAsyncCallback;

        this.posIP = posIP;
        this.posPort = posPort;
        // Converted to milliseconds, so 30 seconds becomes 30000; validated is left false here, so
        // validate must run before doTransaction does anything.
        this.timeOut = timeOutBySecond * 1000;
        this.pcPosRequest = pcPosRequest;
    }


    public String getErrorMessage() {
        return errorMessage;
    }

    public PcPosResponse getPcPosResponse() {
        return pcPosResponse;
    }


    /**
     * @param twoSteps keep the socket open after the response is read
     */
    public boolean doTransaction(boolean twoSteps) {
        // If validate has not passed, returns false at once and never calls the callback;
        // otherwise it returns true whatever the outcome, so success must be read from the
        // callback or errorMessage.
        if (validated) {
            errorMessage = "";
            try {
                PcPosPacker pcPosPacker = new PcPosPacker(pcPosRequest);
                PcPosUnPacker pcPosUnpacker = new PcPosUnPacker();

                int doTransactionResponse;
                byte[] packedRequestByte = pcPosPacker.packRequest();

                // hasResponse is true, so sendRequest also reads the reply; twoSteps only decides
                // whether the socket is closed after that read.
                if ((doTransactionResponse = sendRequest(packedRequestByte, twoSteps, true)) == 0) {
                    int readResponse = readResponse();

                    if (readResponse == 0) {
                        System.out.println(result);
                        // Unpacking either yields pcPosResponse or an error: the unpacker's own
                        // message if it has one, otherwise the wrong-data message.
                        if (pcPosUnpacker.isUnPackable(result))
                            pcPosResponse = pcPosUnpacker.unPack();
                        else if (pcPosUnpacker.getErrorMessage().isEmpty())
                            errorMessage = PcPosResponse.INTERNAL_ERROR_WRONG_DATA_STRING;
                        else
                            errorMessage = pcPosUnpacker.getErrorMessage();

                    } else {
                        // Maps readResponse's negative code to the message paired with it in
                        // PcPosResponse.
                        switch (readResponse) {
                            case PcPosResponse.INTERNAL_ERROR_WRONG_DATA: {
                                errorMessage = PcPosResponse.INTERNAL_ERROR_WRONG_DATA_STRING;
                                break;
                            }
                            case PcPosResponse.INTERNAL_ERROR_TOKENIZER_LENGTH: {
                                errorMessage = PcPosResponse.INTERNAL_ERROR_TOKENIZER_LENGTH_STRING;
                                break;
                            }
                            case PcPosResponse.INTERNAL_ERROR_TOKENIZER_EXCEPTION: {
                                errorMessage = PcPosResponse.INTERNAL_ERROR_TOKENIZER_EXCEPTION_STRING;
                                break;
                            }
                        }
                    }
                } else {
                    // Maps sendRequest's stage code to its message, telling how far the exchange
                    // got before it stopped.
                    switch (doTransactionResponse) {
                        case PcPosResponse.INTERNAL_ERROR_DOES_NOT_SENT: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_DOES_NOT_SENT_STRING;
                            break;
                        }
                        case PcPosResponse.INTERNAL_ERROR_SENT_NO_RECEIVED_DATA: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_SENT_NO_RECEIVED_DATA_STRING;
                            break;
                        }
                        case PcPosResponse.INTERNAL_ERROR_RECEIVED_NO_DATA: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_RECEIVED_NO_DATA_STRING;
                            break;
                        }
                        case PcPosResponse.INTERNAL_ERROR_RECEIVED_BUT_LOST_DATA: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_RECEIVED_BUT_LOST_DATA_STRING;
                            break;
                        }
                    }

                }
                // The callback runs on the calling thread before doTransaction returns, with true
                // only when no step set errorMessage.
                doTransactionAsyncCallback.response(errorMessage.isEmpty());
            } catch (Exception e) {
                // Any exception from packing, unpacking or the callback itself ends here with the
                // tokenizer-exception message; if the callback above threw, it is called a second
                // time, now with false.
                errorMessage = PcPosResponse.INTERNAL_ERROR_TOKENIZER_EXCEPTION_STRING;
                e.printStackTrace();
                doTransactionAsyncCallback.response(false);

            }
            return true;
        } else
            return false;
    }


    /**
     * Sends an empty payload with hasResponse false, so sendRequest writes nothing, reads nothing
     * and closes the socket. The reply then parsed is whatever responseByteArray holds from an
     * earlier exchange; if none was ever read, readResponse throws internally and the wrong-data
     * message results. Unlike doTransaction it ignores validated and always returns true.
     */
    public boolean doVerify() {
        errorMessage = "";
        try {
            int doTransactionResponse;
            PcPosUnPacker pcPosUnpacker = new PcPosUnPacker();

            if ((doTransactionResponse = sendRequest(new byte[]{}, true, false)) == 0) {
                int readResponse = readResponse();

                if (readResponse == 0) {
                    System.out.println(result);
                    if (pcPosUnpacker.isUnPackable(result))
                        pcPosResponse = pcPosUnpacker.unPack();
                    else if (pcPosUnpacker.getErrorMessage().isEmpty())
                        errorMessage = PcPosResponse.INTERNAL_ERROR_WRONG_DATA_STRING;
                    else
                        errorMessage = pcPosUnpacker.getErrorMessage();

                } else {
                    switch (readResponse) {
                        case PcPosResponse.INTERNAL_ERROR_WRONG_DATA: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_WRONG_DATA_STRING;
                            break;
                        }
                        case PcPosResponse.INTERNAL_ERROR_TOKENIZER_LENGTH: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_TOKENIZER_LENGTH_STRING;
                            break;
                        }
                        case PcPosResponse.INTERNAL_ERROR_TOKENIZER_EXCEPTION: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_TOKENIZER_EXCEPTION_STRING;
                            break;
                        }
                    }
                }
            } else {
                switch (doTransactionResponse) {
                    case PcPosResponse.INTERNAL_ERROR_DOES_NOT_SENT: {
                        errorMessage = PcPosResponse.INTERNAL_ERROR_DOES_NOT_SENT_STRING;
                        break;
                    }
                    case PcPosResponse.INTERNAL_ERROR_SENT_NO_RECEIVED_DATA: {
                        errorMessage = PcPosResponse.INTERNAL_ERROR_SENT_NO_RECEIVED_DATA_STRING;
                        break;
                    }
                    case PcPosResponse.INTERNAL_ERROR_RECEIVED_NO_DATA: {
                        errorMessage = PcPosResponse.INTERNAL_ERROR_RECEIVED_NO_DATA_STRING;
                        break;
                    }
                    case PcPosResponse.INTERNAL_ERROR_RECEIVED_BUT_LOST_DATA: {
                        errorMessage = PcPosResponse.INTERNAL_ERROR_RECEIVED_BUT_LOST_DATA_STRING;
                        break;
                    }
                }

            }
            doTransactionAsyncCallback.response(errorMessage.isEmpty());
        } catch (Exception e) {
            errorMessage = PcPosResponse.INTERNAL_ERROR_TOKENIZER_EXCEPTION_STRING;
            e.printStackTrace();
            doTransactionAsyncCallback.response(false);

        }
        return true;
    }


    /**
     * Runs the same steps as doVerify, including the empty write and the reuse of the stored reply
     * bytes; the two bodies are identical.
     */
    public boolean doReverse() {
        errorMessage = "";
        try {
            int doTransactionResponse;
            PcPosUnPacker pcPosUnpacker = new PcPosUnPacker();

            if ((doTransactionResponse = sendRequest(new byte[]{}, true, false)) == 0) {
                int readResponse = readResponse();

                if (readResponse == 0) {
                    System.out.println(result);
                    if (pcPosUnpacker.isUnPackable(result))
                        pcPosResponse = pcPosUnpacker.unPack();
                    else if (pcPosUnpacker.getErrorMessage().isEmpty())
                        errorMessage = PcPosResponse.INTERNAL_ERROR_WRONG_DATA_STRING;
                    else
                        errorMessage = pcPosUnpacker.getErrorMessage();

                } else {
                    switch (readResponse) {
                        case PcPosResponse.INTERNAL_ERROR_WRONG_DATA: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_WRONG_DATA_STRING;
                            break;
                        }
                        case PcPosResponse.INTERNAL_ERROR_TOKENIZER_LENGTH: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_TOKENIZER_LENGTH_STRING;
                            break;
                        }
                        case PcPosResponse.INTERNAL_ERROR_TOKENIZER_EXCEPTION: {
                            errorMessage = PcPosResponse.INTERNAL_ERROR_TOKENIZER_EXCEPTION_STRING;
                            break;
                        }
                    }
                }
            } else {
                switch (doTransactionResponse) {
                    case PcPosResponse.INTERNAL_ERROR_DOES_NOT_SENT: {
                        errorMessage = PcPosResponse.INTERNAL_ERROR_DOES_NOT_SENT_STRING;
                        break;
                    }
                    case PcPosResponse.INTERNAL_ERROR_SENT_NO_RECEIVED_DATA: {
                        errorMessage = PcPosResponse.INTERNAL_ERROR_SENT_NO_RECEIVED_DATA_STRING;
                        break;
                    }
                    case PcPosResponse.INTERNAL_ERROR_RECEIVED_NO_DATA: {
                        errorMessage = PcPosResponse.INTERNAL_ERROR_RECEIVED_NO_DATA_STRING;
                        break;
                    }
                    case PcPosResponse.INTERNAL_ERROR_RECEIVED_BUT_LOST_DATA: {
                        errorMessage = PcPosResponse.INTERNAL_ERROR_RECEIVED_BUT_LOST_DATA_STRING;
                        break;
                    }
                }

            }
            doTransactionAsyncCallback.response(errorMessage.isEmpty());
        } catch (Exception e) {
            errorMessage = PcPosResponse.INTERNAL_ERROR_TOKENIZER_EXCEPTION_STRING;
            e.printStackTrace();
            doTransactionAsyncCallback.response(false);

        }
        return true;
    }

    /**
     * Returns 0 when the write, and the read if hasResponse is set, complete; otherwise it returns
     * a PcPosResponse stage code. requestResponse is advanced before each step so that an
     * exception leaves the code of the stage reached: DOES_NOT_SENT if connecting or writing
     * fails, SENT_NO_RECEIVED_DATA if the read throws, and RECEIVED_BUT_LOST_DATA if closing fails
     * after data arrived. A read that returns 0 or -1 returns RECEIVED_NO_DATA directly.
     */
    public int sendRequest(byte[] packedRequestByte, boolean twoSteps, boolean hasResponse) {
        Log.e("sendRequest->", "twoSteps->" + twoSteps);
        int requestResponse = PcPosResponse.INTERNAL_ERROR_DOES_NOT_SENT;
        try {
            Socket socket = CustomSocket.getInstance(posIP, posPort, timeOut);
            DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
            dataOutputStream.write(packedRequestByte);
            dataOutputStream.flush();

            if (hasResponse) {
                requestResponse = PcPosResponse.INTERNAL_ERROR_SENT_NO_RECEIVED_DATA;
                DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
                // A single read into 800 bytes, so only what that one call delivers is kept; a
                // longer reply, or one arriving in several pieces, is cut at that point.
                byte[] dataBuffer = new byte[800];
                int readBytesCount = dataInputStream.read(dataBuffer);
                requestResponse = PcPosResponse.INTERNAL_ERROR_RECEIVED_NO_DATA;
                if (readBytesCount > 0) {
                    // Trimmed to the bytes actually read; when the read returns 0 or -1, this
                    // field keeps its previous contents.
                    responseByteArray = Arrays.copyOf(dataBuffer, readBytesCount);

                    requestResponse = PcPosResponse.INTERNAL_ERROR_RECEIVED_BUT_LOST_DATA;
                }
                // With twoSteps the socket is left open for a later exchange; closing a socket's
                // stream also closes the socket.
                if (!twoSteps) {
                    dataInputStream.close();
                    dataOutputStream.close();
                    socket.close();
                }
                if (readBytesCount <= 0)
                    return requestResponse;
            } else {
                dataOutputStream.close();
                socket.close();
            }
            requestResponse = 0;
        } catch (Exception e) {
            CustomSocket.customClose();
            System.out.println("Exception->" + e.getMessage());
            e.printStackTrace();
        }
        return requestResponse;
    }

    /**
     * Returns 0 with result set, or INTERNAL_ERROR_WRONG_DATA when the bytes are empty or wrongly
     * framed; any exception, including a null responseByteArray, is caught and turned into the
     * same code.
     */
    private int readResponse() {
        try {
            int readBytesCount = responseByteArray.length;
            if (readBytesCount > 0) {
                // For PC_POS_27_VERSION the reply must be framed, and the frame bytes are
                // stripped: five bytes start,a,b,c,end give offset 1 and length 5-2=3, so result
                // is abc.
                if (pcPosRequest.getPcPosVersion() == PcPosRequest.PC_POS_27_VERSION) {
                    // framed response: first byte 2, last byte 4
                    if (responseByteArray[0] == PcPosRequest.PC_POS_27_START_BYTE && responseByteArray[readBytesCount - 1] == PcPosRequest.PC_POS_27_END_BYTE)
                        result = new String(responseByteArray, 1, readBytesCount - 2, Charset.forName("UTF8"));
                    else
                        return PcPosResponse.INTERNAL_ERROR_WRONG_DATA;
                } else {
                    // Other versions decode the whole reply as UTF-8 with no framing check.
                    result = new String(responseByteArray, Charset.forName("UTF8"));
                }
                return 0;
            } else
                return PcPosResponse.INTERNAL_ERROR_WRONG_DATA;

        } catch (Exception e) {
            System.out.println("Exception->" + e.getMessage());
            return PcPosResponse.INTERNAL_ERROR_WRONG_DATA;
        }
    }

    /**
     * Recomputes validated from three checks: IP format, port, and PcPosRequest.validation. All
     * three run, since each is computed before they are combined, and all three are printed; only
     * their conjunction is stored, so a failing later call turns a validated instance back off.
     * pcPosRequest must be set, as the five-argument constructor does.
     */
    public void validate() {

        boolean checkIpRegex = Utils.checkIpRegex(posIP);
        boolean checkPortRegex = Utils.checkPortRegex(posPort);
        boolean validation = pcPosRequest.validation();
        System.out.println("validate()->checkIpRegex->" + checkIpRegex);
        System.out.println("validate()->checkPortRegex->" + checkPortRegex);
        System.out.println("validate()->validation->" + validation);

        validated = checkIpRegex && checkPortRegex && validation;
    }

}
