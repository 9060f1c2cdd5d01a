package com.mivitra.taxi.client.core.model.fleet;

/**
 * The fleet's settings, as the server gives them at sign-in.
 */
public class FleetInfo {

    private String fleetId;
    private String name;
    private String currencyISO;
    private AboutSetting aboutSetting;
    private int driverRating;
    private boolean showVehicleRating;
    private boolean tipActive;
    private boolean showPromo;
    private String textWaitingStatus;

    public String getFleetId() {
        return fleetId;
    }

    public String getName() {
        return name;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public AboutSetting getAboutSetting() {
        return aboutSetting;
    }

    public int getDriverRating() {
        return driverRating;
    }

    public boolean isShowVehicleRating() {
        return showVehicleRating;
    }

    public boolean isTipActive() {
        return tipActive;
    }

    public boolean isShowPromo() {
        return showPromo;
    }

    public String getTextWaitingStatus() {
        return textWaitingStatus;
    }

    /** What the About screen shows: the built-in page, or the fleet's own page at its url. */
    public static class AboutSetting {

        private PaxApp paxApp;

        public PaxApp getPaxApp() {
            return paxApp;
        }
    }

    public static class PaxApp {

        private boolean defaultContent = true;
        private String url;

        public boolean isDefaultContent() {
            return defaultContent;
        }

        public String getUrl() {
            return url;
        }
    }
}
