/*
 * Opens the terms activity with a fromAction extra and checks which page its web view loads and
 * how it closes. Value 1 loads the terms link and back finishes; value 2, which the second test
 * treats as any other action, loads the privacy page, sets the title and lets the home item
 * finish.
 */
package com.mivitra.taxi.client.feature.about;

import android.content.Intent;
import android.view.MenuItem;
import android.webkit.WebView;

import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TermOfUseActivityTest extends AppTestSupport {

    /**
     * Full setup runs onCreate with the extra in place, so the page load has already been
     * requested when the test reads the web view's last loaded url.
     */
    private TermOfUseActivity open(int fromAction) {
        Intent intent = new Intent(app, TermOfUseActivity.class).putExtra("fromAction", fromAction);
        return Robolectric.buildActivity(TermOfUseActivity.class, intent).setup().get();
    }

    @Test
    public void termsLoadTheTermsLinkAndBackCloses() {
        TermOfUseActivity activity = open(1);
        assertEquals("https://www.mivitra.com/terms", shadowOf((WebView) activity.findViewById(R.id.wvTermOfUse)).getLastLoadedUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anyOtherActionLoadsThePrivacyPageAndHomeCloses() {
        TermOfUseActivity activity = open(2);
        assertEquals("Privacy Policy", activity.getTitle().toString());
        assertEquals("https://www.mivitra.com/privacy", shadowOf((WebView) activity.findViewById(R.id.wvTermOfUse)).getLastLoadedUrl());
        // A RoboMenuItem carrying android.R.id.home is passed straight to onOptionsItemSelected,
        // the path the action bar's up button takes.
        MenuItem home = new RoboMenuItem(android.R.id.home);
        activity.onOptionsItemSelected(home);
        assertTrue(activity.isFinishing());
    }
}
