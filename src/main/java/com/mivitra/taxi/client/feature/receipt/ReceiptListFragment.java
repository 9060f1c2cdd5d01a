/*
 * Lists the receipts in SqlPersistentStore and opens PaymentCompletedActivity for a tapped row,
 * keyed by its booking id. The adapter is created once per view. onResume replaces its contents
 * with a fresh read from the store, so receipts saved while the screen was away appear on return.
 */
package com.mivitra.taxi.client.feature.receipt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgFragment;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;

/**
 * The stored receipts, newest first; a tap opens one.
 */
public class ReceiptListFragment extends PsgFragment {

    private ReceiptAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.receipt_list_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setToolbarTitle(R.string.menu_receipt);
        adapter = new ReceiptAdapter(getActivity());
        // The layout's root view must itself be the ListView, or this cast throws.
        ListView list = (ListView) view;
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> startActivity(new Intent(getActivity(), PaymentCompletedActivity.class)
                .putExtra(PaymentCompletedActivity.RECEIPT_BOOK_ID, adapter.getItem(position).getBookId())));
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.clear();
        // Clearing before addAll keeps each receipt from being listed twice after several resumes.
        adapter.addAll(SqlPersistentStore.getInstance(getActivity()).getReceipts());
    }
}
