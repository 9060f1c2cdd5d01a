/*
 * Lets the passenger find a place in two tabs, the map provider's suggestions and the fleet's own
 * places, each a SearchLocationFragment fed by onSearchChange. Picks arrive on the bus through the
 * onPicked overloads: a suggestion is resolved with placeDetail into a BookingLocation. That
 * location is either stored as recent and handed back to the caller, or, while a page edits the
 * home or frequent address, sent over the socket as editProfileAddressPax. The server's
 * UpdateAddressResponse comes back on the bus to onAddressUpdated, which stores the address and
 * updates both pages. All network requests share one CompositeDisposable that onDestroy disposes.
 */
package com.mivitra.taxi.client.feature.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.mapprovider.model.PlaceAutocomplete;
import com.mivitra.mapprovider.model.PlaceDetailResponse;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgActivity;
import com.mivitra.taxi.client.core.app.event.RequestEvent;
import com.mivitra.taxi.client.core.database.DeviceDB;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.response.AppResponse;
import com.mivitra.taxi.client.core.model.response.UpdateAddressResponse;
import com.mivitra.taxi.client.core.network.QUpWebServiceApi;
import com.mivitra.taxi.client.core.util.Messages;
import com.mivitra.taxi.client.core.util.Observables;
import com.mivitra.taxi.client.core.util.ServiceUtils;
import com.mivitra.taxi.library.network.QUpRestAdapter;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Searches the map provider's places (first tab) and the fleet's own (second). A pick is returned
 * as the "location" extra, or saved when made in the home or frequent editor.
 */
public class SearchLocationActivity extends PsgActivity {

    /**
     * The searchType extra is passed unchanged to both pages through one shared argument Bundle.
     */
    public enum SearchType { to, from, home, frequent }

    ViewPager mViewPager;
    TabLayout mPagerTabStrip;
    EditText edtSearch;
    ImageView mIClearSearch;

    /**
     * Index 0 is the map provider's tab and index 1 the fleet's; an entry stays null until the
     * pager instantiates that page.
     */
    private final SearchLocationFragment[] pages = new SearchLocationFragment[2];
    private QUpWebServiceApi api;
    /**
     * Keeps the pick between sending editProfileAddressPax and its answer, which carries no
     * location of its own.
     */
    private BookingLocation editedLocation;
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.search_location_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = QUpRestAdapter.createApi(this, QUpWebServiceApi.class);
        Bundle args = new Bundle();
        args.putSerializable("searchType", getIntent().getSerializableExtra("searchType"));
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new SearchLocationFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Recording here, and not in getItem, also catches fragments the FragmentManager
                // restores without calling getItem, so pages always names the fragments on screen.
                return pages[position] = (SearchLocationFragment) super.instantiateItem(container, position);
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.gg_location : R.string.third_party_location);
            }
        });
        mPagerTabStrip.setupWithViewPager(mViewPager);
    }

    /**
     * An empty query returns both pages to their recent places; otherwise both searches go out at
     * once with the same params.
     */
    void onSearchChange(CharSequence text) {
        String query = text.toString().trim();
        if (query.isEmpty()) {
            for (SearchLocationFragment page : pages) {
                if (page != null) {
                    page.setAdapterHistory();
                    page.tvHistory.setText(R.string.recent_places);
                }
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("query", query);
        params.put("fleetId", DeviceDB.getInstance(this).getFleetCode());
        // Answers can arrive out of order: if "ab" then "abc" is typed, a late answer for "ab"
        // fails isCurrent and is ignored.
        requests.add(api.autocomplete(params).compose(Observables.apply())
                .subscribe(places -> {
                    if (isCurrent(query)) {
                        pages[0].updateViewPlace(places, query);
                    }
                }, this::onFailed));
        requests.add(api.places3rd(params).compose(Observables.apply())
                .subscribe(places -> {
                    if (isCurrent(query)) {
                        pages[1].updateViewPlace3rd(places, query);
                    }
                }, this::onFailed));
    }

    /** An answer to an older query than the box holds now is dropped. */
    private boolean isCurrent(String query) {
        return query.equals(edtSearch.getText().toString().trim());
    }

    /** Answers for a screen that is gone are dropped. */
    @Override
    protected void onDestroy() {
        requests.dispose();
        super.onDestroy();
    }

    /** The page whose address editor is open, else the page shown. */
    private SearchLocationFragment editingPage() {
        // A page in an editor view or with a removal pending wins over the shown page, the first
        // such page in tab order.
        for (SearchLocationFragment page : pages) {
            if (page.currentView != SearchLocationFragment.VIEW_DEFAULT || page.isRemove) {
                return page;
            }
        }
        return pages[mViewPager.getCurrentItem()];
    }

    void onClearSearch() {
        edtSearch.setText("");
    }

    @Subscribe
    public void onPicked(BookingLocation location) {
        SearchLocationFragment page = editingPage();
        if (page.currentView == SearchLocationFragment.VIEW_DEFAULT) {
            SqlPersistentStore.getInstance(this).addRecentLocation(location);
            setResult(RESULT_OK, new Intent().putExtra("location", location));
            finish();
        } else {
            editedLocation = location;
            Messages.showProgress(this);
            callSocket(new RequestEvent(ServiceUtils.getJSONUpdateHomeAddress(
                    page.currentView == SearchLocationFragment.VIEW_HOME ? 0 : 1, location.getAddress(),
                    location.getZipCode(), "", location.getCity(), false, location.getGeo()[0],
                    location.getGeo()[1]), "editProfileAddressPax"));
        }
    }

    @Subscribe
    public void onPicked(PlaceAutocomplete place) {
        // A suggestion is first resolved with placeDetail; the answer reaches
        // onPicked(PlaceDetailResponse), which passes its searchDetail on as a BookingLocation.
        requests.add(api.placeDetail(Collections.singletonMap("placeId", place.getPlaceId())).compose(Observables.apply())
                .subscribe(this::onPicked, this::onFailed));
    }

    @Subscribe
    public void onPicked(PlaceDetailResponse place) {
        onPicked(place.getSearchDetail());
    }

    @Subscribe
    public void onAddressUpdated(UpdateAddressResponse response) {
        Messages.closeMessage();
        SearchLocationFragment page = editingPage();
        // isRemove is cleared before the return code is checked, so a refused removal also ends
        // the pending state.
        boolean removed = page.isRemove;
        page.isRemove = false;
        if (!"200".equals(response.getReturnCode())) {
            Messages.showToast(this, R.string.address_not_saved, false);
            return;
        }
        boolean home = page.searchType == SearchType.home || page.isHomeClick;
        // A removal stores null in that slot and clears the field on both pages.
        BookingLocation saved = removed ? null : editedLocation;
        String address = removed ? null : saved.getAddress();
        SqlPersistentStore.getInstance(this).saveAddress(home ? 0 : 1, saved);
        // Both pages are updated so each tab shows the same saved addresses.
        for (SearchLocationFragment each : pages) {
            if (home) {
                each.homeLocation = saved;
                each.updateHomeSaved(address);
            } else {
                each.frequentLocation = saved;
                each.updateFrequentSaved(address);
            }
        }
        // Returns the page to its default view, with the search box emptied and its hint restored.
        page.currentView = SearchLocationFragment.VIEW_DEFAULT;
        page.btnRemoveAddress.setVisibility(View.GONE);
        page.llHomeAddress.setVisibility(View.VISIBLE);
        page.tvHistory.setVisibility(View.VISIBLE);
        edtSearch.setHint(R.string.search_hint);
        edtSearch.setText("");
    }

    /**
     * Shared error handler of every request in this screen: logs the error, then shows a short
     * toast.
     */
    private void onFailed(Throwable error) {
        AppResponse.error(error);
        Messages.showToast(this, R.string.search_failed, false);
    }
}
