/*
 * Drives the location search activity, opened with a searchType extra, and checks search results,
 * picks returned as the activity result, the recent-places history, the saved home and frequent
 * places and failure toasts. The activity holds a view pager of SearchLocationFragment pages. Page
 * 0's list shows search results and history, and page 1's list gives the fleet place. Helpers
 * reach each page's list and keySearch field directly. Queries go into the shared edtSearch box
 * and results arrive asynchronously, so the tests poll with await on the page's keySearch and row
 * count. A pick finishes the activity with RESULT_OK and the chosen BookingLocation in the
 * "location" extra.
 */
package com.mivitra.taxi.client.feature.location;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.mapprovider.model.PlaceAutocomplete;
import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpApplication;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchLocationActivityTest extends AppTestSupport {

    /**
     * The controller is kept so tests can recreate or destroy the activity; activity must be
     * reassigned after each recreate because a new instance replaces the old one.
     */
    private ActivityController<SearchLocationActivity> controller;
    private SearchLocationActivity activity;
    private SqlPersistentStore store;

    @Before
    public void signInAsPassenger() {
        signIn("mivitra");
        store = SqlPersistentStore.getInstance(app);
    }

    private void open(SearchLocationActivity.SearchType type) {
        controller = Robolectric.buildActivity(SearchLocationActivity.class,
                new Intent(app, SearchLocationActivity.class).putExtra("searchType", type)).setup();
        activity = controller.get();
    }

    private SearchLocationFragment page(int index) {
        // Pages are looked up by their index in the fragment manager's list, so this relies on the
        // pager's fragments being added in page order.
        return (SearchLocationFragment) activity.getSupportFragmentManager().getFragments().get(index);
    }

    private ListView list(int page) {
        return page(page).mListViewLocation;
    }

    private void search(String query, int page, int rows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edtSearch)).setText(query);
        // Waiting on both keySearch and the row count avoids reading a list still filled by an
        // earlier query, which might already hold the expected number of rows.
        await(() -> query.equals(page(page).keySearch) && list(page).getCount() == rows);
    }

    private BookingLocation pick(int page, int row) throws InterruptedException {
        // The row index is passed as both position and id, with no row view.
        list(page).performItemClick(null, row, row);
        await(activity::isFinishing);
        assertEquals(SearchLocationActivity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked location travels as a Serializable extra, so it is read back with
        // getSerializableExtra and cast.
        return (BookingLocation) shadowOf(activity).getResultIntent().getSerializableExtra("location");
    }

    /** Clicks a view and lets the click listeners take clicks again. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchReturnsThePickAndKeepsItInTheHistory() throws Exception {
        open(SearchLocationActivity.SearchType.to);
        // Recreating right after opening checks that the first page comes back empty, with no
        // rows, before any search.
        activity = controller.recreate().get();
        assertEquals(0, list(0).getCount());
        search("airport", 0, 2);
        // The second recreate must restore both the query and its two results, so keySearch and
        // the row count are awaited again on the new instance.
        activity = controller.recreate().get();
        await(() -> "airport".equals(page(0).keySearch) && list(0).getCount() == 2);
        assertEquals("City Airport", ((PlaceAutocomplete) list(0).getAdapter().getItem(0)).getName());
        BookingLocation picked = pick(0, 0);
        assertEquals("780 Airport Road", picked.getAddress());
        // The pick is also written to the store's recent locations, where it appears at index 0.
        assertEquals("780 Airport Road", store.getRecentLocation().get(0).getAddress());

        open(SearchLocationActivity.SearchType.to);
        // On a fresh open with an empty query, page 0's list shows the history, so the address
        // just picked is its first item.
        assertEquals(picked.getAddress(), ((BookingLocation) list(0).getAdapter().getItem(0)).getAddress());
        search("nowhere", 0, 0);
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("a");
        click(R.id.search_clear);
        // The sleep and main-looper idle give the clear time to take effect; the list then falls
        // back to the single history entry in a HomeFrequentAdapter under the recent-places
        // heading.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(0).getCount());
        assertTrue(list(0).getAdapter() instanceof HomeFrequentAdapter);
        assertEquals(app.getString(R.string.recent_places), page(0).tvHistory.getText().toString());

        ((EditText) activity.findViewById(R.id.edtSearch)).setText("union");
        // Text is typed and the activity is left and destroyed while that search is pending; once
        // the delayed work runs, no toast may appear.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fleetPlaceIsListedAndPickedAsThirdParty() throws Exception {
        open(SearchLocationActivity.SearchType.from);
        // The fleet place appears on page 1, and its pick comes back marked by getFrom as "3rd".
        search("depot", 1, 1);
        BookingLocation picked = pick(1, 0);
        assertEquals("90 Depot Lane", picked.getAddress());
        assertEquals("3rd", picked.getFrom());
    }

    @Test
    public void homeAndFrequentAreSavedPostedAndRemoved() throws Exception {
        // The socket client is connected for p1 before opening, so saving and removing home can be
        // checked in the server's saved places as well as in the store.
        QUpApplication.get(app).getSocketClient().connect("p1");
        open(SearchLocationActivity.SearchType.to);
        // After a tap on the home slot, the next pick is saved as home and shown in that slot
        // instead of finishing the activity.
        click(R.id.tvAddressHomeSaved);
        search("depot", 1, 1);
        // The pager is moved to page 1 so its list is the visible one when the row is clicked,
        // then moved back for the frequent-place steps.
        activity.mViewPager.setCurrentItem(1);
        list(1).performItemClick(null, 0, 0);
        await(() -> page(0).tvAddressHomeSaved.getText().toString().equals("90 Depot Lane"));
        assertEquals("90 Depot Lane", store.getHome().getAddress());
        assertEquals("90 Depot Lane", server.places.saved.get("p10").get("address").getAsString());
        activity.mViewPager.setCurrentItem(0);

        click(R.id.tvAddressFrequentSaved);
        search("stadium", 0, 1);
        list(0).performItemClick(null, 0, 0);
        await(() -> page(0).tvAddressFrequentSaved.getText().toString().equals("24 Willie Mays Plaza"));
        assertEquals("24 Willie Mays Plaza", store.getFrequent().getAddress());

        // The home icon loads the saved home into page 0's list, and the remove button then clears
        // it from the slot, the store and the server's saved places.
        click(R.id.imvHomeSaved);
        assertEquals("90 Depot Lane", ((BookingLocation) list(0).getAdapter().getItem(0)).getAddress());
        click(R.id.btn_remove_address);
        await(() -> page(0).tvAddressHomeSaved.getText().toString().isEmpty());
        assertNull(store.getHome());
        assertNull(server.places.saved.get("p10"));

        // With a frequent place already saved, tapping its slot returns that place as the result
        // and finishes, unlike the first tap when the slot was empty.
        click(R.id.tvAddressFrequentSaved);
        await(activity::isFinishing);
        assertEquals("24 Willie Mays Plaza", ((BookingLocation) shadowOf(activity).getResultIntent()
                .getSerializableExtra("location")).getAddress());
    }

    @Test
    public void failuresShowAMessageAndKeepTheStore() throws Exception {
        // A home place is saved only to the store before opening in home mode, so the remove
        // button has something to act on.
        store.saveAddress(0, new Gson().fromJson("{address: '1 Civic Plaza', geo: [37.7, -122.4]}", BookingLocation.class));
        open(SearchLocationActivity.SearchType.home);
        // Removal is expected to fail here, showing the address_not_saved toast while the store
        // keeps the home place.
        click(R.id.btn_remove_address);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.address_not_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("1 Civic Plaza", store.getHome().getAddress());

        // With the server stopped, a typed search must end in the search_failed toast.
        server.stop();
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("airport");
        await(() -> activity.getString(R.string.search_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
