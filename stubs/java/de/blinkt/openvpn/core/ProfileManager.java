/** Stand-in for ics-openvpn's ProfileManager (the OpenVPN engine is not available here): profiles kept in memory and saved to <uuid>.vp files. */
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProfileManager {
    private static ProfileManager instance;
    private final Map<String, VpnProfile> profiles = new ConcurrentHashMap<>();

    /**
     * Ignores the context and starts with no profiles, whereas ics-openvpn's getInstance loads the
     * saved profile list on its first call.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null)
            instance = new ProfileManager();
        return instance;
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile vp : profiles.values())
            if (vp.mName != null && vp.mName.equals(name))
                return vp;
        return null;
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        File f = new File(context.getFilesDir(), profile.getUUIDString() + ".vp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(profile);
        } catch (IOException e) {
            VpnStatus.logException("saving VPN profile", e);
        }
    }

    public static VpnProfile get(Context context, String uuid) {
        if (uuid == null)
            return null;
        VpnProfile vp = getInstance(context).profiles.get(uuid);
        File f = new File(context.getFilesDir(), uuid + ".vp");
        if (vp != null || !f.isFile())
            return vp;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (VpnProfile) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            VpnStatus.logException("loading VPN profile", e);
            return null;
        }
    }
}
