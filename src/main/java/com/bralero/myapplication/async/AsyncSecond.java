/*
 * Background task that sends a follow-up verify or reverse request to a PC-POS device at the given
 * ip and port; the verify flag picks which one. onPreExecute shows the progress dialog and builds
 * the PcPosTransaction around a fresh PcPosRequest. doInBackground then runs the chosen call, and
 * the transaction's callback closes the dialog on the UI thread.
 */
package com.bralero.myapplication.async;

import android.content.Context;
import android.util.Log;

import com.bralero.myapplication.ui.activities.BaseActivity;

import ir.bralero.pc_pos_library.DoTransactionAsyncCallback;
import ir.bralero.pc_pos_library.PcPosRequest;
import ir.bralero.pc_pos_library.PcPosTransaction;

public class AsyncSecond extends BaseAsync<Object, Void, Void> {
    private PcPosTransaction pcPosTransaction;
    private String ip;
    private int port;
    private boolean verify;

    public AsyncSecond(Context context, String ip, int port, boolean verify, String firstMessage, BaseCallback baseCallback) {
        super(context, firstMessage, baseCallback);
        this.ip = ip;
        this.port = port;
        this.verify = verify;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pcPosTransaction = new PcPosTransaction(ip, port, 60, new PcPosRequest(), new DoTransactionAsyncCallback() {
            @Override
            public void response(final boolean transactionResult) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) dialog.cancel();
                        Log.e("response->", "transactionResult->" + transactionResult);
                    }
                });
            }
        });
    }

    @Override
    protected Void doInBackground(Object[] objects) {
        boolean b;
        if (verify) b = pcPosTransaction.doVerify();
        else b = pcPosTransaction.doReverse();
        Log.e("sendTransaction->", "doTransaction->" + b);
        // When the call reports failure, the progress dialog is closed here rather than by the
        // callback.
        if (!b) dialog.dismiss();
        return null;
    }
}
