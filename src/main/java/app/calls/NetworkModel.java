/*
 * Holds, without setters, one network callback record with an id, a callback type, network
 * details, extra text and an epoch-millisecond timestamp. describe and getTimeText format the
 * timestamp with SimpleDateFormat in the default locale and time zone and show "-" when it is 0,
 * while toString prints the raw milliseconds.
 */
package app.calls;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public final class NetworkModel implements Serializable {

    /**
     * The ID of this NetworkModel
     */
    private String id;

    /**
     * The type of callback
     */
    private String callbackType;

    /**
     * Information about the network
     */
    private String networkInfo;

    /**
     * Extra information
     */
    private String additionalInfo;

    /**
     * The timestamp, 0 if not set
     */
    private long timestamp;


    public NetworkModel(String id, String callbackType, String networkInfo,
                        String additionalInfo, long timestamp) {
        this.id = id;
        this.callbackType = callbackType;
        this.networkInfo = networkInfo;
        this.additionalInfo = additionalInfo;
        this.timestamp = timestamp;
    }


    public final String getNetworkInfo() {
        return networkInfo;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String describe() {
        // The long is boxed and formatted by DateFormat as milliseconds since the epoch, giving
        // full weekday and month names, milliseconds and the zone offset.
        return "NetworkModel{" +
                "id='" + this.id +
                ", callbackType='" + this.callbackType +
                ", networkInfo='" + this.networkInfo +
                ", additionalInfo='" + this.additionalInfo +
                ", timestamp='" + (timestamp == 0 ? "-" : new SimpleDateFormat("EEEEE dd MMMMM yyyy " +
                "HH:mm:ss" +
                ".SSSZ").format(timestamp)) +
                '}';
    }


    public final String getCallbackType() {
        return this.callbackType;
    }


    public final String getTimeText() {
        // Only the time of day is shown, with milliseconds after a colon, e.g. 14:03:07:042.
        return timestamp == 0 ? "-" :
                new SimpleDateFormat("HH:mm:ss:SSS").format(timestamp);
    }

    @Override
    public final String toString() {
        // Unlike describe, this prints the timestamp as the raw number, so an unset 0 appears as 0
        // rather than "-".
        return "NetworkModel{" +
                "id='" + this.id + '\'' +
                ", callbackType='" + this.callbackType + '\'' +
                ", networkInfo='" + this.networkInfo + '\'' +
                ", additionalInfo='" + this.additionalInfo + '\'' +
                ", timestamp='" + this.timestamp + '\'' +
                '}';
    }


    public final String getAdditionalInfo() {
        return this.additionalInfo;
    }
}
