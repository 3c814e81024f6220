/*
 * Builds a PC-POS payment request from form input and sends it to the terminal in the background.
 * Settings are read from shared preferences, and the transaction-type spinner decides which input
 * frames are visible. For installment (AsanKharid) purchases, an in-memory list of Installment
 * objects is edited one entry at a time through the installment card. Edits to the amount, payment
 * id or installment fields disable the send button. Only the prepare button re-reads settings and
 * calls validate, which builds pcPosRequest and re-enables sending. Pressing send hands that
 * prepared request, with the configured ip and port, to AsyncTransaction on the thread-pool
 * executor.
 */
package com.bralero.myapplication;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bralero.myapplication.async.AsyncTransaction;
import com.bralero.myapplication.ui.activities.BaseActivity;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.bralero.pc_pos_library.AsanKharid;
import ir.bralero.pc_pos_library.Installment;
import ir.bralero.pc_pos_library.PcPosRequest;
import ir.bralero.pc_pos_library.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class PcPosActivity extends BaseActivity {
    /**
     * Loaded by checkSettings; 0 is the default for a missing key and makes the settings check
     * fail.
     */
    private int pcPosVersion, port;
    private boolean crc;
    private String posSerial, merchantId, terminalId, ip;
    /**
     * Built by validate and consumed by the send button, so it holds whatever the last successful
     * prepare produced.
     */
    private PcPosRequest pcPosRequest;
    private DatePickerDialog datePickerDialog;
    private ArrayList<PersianCalendar> installmentDates;
    private TextView installmentDateTextView, sendTransactionButtonText, nextInstallmentButtonText, previousInstallmentButtonText, installmentCounterTextView;
    private LinearLayout nextInstallmentButton, previousInstallmentButton, prepareTransactionButton, sendTransactionButton;
    private FrameLayout asanInvoiceNumberFrame, asankharidInstallmentCountFrame, paymentIdFrame, amountFrame, mainFrameLayout;
    private Spinner transactionTypesSpinner, asankharidInstallmentCountSpinner;
    /**
     * One Installment per chosen installment count, rebuilt whenever the count spinner changes;
     * currentIndex points into it.
     */
    private ArrayList<Installment> installmentArrayList;
    private EditText paymentIdEditText, amountEditText, asanInvoiceNumberEditText, installmentAmount;
    private AsanKharid asanKharid;
    private LinearLayout paymentIdBorder, amountBorder;
    private CardView installmentLayer;
    /**
     * Index of the installment shown in the installment card; kept in range because the next and
     * previous buttons are enabled only when a neighbour exists.
     */
    int currentIndex = 0;
    /**
     * Handle of the most recently started send task; each send press replaces it.
     */
    AsyncTask<Object, Void, Void> asyncTask;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // A failed settings check only warns here; the UI is still built, and the prepare button
        // checks the settings again before building a request.
        if (!checkSettings())
            Toast.makeText(this, "خطا در بخش تنظیمات", Toast.LENGTH_LONG).show();
        initUi();
    }

    private void initTransactionSpinner() {
        // Initialize transactionTypes Spinner
        ArrayAdapter<CharSequence> transactionTypesAdapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item, PcPosRequest.TRANSACTION_TYPES_STRING);
        // The spinner position is reused in validate as an index into
        // PcPosRequest.TRANSACTION_TYPES, so both arrays must stay in the same order.
        transactionTypesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        transactionTypesSpinner.setAdapter(transactionTypesAdapter);
        transactionTypesSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(PcPosActivity.this);
                // Position 0 leaves only the amount visible, position 1 adds the payment id, and
                // position 8 shows the invoice number, installment count and installment card.
                if (position == 0) {
                    paymentIdFrame.setVisibility(View.GONE);
                    asanInvoiceNumberFrame.setVisibility(View.GONE);
                    installmentLayer.setVisibility(View.GONE);
                    asankharidInstallmentCountFrame.setVisibility(View.GONE);
                } else if (position == 1) {
                    paymentIdFrame.setVisibility(View.VISIBLE);
                    asanInvoiceNumberFrame.setVisibility(View.GONE);
                    installmentLayer.setVisibility(View.GONE);
                    asankharidInstallmentCountFrame.setVisibility(View.GONE);
                } else if (position == 8) {
                    paymentIdFrame.setVisibility(View.GONE);
                    installmentLayer.setVisibility(View.VISIBLE);
                    asanInvoiceNumberFrame.setVisibility(View.VISIBLE);
                    asankharidInstallmentCountFrame.setVisibility(View.VISIBLE);
                } else {
                    // Other positions leave the frames as they were and show the type's label plus
                    // the unsupported-service message.
                    Toast toast = Toast.makeText(PcPosActivity.this, PcPosRequest.TRANSACTION_TYPES_STRING[position] + "\n" +
                            PcPosActivity.this.getString(R.string.service_dose_not_support), Toast.LENGTH_LONG);
                    // Enlarges the toast text to 28 sp by taking the first child of the toast's
                    // view as its message TextView.
                    ViewGroup group = (ViewGroup) toast.getView();
                    TextView messageTextView = (TextView) group.getChildAt(0);
                    messageTextView.setTextSize(28);
                    toast.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Offers the installment counts from PcPosRequest.ASANKHARID_INSTALLMENT_COUNT; spinner
     * position p means p + 1 installments.
     */
    private void initInstallmentSpinner() {
        ArrayAdapter<CharSequence> installmentCountAdapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item, PcPosRequest.ASANKHARID_INSTALLMENT_COUNT);
        installmentCountAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        asankharidInstallmentCountSpinner.setAdapter(installmentCountAdapter);
        asankharidInstallmentCountSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(PcPosActivity.this);
                // Each new count discards previously entered installments and starts a fresh
                // AsanKharid, which validate later fills in.
                asanKharid = new AsanKharid();
                installmentArrayList = new ArrayList<>(position + 1);
                installmentDates = new ArrayList<>(position + 1);
                // For example, position 2 creates three empty Installment objects, shown starting
                // from the first.
                for (int i = 0; i <= position; i++)
                    installmentArrayList.add(new Installment());
                PcPosActivity.this.setCurrentInstallment(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Empty placeholders until the selection listener runs and replaces them with the real
        // list.
        installmentArrayList = new ArrayList<>(1);
        installmentDates = new ArrayList<>(1);
        // Shows the selected count's label in the counter until setCurrentInstallment replaces it
        // with a position text.
        installmentCounterTextView.setText(PcPosRequest.ASANKHARID_INSTALLMENT_COUNT[asankharidInstallmentCountSpinner.getSelectedItemPosition()]);
    }

    /**
     * Re-reads every setting into the fields on each call, so the prepare button picks up settings
     * changed after onCreate.
     */
    private boolean checkSettings() {
        // Caches the default SharedPreferences in Global on first use.
        if (Global.sharedPreferences == null) {
            Global.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        if (Global.sharedPreferences == null)
            return false;
        pcPosVersion = Global.sharedPreferences.getInt("pcPosVersion", 0);
        crc = Global.sharedPreferences.getBoolean("crc", false);
        posSerial = Global.sharedPreferences.getString("posSerial", null);
        merchantId = Global.sharedPreferences.getString("merchantId", null);
        terminalId = Global.sharedPreferences.getString("terminalId", null);
        ip = Global.sharedPreferences.getString("ip", null);
        port = Global.sharedPreferences.getInt("port", 0);
        // True only when the version and port are non-zero and serial, merchant id, terminal id
        // and ip are non-empty; crc is read but not checked.
        return (pcPosVersion != 0 && posSerial != null && !posSerial.isEmpty()
                && merchantId != null && !merchantId.isEmpty()
                && terminalId != null && !terminalId.isEmpty()
                && ip != null && !ip.isEmpty()
                && port != 0
        );

    }

    /**
     * Chooses the PcPosRequest constructor that matches the selected type, then enables or
     * disables sending through activeSendTransaction.
     */
    public void validate() {

        // Strips the thousands separators that the amount watcher inserts, so the request gets
        // plain digits.
        String amount = amountEditText.getText().toString().replaceAll(",", "");
        String paymentId = paymentIdEditText.getText().toString();
        int transactionType = PcPosRequest.TRANSACTION_TYPES[transactionTypesSpinner.getSelectedItemPosition()];
        boolean hasError = false;
        if (transactionType == PcPosRequest.TYPE_PURCHASE_WITHOUT_ID) {
            pcPosRequest = new PcPosRequest(pcPosVersion, crc, posSerial, merchantId, PcPosRequest.LEFT_ZERO_PADDING, terminalId, transactionType, amount);
        } else if (transactionType == PcPosRequest.TYPE_PURCHASE_WITH_ID) {
            pcPosRequest = new PcPosRequest(pcPosVersion, crc, posSerial, merchantId, PcPosRequest.LEFT_ZERO_PADDING, terminalId, transactionType, amount, paymentId);
        } else if (transactionType == PcPosRequest.TYPE_ASAN_KHARID) {
            // Copies the invoice number and the current installment list into the AsanKharid
            // created by the installment spinner.
            asanKharid.setInvoiceNumber(asanInvoiceNumberEditText.getText().toString());
            asanKharid.setInstallmentArrayList(installmentArrayList);
            pcPosRequest = new PcPosRequest(pcPosVersion, crc, posSerial, merchantId, PcPosRequest.LEFT_ZERO_PADDING, terminalId, transactionType, amount, asanKharid);
        } else {
            // Types without a request constructor here leave pcPosRequest unchanged and disable
            // sending.
            hasError = true;
        }
        activeSendTransaction(hasError);
    }

    /**
     * The flag means "has error": true disables the send button and greys its text. The text
     * watchers and setCurrentInstallment pass true to force a new prepare after any edit.
     */
    private void activeSendTransaction(boolean hasError) {
        if (!hasError) {
            sendTransactionButtonText.setBackgroundResource(R.color.sendTransactionTextEnable);
            sendTransactionButton.setEnabled(true);
        } else {
            sendTransactionButtonText.setBackgroundResource(R.color.sendTransactionTextDisable);
            sendTransactionButton.setEnabled(false);
        }
    }

    private void initUi() {
        installmentLayer = (CardView) findViewById(R.id.installmentLayer);
        installmentCounterTextView = (TextView) findViewById(R.id.installmentCounter);
        sendTransactionButtonText = (TextView) findViewById(R.id.sendTransactionText);
        installmentDateTextView = (TextView) findViewById(R.id.installmentDateTextView);
        installmentAmount = (EditText) findViewById(R.id.installmentAmount);
        // Send starts disabled; only a successful prepare enables it.
        sendTransactionButtonText.setBackgroundResource(R.color.sendTransactionTextDisable);
        sendTransactionButton = (LinearLayout) findViewById(R.id.sendTransaction);
        sendTransactionButton.setEnabled(false);
        nextInstallmentButton = (LinearLayout) findViewById(R.id.nextInstallment);
        // Next and previous stay disabled until setCurrentInstallment decides from the list size.
        nextInstallmentButton.setEnabled(false);
        previousInstallmentButton = (LinearLayout) findViewById(R.id.previousInstallment);
        previousInstallmentButton.setEnabled(false);
        nextInstallmentButtonText = (TextView) findViewById(R.id.nextInstallmentText);
        nextInstallmentButtonText.setBackgroundResource(R.color.nextAndPreviousButtonDisable);
        previousInstallmentButtonText = (TextView) findViewById(R.id.previousInstallmentText);
        previousInstallmentButtonText.setBackgroundResource(R.color.nextAndPreviousButtonDisable);
        prepareTransactionButton = (LinearLayout) findViewById(R.id.prepareTransaction);
        paymentIdBorder = (LinearLayout) findViewById(R.id.paymentIdBorder);
        amountBorder = (LinearLayout) findViewById(R.id.amountBorder);
        amountFrame = (FrameLayout) findViewById(R.id.amountFrame);
        paymentIdFrame = (FrameLayout) findViewById(R.id.paymentIdFrame);
        asanInvoiceNumberFrame = (FrameLayout) findViewById(R.id.asanInvoiceNumberFrame);
        asankharidInstallmentCountFrame = (FrameLayout) findViewById(R.id.asankharidInstallmentCountFrame);
        paymentIdEditText = (EditText) findViewById(R.id.paymentIdEditText);
        asanInvoiceNumberEditText = (EditText) findViewById(R.id.asanInvoiceNumberEditText);
        amountEditText = (EditText) findViewById(R.id.amountEditText);
        transactionTypesSpinner = (Spinner) findViewById(R.id.pcPosTransactionType);
        asankharidInstallmentCountSpinner = (Spinner) findViewById(R.id.asankharidInstallmentCountSpinner);
        sendTransactionButtonText.setBackgroundResource(R.color.sendTransactionTextDisable);
        mainFrameLayout = (FrameLayout) findViewById(R.id.mainFrame);
        // The activity itself handles these clicks, and onClick routes them by view id.
        nextInstallmentButton.setOnClickListener(this);
        previousInstallmentButton.setOnClickListener(this);
        installmentDateTextView.setOnClickListener(this);
        sendTransactionButton.setOnClickListener(this);
        prepareTransactionButton.setOnClickListener(this);
        installmentAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to an installment amount disables sending until the next prepare.
                activeSendTransaction(true);
                if (s.length() > 0) {
                    // Detached while rewriting the text so the setText below does not re-enter
                    // this watcher; it is re-attached at the end.
                    installmentAmount.removeTextChangedListener(this);
                    String temp = s.toString().replace(",", "");
                    // Keeps at most nine digits by dropping trailing characters; for example
                    // "1234567890" becomes "123456789".
                    while (temp.length() > 9) {
                        temp = temp.substring(0, temp.length() - 1);
                    }
                    // Above 500000000, warns and drops the last digit; for example 600000000
                    // becomes 60000000.
                    if (Long.valueOf(temp) > 500000000) {
                        Toast toast = Toast.makeText(PcPosActivity.this, "\u0645\u0628\u0644\u063a \u0646\u0628\u0627\u06cc\u062f \u0628\u06cc\u0634 \u0627\u0632 500,000,000 \u0631\u064a\u0627\u0644 \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT);
                        ViewGroup group = (ViewGroup) toast.getView();
                        TextView messageTextView = (TextView) group.getChildAt(0);
                        messageTextView.setTextSize(28);
                        toast.show();
                        temp = temp.substring(0, temp.length() - 1);
                    }
                    if (!temp.equals("")) {
                        // Stores the raw digits into the installment being shown, so the list
                        // stays current without pressing next or previous.
                        installmentArrayList.get(currentIndex).setAmount(temp);
                    }
                    // Re-inserts separators, and moving the caret to the end keeps typing in place
                    // after setText resets it.
                    temp = Utils.currencyFormatForString(temp);
                    installmentAmount.setText(temp);
                    installmentAmount.setSelection(installmentAmount.getText().length());
                    installmentAmount.addTextChangedListener(this);
                }
            }
        });
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changing the total amount disables sending until the next prepare.
                activeSendTransaction(true);
                if (s.length() > 0) {
                    // Detached so the formatting setText does not trigger this watcher again.
                    amountEditText.removeTextChangedListener(this);
                    String temp = s.toString().replace(",", "");
                    // Unlike the installment field, the total amount is clamped to exactly
                    // 500,000,000 rather than shortened by a digit; so is a value too long to parse.
                    if (temp.length() > 9 || Long.valueOf(temp) > 500000000) {
                        Toast toast = Toast.makeText(PcPosActivity.this, "\u0645\u0628\u0644\u063a \u0646\u0628\u0627\u06cc\u062f \u0628\u06cc\u0634 \u0627\u0632 500,000,000 \u0631\u064a\u0627\u0644 \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT);
                        ViewGroup group = (ViewGroup) toast.getView();
                        TextView messageTextView = (TextView) group.getChildAt(0);
                        messageTextView.setTextSize(28);
                        toast.show();
                        // For example, typing 6 after 50,000,000 gives 500000006, which is
                        // replaced by 500000000.
                        temp = "500000000";
                    }
                    // The formatted text is what validate later reads and strips of commas.
                    temp = Utils.currencyFormatForString(temp);
                    amountEditText.setText(temp);
                    amountEditText.setSelection(amountEditText.getText().length());
                    amountEditText.addTextChangedListener(this);
                }
            }
        });
        paymentIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the payment id disables sending until the next prepare.
                activeSendTransaction(true);
                if (s.length() > 0) {
                    // Detached during the rewrite for the same reentry reason as the amount
                    // watchers.
                    paymentIdEditText.removeTextChangedListener(this);
                    String temp = s.toString();
                    // Limits the payment id to 18 characters by dropping from the end; no comma
                    // handling is needed here.
                    while (temp.length() > 18) {
                        temp = temp.substring(0, temp.length() - 1);
                    }
                    paymentIdEditText.setText(temp);
                    paymentIdEditText.setSelection(paymentIdEditText.getText().length());
                    paymentIdEditText.addTextChangedListener(this);
                }
            }
        });
        initTransactionSpinner();
        initInstallmentSpinner();
    }

    /**
     * Formats each stored PersianCalendar as 4-digit year, 2-digit month and 2-digit day joined
     * together. Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private String[] convertPersianCalendarArrayToStringArray() {
        String[] result = new String[installmentDates.size()];
        for (int l = 0; l < installmentDates.size(); l++) {
            PersianCalendar p = installmentDates.get(l);
            String date = String.format(Locale.US, "%04d%02d%02d", p.getPersianYear(), p.getPersianMonth(), p.getPersianDay());
            result[l] = date;
        }
        return result;
    }

    /**
     * Shows the installment at the given index and disables sending, since the displayed
     * installment has changed.
     */
    private void setCurrentInstallment(int currentIndex) {
        activeSendTransaction(true);
        this.currentIndex = currentIndex;
        // For example, with three installments at index 2, hasNext is false and only previous is
        // enabled.
        boolean hasNext = installmentArrayList.size() > (currentIndex + 1);
        // An amount of -1 marks an installment with no amount yet, shown as an empty field.
        // Setting non-empty text runs the amount watcher, which writes the same digits back.
        if (installmentArrayList.get(currentIndex).getAmount() != -1)
            installmentAmount.setText(Utils.currencyFormatForString(String.valueOf(installmentArrayList.get(currentIndex).getAmount())));
        else
            installmentAmount.setText("");
        installmentDateTextView.setText(installmentArrayList.get(currentIndex).getFormattedDate());
        // Shows a 1-based position and the total; for example, index 1 of three gives 2 and 3.
        installmentCounterTextView.setText(String.format(Locale.US, "قسط %s از %s", currentIndex + 1, installmentArrayList.size()));
        boolean hasPrevious = currentIndex > 0;
        previousInstallmentButton.setEnabled(hasPrevious);
        if (hasPrevious) {
            previousInstallmentButtonText.setBackgroundResource(R.color.nextAndPreviousButton);
        } else {
            previousInstallmentButtonText.setBackgroundResource(R.color.nextAndPreviousButtonDisable);
        }
        nextInstallmentButton.setEnabled(hasNext);
        if (hasNext) {
            nextInstallmentButtonText.setBackgroundResource(R.color.nextAndPreviousButton);
        } else {
            nextInstallmentButtonText.setBackgroundResource(R.color.nextAndPreviousButtonDisable);
        }
    }


    /**
     * Static, so the spinner listeners can call it with the activity as the argument.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 requests a hide with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks registered in initUi by view id.
        switch (v.getId()) {
            case R.id.installmentDateTextView:
                // The picker starts from a fresh PersianCalendar unless the installment already
                // has a date.
                final PersianCalendar persianCalendar = new PersianCalendar();
                final Installment installment = installmentArrayList.get(currentIndex);
                if (!installment.getDate().equals("")) {
                    // The stored month is one-based while setPersianDate takes the picker's
                    // zero-based month, which matches the +1 applied in onDateSet.
                    persianCalendar.setPersianDate(Integer.valueOf(installment.getYear()), Integer.valueOf(installment.getMounth()) - 1, Integer.valueOf(installment.getDay()));
                }
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                activeSendTransaction(true);
                                persianCalendar.setPersianDate(year, monthOfYear, dayOfMonth);
                                // Stores the date as year, month and day digits; for example, year
                                // 1402, monthOfYear 0 and day 5 give "14020105".
                                installment.setDate(String.format(Locale.US, "%04d%02d%02d", year, monthOfYear + 1, dayOfMonth));
                                // Refreshes the card so the formatted date shows and sending stays
                                // disabled.
                                setCurrentInstallment(currentIndex);
                            }
                        },
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay()
                );
                // The dialog cannot be dismissed by back or an outside touch.
                datePickerDialog.setCancelable(false);
                datePickerDialog.setFirstDayOfWeek(7);
                // The selectable range is the year the picker opens at and the years before and after it.
                datePickerDialog.setYearRange(persianCalendar.getPersianYear() - 1, persianCalendar.getPersianYear() + 1);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.nextInstallment:
                // Saves the visible amount and date into the current installment before moving.
                // Slashes are removed from the displayed date so it matches the digit form that
                // onDateSet stores.
                installmentArrayList.get(currentIndex).setAmount(installmentAmount.getText().toString().replaceAll(",", ""));
                installmentArrayList.get(currentIndex).setDate(installmentDateTextView.getText().toString().replaceAll("/", ""));
                // Safe from overrun only because next is enabled solely when hasNext was true.
                setCurrentInstallment(currentIndex + 1);
                break;
            case R.id.previousInstallment:
                // Saves the visible fields the same way before stepping back.
                installmentArrayList.get(currentIndex).setAmount(installmentAmount.getText().toString().replaceAll(",", ""));
                installmentArrayList.get(currentIndex).setDate(installmentDateTextView.getText().toString().replaceAll("/", ""));
                setCurrentInstallment(currentIndex - 1);
                break;
            case R.id.sendTransaction:
                hideKeyboard(PcPosActivity.this);
                // Sends the request built by the last prepare; the button is enabled only after
                // validate succeeded and no watched field has changed since.
                asyncTask = new AsyncTransaction(this, pcPosRequest, ip, port, "در حال ارتباط با پوز", this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.prepareTransaction:
                // Re-reads settings first, so a request is never built from settings that failed
                // the check.
                if (checkSettings())
                    validate();
                else {
                    Toast.makeText(this, "\u062e\u0637\u0627 \u062f\u0631 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * These callback overrides do nothing, so cancel, timeout and result leave the screen
     * unchanged.
     */
    @Override
    public void onCanceled() {
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void run() {
    }
}
