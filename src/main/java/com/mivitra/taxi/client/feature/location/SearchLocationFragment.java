/*
 * Shows the search screen's location list together with the saved home and frequent addresses,
 * which are read from SqlPersistentStore when the view is created. The searchType argument decides
 * the starting content: recent history for to and from, or the single saved entry for home and
 * frequent. updateViewHistory, updateViewPlace and updateViewPlace3rd each replace the list
 * adapter, and onItemClick chooses what to post on the bus from whichever adapter type is current.
 * The public fields currentView, isHomeClick and isRemove are set by the edit and remove actions
 * here; the remove action builds an address-update request and sends it through sendRequest.
 */
package com.mivitra.taxi.client.feature.location;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.mapprovider.model.Place3rdLocation;
import com.mivitra.mapprovider.model.PlaceAutocomplete;
import com.mivitra.mapprovider.model.PlaceDetailResponse;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgFragment;
import com.mivitra.taxi.client.core.app.event.RequestEvent;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.util.Messages;
import com.mivitra.taxi.client.core.util.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchLocationFragment extends PsgFragment {

  @BindView(R.id.llHomeAddress)
  LinearLayout llHomeAddress;

  @BindView(R.id.lvLocation)
  ListView mListViewLocation;

  @BindView(R.id.tvHistory)
  TextView tvHistory;

  @BindView(R.id.btn_remove_address)
  Button btnRemoveAddress;

  @BindView(R.id.tvAddressFrequentSaved)
  TextView tvAddressFrequentSaved;

  @BindView(R.id.tvAddressHomeSaved)
  TextView tvAddressHomeSaved;

  @BindView(R.id.imvHomeSaved)
  ImageView imvHomeSaved;

  @BindView(R.id.imvFrequentSaved)
  ImageView imvFrequentSaved;

  /**
   * Read from the arguments in onViewCreated; while null every comparison against it is false, so
   * no history and no saved-address view are shown.
   */
  SearchLocationActivity.SearchType searchType;
  /**
   * Loaded from the store only on the first setAdapterHistory call; later calls reuse this list
   * instead of reloading.
   */
  private List<BookingLocation> recentLocations;
  /**
   * Query last handed to an update method; updateViewHistory overwrites it, with null when history
   * is shown from this class.
   */
  public String keySearch;
  BookingLocation homeLocation;
  /**
   * Taken once in onViewCreated; updateHomeSaved and updateFrequentSaved change only the labels
   * and icons, never these fields.
   */
  BookingLocation frequentLocation;
  /**
   * Values for currentView: 0 for the default list, 1 while editing home, 2 while editing
   * frequent.
   */
  static final int VIEW_DEFAULT = 0;
  static final int VIEW_HOME = 1;
  static final int VIEW_FREQUENT = 2;
  public int currentView = VIEW_DEFAULT;
  /**
   * True after entering home edit mode, false after frequent; btnRemoveAddress uses it to pick
   * home when searchType is not home.
   */
  public boolean isHomeClick;
  /**
   * Set just before a remove request is sent; nothing in this class resets it.
   */
  public boolean isRemove;

  @Override
  protected int getLayoutId() {
    return R.layout.search_location_fragment;
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle args = getArguments();
    // Needs an arguments bundle holding a serialized SearchType under the key searchType; without
    // a bundle this line throws.
    this.searchType = (SearchLocationActivity.SearchType) args.getSerializable("searchType");
    if (searchType == SearchLocationActivity.SearchType.to || searchType == SearchLocationActivity.SearchType.from) {
      setAdapterHistory();
    }
    FragmentActivity activity = getActivity();
    this.homeLocation = SqlPersistentStore.getInstance(activity).getHome();
    this.frequentLocation = SqlPersistentStore.getInstance(activity).getFrequent();
    // A saved entry fills its label and shows its edit icon; with none the icon is hidden, so
    // onEditHomeAddress cannot be tapped.
    if (homeLocation != null) {
      tvAddressHomeSaved.setText(homeLocation.getAddress());
      imvHomeSaved.setVisibility(View.VISIBLE);
    }
    else {
      imvHomeSaved.setVisibility(View.GONE);
    }
    if (frequentLocation != null) {
      tvAddressFrequentSaved.setText(frequentLocation.getAddress());
      imvFrequentSaved.setVisibility(View.VISIBLE);
    }
    else {
      imvFrequentSaved.setVisibility(View.GONE);
    }
    // Runs after the labels are filled, so for home or frequent the single-entry view replaces
    // whatever the list held; for to and from the history set above stays.
    if (searchType == SearchLocationActivity.SearchType.home) {
      showHomeAddress();
    }
    else if (searchType == SearchLocationActivity.SearchType.frequent) {
      showFrequentAddress();
    }
  }

  /**
   * Null hides the icon and blanks the label; any other value, an empty string included, is shown
   * with the icon visible.
   */
  void updateHomeSaved(String address) {
    if (address == null) {
      tvAddressHomeSaved.setText("");
      imvHomeSaved.setVisibility(View.GONE);
    }
    else {
      tvAddressHomeSaved.setText(address);
      imvHomeSaved.setVisibility(View.VISIBLE);
    }
  }

  void updateFrequentSaved(String address) {
    if (address == null) {
      tvAddressFrequentSaved.setText("");
      imvFrequentSaved.setVisibility(View.GONE);
    }
    else {
      tvAddressFrequentSaved.setText(address);
      imvFrequentSaved.setVisibility(View.VISIBLE);
    }
  }

  /**
   * With no recent rows the list gets an empty HomeFrequentAdapter, clearing earlier results;
   * otherwise the cached history is shown with a null search key.
   */
  public void setAdapterHistory() {
    FragmentActivity activity = getActivity();
    if (recentLocations == null) {
      recentLocations = SqlPersistentStore.getInstance(activity).getRecentLocation();
    }
    if (recentLocations == null || recentLocations.isEmpty()) {
      HomeFrequentAdapter adapter = new HomeFrequentAdapter(activity);
      mListViewLocation.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
    else {
      updateViewHistory(recentLocations, null);
    }
  }

  /**
   * With a saved frequent entry the list shows it as its single row and the remove button appears;
   * with none the list keeps its current adapter. The header row and history label are hidden
   * either way.
   */
  private void showFrequentAddress() {
    if (frequentLocation != null) {
      btnRemoveAddress.setVisibility(View.VISIBLE);
      List<BookingLocation> locationList = new ArrayList<>();
      locationList.add(frequentLocation);
      updateViewHistory(locationList, null);
    }
    llHomeAddress.setVisibility(View.GONE);
    tvHistory.setVisibility(View.GONE);
  }

  /**
   * Same as showFrequentAddress for the home entry, except the remove button is shown after the
   * list is replaced.
   */
  private void showHomeAddress() {
    if (homeLocation != null) {
      List<BookingLocation> locationList = new ArrayList<>();
      locationList.add(homeLocation);
      updateViewHistory(locationList, null);
      btnRemoveAddress.setVisibility(View.VISIBLE);
    }
    llHomeAddress.setVisibility(View.GONE);
    tvHistory.setVisibility(View.GONE);
  }

  @OnClick(R.id.imvHomeSaved)
  void onEditHomeAddress() {
    // Edit mode is entered first, so currentView and isHomeClick are already set when the remove
    // button becomes visible.
    enterHomeEditMode();
    showHomeAddress();
  }

  @OnClick(R.id.imvFrequentSaved)
  void onEditFrequentAddress() {
    enterFrequentEditMode();
    showFrequentAddress();
  }

  /**
   * Changes the search hint through the host activity, so the fragment must be attached to a
   * SearchLocationActivity or the cast throws.
   */
  private void enterHomeEditMode() {
    currentView = VIEW_HOME;
    isHomeClick = true;
    ((SearchLocationActivity) getActivity()).edtSearch.setHint(getString(R.string.hint_add_address));
  }

  private void enterFrequentEditMode() {
    currentView = VIEW_FREQUENT;
    isHomeClick = false;
    ((SearchLocationActivity) getActivity()).edtSearch.setHint(getString(R.string.hint_add_address));
  }

  @OnClick(R.id.tvAddressHomeSaved)
  void onAddressHomeClick() {
    // A non-empty label means a home entry was saved: it is reloaded from the store and posted as
    // the chosen location. An empty label clears the list and enters home edit mode instead. Any
    // exception is printed and the click ignored.
    try {
      if (!TextUtils.isEmpty(tvAddressHomeSaved.getText())) {
        BookingLocation home = SqlPersistentStore.getInstance(getActivity()).getHome();
        bus.post(home);
      }
      else {
        llHomeAddress.setVisibility(View.GONE);
        tvHistory.setVisibility(View.GONE);
        HomeFrequentAdapter adapter = new HomeFrequentAdapter(getActivity());
        mListViewLocation.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        enterHomeEditMode();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @OnClick(R.id.tvAddressFrequentSaved)
  void onAddressFrequentClick() {
    // Mirror of onAddressHomeClick for the frequent entry, ending in frequent edit mode when the
    // label is empty.
    try {
      if (!TextUtils.isEmpty(tvAddressFrequentSaved.getText())) {
        BookingLocation frequent = SqlPersistentStore.getInstance(getActivity()).getFrequent();
        bus.post(frequent);
      }
      else {
        llHomeAddress.setVisibility(View.GONE);
        tvHistory.setVisibility(View.GONE);
        HomeFrequentAdapter adapter = new HomeFrequentAdapter(getActivity());
        mListViewLocation.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        enterFrequentEditMode();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @OnClick(R.id.btn_remove_address)
  void btnRemoveAddress() {
    FragmentActivity activity = getActivity();
    Messages.showProgress(activity);

    JSONObject params;
    // Home wins when searchType is home or the last edit mode was home; for example, searchType
    // frequent after tapping the home edit icon sends the home entry, since isHomeClick is true.
    // Both branches pass the stored address, zip code and city, an empty fourth value, true, and
    // the first two getGeo elements; only the first argument differs, 0 for home and 1 for
    // frequent.
    if (searchType == SearchLocationActivity.SearchType.home || isHomeClick) {
      BookingLocation home = SqlPersistentStore.getInstance(activity).getHome();
      params = ServiceUtils.getJSONUpdateHomeAddress(
              0,
              home.getAddress(),
              home.getZipCode(),
              "",
              home.getCity(),
              true,
              home.getGeo()[0],
              home.getGeo()[1]
      );
    }
    else {
      BookingLocation frequent = SqlPersistentStore.getInstance(activity).getFrequent();
      params = ServiceUtils.getJSONUpdateHomeAddress(
              1,
              frequent.getAddress(),
              frequent.getZipCode(),
              "",
              frequent.getCity(),
              true,
              frequent.getGeo()[0],
              frequent.getGeo()[1]
      );
    }
    // Set before the request goes out, so it is already true when any response arrives.
    isRemove = true;
    sendRequest(new RequestEvent(params, "editProfileAddressPax"));
  }

  @OnItemClick(R.id.lvLocation)
  public void onItemClick(int position) {
    // What gets posted depends on the adapter now in the list: a BookingLocation from
    // HomeFrequentAdapter, a PlaceDetailResponse for third-party rows, or the PlaceAdapter item;
    // any other adapter posts nothing.
    Adapter adapter = mListViewLocation.getAdapter();
    if (adapter instanceof HomeFrequentAdapter) {
      bus.post(((HomeFrequentAdapter) adapter).getItem(position));
    }
    else if (adapter instanceof Place3rdAdapter) {
      BookingLocation searchTerm = ((Place3rdAdapter) adapter).getItem(position).getLocation();
      // The location is tagged with 3rd and then wrapped as the search detail of a fresh
      // PlaceDetailResponse.
      searchTerm.setFrom("3rd");
      PlaceDetailResponse place = new PlaceDetailResponse();
      place.setSearchDetail(searchTerm);
      bus.post(place);
    }
    else if (adapter instanceof PlaceAdapter) {
      bus.post(((PlaceAdapter) adapter).getItem(position));
    }
  }

  /**
   * Each update builds a new adapter instead of editing the old one, so the instanceof checks in
   * onItemClick match the source of the rows on screen; the label is retitled for that source.
   */
  public void updateViewPlace(List<PlaceAutocomplete> predictions, String keySearch) {
    this.keySearch = keySearch;
    PlaceAdapter adapter = new PlaceAdapter(getActivity());
    adapter.addAll(predictions);
    mListViewLocation.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    tvHistory.setText(R.string.gg_location);
  }

  public void updateViewPlace3rd(List<Place3rdLocation> predictions, String keySearch) {
    this.keySearch = keySearch;
    Place3rdAdapter adapter = new Place3rdAdapter(getActivity());
    adapter.addAll(predictions);
    mListViewLocation.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    tvHistory.setText(R.string.third_party_location);
  }

  /**
   * Unlike the place updates this leaves the tvHistory text as it is, and it stores keySearch even
   * when null, clearing any earlier query.
   */
  public void updateViewHistory(List<BookingLocation> locations, String keySearch) {
    this.keySearch = keySearch;
    HomeFrequentAdapter adapter = new HomeFrequentAdapter(getActivity());
    adapter.addAll(locations);
    mListViewLocation.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }
}
