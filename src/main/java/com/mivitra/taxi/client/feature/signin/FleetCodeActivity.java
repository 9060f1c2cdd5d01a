/*
 * Asks the user for a fleet code, checks it with the server and, when it is accepted, stores it on
 * the device and moves to SignInActivity. onCreate prefills and focuses the code field, picks
 * between a fleet picker and a free-text field, and records that choice in isMultiFleet. In picker
 * mode, onSelectFleetClick opens a dialog: tapping a row sets selectedFleetId and
 * selectedFleetName, and the Select button copies the id into edtFleetCode. OnContinueClick reads
 * the code from edtFleetCode in both modes, validates it, posts it through
 * QUpWebServiceApi.checkFleetCode and acts on the reply.
 */
package com.mivitra.taxi.client.feature.signin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgActivity;
import com.mivitra.taxi.client.core.database.DeviceDB;
import com.mivitra.taxi.client.core.model.AvisFleetCode;
import com.mivitra.taxi.client.core.model.response.AppResponse;
import com.mivitra.taxi.client.core.network.QUpWebServiceApi;
import com.mivitra.taxi.client.core.util.Messages;
import com.mivitra.taxi.client.core.util.Observables;
import com.mivitra.taxi.library.network.QUpRestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class FleetCodeActivity extends PsgActivity {
    @Inject ActionBar actionBar;

    @BindView(R.id.edtFleetCode) EditText edtFleetCode;
    @BindView(R.id.tvSelectFleet) TextView tvSelectFleet;

    /**
     * Pending picker choice: set on each row tap and written to the views only when the dialog's
     * Select button is pressed. Both start empty and keep the last tapped fleet across dialog
     * openings.
     */
    String selectedFleetId = "";
    String selectedFleetName = "";
    /**
     * Set in onCreate; OnContinueClick reads it only to choose which error toast to show for an
     * empty code.
     */
    boolean isMultiFleet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Prefills the code with element 1 of the array returned by getTestingInfo, then moves the
        // cursor to the end of that text.
        edtFleetCode.setText(DeviceDB.getInstance(FleetCodeActivity.this).getTestingInfo()[1]);
        edtFleetCode.setSelection(edtFleetCode.length());
        // Focus is requested at once, but the keyboard is shown by a task posted to the view, so
        // showSoftInput runs only after the current UI work is done.
        focusAndShowKeyboard(edtFleetCode);

        // Build flavour check: fleet picker for the multi-fleet build, free-text code otherwise
        if ("top".equals("avispaxmultifleet")) {
            tvSelectFleet.setVisibility(View.VISIBLE);
            edtFleetCode.setVisibility(View.GONE);
            actionBar.setTitle(getString(R.string.app_name));
            isMultiFleet = true;
        } else {
            tvSelectFleet.setVisibility(View.GONE);
            edtFleetCode.setVisibility(View.VISIBLE);
            actionBar.setTitle(getString(R.string.fleet_code));
            isMultiFleet = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fleet_code_activity;
    }

    @OnClick(R.id.tvSelectFleet) void onSelectFleetClick() {
        AlertDialog.Builder builder = Messages.getBuilder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.fleet_code_dialog, null, false);
        builder.setView(dialogView);
        ListView lvFleetCode = dialogView.findViewById(R.id.lvFleetCode);
        // The list is rebuilt with the same five fleets each time the dialog opens.
        List<AvisFleetCode> listFleetCode = new ArrayList<AvisFleetCode>();
        AvisFleetCode fleetChina = new AvisFleetCode("Avis China", "avisbudget");
        AvisFleetCode fleetIndia = new AvisFleetCode("Avis India", "avisindia");
        AvisFleetCode fleetSingapore = new AvisFleetCode("Avis Singapore", "avissingapore");
        AvisFleetCode fleetSA = new AvisFleetCode("Avis South Africa", "avissa");
        AvisFleetCode fleetJordan = new AvisFleetCode("Avis Jordan", "avisjordan");

        listFleetCode.add(fleetChina);
        listFleetCode.add(fleetIndia);
        listFleetCode.add(fleetSingapore);
        listFleetCode.add(fleetSA);
        listFleetCode.add(fleetJordan);

        final FleetCodeAdapter fleetCodeAdapter = new FleetCodeAdapter(this,
                R.layout.item_spinner_cab, listFleetCode);
        lvFleetCode.setAdapter(fleetCodeAdapter);
        lvFleetCode.setOnItemClickListener((parent, view, position, id) -> {
            // Mark only the tapped row with the check icon
            for (int i = 0; i < listFleetCode.size(); i++) {
                if (i == position) {
                    ((TextView) lvFleetCode.getChildAt(i))
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_sent, 0);
                } else {
                    ((TextView) lvFleetCode.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            selectedFleetId = fleetCodeAdapter.getItem(position).getFleetId();
            selectedFleetName = fleetCodeAdapter.getItem(position).getShowName();
        });
        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Select copies the current values even if no row was tapped, so on a first opening both
        // views get empty strings. The id goes into the hidden edtFleetCode because
        // OnContinueClick reads only that field.
        builder.setPositiveButton(getString(R.string.select), (dialogInterface, i) -> {
            tvSelectFleet.setText(selectedFleetName);
            edtFleetCode.setText(selectedFleetId.trim());
        });
        // With cancel disabled, back presses and outside taps don't close the dialog; only Close
        // or Select does.
        builder.setCancelable(false);
        builder.show();
    }

    @OnClick(R.id.btnContinueFleet) void OnContinueClick() {
        // The picker-mode check runs first, so an empty code there shows the select-fleet message
        // rather than the input message below.
        if (TextUtils.isEmpty(edtFleetCode.getText().toString()) && (isMultiFleet)) {
            Messages.showToast(this, R.string.select_fleet_code_error, false);
            return;
        }

        if (TextUtils.isEmpty(edtFleetCode.getText().toString())) {
            Messages.showToast(this, R.string.input_fleet_code_error, false);
            return;
        }

        // The progress indicator is shown before the request and closed in both the success and
        // the error handler.
        Messages.showProgress(this);
        hideSoftKeyboard(edtFleetCode);
        HashMap<String, Object> fleetParams = new HashMap<>();
        // The code is sent exactly as typed, untrimmed; only the picker path trims it.
        fleetParams.put("fleetId", edtFleetCode.getText().toString());

        QUpWebServiceApi service = QUpRestAdapter.createApi(this, QUpWebServiceApi.class);
        service.checkFleetCode(fleetParams)
                .compose(Observables.apply())
                .subscribe(response -> {
                            Messages.closeMessage();
                            // Accepted only when a reply exists with return code "200". isActive
                            // then decides between a toast that leaves the user on this screen and
                            // saving the code and moving on to SignInActivity.
                            if (response != null && response.getReturnCode().equals("200")) {
                                if (!response.isActive()) {
                                    Messages.showToast(this, R.string.fleet_inactive, true);
                                } else {
                                    DeviceDB.getInstance(this).addFleetCode(edtFleetCode.getText().toString());
                                    openActivity(SignInActivity.class);
                                    // finish removes this screen, so going back from sign-in does
                                    // not return here.
                                    finish();
                                }
                            } else {
                                Messages.showToast(this, R.string.error_input_fleet_code_invalid, false);
                            }
                        },
                        e -> {
                            // The fleet code is still saved and sign-in continues when the check fails
                            AppResponse.error(e);
                            Messages.closeMessage();
                            DeviceDB.getInstance(this).addFleetCode(edtFleetCode.getText().toString());
                            openActivity(SignInActivity.class);
                            finish();
                        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Hides the keyboard for the window that holds the given view.
     */
    protected void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void focusAndShowKeyboard(View view) {
        view.requestFocus();
        view.post(showKeyboardTask);
    }

    /**
     * Posted from focusAndShowKeyboard. It always targets edtFleetCode, whatever view was passed
     * there, and does nothing if the input service is unavailable.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(edtFleetCode, 0);
            }
        }
    };
}
