/*
 * Is the entry screen. It first checks that a fleet code and a passenger are stored, and opens
 * fleet code entry or sign-in otherwise. Then it shows one screen in its content area. The first
 * screen comes from the launching intent's FragmentEvent, booking by default. Later screens come
 * from the options menu, whose item ids are the FragmentEvent constants, so one showScreen switch
 * serves both paths.
 */
package com.mivitra.taxi.client.core.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.event.FragmentEvent;
import com.mivitra.taxi.client.core.database.DeviceDB;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.Passenger;
import com.mivitra.taxi.client.feature.about.AboutFragment;
import com.mivitra.taxi.client.feature.receipt.ReceiptListFragment;
import com.mivitra.taxi.client.feature.mybook.MyBookActivity;
import com.mivitra.taxi.client.feature.signin.FleetCodeActivity;
import com.mivitra.taxi.client.feature.signin.SignInActivity;
import com.mivitra.taxi.client.feature.trip.NewBookFragment;

/**
 * The launcher: hosts the app's screens, switched from its menu or named by the "event" extra.
 */
public class QUpMainActivity extends PsgActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fleetCode = DeviceDB.getInstance(this).getFleetCode();
        Passenger passenger = SqlPersistentStore.getInstance(this).getPassenger();
        // The fleet code is checked first: with no code the fleet code screen opens even when a
        // passenger is stored, and with a code but no passenger sign-in opens.
        if (fleetCode.isEmpty() || passenger == null) {
            openActivity(fleetCode.isEmpty() ? FleetCodeActivity.class : SignInActivity.class);
            // Finishing and returning keeps this launcher from showing any screen behind the one
            // just opened.
            finish();
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // After a recreation the fragment manager restores the shown fragment itself, so adding
        // one again would stack a second.
        if (savedInstanceState == null) {
            showScreen(getScreen(getIntent()));
        }
    }

    private int getScreen(Intent intent) {
        FragmentEvent event = (FragmentEvent) intent.getSerializableExtra("event");
        // No extra means booking; an extra of new FragmentEvent(FragmentEvent.RECEIPTS) gives 3,
        // the receipt list.
        return event == null ? FragmentEvent.BOOK : event.getType();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, FragmentEvent.BOOK, Menu.NONE, R.string.menu_book);
        menu.add(Menu.NONE, FragmentEvent.MY_BOOK, Menu.NONE, R.string.menu_my_book);
        menu.add(Menu.NONE, FragmentEvent.RECEIPTS, Menu.NONE, R.string.menu_receipt);
        menu.add(Menu.NONE, FragmentEvent.ABOUT, Menu.NONE, R.string.menu_about);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item id goes to showScreen, so an id outside the four constants shows the
        // about screen.
        showScreen(item.getItemId());
        return true;
    }

    void showScreen(int screen) {
        Fragment fragment;
        switch (screen) {
            case FragmentEvent.BOOK:
                fragment = new NewBookFragment();
                break;
            case FragmentEvent.RECEIPTS:
                fragment = new ReceiptListFragment();
                break;
            case FragmentEvent.MY_BOOK:
                fragment = new MyBookActivity();
                Bundle arguments = new Bundle();
                // The list is opened with type 0.
                arguments.putInt(MyBookActivity.TYPE, 0);
                fragment.setArguments(arguments);
                break;
            // ABOUT and any unlisted value land here.
            default:
                fragment = new AboutFragment();
                break;
        }
        // Replace drops whichever fragment held the content area, and no back stack entry is
        // added, so back does not return to the earlier screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
}
