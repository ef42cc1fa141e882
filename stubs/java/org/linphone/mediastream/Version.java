/* Stand-in for the liblinphone SDK's org.linphone.mediastream.Version (outside code, not served): platform facts. */
package org.linphone.mediastream;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Version {
    public static boolean sdkStrictlyBelow(int sdk) { return Build.VERSION.SDK_INT < sdk; }

    /** The device's ABIs, best first; never empty. */
    public static List<String> getCpuAbis() {
        List<String> abis = new ArrayList<>(Arrays.asList(Build.SUPPORTED_ABIS));
        if (abis.isEmpty()) abis.add(String.valueOf(Build.CPU_ABI));
        return abis;
    }
}
