/*
 * Settings screen that loads the PC-POS connection and terminal settings from
 * Global.sharedPreferences into a form, and writes them back when the save view is clicked.
 * onCreate binds the views in initUi and fills the spinner in initPcPosVersionSpinner before it
 * restores any stored value, because setSelection has nothing to select until the adapter is set.
 * saveSettings commits every field under the same keys that onCreate reads. A stored 0 or empty
 * string marks a value as unset.
 */
package com.bralero.myapplication;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bralero.myapplication.ui.activities.BaseActivity;

import ir.bralero.pc_pos_library.PcPosRequest;

public class SettingActivity extends BaseActivity {
    private LinearLayout merchantIdBorder;
    private LinearLayout posSerialBorder;
    private LinearLayout terminalIdBorder;
    private LinearLayout ipBorder;
    private LinearLayout portBorder;

    private EditText posSerialEditText;
    private EditText merchantIdEditText;
    private EditText terminalIdEditText;
    private EditText ipEditText;
    private EditText portEditText;

    private Spinner pcPosVersionsSpinner;
    private CheckBox crcCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initUi();
        initPcPosVersionSpinner();

        // A stored version of 0 means none was saved. Otherwise the spinner moves to the index
        // whose PCPOSE_VERSIONS entry equals it, and if no entry matches it keeps its default
        // position. The loop does not stop at the first match, so with duplicate entries the last
        // one wins.
        int pcPosVersion = Global.sharedPreferences.getInt("pcPosVersion", 0);
        if (pcPosVersion != 0) for (int i = 0; i < PcPosRequest.PCPOSE_VERSIONS.length; i++)
            if (PcPosRequest.PCPOSE_VERSIONS[i] == pcPosVersion)
                pcPosVersionsSpinner.setSelection(i);
        boolean crc = Global.sharedPreferences.getBoolean("crc", false);
        crcCheckbox.setChecked(crc);
        // A null or empty saved string leaves the text field as the layout set it, instead of
        // overwriting it with nothing.
        String posSerial = Global.sharedPreferences.getString("posSerial", null);
        if (posSerial != null && !posSerial.isEmpty()) posSerialEditText.setText(posSerial);
        String merchantId = Global.sharedPreferences.getString("merchantId", null);
        if (merchantId != null && !merchantId.isEmpty()) merchantIdEditText.setText(merchantId);
        String terminalId = Global.sharedPreferences.getString("terminalId", null);
        if (terminalId != null && !terminalId.isEmpty()) terminalIdEditText.setText(terminalId);
        String ip = Global.sharedPreferences.getString("ip", null);
        if (ip != null && !ip.isEmpty()) ipEditText.setText(ip);
        // Port 0 is the unset value that saveSettings writes for an empty or too long entry, so it
        // is not shown. A saved 1100 appears as "1100".
        int port = Global.sharedPreferences.getInt("port", 0);
        if (port != 0) portEditText.setText(String.valueOf(port));
    }

    /**
     * Must run before anything touches the view fields, because this is the only place they are
     * assigned. Clicks on the save view are routed to this activity's onClick.
     */
    private void initUi() {
        merchantIdBorder = findViewById(R.id.merchantIdBorder);
        posSerialBorder = findViewById(R.id.posSerialBorder);
        terminalIdBorder = findViewById(R.id.terminalIdBorder);
        ipBorder = findViewById(R.id.ipBorder);
        portBorder = findViewById(R.id.portBorder);

        posSerialEditText = findViewById(R.id.posSerialEditText);
        merchantIdEditText = findViewById(R.id.merchantIdEditText);
        terminalIdEditText = findViewById(R.id.terminalIdEditText);
        ipEditText = findViewById(R.id.ipEditText);
        portEditText = findViewById(R.id.portEditText);

        pcPosVersionsSpinner = findViewById(R.id.pcPosVersions);
        crcCheckbox = findViewById(R.id.crc);

        View save = findViewById(R.id.save);
        save.setOnClickListener(this);

        // Long press on the title bar fills the form with test values
        findViewById(R.id.titleBar).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pcPosVersionsSpinner.setSelection(1);
                posSerialEditText.setText("YOUR_POS_SERIAL");
                merchantIdEditText.setText("YOUR_MERCHANT_ID");
                terminalIdEditText.setText("YOUR_TERMINAL_ID");
                ipEditText.setText("192.168.1.186");
                portEditText.setText("1100");
                // Returning false reports the long click as not consumed to the Android view
                // system.
                return false;
            }
        });
    }

    /**
     * The adapter lists PCPOSE_VERSIONS_STRING, so a spinner position is also used as an index
     * into PCPOSE_VERSIONS. onCreate and saveSettings both read the same position in that array.
     */
    private void initPcPosVersionSpinner() {
        ArrayAdapter<CharSequence> pcPosVersionsAdapter;
        pcPosVersionsAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, PcPosRequest.PCPOSE_VERSIONS_STRING);
        pcPosVersionsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        pcPosVersionsSpinner.setAdapter(pcPosVersionsAdapter);
        pcPosVersionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any version choice hides the soft keyboard through the BaseActivity helper.
                hideKeyboard(SettingActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Writes every field in one editor and uses commit, which writes synchronously and returns
     * whether it succeeded, so the toast shows the real outcome.
     */
    private void saveSettings() {
        SharedPreferences.Editor editor = Global.sharedPreferences.edit();
        // The selected position is mapped back to the version number, so position 1 stores
        // PCPOSE_VERSIONS[1], not 1.
        editor.putInt("pcPosVersion", PcPosRequest.PCPOSE_VERSIONS[pcPosVersionsSpinner.getSelectedItemPosition()]);
        editor.putBoolean("crc", crcCheckbox.isChecked());
        editor.putString("posSerial", posSerialEditText.getText().toString());
        editor.putString("merchantId", merchantIdEditText.getText().toString());
        editor.putString("terminalId", terminalIdEditText.getText().toString());
        editor.putString("ip", ipEditText.getText().toString());
        // An empty port, or one of more than nine digits, is stored as 0, which is treated as unset
        String portText = portEditText.getText().toString();
        // The nine-digit cap keeps Integer.valueOf within int range: 999999999 fits, while a
        // ten-digit entry could overflow. For example "1100" stores 1100.
        editor.putInt("port", portText.isEmpty() || portText.length() > 9 ? 0 : Integer.valueOf(portText));
        if (editor.commit()) Toast.makeText(this, "SAVED SUCCESSFULLY", Toast.LENGTH_LONG).show();
        else Toast.makeText(this, "SAVE ERROR", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the save view is handled.
        switch (v.getId()) {
            case R.id.save:
                saveSettings();
                break;
        }
    }

    /**
     * The timeout, cancel, result and run hooks required by BaseActivity have no effect on this
     * screen.
     */
    @Override
    public void onTimeOut() {

    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onResult(Object obj) {

    }

    @Override
    public void run() {

    }

}
