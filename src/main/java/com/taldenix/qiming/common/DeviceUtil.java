/*
 * Finds, generates and keeps a device identifier. getDeviceId first reads the value cached in
 * default shared preferences. If that is empty, or starts and ends with five zeros, it tries in
 * turn the file name stored in the DeviceId folder on external storage, the telephony device id,
 * the secure Android id, a hash built from build properties, and finally a random UUID. Whatever
 * value results is written back to preferences and to the folder on every call, so both stores end
 * up holding the same id.
 */
package com.taldenix.qiming.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class DeviceUtil {

    public static final String appStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "";
    public static final String deviceIdDir = appStorageDir + File.separator + "DeviceId";


    public static String generateDeviceId() {
        // Each digit is one property's length mod 10, so the result is "25" followed by thirteen
        // digits; for example a BRAND of "google" (6 characters) adds a 6. The extra + at each
        // line start is a unary plus on the int, so the concatenation is unchanged.
        String buildFingerprint = "25" + (Build.BOARD.length() % 10) +
                +(Build.BRAND.length() % 10) +
                +(Build.CPU_ABI.length() % 10) +
                +(Build.DEVICE.length() % 10) +
                +(Build.DISPLAY.length() % 10) +
                +(Build.HOST.length() % 10) +
                +(Build.ID.length() % 10) +
                +(Build.MANUFACTURER.length() % 10) +
                +(Build.MODEL.length() % 10) +
                +(Build.PRODUCT.length() % 10) +
                +(Build.TAGS.length() % 10) +
                +(Build.TYPE.length() % 10) +
                +(Build.USER.length() % 10);

        String serial;
        try {
            // Reads SERIAL by reflection, and any exception, including a null value, falls back to
            // a fixed string, so the hash input is never null.
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception exception) {
            serial = "serial_super_man";
        }

        // The two string hash codes become the high and low halves of a UUID, whose text is then
        // passed through HashUtil.hash.
        return HashUtil.hash(new UUID(buildFingerprint.hashCode(), serial.hashCode()).toString());
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A value such as "0000000000" counts as invalid because it matches both checks, and so does
     * "00000" alone.
     */
    public static boolean isInvalidId(String deviceId) {
        if (TextUtils.isEmpty(deviceId) ||
                (deviceId.startsWith("00000") && deviceId.endsWith("00000"))) {
            return true;
        }
        return false;
    }

    public static String readStoredDeviceId() {
        try {
            File dir = new File(DeviceUtil.deviceIdDir);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                // More than one file makes the stored id ambiguous, so null is returned; an empty
                // folder makes files[0] throw, which the catch also turns into null.
                if (files.length > 1) {
                    return null;
                } else {
                    return files[0].getName();
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceId = sharedPreferences.getString("my_device_id", null);
        if (isInvalidId(deviceId)) {
            deviceId = readStoredDeviceId();
            if (isInvalidId(deviceId)) {
                deviceId = getImei(context);
            }
            if (isInvalidId(deviceId)) {
                try {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {

                }
            }
            if (isInvalidId(deviceId)) {
                deviceId = generateDeviceId();
            }

            if (isInvalidId(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
        }

        sharedPreferences.edit().putString("my_device_id", deviceId).apply();
        // The save result is ignored, so a failed file write still returns the id.
        saveDeviceId(deviceId);
        return deviceId;
    }


    public static boolean saveDeviceId(String deviceId) {
        try {
            File dir = new File(DeviceUtil.deviceIdDir);
            // An existing folder, empty or emptied, takes the new file.
            boolean ready = true;
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // Stops at the first file that cannot be deleted, leaving ready false so that
                    // no new id file is created.
                    ready = files[i].delete();
                    if (!ready) {
                        break;
                    }
                }
            } else {
                ready = dir.mkdirs();
            }
            if (ready) {
                return new File(dir, deviceId).createNewFile();
            }
        } catch (Exception e) {

        }
        return false;
    }
}
