// Stand-in for the caller-ID SDK's store of the SDK partner id (spid) of this app and the last
// one it settled on with the other SDK apps on the device.
package app.calls;

public class SpidStore {

    private SpidInfo spidInfo;
    private String lastSpid;

    public SpidInfo getSpidInfo() { return spidInfo; }
    public void setSpidInfo(SpidInfo spidInfo) { this.spidInfo = spidInfo; }
    public String getLastSpid() { return lastSpid; }
    public void setLastSpid(String lastSpid) { this.lastSpid = lastSpid; }

    public static class SpidInfo {
        private final String spid;

        public SpidInfo(String spid) {
            this.spid = spid;
        }

        public String getSpid() { return spid; }
    }
}
