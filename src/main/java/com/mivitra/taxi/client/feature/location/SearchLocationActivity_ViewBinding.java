/*
 * Binds a SearchLocationActivity to its layout: the constructor looks up the pager, tab strip,
 * search field and clear icon under a root view, stores them in the activity's fields, and
 * attaches a text watcher and a click listener that call back into the activity. The private
 * fields keep the exact view and watcher objects that were registered, so unbind can detach those
 * same instances. Binding runs on the UI thread once the layout is in place, and unbind undoes it
 * once, throwing if called again.
 */
package com.mivitra.taxi.client.feature.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;

public class SearchLocationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses that null to detect a repeated unbind.
   */
  private SearchLocationActivity target;

  private View edtSearchView;
  /**
   * Kept because removeTextChangedListener needs the identical watcher instance that was added.
   */
  private TextWatcher edtSearchTextWatcher;
  private View searchClearView;

  @UiThread
  public SearchLocationActivity_ViewBinding(SearchLocationActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchLocationActivity_ViewBinding(final SearchLocationActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTabStrip = Utils.findRequiredViewAsType(source, R.id.pagerTabStrip, "field 'mPagerTabStrip'", TabLayout.class);
    // findRequiredView throws with this field and method text in its message if the layout lacks
    // the id, so a bad id fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.edtSearch, "field 'edtSearch' and method 'onSearchChange'");
    target.edtSearch = Utils.castView(view, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    edtSearchView = view;
    edtSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this callback forwards, so each edit, including a programmatic setText, reaches
        // onSearchChange with the field's full current text.
        target.onSearchChange(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(edtSearchTextWatcher);
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'mIClearSearch' and method 'onClearSearch'");
    target.mIClearSearch = Utils.castView(view, R.id.search_clear, "field 'mIClearSearch'", ImageView.class);
    searchClearView = view;
    // The debouncing listener suppresses a click that arrives while a previous one is still
    // pending, so a fast double tap calls onClearSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second call fails at the check above instead of reaching the nulled views
    // below.
    this.target = null;

    target.mViewPager = null;
    target.mPagerTabStrip = null;
    target.edtSearch = null;
    target.mIClearSearch = null;

    ((TextView) edtSearchView).removeTextChangedListener(edtSearchTextWatcher);
    edtSearchTextWatcher = null;
    edtSearchView = null;
    // Removing the listeners drops their references to the activity before the view references are
    // released.
    searchClearView.setOnClickListener(null);
    searchClearView = null;
  }
}
