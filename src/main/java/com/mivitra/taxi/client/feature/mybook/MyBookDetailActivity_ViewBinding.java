/*
 * Connects the booking detail screen's views to MyBookDetailActivity through ButterKnife.
 * Containers, buttons and text views are looked up under the root and stored on the activity, and
 * seven views get debounced click listeners that call the matching handler. Two of these, the
 * wrong-passenger button and the edit-note view, are only listened to and never stored on the
 * activity. unbind clears the ten stored fields, removes all seven listeners, and may run only
 * once.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;

public class MyBookDetailActivity_ViewBinding implements Unbinder {
  private MyBookDetailActivity target;

  /**
   * Each of these seven view fields keeps one clicked view so that unbind can remove its listener.
   */
  private View view2131689882;

  private View view2131689883;

  private View view2131689897;

  private View view2131689884;

  private View view2131689891;

  private View view2131689885;

  private View view2131689896;

  @UiThread
  public MyBookDetailActivity_ViewBinding(MyBookDetailActivity target) {
    // Searches the whole window content by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBookDetailActivity_ViewBinding(final MyBookDetailActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required, so a missing id fails at once with the quoted field name.
    target.mContentButton = Utils.findRequiredViewAsType(source, R.id.containerButton, "field 'mContentButton'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.llScroll, "field 'mScrollView'", LinearLayout.class);
    target.mContentInfo = Utils.findRequiredViewAsType(source, R.id.containerDriver, "field 'mContentInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnMessage, "field 'mBtnMessage' and method 'onMessageClick'");
    target.mBtnMessage = Utils.castView(view, R.id.btnMessage, "field 'mBtnMessage'", Button.class);
    view2131689882 = view;
    // Debounced, so a quick repeat tap normally reaches onMessageClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCall, "field 'mBtnCall' and method 'onCallClick'");
    target.mBtnCall = Utils.castView(view, R.id.btnCall, "field 'mBtnCall'", Button.class);
    view2131689883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelBook, "field 'mBtnCancel' and method 'onCancelClick'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancelBook, "field 'mBtnCancel'", Button.class);
    view2131689897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLinkTrack, "field 'btnLinkTrack' and method 'onLinkTrackClick'");
    target.btnLinkTrack = Utils.castView(view, R.id.btnLinkTrack, "field 'btnLinkTrack'", Button.class);
    view2131689884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkTrackClick();
      }
    });
    target.tvDestination = Utils.findRequiredViewAsType(source, R.id.tvDestination, "field 'tvDestination'", TextView.class);
    // The edit-destination control is cast to ImageButton, so the layout must declare that id as
    // an ImageButton or the cast fails.
    view = Utils.findRequiredView(source, R.id.tvEditToBook, "field 'tvEditToBook' and method 'onEditDestinationClick'");
    target.tvEditToBook = Utils.castView(view, R.id.tvEditToBook, "field 'tvEditToBook'", ImageButton.class);
    view2131689891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditDestinationClick();
      }
    });
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tvDiscount, "field 'tvDiscount'", TextView.class);
    // Only the handler is needed here, so the view is kept for unbind but no field is set on the
    // activity.
    view = Utils.findRequiredView(source, R.id.btnWrongPsg, "method 'onWrongPsgClick'");
    view2131689885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWrongPsgClick();
      }
    });
    // Same as above for the note editor: it gets a listener only.
    view = Utils.findRequiredView(source, R.id.tvEditNote, "method 'onEditNoteClick'");
    view2131689896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditNoteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBookDetailActivity target = this.target;
    // Calling unbind a second time fails here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared first so the activity stops holding the views, and then each listener
    // is detached.
    target.mContentButton = null;
    target.mScrollView = null;
    target.mContentInfo = null;
    target.mBtnMessage = null;
    target.mBtnCall = null;
    target.mBtnCancel = null;
    target.btnLinkTrack = null;
    target.tvDestination = null;
    target.tvEditToBook = null;
    target.tvDiscount = null;

    // Each view is set to null right after its listener is removed, in the order the listeners
    // were set.
    view2131689882.setOnClickListener(null);
    view2131689882 = null;
    view2131689883.setOnClickListener(null);
    view2131689883 = null;
    view2131689897.setOnClickListener(null);
    view2131689897 = null;
    view2131689884.setOnClickListener(null);
    view2131689884 = null;
    view2131689891.setOnClickListener(null);
    view2131689891 = null;
    view2131689885.setOnClickListener(null);
    view2131689885 = null;
    view2131689896.setOnClickListener(null);
    view2131689896 = null;
  }
}
