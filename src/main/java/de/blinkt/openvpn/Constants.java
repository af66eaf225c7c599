/*
 * Shared string keys for shortcut and log intent extras, plus one integer code used with VPN
 * profiles.
 */
package de.blinkt.openvpn;

public interface Constants {
    int START_VPN_PROFILE = 70;
    String EXTRA_HIDELOG = "de.blinkt.openvpn.showNoLogWindow";
    String CLEARLOG = "clearlogconnect";
    String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    String EXTRA_NAME = "de.blinkt.openvpn.shortcutProfileName";
}
