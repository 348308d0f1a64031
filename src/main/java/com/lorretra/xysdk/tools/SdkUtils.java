package com.lorretra.xysdk.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.view.common.XmlInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.List;

/**
 * General helpers of the SDK: signing, MD5, the app's channel settings, the back.xml account
 * backup, APK install.
 */
public final class SdkUtils {
    /** Meta-data of the host app, read by getGameId and then used by getAppId and getGameKey. */
    private static Bundle metaData;

    /**
     * The request sign: MD5 of the values in list order followed by the app secret. The list is
     * not sorted here; callers add the keys in ascending order.
     */
    public static String signParams(List<? extends RequestParam> params, String appSecret) {
        StringBuilder sb = new StringBuilder();
        for (RequestParam param : params) {
            sb.append(param.getValue());
        }
        sb.append(appSecret);
        return md5(sb.toString());
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saved passwords are kept as their MD5, the same form rememberAccount stores. */
    public static String encryptPassword(String password) {
        return md5(password);
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /** The game's channel, from the host app's meta-data XYSDK_CHANNEL ("0" when unset). */
    public static String getGameId(Context context) {
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        return getMetaData("XYSDK_CHANNEL", "0");
    }

    /** The host channel, meta-data XYSDK_HOSTCHANNEL ("0" when unset); read after getGameId. */
    public static String getAppId() {
        return getMetaData("XYSDK_HOSTCHANNEL", "0");
    }

    /** The game key, meta-data XYSDK_GAMEKEY ("" when unset); read after getGameId. */
    public static String getGameKey() {
        return getMetaData("XYSDK_GAMEKEY", "");
    }

    private static String getMetaData(String key, String defValue) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    /**
     * The device flag sent as "property" when the file the service names is absent: "1" on a
     * rooted device (an su binary present), else "0".
     */
    public static String getDeviceFlag() {
        for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /** Writes the accounts to the back.xml backup, in the form UserXmlParser reads. */
    public static void saveUsers(File dest, List<XmlInfo> users) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(dest), "UTF-8");
        try {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<users>\n");
            for (XmlInfo user : users) {
                writer.write("<user><name>" + escape(user.getName()) + "</name><password>"
                        + escape(user.getPassword()) + "</password></user>\n");
            }
            writer.write("</users>\n");
        } finally {
            writer.close();
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * With no account remembered yet, restores the accounts of the back.xml backup
     * (SdkStore.backXmlPath) into the preferences.
     */
    public static void loadUsers() {
        File backFile = new File(SdkStore.backXmlPath);
        if (!backFile.exists() || !"0".equals(SdkStore.prefs.getString("LoginAccountCount", "0"))) {
            return;
        }
        try {
            InputStream in = new FileInputStream(backFile);
            try {
                List<XmlInfo> users = UserXmlParser.parseUsers(in);
                for (int i = users.size() - 1; i >= 0; i--) {
                    SdkStore.rememberAccount(users.get(i).getName(), users.get(i).getPassword());
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file:// URI may not leave the app: the installer gets a content URI
        // of the manifest's FileProvider, with read access granted.
        Uri apk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath))
                : Uri.fromFile(new File(apkPath));
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
