package com.mivitra.taxi;

import android.app.Application;
import android.os.Looper;

import com.mivitra.stub.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivitra.stub.FleetService;
import com.mivitra.taxi.client.core.database.DeviceDB;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.Passenger;
import com.mivitra.taxi.client.core.model.fleet.FleetInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server, with the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected Application app;
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        DeviceDB.getInstance(app).setServerUrl(server.start());
    }

    @After
    public void stopServer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Leaves the app signed in as passenger "p1" of the fleet, with the fleet's settings stored. */
    protected void signIn(String fleetId) {
        DeviceDB.getInstance(app).addFleetCode(fleetId);
        SqlPersistentStore store = SqlPersistentStore.getInstance(app);
        store.savePassenger(new Gson().fromJson("{userId: 'p1', phone: '+15550001'}", Passenger.class));
        JsonObject fleet = FleetService.fleet(new Gson().fromJson("{fleetId: '" + fleetId + "'}", JsonObject.class));
        store.saveFleetInfo(new Gson().fromJson(fleet.get("settings"), FleetInfo.class));
    }

    /** Runs the main thread's work until the condition holds, for five seconds at most. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
