package io.velvato.data;

import java.util.Collections;
import java.util.EnumSet;

/**
 * The IKEv2 kinds of profile, each with the features a connection of that kind needs.
 */
public enum VpnType {
    /**
     * EAP with a user name and password.
     */
    IKEV2_EAP(VpnTypeFeature.USER_PASS),
    /**
     * A client certificate, no user name or password.
     */
    IKEV2_CERT(VpnTypeFeature.CERTIFICATE);

    public enum VpnTypeFeature {
        /**
         * A client certificate is needed.
         */
        CERTIFICATE,
        /**
         * A user name and a password are needed.
         */
        USER_PASS
    }

    private final EnumSet<VpnTypeFeature> mFeatures = EnumSet.noneOf(VpnTypeFeature.class);

    VpnType(VpnTypeFeature... features) {
        Collections.addAll(mFeatures, features);
    }

    public boolean has(VpnTypeFeature feature) {
        return mFeatures.contains(feature);
    }
}
