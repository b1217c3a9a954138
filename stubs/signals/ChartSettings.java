package signals;

/**
 * Stand-in for the ad SDK's fetched signal settings: device id, consent state, opt-out flag and
 * integrity token. The stand-in holds the values it is built with.
 */
public class ChartSettings {
    public final String deviceId;
    public final int stateCode;
    public final boolean optOutFlag;
    public final String integrityToken;

    public ChartSettings(String deviceId, int stateCode, boolean optOutFlag, String integrityToken) {
        this.deviceId = deviceId;
        this.stateCode = stateCode;
        this.optOutFlag = optOutFlag;
        this.integrityToken = integrityToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStateCode() {
        return stateCode;
    }

    public boolean getOptOutFlag() {
        return optOutFlag;
    }

    public String getIntegrityToken() {
        return integrityToken;
    }
}
