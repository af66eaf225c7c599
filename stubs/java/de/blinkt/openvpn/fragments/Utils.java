/** Stand-in for ics-openvpn's fragments.Utils: only the file type enum the app passes around. */
package de.blinkt.openvpn.fragments;

public class Utils {
    public enum FileType { PKCS12, CA_CERTIFICATE, CLIENT_CERTIFICATE, KEYFILE, TLS_AUTH_FILE, USERPW_FILE, CRL_FILE }
}
