/*
 * Gives every screen the same setup and the same lifecycle bookkeeping. onCreate sets the layout,
 * binds the views and fills the injected fields, in that order, then connects the socket when a
 * passenger is stored. onStart and onStop keep the application's count of started screens, which
 * isInFront reads. onResume and onPause keep the screen on the bus only while it is in the
 * foreground.
 */
package com.mivitra.taxi.client.core.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivitra.taxi.client.core.app.event.RequestEvent;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.Passenger;
import com.squareup.otto.Bus;

/**
 * Base of every screen: sets the layout, binds its views, fills its injected fields, connects the
 * socket as the stored passenger and keeps the screen on the bus while it is in front.
 */
public abstract class PsgActivity extends AppCompatActivity {

    protected Bus bus;
    protected FirebaseAnalytics mFirebaseAnalytics;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before binding, so the layout is set first.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        QUpApplication application = QUpApplication.get(this);
        // Fills the @Inject fields declared on the subclass and on this class; an unsupported
        // field type throws here and stops the screen's creation.
        application.injectMembers(this);
        bus = application.getBus();
        Passenger passenger = SqlPersistentStore.getInstance(this).getPassenger();
        // With no stored passenger the socket is left unconnected.
        if (passenger != null) {
            application.getSocketClient().connect(passenger.getUserId());
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setupToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        QUpApplication.get(this).started++;
    }

    @Override
    protected void onStop() {
        QUpApplication.get(this).started--;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on resume and unregistering on pause pairs the two calls, so the screen gets
        // bus events only while resumed and is never left registered after it leaves.
        bus.register(this);
    }

    @Override
    protected void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    protected void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    protected void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Finishes this screen only when it is an instance of the given class; any other class leaves
     * it open.
     */
    protected void closeActivity(Class<?> activityClass) {
        if (activityClass.isInstance(this)) {
            finish();
        }
    }

    protected void callSocket(RequestEvent event) {
        QUpApplication.get(this).getSocketClient().send(event);
    }

    protected View findById(int id) {
        return findViewById(id);
    }
}
