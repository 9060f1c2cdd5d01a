/*
 * Binds a SearchLocationFragment to its inflated view: each required id is looked up under source,
 * cast to its widget type and stored in the fragment's fields, and six of those views get
 * listeners that forward to the fragment's handlers. The list passes only the clicked position to
 * onItemClick, while the remove button, both address labels and both edit icons use debouncing
 * click listeners. Views with listeners are kept in private fields so unbind can detach them;
 * unbind also nulls the fragment's fields and may run only once.
 */
package com.mivitra.taxi.client.feature.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;

public class SearchLocationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses that null to detect a repeated call.
   */
  private SearchLocationFragment target;

  /**
   * Only views with listeners are kept; llHomeAddress and tvHistory get none and need no cleanup
   * beyond nulling the fragment fields.
   */
  private View lvLocationView;
  private View btnRemoveAddressView;
  private View tvAddressFrequentSavedView;
  private View tvAddressHomeSavedView;
  private View imvHomeSavedView;
  private View imvFrequentSavedView;

  @UiThread
  public SearchLocationFragment_ViewBinding(final SearchLocationFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lvLocation, "field 'mListViewLocation' and method 'onItemClick'");
    target.mListViewLocation = Utils.castView(view, R.id.lvLocation, "field 'mListViewLocation'", ListView.class);
    lvLocationView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Parent, row view and id are dropped; the fragment resolves the row by position alone
        // from its current adapter.
        target.onItemClick(position);
      }
    });
    target.llHomeAddress = Utils.findRequiredViewAsType(source, R.id.llHomeAddress, "field 'llHomeAddress'", LinearLayout.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tvHistory, "field 'tvHistory'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_remove_address, "field 'btnRemoveAddress' and method 'btnRemoveAddress'");
    target.btnRemoveAddress = Utils.castView(view, R.id.btn_remove_address, "field 'btnRemoveAddress'", Button.class);
    btnRemoveAddressView = view;
    // The debouncing listener suppresses a click that arrives while the previous one is still
    // pending, so a quick double tap calls btnRemoveAddress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnRemoveAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddressFrequentSaved, "field 'tvAddressFrequentSaved' and method 'onAddressFrequentClick'");
    target.tvAddressFrequentSaved = Utils.castView(view, R.id.tvAddressFrequentSaved, "field 'tvAddressFrequentSaved'", TextView.class);
    tvAddressFrequentSavedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddressFrequentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddressHomeSaved, "field 'tvAddressHomeSaved' and method 'onAddressHomeClick'");
    target.tvAddressHomeSaved = Utils.castView(view, R.id.tvAddressHomeSaved, "field 'tvAddressHomeSaved'", TextView.class);
    tvAddressHomeSavedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddressHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imvHomeSaved, "field 'imvHomeSaved' and method 'onEditHomeAddress'");
    target.imvHomeSaved = Utils.castView(view, R.id.imvHomeSaved, "field 'imvHomeSaved'", ImageView.class);
    imvHomeSavedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditHomeAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.imvFrequentSaved, "field 'imvFrequentSaved' and method 'onEditFrequentAddress'");
    target.imvFrequentSaved = Utils.castView(view, R.id.imvFrequentSaved, "field 'imvFrequentSaved'", ImageView.class);
    imvFrequentSavedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditFrequentAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second call fails at the check above instead of on the nulled views
    // below.
    this.target = null;

    target.mListViewLocation = null;
    target.llHomeAddress = null;
    target.tvHistory = null;
    target.btnRemoveAddress = null;
    target.tvAddressFrequentSaved = null;
    target.tvAddressHomeSaved = null;
    target.imvHomeSaved = null;
    target.imvFrequentSaved = null;

    ((AdapterView<?>) lvLocationView).setOnItemClickListener(null);
    lvLocationView = null;
    btnRemoveAddressView.setOnClickListener(null);
    btnRemoveAddressView = null;
    tvAddressFrequentSavedView.setOnClickListener(null);
    tvAddressFrequentSavedView = null;
    tvAddressHomeSavedView.setOnClickListener(null);
    tvAddressHomeSavedView = null;
    imvHomeSavedView.setOnClickListener(null);
    imvHomeSavedView = null;
    imvFrequentSavedView.setOnClickListener(null);
    imvFrequentSavedView = null;
  }
}
