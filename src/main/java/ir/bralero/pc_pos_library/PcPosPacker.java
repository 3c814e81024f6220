package ir.bralero.pc_pos_library;

import java.nio.charset.Charset;
import java.util.Locale;

public class PcPosPacker {
    private PcPosRequest pcPosRequest;

    public PcPosPacker(PcPosRequest pcPosRequest) {
        this.pcPosRequest = pcPosRequest;
    }


    public byte[] packRequest() {
        byte[] packedByteArray = null;
        try {
            StringBuilder packBuilder = new StringBuilder();
            if (pcPosRequest.getPcPosVersion() == PcPosRequest.PC_POS_27_VERSION)
                packBuilder.append(PcPosRequest.PC_POS_27_START_BYTE);
            else if (pcPosRequest.getPcPosVersion() == PcPosRequest.PC_POS_28_VERSION)
                packBuilder.append("\u0002");
            packBuilder.append(pcPosRequest.getSerialNo());
            packBuilder.append("|" + pcPosRequest.getMerchantCount());
            packBuilder.append("|" + pcPosRequest.getMerchantId());
            packBuilder.append("|" + pcPosRequest.getTerminalId());
            packBuilder.append("|" + pcPosRequest.getType());
            packBuilder.append("|" + pcPosRequest.getAmount());
            packBuilder.append("|" + pcPosRequest.getPaymentId());
            if (pcPosRequest.getType() != PcPosRequest.TYPE_ASAN_KHARID) {
                packBuilder.append("|" + pcPosRequest.getServiceCount());
                packBuilder.append("|" + pcPosRequest.getServiceNumber());
                packBuilder.append("|" + pcPosRequest.getSettlementCount());
                packBuilder.append("|" + pcPosRequest.getSettlementNumber());
                packBuilder.append("|" + pcPosRequest.getParticipantCount());
                packBuilder.append("|" + pcPosRequest.getParticipantAmount());
                packBuilder.append("|" + pcPosRequest.getBankCode());
                packBuilder.append("|" + pcPosRequest.getBillId());
                packBuilder.append("|" + pcPosRequest.getBillPaymentId());
            }
            if (pcPosRequest.getType() == PcPosRequest.TYPE_ASAN_KHARID) {
                StringBuilder asan = new StringBuilder();
                asan.append("|");
                int size = pcPosRequest.getAsankharid().getInstallmentArrayList().size();
                asan.append(size);
                asan.append("|" + pcPosRequest.getAsankharid().getInvoiceNumber() + "|");
                for (int j = 0; j < size; j++) {
                    Installment installment = pcPosRequest.getAsankharid().getInstallmentArrayList().get(j);
                    asan.append(installment.getDate());
                    asan.append(",");
                    asan.append(installment.getAmount());
                    if (j != size - 1)
                        asan.append(",");
                    else asan.append("|");
                }
                packBuilder.append("|");
                packBuilder.append(String.format(Locale.US, "%03d", asan.length() - 2));
                packBuilder.append(asan.toString());
            }

            if (pcPosRequest.hasChecksum()) {
                String paymentIdForCRC = "";
                if (!pcPosRequest.getPaymentId().equals("000000000000000000"))
                    paymentIdForCRC = Utils.removeZeroLeftPadding(pcPosRequest.getPaymentId());
                String checksum = Utils.calculateChecksum(Utils.removeZeroLeftPadding(pcPosRequest.getAmount()) + paymentIdForCRC);
                if (!checksum.equals("") && checksum.length() == 8) {
                    packBuilder.append("|");
                    packBuilder.append(checksum);
                }
            }
            if (pcPosRequest.getPcPosVersion() == PcPosRequest.PC_POS_27_VERSION)
                packBuilder.append(PcPosRequest.PC_POS_27_END_BYTE);
            else if (pcPosRequest.getPcPosVersion() == PcPosRequest.PC_POS_28_VERSION)
                packBuilder.append("\u0004");
            String packedString = packBuilder.toString();
            System.out.println("packedString->" + packedString);
            packedByteArray = packedString.getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packedByteArray;
    }

    public boolean isRequestValid() {
        return pcPosRequest.validation();
    }
}
