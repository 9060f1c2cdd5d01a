package com.mivitra.taxi.client.core.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivitra.taxi.client.core.app.event.RequestEvent;
import com.squareup.otto.Bus;

/**
 * Base of the screens hosted in an activity: inflates the layout, binds its views and keeps the
 * fragment on the bus while it is resumed.
 */
public abstract class PsgFragment extends Fragment {

    protected Bus bus;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bus = QUpApplication.get(getActivity()).getBus();
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    protected void setToolbarTitle(int titleId) {
        getActivity().setTitle(titleId);
    }

    protected int getColor(int colorId) {
        return ContextCompat.getColor(getActivity(), colorId);
    }

    /** Called by a screen once its views are filled: it shows them. */
    protected void onViewReady() {
        getView().setVisibility(View.VISIBLE);
    }

    protected void sendRequest(RequestEvent event) {
        QUpApplication.get(getActivity()).getSocketClient().send(event);
    }
}
