/*
 * Shows the user's bookings in two tabs, now at position 0 and reservations at position 1. Each
 * tab is a MyBookFragment in a ViewPager linked to a TabLayout. The inner adapter records each
 * page fragment's tag when it is attached, so the Otto handlers and the tab listener can reach
 * live pages through the child fragment manager. Booking updates go to every attached page, a
 * fresh booking list goes only to the selected one, and selecting a tab asks that page to refresh.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgFragment;
import com.mivitra.taxi.client.core.model.response.ListBookResponse;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.squareup.otto.Subscribe;

public class MyBookActivity extends PsgFragment {

    /**
     * Argument key for the tab to open first; when it is absent, tab 0 opens.
     */
    public static final String TYPE = "type";

    /**
     * Current tab position. It is read from the arguments, changed by tab selection, and used to
     * route list responses.
     */
    private int selectedTabIndex;

    @BindView(R.id.pagerTabStrip)
    TabLayout mPagerTabStrip;
    @BindView(R.id.pager)
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.pager_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(R.string.menu_my_book);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        selectedTabIndex = getArguments().getInt(TYPE, 0);
        setupViewPager();
    }


    @Subscribe
    public void onUpdateBook(UpdateBookEvent event) {
        PagerAdapter adapter = (PagerAdapter) mViewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                MyBookFragment fragment = (MyBookFragment) adapter.getFragment(i);
                if (fragment != null) {
                    fragment.updateBook(event.getBook());
                }
            }
        }

    }

    /**
     * Only the selected page gets the list. A page not yet attached has no recorded tag, so in
     * that case the response is dropped.
     */
    @Subscribe
    public void onListBookResponse(ListBookResponse response) {
        PagerAdapter adapter = (PagerAdapter) mViewPager.getAdapter();
        if (adapter != null) {
            MyBookFragment fragment = (MyBookFragment) adapter.getFragment(selectedTabIndex);
            if (fragment != null) {
                fragment.updateBook(response.getBooks());
            }
        }
    }

    private void setupViewPager() {
        PagerAdapter adapter  = new PagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mPagerTabStrip.setupWithViewPager(mViewPager);
        mPagerTabStrip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager and the routing index in step with the tab, then refreshes the
                // page now in front.
                selectedTabIndex = tab.getPosition();
                mViewPager.setCurrentItem(selectedTabIndex);
                PagerAdapter adapter = (PagerAdapter) mViewPager.getAdapter();
                if (adapter != null) {
                    MyBookFragment fragment = (MyBookFragment) adapter.getFragment(selectedTabIndex);
                    if (fragment != null) {
                        fragment.refreshBooks();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Swiping the pager moves the tab indicator in turn.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mPagerTabStrip));
        mViewPager.setCurrentItem(selectedTabIndex);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        /**
         * Maps position to fragment tag and is filled in instantiateItem; a position never
         * attached has no entry.
         */
        private SparseArray<String> fragmentTags;

        PagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
            fragmentTags = new SparseArray<String>();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own position plus the tab that was selected when it was created.
            return MyBookFragment.newInstance(position, selectedTabIndex);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) {
                String tag = ((Fragment) object).getTag();
                fragmentTags.put(position, tag);
            }
            return object;
        }

        /**
         * Returns null until the page at that position has been attached, or when the tag no
         * longer finds a fragment.
         */
        Fragment getFragment(int position) {
            String tag = fragmentTags.get(position);
            return TextUtils.isEmpty(tag) ? null : fragmentManager.findFragmentByTag(tag);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;

            // Position 0 is titled now; every other position, here only 1, is the reservation tab.
            switch (position) {
                case 0:
                    title = getString(R.string.now);
                    break;

                default:
                    title = getString(R.string.my_book_reservation);
                    break;
            }

            return title;
        }
    }
}
