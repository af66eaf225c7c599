/*
 * Imports OpenVPN profiles shipped as app assets and loads the bundled server list. importFile
 * copies an asset into the cache directory. process derives a display name from the cached file's
 * uri, and doImport parses the config with ConfigParser, inlines referenced certificate and key
 * files through embedFiles, then registers and saves the profile with ProfileManager. The lookup
 * helpers search candidate directories built from uri path segments, external storage and the
 * filesystem root. initConfigs separately reads servers.json from assets into server models.
 */
package com.fenvotor.vpn.presentation.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.fenvotor.vpn.presentation.models.ListServersModel;
import com.fenvotor.vpn.presentation.models.ServerModel;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileUtils {


    /**
     * Copies the named asset to a cache file of the same name and then calls process. A copy
     * failure is only printed and process still runs. process reads the config from the asset
     * again, while the cached path supplies the uri whose name and path segments it uses.
     */
    public static VpnProfile importFile(Context context, String assetName, VpnProfile vpnProfile, List<String> pathSegments,
                                        String displayName, String mimeType, String lastModified, VpnProfile oldvp) {

        try {
            InputStream open = context.getResources().getAssets().open(assetName);

            File file = new File(context.getCacheDir() + "/" + assetName);

            FileOutputStream os = new FileOutputStream(file);
            Utils.copyStream(open, os);
            open.close();
            os.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Uri.parse of a plain path gives a uri with no scheme, so process takes a name from it
        // only through the .ovpn or .conf suffix test.
        return process(assetName, Uri.parse(context.getCacheDir() + "/" + assetName), context, vpnProfile, pathSegments, displayName, mimeType, lastModified, oldvp);
    }


    /**
     * Finds a readable file referenced by a config by trying each suffix of filename under each
     * candidate directory, returning the first readable match. It returns null when filename is
     * null or empty, or when no candidate is readable.
     */
    public static File findFileRaw(String filename, List<String> logPathSegment) {

        if (filename==null || filename.equals(""))
            return null;
        // Try different path relative to /sdcard
        File sdcard = Environment.getExternalStorageDirectory();
        // Test various path relative to sdcard
        File root = new File("/");

        // The HashSet drops duplicate directories but gives no defined iteration order, so when
        // several candidates hold a matching file, which one is returned is not fixed.
        Set<File> dirlist = new HashSet<>();


        // Builds one candidate directory per prefix of the path segments, from longest to
        // shortest; for segments [a, b, c] the candidates are /a/b/c, /a/b and /a.
        for (int i = logPathSegment.size()-1; i >= 0; i--) {

            String path = "";
            for (int j = 0 ; j <= i; j++) {
                path += "/" + logPathSegment.get(j);
            }

            // When a prefix has a colon followed later by a slash, the part after the colon up to
            // the last slash is also tried under external storage; for "/primary:vpn/x.ovpn" that
            // adds sdcard/vpn.
            if (path.indexOf(':')!=-1 && path.lastIndexOf('/')> path.indexOf(':')) {
                String subpath = path.substring(path.indexOf(':') + 1, path.length());
                subpath = subpath.substring(0, subpath.lastIndexOf('/'));
                dirlist.add(new File(sdcard,subpath));
            }

            dirlist.add(new File(path));
        }

        dirlist.add(sdcard);
        dirlist.add(root);


        String[] dirparts = filename.split("/");

        for (File rootdir : dirlist) {
            String suffixfile = "";
            // Tries suffixes from shortest to longest: for "certs/ca.crt" it checks "ca.crt" and
            // then "certs/ca.crt" under each directory.
            for (int i = dirparts.length - 1; i >= 0; i--) {
                if (i == dirparts.length-1) {
                    suffixfile = dirparts[i];
                } else {
                    suffixfile = dirparts[i] + "/" + suffixfile;
                }
                File possibleFile = new File(rootdir, suffixfile);
                if (possibleFile.canRead()) {
                    return possibleFile;
                }
            }
        }
        return null;
    }

    /**
     * Returns the file as an inline embed string made of the marker, the file name, the separator
     * and the content. The content is Base64 encoded when requested. Returns null if reading
     * fails, including when the file exceeds MAXLINESIZE.
     */
    public static String readFileContent(File possibleFile, boolean base64encode) {
        byte[] filedata;
        try {
            filedata = readBytesFromFile(possibleFile);
        } catch (IOException e) {
            return null;
        }

        String data;
        if (base64encode) {
            data = Base64.encodeToString(filedata, Base64.DEFAULT);
        } else {
            // Decodes the bytes with the platform default charset.
            data = new String(filedata);
        }
        return embedMarker + possibleFile.getName() + embedSeparator + data;

    }

    /**
     * Reads the whole file into an array sized from File.length and throws for files larger than
     * MAXLINESIZE.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        InputStream input = new FileInputStream(file);

        long len = file.length();
        if (len > MAXLINESIZE) {
            throw new IOException("File size of file to import too large.");
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)len];

        // Read in the bytes
        int offset = 0;
        int bytesRead = 0;
        // read may return fewer bytes than requested, so the loop repeats until the array is full
        // or the stream ends.
        while (offset < bytes.length
                && (bytesRead=input.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += bytesRead;
        }

        // Close the input stream and return bytes
        input.close();
        return bytes;
    }

    /**
     * 1 << 21 is 2,097,152 bytes.
     */
    static final int MAXLINESIZE = 1 << 21 ; // 2 MB

    /**
     * Reads servers.json from assets as UTF-8 and parses it into a ListServersModel, returning its
     * items. On any exception the stack trace is printed and the empty list created above is
     * returned.
     */
    public static ArrayList<ServerModel> initConfigs(AssetManager manager)
    {
        StringBuilder buf=new StringBuilder();
            ArrayList<ServerModel> serverModelList = new ArrayList<>();


        try {
            InputStream json = manager.open("servers.json");
            BufferedReader in=
                    new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;

            while ((str=in.readLine()) != null) {
                // Line breaks are dropped, which JSON allows outside string values.
                buf.append(str);
            }

            ListServersModel listServersModel = new Gson().fromJson(buf.toString(), ListServersModel.class);

            serverModelList =listServersModel.getItems();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverModelList;
    }


    /**
     * Resolves one file reference from the config. A null name gives null, and an already embedded
     * name is returned unchanged. If no file is found, it returns null in find-only mode and the
     * original name otherwise. If a file is found, find-only mode returns its absolute path and
     * the other mode returns its inline content, Base64 encoded only for PKCS12.
     */
    public static String embedFile(String filename, de.blinkt.openvpn.fragments.Utils.FileType type, boolean onlyFindFilename, VpnProfile vp, List<String> pathSegments) {
        // Test if filename exists
        if (filename==null)
            return null;

        if (VpnProfile.isEmbedded(filename)) // Already embedded, nothing to do
            return filename;


        File possibleFile = findFileRaw(filename, pathSegments);
        if (possibleFile==null) {

            if (onlyFindFilename)
                return null;
            else
                return filename;
        } else {
            if (onlyFindFilename) {
                return possibleFile.getAbsolutePath();
            } else {
                boolean base64encode = (type == de.blinkt.openvpn.fragments.Utils.FileType.PKCS12);
                return readFileContent(possibleFile, base64encode);
            }
        }
    }

    /**
     * readFileContent places the file name between these two markers, ahead of the content.
     */
    static final String embedMarker= "[[NAME]]";
    static final String embedSeparator ="[[INLINE]]";


    /**
     * Replaces each certificate, key, TLS auth and PKCS12 reference on the profile with inline
     * content where the file can be found; names that cannot be resolved stay as they were.
     */
    public static void embedFiles(ConfigParser cp, VpnProfile vp, List<String> pathsegments, String filedata,
                              String mimetype, String lastModified ) {


        if (vp.mPKCS12Filename != null) {
            File possibleFile = findFileRaw(vp.mPKCS12Filename, pathsegments);
            if (possibleFile != null) {
                String filename = possibleFile.getName();
                filename = filename.replace(".p12", "");
            }
        }


        vp.mCaFilename = embedFile(vp.mCaFilename, de.blinkt.openvpn.fragments.Utils.FileType.CA_CERTIFICATE, false, vp, pathsegments);
        vp.mClientCertFilename = embedFile(vp.mClientCertFilename, de.blinkt.openvpn.fragments.Utils.FileType.CLIENT_CERTIFICATE, false, vp, pathsegments);

        vp.mClientKeyFilename = embedFile(vp.mClientKeyFilename, de.blinkt.openvpn.fragments.Utils.FileType.KEYFILE, false , vp,  pathsegments);

        vp.mTLSAuthFilename = embedFile(vp.mTLSAuthFilename, de.blinkt.openvpn.fragments.Utils.FileType.TLS_AUTH_FILE, false, vp, pathsegments);
        vp.mPKCS12Filename = embedFile(vp.mPKCS12Filename, de.blinkt.openvpn.fragments.Utils.FileType.PKCS12, false, vp, pathsegments);
        embedFile(cp.getAuthUserPassFile(), de.blinkt.openvpn.fragments.Utils.FileType.USERPW_FILE, false,  vp, pathsegments);

        // The CRL file is only located, not inlined, so finalcp is an absolute path or null.
        String finalcp = embedFile(cp.getCrlVerifyFile(), de.blinkt.openvpn.fragments.Utils.FileType.CRL_FILE, true,  vp, pathsegments);

        ConfigParser.removeCRLCustomOption(vp);

        // A found CRL file is appended as an active crl-verify option with its absolute path. A
        // referenced but missing one is appended commented out with its original name.
        if (!TextUtils.isEmpty(finalcp)) {
            ConfigParser.removeCRLCustomOption(vp);
            vp.mCustomConfigOptions += "\n" + "crl-verify " + VpnProfile.openVpnEscape(finalcp);

        } else if (!TextUtils.isEmpty(cp.getCrlVerifyFile())) {
            vp.mCustomConfigOptions += "\n" + "#crl-verify " + VpnProfile.openVpnEscape(cp.getCrlVerifyFile());
        }
    }

    /**
     * Parses the config stream, converts it to a profile, inlines files, gives the profile a
     * unique name, then adds and saves it through ProfileManager. The vpnProfile argument is
     * replaced by the parsed profile. A read or parse error returns null before anything is saved.
     */
    public static VpnProfile doImport(Context context, InputStream inputStream, String displayName, VpnProfile vpnProfile, List<String> pathSegments, String filedata, String mimetype, String lastModified, VpnProfile oldvp) {

        ConfigParser cp = new ConfigParser();
        try {
            InputStreamReader isr = new InputStreamReader(inputStream);
            // InputStreamReader decodes with the platform default charset.
            cp.parseConfig(isr);
            vpnProfile = cp.convertProfile();
            //embed files here
            embedFiles(cp, vpnProfile, pathSegments, filedata, mimetype, lastModified);

            Utils.displayWarnings(vpnProfile);
            vpnProfile.mName = Utils.getUniqueProfileName(displayName, context, vpnProfile);
            ProfileManager.getInstance(context).addProfile(vpnProfile);
            ProfileManager.getInstance(context).saveProfile(context, vpnProfile);

            return vpnProfile;
        } catch (IOException | ConfigParser.ConfigParseError e2) {
            return null;
        }
    }


    /**
     * Works out a display name for the profile, opens the asset and runs doImport. Returns null
     * when data is null, when a not-found, security or I/O exception is raised, or when doImport
     * returns null.
     */
    public static VpnProfile process(String assetName, Uri data, Context context, VpnProfile vp, List<String> pathSegments, String filedata, String mimetype, String lastModified, VpnProfile oldvp) {

if (data == null) {
    return null;
}

try {
    String displayName = null;
    if (data != null) {
        // A name is taken from the uri when its scheme is file or its last segment ends in .ovpn
        // or .conf; for a cached path such as /cache/x.ovpn the scheme is null, but the suffix
        // matches and gives "x.ovpn".
        if ((data.getScheme() != null && data.getScheme().equals("file"))
                ||
                (data.getLastPathSegment() != null && (data.getLastPathSegment().endsWith(".ovpn") || data.getLastPathSegment().endsWith(".conf")))) {


            displayName = data.getLastPathSegment();
            if (displayName.lastIndexOf('/') != -1) {
                displayName = displayName.substring(displayName.lastIndexOf('/') + 1);
            }
        }
    }

    // The config text is read from the asset, not through the uri.
    InputStream inputStream = context.getResources().getAssets().open(assetName);

    // The import uses the segments of the cached file's uri, not the ones passed in
    pathSegments = data.getPathSegments();

    Cursor cursor;
    if (data != null) {
        cursor = context.getContentResolver().query(data, null, null, null, null);

    } else {
        cursor = null;
    }

    try {
        // A DISPLAY_NAME from the content resolver, when present, overrides the name taken from
        // the uri.
        if (cursor != null && cursor.moveToFirst()) {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

            if (nameIndex != -1) {
                String returnedName = cursor.getString(nameIndex);
                if (returnedName != null) {
                    displayName = returnedName;
                }
            }
        }
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }

    if (displayName != null) {
        // Removes every ".ovpn" and ".conf" occurrence, not just a trailing one, so "x.ovpn"
        // becomes "x".
        displayName = displayName.replace(".ovpn", "").replace(".conf", "");
    }

    vp = doImport(context, inputStream, displayName, vp, pathSegments, filedata, mimetype, lastModified, oldvp);
    inputStream.close();
} catch (FileNotFoundException e) {
    return null;
} catch (SecurityException se) {
    return null;
} catch (IOException e) {
    e.printStackTrace();
    return null;
}return vp;
}
}
