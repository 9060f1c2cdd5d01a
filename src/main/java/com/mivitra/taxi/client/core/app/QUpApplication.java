/*
 * Is the app-wide holder that every screen reaches through get(context): one bus made with the
 * application, a socket client made on first request, and a count of started screens. At start it
 * registers two handlers on the bus for the app's whole lifetime. As a members injector it fills a
 * screen's @Inject fields by reflection, choosing the value by field type from a small fixed set.
 */
package com.mivitra.taxi.client.core.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.mivitra.taxi.client.core.network.SocketClient;
import com.mivitra.taxi.client.feature.receipt.ReceiptHandler;
import com.mivitra.taxi.client.feature.mybook.MyBookPushes;
import com.squareup.otto.Bus;

import java.lang.reflect.Field;

import javax.inject.Inject;

import dagger.MembersInjector;

/**
 * Holds the app-wide event bus, the socket client and the injector that fills the screens'
 * {@link Inject} fields.
 */
public class QUpApplication extends Application implements MembersInjector<AppCompatActivity> {

    private final Bus bus = new Bus();
    private SocketClient socketClient;
    /**
     * PsgActivity raises this in onStart and lowers it in onStop.
     */
    int started;

    public static QUpApplication get(Context context) {
        // The cast holds only when this class is the app's Application; otherwise it throws
        // ClassCastException.
        return (QUpApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bus.register(new MyBookPushes(this));
        bus.register(new ReceiptHandler(this));
    }

    /** Whether a screen of the app is in front. */
    public boolean isInFront() {
        // Switching from screen A to screen B runs B's onStart before A's onStop, so the count
        // goes 1, 2, 1 and stays above 0.
        return started > 0;
    }

    public Bus getBus() {
        return bus;
    }

    public synchronized SocketClient getSocketClient() {
        // Synchronized so that two threads asking at once still get one shared client.
        if (socketClient == null) {
            socketClient = new SocketClient(this);
        }
        return socketClient;
    }

    @Override
    public void injectMembers(AppCompatActivity activity) {
        // Walks from the concrete class up to, but not including, AppCompatActivity, so fields
        // declared on PsgActivity and on every subclass between are scanned.
        for (Class<?> type = activity.getClass(); type != AppCompatActivity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    try {
                        // Private fields are set too, because setAccessible was called first.
                        field.set(activity, provide(activity, field.getType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private Object provide(AppCompatActivity activity, Class<?> type) {
        if (type == android.support.v7.app.ActionBar.class) {
            return activity.getSupportActionBar();
        }
        if (type == NotificationManager.class) {
            return activity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Any other @Inject type fails the screen's creation with this exception.
        throw new IllegalArgumentException("Nothing provides " + type);
    }
}
