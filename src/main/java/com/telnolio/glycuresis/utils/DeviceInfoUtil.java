package com.telnolio.glycuresis.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtil {


    @SuppressLint("MissingPermission")
    public static String getPhoneInfo(Context context, int position) {

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String dentity = "";
        JSONArray jsonarr = new JSONArray();
        switch (position) {

            case 0:
                dentity = (tm.getCallState()) + "";
                break;
            case 1:
                dentity = (tm.getCellLocation()) + "";
                break;
            case 2:
                dentity = (tm.getDeviceId()) + "";
                break;
            case 3:
                dentity = (tm.getDeviceSoftwareVersion()) + "";
                break;
            case 4:
                dentity = (tm.getLine1Number()) + "";
                break;
            case 5:
                dentity = (tm.getNeighboringCellInfo()) + "";
                break;
            case 6:
                dentity = (tm.getNetworkCountryIso()) + "";
                break;
            case 7:
                dentity = (tm.getNetworkOperator()) + "";
                break;
            case 8:
                dentity = (tm.getNetworkOperatorName()) + "";
                break;
            case 9:
                dentity = (tm.getNetworkType()) + "";
                break;
            case 10:
                dentity = (tm.getPhoneType()) + "";
                break;
            case 11:
                dentity = (tm.getSimCountryIso()) + "";
                break;
            case 12:
                dentity = (tm.getSimOperator()) + "";
                break;
            case 13:
                dentity = (tm.getSimOperatorName()) + "";
                break;
            case 14:
                dentity = (tm.getSimSerialNumber()) + "";
                break;
            case 15:
                dentity = (tm.getSimState()) + "";
                break;
            case 16:

                String subscriberId = (tm.getSubscriberId()) + "";

                if (subscriberId == null)
                    return "";

                // Subscriber-ID prefixes listed here map to carrier names. Any other prefix leaves
                // "".
                if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {

                    dentity = "中国移动";

                } else if (subscriberId.startsWith("46001")) {
                    dentity = "中国联通";
                } else if (subscriberId.startsWith("46003")) {
                    dentity = "中国电信";

                }


                break;
            case 17:
                dentity = (tm.getVoiceMailAlphaTag()) + "";
                break;
            case 18:
                dentity = (tm.getVoiceMailNumber()) + "";
                break;
            case 19:
                dentity = (tm.hasIccCard()) + "";
                break;
            case 20:

                dentity = (tm.isNetworkRoaming()) + "";
                break;
            case 21:

                try {
                    // If the package lookup fails, the result stays "".
                    dentity = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager
                            .GET_CONFIGURATIONS).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case 22:

                try {
                    dentity = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager
                            .GET_CONFIGURATIONS).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case 23:
                int apiLevel = android.os.Build.VERSION.SDK_INT;
                dentity = Build.VERSION.RELEASE;

                break;
            case 24:
                String m_szImei = tm.getDeviceId();
                String m_szImsi = tm.getSubscriberId();
                String m_szDevIDShort = Build.MODEL;
                String m_szLongID = Build.BRAND;
                String m_phoneNumber = tm.getLine1Number();

                dentity = "" + m_szDevIDShort;
                break;
            case 25:
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                        .TELEPHONY_SERVICE);
                dentity = telephonyManager.getLine1Number();

                if (dentity == null)
                    dentity = "";

                break;
            case 26:
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                // Returns early, so this "null" text skips the space removal at the end.
                if (networkInfo == null) {
                    dentity = "null";
                    return dentity;
                }

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//无线网络
                    dentity = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//移动网络
                    int networkType = networkInfo.getSubtype();

                    // A mobile subtype not listed here leaves "".
                    if (networkType == TelephonyManager.NETWORK_TYPE_CDMA || networkType == TelephonyManager
                            .NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                        dentity = "2g";
                    } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS || networkType == TelephonyManager
                            .NETWORK_TYPE_HSDPA || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A || networkType ==
                            TelephonyManager.NETWORK_TYPE_EVDO_0 || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                        dentity = "3g";
                    } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                        dentity = "4g";
                    }

                } else {
                    dentity = "";
                }
                break;

            case 27:
                try {
                    // Every non-loopback IPv4 address overwrites the previous one, so the last one
                    // found is returned.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                                .hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                dentity = inetAddress.getHostAddress().toString();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 28:
                String language = Locale.getDefault().getLanguage();
                dentity = "" + language;
                break;
            case 29:

                String country = Locale.getDefault().getCountry();
                dentity = "" + country;
                break;

            case 30:
                try {
                    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface ni : interfaces) {
                        // Only the wlan0 interface is read. If no such interface exists, the
                        // result stays "".
                        if (!ni.getName().equalsIgnoreCase("wlan0")) continue;
                        byte[] macBytes = ni.getHardwareAddress();
                        if (macBytes == null) {
                            dentity = "";
                            return dentity;
                        }

                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte prints as two hex digits plus ':'. The trailing colon is
                            // removed below.
                            res1.append(String.format("%02X:", b));
                        }

                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        dentity = res1.toString();
                    }
                } catch (Exception ex) {
                    dentity = "";
                }
                break;

            case 31:
                dentity = Build.MANUFACTURER;
                break;
            case 32:

                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final List<ResolveInfo> appsInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                try {
                    // Builds a JSON array of launcher apps, one object per index with package name
                    // and label. A JSON error leaves "".
                    for (int temp = 0; temp < appsInfos.size(); temp++) {
                        ResolveInfo resolveInfo = appsInfos.get(temp);
                        String pName = resolveInfo.activityInfo.packageName;
                        String appName = resolveInfo.activityInfo.name;
                        CharSequence charSequence = resolveInfo.activityInfo.loadLabel(context.getPackageManager());

                        LogUtils.d(charSequence + "----" + pName + "----" + appName);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pname", pName);
                        jsonObject.put("a_name", charSequence);
                        jsonarr.put(temp, jsonObject);

                    }
                    dentity = jsonarr.toString() + "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            default:
                LogUtils.logError("don't find the param");
                break;

        }
        // Strips every space, so multi-word values such as operator names or app labels come back
        // joined.
        dentity = dentity.replace(" ", "");
        return dentity;
    }

    public static boolean isNetworkAvailable(Context context) {

        // A null context, or no active network, gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    public static boolean isAppFlagOn(Context context) {


        // Ignores the context and returns the global notify flag.
        return AppConstants.isNotifyEnabled;

    }
}
