/*
 * Fills one tab's list from the bookings in SqlPersistentStore, keeping those whose reservation
 * flag matches the tab, and opens MyBookDetailActivity for a tapped row. onResume reloads from the
 * store every time, and also sends a "listBook" request when this tab's position equals the
 * selectedTab given at creation. refreshBooks always sends that request. Both updateBook overloads
 * merge server data into the adapter without reloading from the store.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgFragment;
import com.mivitra.taxi.client.core.app.event.RequestEvent;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;

import org.json.JSONObject;

import java.util.List;

/**
 * One tab of My bookings: position 0 lists the current bookings, 1 the reservations. The tab
 * selected when the pages were made asks the server for the list whenever it shows again.
 */
public class MyBookFragment extends PsgFragment {

    private MyBookAdapter adapter;

    public static MyBookFragment newInstance(int position, int selectedTab) {
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putInt("selectedTab", selectedTab);
        MyBookFragment fragment = new MyBookFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mybook_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MyBookAdapter(getActivity());
        ListView list = view.findViewById(R.id.lvBook);
        list.setAdapter(adapter);
        // The row position is used directly as the adapter index, which holds because no header
        // views are added to this list.
        list.setOnItemClickListener((parent, row, position, id) -> startActivity(new Intent(getActivity(),
                MyBookDetailActivity.class).putExtra("bookId", adapter.getItem(position).getBookId())));
    }

    @Override
    public void onResume() {
        super.onResume();
        showBooks(getArguments().getInt("position") == getArguments().getInt("selectedTab"));
    }

    public void refreshBooks() {
        showBooks(true);
    }

    private void showBooks(boolean askServer) {
        // The adapter is cleared and refilled from the store, so rows removed from the store
        // disappear here too.
        adapter.clear();
        for (Book book : SqlPersistentStore.getInstance(getActivity()).getBooks()) {
            if (isOfThisTab(book)) {
                adapter.add(book);
            }
        }
        if (askServer) {
            sendRequest(new RequestEvent(new JSONObject(), "listBook"));
        }
    }

    private boolean isOfThisTab(Book book) {
        // Position 0 keeps books whose isReservation() is false and position 1 keeps those where
        // it is true; any other position behaves like 0.
        return book.isReservation() == (getArguments().getInt("position") == 1);
    }

    public void updateBook(Book book) {
        if (isOfThisTab(book)) {
            adapter.updateBook(book);
        }
    }

    /**
     * Drops the rows the server no longer has, puts its bookings (oldest first) that this tab lacks
     * on top, then takes the changed statuses.
     */
    public void updateBook(List<Book> books) {
        // Walking backwards means removing row i never shifts a row that is still to be checked.
        // Rows are matched with Book.equals through contains.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (!books.contains(adapter.getItem(i))) {
                adapter.remove(adapter.getItem(i));
            }
        }
        for (Book book : books) {
            // Each missing book is inserted at index 0 in list order, so the last one ends on top.
            // For example, new books A then B give rows B, A.
            if (isOfThisTab(book) && adapter.getPosition(book) == -1) {
                adapter.insert(book, 0);
            }
        }
        // The whole list is passed on, including books of the other tab.
        adapter.updateBook(books);
    }
}
