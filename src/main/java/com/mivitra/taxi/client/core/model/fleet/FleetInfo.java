package com.mivitra.taxi.client.core.model.fleet;

import java.util.ArrayList;
import java.util.List;

/**
 * The fleet's settings, as the server gives them at sign-in.
 */
public class FleetInfo {

    private String fleetId;
    private String currencyISO;
    private AboutSetting aboutSetting;
    private int driverRating;
    private boolean showVehicleRating;
    private boolean tipActive;
    private boolean showPromo;
    private String textWaitingStatus;
    private double[] areaCenter;
    private double areaRadius;
    private boolean cashPayment;
    private boolean cardPayment;
    private List<String> meetGreet = new ArrayList<>();
    private List<HourlyPackage> packages = new ArrayList<>();
    private boolean roundTrip;
    private boolean rideSharing;
    private List<String> services = new ArrayList<>();

    public String getFleetId() {
        return fleetId;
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

    /** The centre {lat, lng} of the service area, or null when the fleet serves everywhere. */
    public double[] getAreaCenter() {
        return areaCenter;
    }

    /** The service area's radius in kilometres. */
    public double getAreaRadius() {
        return areaRadius;
    }

    public boolean isCashPayment() {
        return cashPayment;
    }

    public boolean isCardPayment() {
        return cardPayment;
    }

    public List<String> getMeetGreet() {
        return meetGreet;
    }

    public List<HourlyPackage> getPackages() {
        return packages;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

    public boolean isRideSharing() {
        return rideSharing;
    }

    public List<String> getServices() {
        return services;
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

    /** A car for some hours and up to some kilometres, at a price. Shown by its name. */
    public static class HourlyPackage {

        private String packageId;
        private String name;
        private int hours;
        private int km;
        private double price;

        public String getPackageId() {
            return packageId;
        }

        public int getHours() {
            return hours;
        }

        public int getKm() {
            return km;
        }

        public double getPrice() {
            return price;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
