/*
 * Drives the About screen of the main activity under Robolectric after a sign-in, checking its
 * text, the intents its links start and how it picks between a fleet web page and its built-in
 * layout. Each test goes through openAbout, which builds the activity, selects the About menu item
 * and flushes fragment transactions so the views exist before any assertion. The support line is
 * checked through the email intent wrapped in a chooser. The two clickable spans in the terms text
 * are told apart by the fromAction extra each puts on the activity it starts. The hotline test
 * covers the permission request first, then the call once the permission is granted.
 */
package com.mivitra.taxi.client.feature.about;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.app.event.FragmentEvent;
import com.mivitra.taxi.client.core.database.DeviceDB;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.fleet.FleetInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutFragmentTest extends AppTestSupport {

    /**
     * Runs before each test, so every About screen opens in the state that signIn sets up for this
     * fleet.
     */
    @Before
    public void signInFirst() {
        signIn("mivitra");
    }

    private QUpMainActivity openAbout() {
        QUpMainActivity activity = Robolectric.buildActivity(QUpMainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(FragmentEvent.ABOUT);
        // The menu click only queues the fragment change; without executing pending transactions
        // the About views may not be attached yet and findViewById would return null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void aboutShowsVersionSupportAddressAndTermsLinks() {
        QUpMainActivity activity = openAbout();
        assertEquals("About", activity.getTitle().toString());
        assertEquals("Version 4.6.2000 (R30033)", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
        TextView support = activity.findViewById(R.id.tvIfYou);
        assertEquals("support@mivitra.com", support.getText().toString().trim());

        support.performClick();
        // The click starts a chooser, so the email intent is read from the chooser's EXTRA_INTENT
        // rather than from the started intent itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@mivitra.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        TextView terms = activity.findViewById(R.id.txtTermsOfUser);
        assertEquals("Please read our Terms of Use and Privacy Policy to learn more.", terms.getText().toString());
        // The test relies on span 0 being the terms link and span 1 the privacy link; the
        // fromAction extra, 1 or 2, is what tells their started activities apart.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("fromAction", 0));
        links[1].onClick(terms);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermOfUseActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(2, privacy.getIntExtra("fromAction", 0));
    }

    @Test
    public void fleetPageReplacesTheBuiltInLayout() {
        // Fleet info whose paxApp has defaultContent false and a relative url is stored before the
        // screen opens, so the fragment shows the web view and hides rlOldFlow; the loaded url is
        // DeviceDB's image url with that relative path appended.
        SqlPersistentStore.getInstance(app).saveFleetInfo(new Gson().fromJson(
                "{aboutSetting: {paxApp: {defaultContent: false, url: 'about/pax.html'}}}", FleetInfo.class));
        QUpMainActivity activity = openAbout();
        WebView page = activity.findViewById(R.id.wvAbout);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlOldFlow).getVisibility());
        assertEquals(DeviceDB.getInstance(app).getImageUrl() + "about/pax.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void hotlineAsksForThePermissionBeforeCalling() {
        QUpMainActivity activity = openAbout();
        // The fragment lives in the R.id.content container, so it is fetched there and its hotline
        // handler is called directly instead of clicking a view.
        AboutFragment about = (AboutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        about.onHotlineClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the started activities so the intent read after the grant is the one from the
        // second click and not something left over from the first attempt.
        shadowOf(activity).clearNextStartedActivities();

        // With CALL_PHONE granted, the same handler is expected to start an ACTION_CALL intent
        // instead of asking again.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        about.onHotlineClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: +18005550100", call.getDataString());
    }
}
