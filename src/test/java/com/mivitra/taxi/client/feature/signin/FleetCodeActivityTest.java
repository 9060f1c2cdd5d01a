/*
 * Checks the fleet-code screen under Robolectric. A first start of the main activity redirects to
 * this screen. Each submitted code is judged by the toast it raises and by the fleet code left in
 * the device store, and an accepted code finishes the screen and opens sign-in. The helpers type
 * into the code field, click continue, then poll with await until the asynchronous answer appears.
 * The picker test opens the fleet list dialog, taps a row and checks that only that row is marked
 * before pressing a dialog button.
 */
package com.mivitra.taxi.client.feature.signin;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.database.DeviceDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FleetCodeActivityTest extends AppTestSupport {

    /**
     * Runs the full create, start and resume cycle, so fields such as edtFleetCode are bound
     * before a test touches them.
     */
    private FleetCodeActivity open() {
        return Robolectric.buildActivity(FleetCodeActivity.class).setup().get();
    }

    private static void submit(FleetCodeActivity activity, String code) {
        activity.edtFleetCode.setText(code);
        activity.findViewById(R.id.btnContinueFleet).performClick();
    }

    /**
     * A refusal means two things: the latest toast matches the given string resource, and the
     * stored fleet code is still empty, so nothing was saved.
     */
    private void refused(FleetCodeActivity activity, String code, int toast) throws Exception {
        submit(activity, code);
        await(() -> activity.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", DeviceDB.getInstance(app).getFleetCode());
    }

    /**
     * Takes the next queued intent off the activity's shadow, so a second call on the same
     * activity returns the intent started after it.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void firstStartAsksTheFleetCodeAndAnActiveCodeOpensSignIn() throws Exception {
        // With no fleet code saved, the main activity finishes at once and starts the fleet-code
        // screen.
        Activity main = Robolectric.buildActivity(QUpMainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(".client.feature.signin.FleetCodeActivity", nextScreen(main));

        FleetCodeActivity activity = open();
        // All three refusals reuse one activity, each waiting for its own toast: an empty field,
        // an inactive fleet and an unknown fleet.
        refused(activity, "", R.string.input_fleet_code_error);
        refused(activity, "oldfleet", R.string.fleet_inactive);
        refused(activity, "nofleet", R.string.error_input_fleet_code_invalid);
        submit(activity, "cityride");
        await(activity::isFinishing);
        assertEquals(".client.feature.signin.SignInActivity", nextScreen(activity));
        // Back from sign-in returns to the fleet-code screen, and a newly opened one is prefilled
        // with the saved code.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.onBackPressed();
        assertEquals(".client.feature.signin.FleetCodeActivity", nextScreen(signIn));
        assertEquals("cityride", open().edtFleetCode.getText().toString());
        // Once a code is stored, a fresh start of the main activity goes straight to sign-in.
        assertEquals(".client.feature.signin.SignInActivity", nextScreen(Robolectric.buildActivity(QUpMainActivity.class).setup().get()));
    }

    @Test
    public void unreachableServerStillStoresTheCode() throws Exception {
        // With the server stopped, the code is still saved and sign-in still opens, so a network
        // failure does not block this step.
        server.stop();
        FleetCodeActivity activity = open();
        submit(activity, "mivitra");
        await(activity::isFinishing);
        assertEquals("mivitra", DeviceDB.getInstance(app).getFleetCode());
        assertEquals(".client.feature.signin.SignInActivity", nextScreen(activity));
    }

    private static void pickRow(FleetCodeActivity activity, int row, int button) {
        activity.tvSelectFleet.performClick();
        // Runs the main looper's pending tasks so that the dialog shown by the tap exists before
        // it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lvFleetCode);
        assertEquals(5, list.getCount());
        // The view, position and id passed are all the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        // Index 2 of the compound drawables is the right-hand slot, and only the tapped row may
        // have one there.
        for (int i = 0; i < 5; i++) {
            assertEquals(i == row, ((TextView) list.getChildAt(i)).getCompoundDrawables()[2] != null);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickerSelectWritesTheTappedFleetAndCloseKeepsTheFields() {
        FleetCodeActivity activity = open();
        pickRow(activity, 3, DialogInterface.BUTTON_POSITIVE);
        // Closing with the negative button after tapping row 0 must not overwrite the fields, so
        // they still show the fleet from row 3.
        pickRow(activity, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Avis South Africa", activity.tvSelectFleet.getText().toString());
        assertEquals("avissa", activity.edtFleetCode.getText().toString());
    }
}
