/** Stand-in for ics-openvpn's VpnProfile (the OpenVPN engine is not available here): the profile fields the app reads and writes. */
package de.blinkt.openvpn;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String INLINE_TAG = "[[INLINE]]";
    public static final String DISPLAYNAME_TAG = "[[NAME]]";

    public String mName;
    public boolean mUseCustomConfig;
    public String mCustomConfigOptions = "";
    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mTLSAuthFilename;
    public String mPKCS12Filename;
    public String mServerName;
    public String mServerPort = "1194";
    private final UUID mUuid = UUID.randomUUID();

    public VpnProfile(String name) {
        mName = name;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    public static boolean isEmbedded(String data) {
        return data != null && (data.startsWith(INLINE_TAG) || data.startsWith(DISPLAYNAME_TAG));
    }

    /**
     * Quotes only for whitespace, a double quote or a backslash; ics-openvpn's version also quotes
     * values containing #, ; or '.
     */
    public static String openVpnEscape(String s) {
        if (s == null || (!s.isEmpty() && !s.matches("(?s).*[\\s\"\\\\].*")))
            return s;
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }
}
