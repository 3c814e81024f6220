/*
 * Runs a PC-POS transaction in the background and, once the device answers, shows a receipt dialog
 * built from the request and the parsed response. onPreExecute creates the PcPosTransaction and
 * its callback, so the transaction exists before doInBackground calls validate and doTransaction.
 * The callback does all of its work on the UI thread. A version-28 response with code 0 gets
 * verify and reverse buttons, which start AsyncSecond against the same ip and port. The connection
 * is closed through CustomSocket.customClose in these cases: a failed transaction, a non-zero
 * response code, a cancelled receipt, or the one-minute timer.
 */
package com.bralero.myapplication.async;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralero.myapplication.R;
import com.bralero.myapplication.ui.activities.BaseActivity;

import ir.bralero.pc_pos_library.CustomSocket;
import ir.bralero.pc_pos_library.DoTransactionAsyncCallback;
import ir.bralero.pc_pos_library.PcPosRequest;
import ir.bralero.pc_pos_library.PcPosTransaction;
import ir.bralero.pc_pos_library.Utils;

public class AsyncTransaction extends BaseAsync<Object, Void, Void> {
    /**
     * Built in onPreExecute and read by doInBackground and by the callback, which also reads its
     * response and error message.
     */
    private PcPosTransaction pcPosTransaction;
    private PcPosRequest pcPosRequest;
    private String ip;
    private int port;

    /**
     * ip and port are kept so that the verify and reverse buttons can reach the same device.
     */
    public AsyncTransaction(Context context, PcPosRequest pcPosRequest, String ip, int port, String firstMessage, BaseCallback baseCallback) {
        super(context, firstMessage, baseCallback);
        this.pcPosRequest = pcPosRequest;
        this.ip = ip;
        this.port = port;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The callback hands its work to the UI thread through the activity, so the context must
        // be a BaseActivity. It builds dialogs and toasts there.
        pcPosTransaction = new PcPosTransaction(ip, port, 60, pcPosRequest, new DoTransactionAsyncCallback() {
            @Override
            public void response(final boolean transactionResult) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog from BaseAsync is closed before any receipt or error
                        // is shown.
                        if (dialog != null) dialog.cancel();
                        if (transactionResult) {
                            System.out.println(pcPosTransaction);
                            // Each receipt row pairs an rtv view with the ltv view of the same
                            // number. Rows 01 and 09 are blanked, and ctv01 and ctv09 carry the
                            // type name and the response text.
                            final Dialog receiptDialog = new Dialog(context, R.style.AppThemeDialog);
                            receiptDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            receiptDialog.setCancelable(true);
                            receiptDialog.setContentView(R.layout.receipt_transaction_dialog);

                            ((TextView) receiptDialog.findViewById(R.id.rtv01)).setText("");
                            ((TextView) receiptDialog.findViewById(R.id.ltv01)).setText("");

                            ((TextView) receiptDialog.findViewById(R.id.ctv01)).setText(PcPosRequest.TRANSACTION_TYPES_STRING[pcPosRequest.getType()]);
                            // getType() indexes both TRANSACTION_TYPES_STRING and
                            // TRANSACTION_TYPES, so the name shown and the type compared here come
                            // from the same position. Row 02 appears only for two types: purchase
                            // with id, which shows the payment id passed through
                            // removeZeroLeftPadding, and TYPE_ASAN_KHARID, which shows the invoice
                            // number.
                            if (PcPosRequest.TRANSACTION_TYPES[pcPosRequest.getType()] == PcPosRequest.TYPE_PURCHASE_WITH_ID) {
                                receiptDialog.findViewById(R.id.s01).setVisibility(View.VISIBLE);
                                receiptDialog.findViewById(R.id.rtv02).setVisibility(View.VISIBLE);
                                receiptDialog.findViewById(R.id.ltv02).setVisibility(View.VISIBLE);
                                ((TextView) receiptDialog.findViewById(R.id.rtv02)).setText(R.string.id);
                                ((TextView) receiptDialog.findViewById(R.id.ltv02)).setText(Utils.removeZeroLeftPadding(pcPosRequest.getPaymentId()));
                            } else if (PcPosRequest.TRANSACTION_TYPES[pcPosRequest.getType()] == PcPosRequest.TYPE_ASAN_KHARID) {
                                receiptDialog.findViewById(R.id.s01).setVisibility(View.VISIBLE);
                                receiptDialog.findViewById(R.id.rtv02).setVisibility(View.VISIBLE);
                                receiptDialog.findViewById(R.id.ltv02).setVisibility(View.VISIBLE);
                                ((TextView) receiptDialog.findViewById(R.id.rtv02)).setText(R.string.faktor_no);
                                ((TextView) receiptDialog.findViewById(R.id.ltv02)).setText(pcPosRequest.getAsankharid().getInvoiceNumber());
                            } else {
                                // Every other type hides s01 and row 02.
                                receiptDialog.findViewById(R.id.s01).setVisibility(View.GONE);
                                receiptDialog.findViewById(R.id.rtv02).setVisibility(View.GONE);
                                receiptDialog.findViewById(R.id.ltv02).setVisibility(View.GONE);
                            }
                            ((TextView) receiptDialog.findViewById(R.id.rtv03)).setText(R.string.rrn);
                            ((TextView) receiptDialog.findViewById(R.id.ltv03)).setText(pcPosTransaction.getPcPosResponse().getRRN());

                            ((TextView) receiptDialog.findViewById(R.id.rtv04)).setText(R.string.stan);
                            ((TextView) receiptDialog.findViewById(R.id.ltv04)).setText(pcPosTransaction.getPcPosResponse().getSTAN());

                            ((TextView) receiptDialog.findViewById(R.id.rtv05)).setText(R.string.serial);
                            ((TextView) receiptDialog.findViewById(R.id.ltv05)).setText(pcPosTransaction.getPcPosResponse().getSERIAL_NO());

                            ((TextView) receiptDialog.findViewById(R.id.rtv06)).setText(R.string.merchant);
                            ((TextView) receiptDialog.findViewById(R.id.ltv06)).setText(pcPosTransaction.getPcPosResponse().getMERCHANT_ID());

                            ((TextView) receiptDialog.findViewById(R.id.rtv07)).setText(R.string.terminal);
                            ((TextView) receiptDialog.findViewById(R.id.ltv07)).setText(pcPosTransaction.getPcPosResponse().getTERMINAL_ID());

                            ((TextView) receiptDialog.findViewById(R.id.rtv08)).setText(Utils.getCardBankName(pcPosTransaction.getPcPosResponse().getCARD_NUMBER()));
                            ((TextView) receiptDialog.findViewById(R.id.ltv08)).setText(Utils.getMasqueradeCardNumber(pcPosTransaction.getPcPosResponse().getCARD_NUMBER()));

                            ((TextView) receiptDialog.findViewById(R.id.rtv09)).setText("");
                            ((TextView) receiptDialog.findViewById(R.id.ltv09)).setText("");
                            // The response code string is parsed as a number, so "00" and "0" both
                            // count as 0. The raw string is still shown in brackets after its
                            // text.
                            Integer respCode = Integer.valueOf(pcPosTransaction.getPcPosResponse().getRESPONSE_CODE());

                            // Only code 0 leaves the connection open. For version 28 it stays open
                            // until verify, reverse, a cancel or the timer. For other versions the
                            // buttons are not made visible here, so only a cancel of the receipt
                            // closes it.
                            if (respCode == 0) {
                                if (pcPosRequest.getPcPosVersion() == PcPosRequest.PC_POS_28_VERSION) {
                                    // Close the receipt and the socket if no choice is made within a minute
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // isShowing is false once a button or back press has
                                            // already closed the receipt, so the timer then
                                            // does nothing.
                                            if (receiptDialog != null && receiptDialog.isShowing()) {
                                                // cancel is used rather than dismiss, so the cancel
                                                // listener set below runs as well.
                                                receiptDialog.cancel();
                                                CustomSocket.customClose();
                                            }
                                        }
                                    }, 1000 * 60);
                                    // The buttons row is made visible only on this version-28,
                                    // code-0 path.
                                    receiptDialog.findViewById(R.id.buttonWrapper).setVisibility(View.VISIBLE);
                                    receiptDialog.findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // verify=true makes AsyncSecond call doVerify against
                                            // the same ip and port. The empty callback ignores
                                            // every notification.
                                            new AsyncSecond(context, ip, port,
                                                    true,
                                                    "در حال ارسال تسویه",
                                                    new BaseCallback() {
                                                        @Override
                                                        public void onTimeOut() {

                                                        }

                                                        @Override
                                                        public void onCanceled() {

                                                        }

                                                        @Override
                                                        public void onResult(Object obj) {

                                                        }
                                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            // Dismissing skips the cancel listener set below, so
                                            // customClose() does not close the connection under
                                            // AsyncSecond, which closes it itself.
                                            receiptDialog.dismiss();
                                        }
                                    });
                                    receiptDialog.findViewById(R.id.reverse).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // verify=false makes AsyncSecond call doReverse.
                                            // Otherwise this mirrors the verify button.
                                            new AsyncSecond(context, ip, port,
                                                    false,
                                                    "در حال ارسال اصلاحیه",
                                                    new BaseCallback() {
                                                        @Override
                                                        public void onTimeOut() {

                                                        }

                                                        @Override
                                                        public void onCanceled() {

                                                        }

                                                        @Override
                                                        public void onResult(Object obj) {

                                                        }
                                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            // Dismissed for the same reason as after verify, so
                                            // the cancel listener does not close the socket.
                                            receiptDialog.dismiss();
                                        }
                                    });
                                }
                            } else {
                                // A non-zero code closes the connection at once. The receipt is
                                // still shown with the code and its text.
                                CustomSocket.customClose();
                            }

                            ((TextView) receiptDialog.findViewById(R.id.ctv09)).setText(Utils.getResponseCodeText(respCode) + "(" + pcPosTransaction.getPcPosResponse().getRESPONSE_CODE() + ")");
                            ((TextView) receiptDialog.findViewById(R.id.rtv10)).setText(R.string.amount);
                            ((TextView) receiptDialog.findViewById(R.id.ltv10)).setText(Utils.currencyFormatForString(pcPosTransaction.getPcPosResponse().getAMOUNT()));

                            // The cancel listener is attached right after show. Both steps run on
                            // the UI thread, so no back press or timer can cancel the dialog
                            // before the listener is in place.
                            receiptDialog.show();
                            // Every cancel path (back press, outside touch, timer) closes the
                            // socket through this listener; verify and reverse dismiss instead.
                            receiptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    CustomSocket.customClose();
                                }
                            });
                            System.out.println("pcPosResponse->" + pcPosTransaction.getPcPosResponse().toString());
                        } else {
                            // A failed transaction closes the connection and shows the
                            // transaction's error message as a long toast instead of a receipt.
                            CustomSocket.customClose();
                            System.out.println("pcPosTransaction->error->" + pcPosTransaction.getErrorMessage());
                            Toast.makeText(context, pcPosTransaction.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected Void doInBackground(Object[] objects) {
        // Runs on the AsyncTask worker thread, after onPreExecute has created pcPosTransaction.
        pcPosTransaction.validate();
        // The flag passed is true only for version 28, the same test that enables verify and
        // reverse on the receipt.
        boolean b = pcPosTransaction.doTransaction(pcPosRequest.getPcPosVersion() == PcPosRequest.PC_POS_28_VERSION);
        Log.e("sendTransaction->", "doTransaction->" + b);
        // When doTransaction returns false, the progress dialog is dismissed here. On the true
        // path it stays open until the callback cancels it.
        if (!b) dialog.dismiss();
        return null;
    }
}
