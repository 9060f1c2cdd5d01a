/*
 * Checks the sign-in screen with fleet code "cityride" already stored. It covers the send
 * validation order, the country list, the terms checkbox and links, and then a full phone-and-code
 * sign-in against the server. It ends by checking what the stores keep and that the next start of
 * the main activity stays on the main screen.
 */
package com.mivitra.taxi.client.feature.signin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.database.DeviceDB;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInActivityTest extends AppTestSupport {

    /**
     * Saves the fleet code before building the activity, so the screen opens as it would after the
     * fleet-code step.
     */
    private SignInActivity open() {
        DeviceDB.getInstance(app).addFleetCode("cityride");
        return Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private void awaitToast(int text) throws Exception {
        await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Drains the main looper after the click so that work posted by the click has run before the
     * assertions.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendNeedsPhoneAndTermsAndTheRowsWork() throws Exception {
        SignInActivity activity = open();
        // Send checks the phone before the terms. An empty phone gives the phone error, and a
        // phone with the box unchecked gives the terms error.
        click(activity.findViewById(R.id.btn_send));
        awaitToast(R.string.error_phone_empty);
        activity.mPhoneEdit.setText("5550001");
        click(activity.findViewById(R.id.btn_send));
        awaitToast(R.string.error_term_of_use);

        click(activity.tvCountryFlag);
        assertEquals(View.VISIBLE, activity.listCountryView.getVisibility());
        // Tapping row 1 of the country list sets the dialling code to +44 and the matching flag.
        activity.listCountryView.performItemClick(null, 1, 1);
        assertEquals("+44", activity.tvCountryCode.getText().toString());
        assertEquals("🇬🇧", activity.tvCountryFlag.getText().toString());

        // Tapping the row around the checkbox also toggles it.
        click(activity.findViewById(R.id.llCheckbox));
        assertTrue(activity.cbTerm.isChecked());
        // Each link starts an activity whose fromAction extra is 1 for the terms and 2 for
        // privacy, and 0 would mean the extra was absent.
        click(activity.findViewById(R.id.tvTermOfUseSignup));
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("fromAction", 0));
        click(activity.findViewById(R.id.tvPrivacy));
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("fromAction", 0));
    }

    @Test
    public void theSentCodeSignsInAndTheNextStartShowsTheMainScreen() throws Exception {
        SignInActivity activity = open();
        activity.mPhoneEdit.setText("5550001");
        activity.cbTerm.setChecked(true);
        // The keyboard's send action triggers the request. The server files the code under the
        // number with the default +1 prefix, so await polls until one exists.
        activity.mPhoneEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> server.fleets.verifyCodeFor("+15550001") != null);
        String code = server.fleets.verifyCodeFor("+15550001");

        // Picks a code sure to differ from the real one: "1111" if the real code is "0000",
        // otherwise "0000". It must raise the verify error and leave the screen open.
        activity.mCodeVerify.setText(code.equals("0000") ? "1111" : "0000");
        awaitToast(R.string.error_verify_code);
        assertFalse(activity.isFinishing());

        // Entering the right code is enough to sign in, with no button press.
        activity.mCodeVerify.setText(code);
        await(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(QUpMainActivity.class.getName(), main.getComponent().getClassName());
        // After sign-in, the store holds the passenger's phone and the waiting status text, and
        // the device store holds the fleet's image URL.
        SqlPersistentStore store = SqlPersistentStore.getInstance(app);
        assertEquals("+15550001", store.getPassenger().getPhone());
        assertEquals("Waiting for the dispatcher", store.getTextWaitingStatus());
        assertEquals("https://img.mivitra.com/cityride/", DeviceDB.getInstance(app).getImageUrl());

        // With location permission and a signed-in passenger, the main activity stays open and
        // starts nothing else.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity next = Robolectric.buildActivity(QUpMainActivity.class, main).setup().get();
        assertFalse(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
