/*
 * Android View.OnClickListener that calls the static NewBookFragment.onTextClick with a captured
 * EditText and the view that was clicked.
 */
package com.mivitra.taxi.client.feature.trip;

import android.view.View;
import android.widget.EditText;

// Lambda for onTextClick
final class NewBookFragmentTextClickListener implements View.OnClickListener {

    private final EditText editText;

    private NewBookFragmentTextClickListener(EditText editText) {
        this.editText =editText;
    }

    /**
     * Factory method for this lambda.
     */
    public static View.OnClickListener lambdaFactory(EditText editText) {
        return new NewBookFragmentTextClickListener(editText);
    }

    @Override
    public void onClick(View view) {
        // The captured EditText and the clicked view are passed separately, because the listener
        // may be attached to a view other than the EditText.
        NewBookFragment.onTextClick(editText, view);
    }
}
