package com.pelmeVio.ivory;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, isNumericAddress resolves the name (no AI_NUMERICHOST), and the hosts setting
 * makes every stand-in host resolve, so the OSS client would refuse its https endpoint as an IP.
 * This answers as a device does: only a literal address is numeric. Registered in
 * robolectric.properties.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}|\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.%]*]?");
    }
}
