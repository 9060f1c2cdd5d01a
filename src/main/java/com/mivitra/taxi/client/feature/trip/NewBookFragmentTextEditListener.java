/*
 * Messages.Listener that, on click, calls the static NewBookFragment.onTextEditClick with the
 * fragment and EditText fixed at creation.
 */
package com.mivitra.taxi.client.feature.trip;

import android.widget.EditText;

import com.mivitra.taxi.client.core.util.Messages;

// Lambda for onTextEditClick
final class NewBookFragmentTextEditListener implements Messages.Listener {

    private final NewBookFragment fragment;

    /**
     * Bound at construction because onClick receives no arguments; without this field the handler
     * would have no way to know which text field the click concerns.
     */
    private final EditText editText;

    private NewBookFragmentTextEditListener(NewBookFragment fragment, EditText editText) {
        this.fragment =fragment;
        this.editText =editText;
    }

    /**
     * Factory method for this lambda.
     */
    public static Messages.Listener lambdaFactory(NewBookFragment fragment, EditText editText) {
        return new NewBookFragmentTextEditListener(fragment, editText);
    }

    @Override
    public void onClick() {
        NewBookFragment.onTextEditClick(fragment, editText);
    }
}
