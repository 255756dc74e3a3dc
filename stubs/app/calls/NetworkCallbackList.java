// Stand-in for the caller-ID SDK's list of recorded network callbacks (no registry serves the SDK):
// the NetworkModel records, oldest first.
package app.calls;

import java.util.ArrayList;

public class NetworkCallbackList extends ArrayList<NetworkModel> {
}
