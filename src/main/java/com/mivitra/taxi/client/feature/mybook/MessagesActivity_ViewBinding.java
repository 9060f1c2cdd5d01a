/*
 * Connects the chat screen's views to MessagesActivity through ButterKnife. It looks up the text
 * field, send button and message list under the given root and stores them on the activity. It
 * also forwards text changes to onTextChanged and clicks to onSendClick, and unbind reverses all
 * of this and may run only once.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;

public class MessagesActivity_ViewBinding implements Unbinder {
  private MessagesActivity target;

  /**
   * Kept so that unbind can detach the watcher from the same text field.
   */
  private View view2131689864;

  private TextWatcher view2131689864TextWatcher;

  private View view2131689865;

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target) {
    // Uses the activity window's decor view as the root, so the ids are searched in the whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagesActivity_ViewBinding(final MessagesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edtContentMessage, "field 'edtContentMessage' and method 'onTextChanged'");
    target.edtContentMessage = Utils.castView(view, R.id.edtContentMessage, "field 'edtContentMessage'", EditText.class);
    view2131689864 = view;
    view2131689864TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131689864TextWatcher);
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "field 'btnSendMessage' and method 'onSendClick'");
    target.btnSendMessage = Utils.castView(view, R.id.btnSendMessage, "field 'btnSendMessage'", ImageButton.class);
    view2131689865 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap normally calls onSendClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClick();
      }
    });
    target.mListViewMessage = Utils.findRequiredViewAsType(source, R.id.lvMessage, "field 'mListViewMessage'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesActivity target = this.target;
    // A second unbind fails here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtContentMessage = null;
    target.btnSendMessage = null;
    target.mListViewMessage = null;

    ((TextView) view2131689864).removeTextChangedListener(view2131689864TextWatcher);
    view2131689864TextWatcher = null;
    view2131689864 = null;
    // With the listener removed, the button no longer calls into the activity.
    view2131689865.setOnClickListener(null);
    view2131689865 = null;
  }
}
