// Stand-in for the caller-ID SDK's check whether the server switched on forced block checks for
// an app; without the server no app is listed.
package calls;

import java.util.HashSet;
import java.util.Set;

public class CiaChecker {

    public static final Set<String> activatedPackages = new HashSet<>();

    public static boolean isActivated(String packageName) {
        return activatedPackages.contains(packageName);
    }
}
