package com.mivitra.taxi.client.core.app.event;

import java.io.Serializable;

/**
 * Names the screen that the main activity shows, handed to it in the "event" extra.
 */
public class FragmentEvent implements Serializable {

    public static final int BOOK = 0;
    public static final int MY_BOOK = 1;
    public static final int ABOUT = 2;
    public static final int RECEIPTS = 3;

    private final int type;

    public FragmentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
