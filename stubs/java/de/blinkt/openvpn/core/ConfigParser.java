/** Stand-in for ics-openvpn's ConfigParser (the OpenVPN engine is not available here): parses an .ovpn config and maps it onto a VpnProfile. */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    private record Option(List<String> args, boolean inline) {
        String arg(int i) {
            return args.size() > i ? args.get(i) : null;
        }
    }

    private final List<Option> options = new ArrayList<>();
    private String authUserPassFile;
    private String crlVerifyFile;

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#") || t.startsWith(";"))
                continue;
            if (t.startsWith("<") && !t.startsWith("</") && t.endsWith(">")) {
                String tag = t.substring(1, t.length() - 1);
                StringBuilder block = new StringBuilder();
                while (true) {
                    String l = br.readLine();
                    if (l == null)
                        throw new ConfigParseError("No closing tag found for <" + tag + ">");
                    if (l.trim().equals("</" + tag + ">"))
                        break;
                    block.append(l).append('\n');
                }
                options.add(new Option(List.of(tag, block.toString()), true));
            } else {
                options.add(new Option(split(t), false));
            }
        }
    }

    private static List<String> split(String line) {
        List<String> args = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '\\' && i + 1 < line.length())
                    cur.append(line.charAt(++i));
                else if (c == '"')
                    quoted = false;
                else
                    cur.append(c);
            } else if (Character.isWhitespace(c)) {
                if (cur != null)
                    args.add(cur.toString());
                cur = null;
            } else {
                if (cur == null)
                    cur = new StringBuilder();
                if (c == '"')
                    quoted = true;
                else
                    cur.append(c);
            }
        }
        if (cur != null)
            args.add(cur.toString());
        return args;
    }

    /**
     * Sets VpnProfile fields only from remote, port, ca, cert, key, tls-auth and pkcs12, and
     * copies every other option except auth-user-pass into the custom config text. ics-openvpn
     * instead maps many more options, such as cipher and proto, onto profile fields.
     */
    public VpnProfile convertProfile() throws ConfigParseError, IOException {
        VpnProfile vp = new VpnProfile("converted Profile");
        List<String> custom = new ArrayList<>();
        String remotePort = null, port = null;
        for (Option o : options) {
            String name = o.arg(0);
            String file = o.arg(1) == null ? null : o.inline() ? VpnProfile.INLINE_TAG + o.arg(1) : o.arg(1);
            boolean needsArg = List.of("remote", "port", "ca", "cert", "key", "tls-auth", "pkcs12", "crl-verify").contains(name);
            if (needsArg && file == null)
                throw new ConfigParseError("Option " + name + " needs an argument");
            switch (name) {
                case "remote" -> {
                    if (vp.mServerName != null) {
                        custom.add(format(o));
                    } else {
                        vp.mServerName = o.arg(1);
                        remotePort = o.arg(2);
                    }
                }
                case "port" -> port = o.arg(1);
                case "ca" -> vp.mCaFilename = file;
                case "cert" -> vp.mClientCertFilename = file;
                case "key" -> vp.mClientKeyFilename = file;
                case "tls-auth" -> vp.mTLSAuthFilename = file;
                case "pkcs12" -> vp.mPKCS12Filename = file;
                case "auth-user-pass" -> authUserPassFile = file;
                default -> {
                    if (name.equals("crl-verify"))
                        crlVerifyFile = file;
                    custom.add(format(o));
                }
            }
        }
        vp.mServerPort = remotePort != null ? remotePort : port != null ? port : vp.mServerPort;
        vp.mCustomConfigOptions = String.join("\n", custom);
        vp.mUseCustomConfig = !custom.isEmpty();
        return vp;
    }

    private static String format(Option o) {
        if (o.inline())
            return "<" + o.arg(0) + ">\n" + o.arg(1) + "</" + o.arg(0) + ">";
        StringBuilder sb = new StringBuilder(o.arg(0));
        for (String a : o.args().subList(1, o.args().size()))
            sb.append(' ').append(VpnProfile.openVpnEscape(a));
        return sb.toString();
    }

    public String getAuthUserPassFile() {
        return authUserPassFile;
    }

    public String getCrlVerifyFile() {
        return crlVerifyFile;
    }

    public static void removeCRLCustomOption(VpnProfile vp) {
        List<String> kept = new ArrayList<>();
        for (String l : vp.mCustomConfigOptions.split("\n", -1))
            if (!l.startsWith("crl-verify"))
                kept.add(l);
        vp.mCustomConfigOptions = String.join("\n", kept);
    }
}
