/*
 * Signs a passenger in by phone in two requests. onClickSend checks that a number is entered and
 * the terms are accepted, then asks the server to text a verify code. Typing the fourth character
 * of the code sends it for checking. Both requests carry the country code plus number and the
 * fleet code from DeviceDB. On "200" the passenger, fleet info and image URL are saved, and
 * QUpMainActivity replaces this screen.
 */
package com.mivitra.taxi.client.feature.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgActivity;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.database.DeviceDB;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.response.AppResponse;
import com.mivitra.taxi.client.core.network.QUpWebServiceApi;
import com.mivitra.taxi.client.core.util.Messages;
import com.mivitra.taxi.client.core.util.Observables;
import com.mivitra.taxi.client.feature.about.TermOfUseActivity;
import com.mivitra.taxi.library.network.QUpRestAdapter;

import java.util.HashMap;

/**
 * Signs in by a verify code sent to the phone; the right code stores the passenger and the fleet's
 * settings.
 */
public class SignInActivity extends PsgActivity {

    /**
     * These views must be assigned by the time super.onCreate returns, because onCreate uses them
     * right after.
     */
    TextView tvCountryFlag;
    TextView tvCountryCode;
    EditText mPhoneEdit;
    EditText mCodeVerify;
    ListView listCountryView;
    CheckBox cbTerm;

    @Override
    protected int getLayoutId() {
        return R.layout.sign_in_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry of R.array.countries needs at least two space-separated parts, flag first and
        // dialing code second; the first entry is the default.
        String[] countries = getResources().getStringArray(R.array.countries);
        setCountry(countries[0]);
        listCountryView.setAdapter(new ArrayAdapter<>(this, R.layout.item_spinner_cab, countries));
        listCountryView.setOnItemClickListener((parent, view, position, id) -> {
            setCountry(countries[position]);
            listCountryView.setVisibility(View.GONE);
        });
    }

    private void setCountry(String country) {
        // An entry "X +44" shows X as the flag and +44 as the code. Anything after a second space
        // is dropped.
        tvCountryFlag.setText(country.split(" ")[0]);
        tvCountryCode.setText(country.split(" ")[1]);
    }

    void onClickCountry() {
        listCountryView.setVisibility(listCountryView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the keyboard's Send action triggers onClickSend; returning false lets every other
     * action run its default handling.
     */
    boolean onEditorActionPhone(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            onClickSend();
            return true;
        }
        return false;
    }

    void onTextChangeVerifyCode(CharSequence code) {
        // Fires only at exactly four characters. Typing a fifth or deleting to three sends
        // nothing, and editing back to four sends the code again.
        if (code.length() == 4) {
            HashMap<String, Object> params = signInParams();
            params.put("verifyCode", code.toString());
            // The progress dialog is closed on every outcome: first thing in the success callback,
            // or in onError.
            Messages.showProgress(this);
            QUpRestAdapter.createApi(this, QUpWebServiceApi.class).checkVerifyCode(params)
                    .compose(Observables.apply())
                    .subscribe(response -> {
                        Messages.closeMessage();
                        if ("200".equals(response.getReturnCode())) {
                            SqlPersistentStore store = SqlPersistentStore.getInstance(this);
                            store.savePassenger(response.getPassenger());
                            store.saveFleetInfo(response.getFleetInfo());
                            DeviceDB.getInstance(this).setImageUrl(response.getImageUrl());
                            // finish after opening the main screen, so Back there does not return
                            // to sign-in.
                            openActivity(QUpMainActivity.class);
                            finish();
                        } else {
                            Messages.showToast(this, R.string.error_verify_code, false);
                        }
                    }, this::onError);
        }
    }

    void onClickTermOfUse() {
        startActivity(new Intent(this, TermOfUseActivity.class).putExtra("fromAction", 1));
    }

    void onClickPrivacy() {
        startActivity(new Intent(this, TermOfUseActivity.class).putExtra("fromAction", 2));
    }

    void onClickSend() {
        if (TextUtils.isEmpty(mPhoneEdit.getText())) {
            Messages.showToast(this, R.string.error_phone_empty, false);
            return;
        }
        if (!cbTerm.isChecked()) {
            Messages.showToast(this, R.string.error_term_of_use, false);
            return;
        }
        Messages.showProgress(this);
        QUpRestAdapter.createApi(this, QUpWebServiceApi.class).sendVerifyCode(signInParams())
                .compose(Observables.apply())
                .subscribe(response -> {
                    Messages.closeMessage();
                    Messages.showToast(this, R.string.verify_code_sent, false);
                    // The send request's return code is not checked: any answer shows the sent
                    // toast and moves focus to the code field.
                    mCodeVerify.requestFocus();
                }, this::onError);
    }

    @Override
    public void onBackPressed() {
        // Back opens the fleet code screen and finishes this one rather than leaving the app's
        // task.
        openActivity(FleetCodeActivity.class);
        finish();
    }

    void onCheckBoxClick() {
        cbTerm.setChecked(!cbTerm.isChecked());
    }

    private HashMap<String, Object> signInParams() {
        HashMap<String, Object> params = new HashMap<>();
        // The country code and typed digits are joined with no separator, e.g. "+44" and "7700"
        // give "+447700".
        params.put("phone", tvCountryCode.getText().toString() + mPhoneEdit.getText());
        params.put("fleetId", DeviceDB.getInstance(this).getFleetCode());
        return params;
    }

    /**
     * Shared error path for both requests: logs the error, closes the progress dialog and shows a
     * network toast.
     */
    private void onError(Throwable e) {
        AppResponse.error(e);
        Messages.closeMessage();
        Messages.showToast(this, R.string.error_network, false);
    }
}
