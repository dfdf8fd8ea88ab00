/*
 * Collects device and environment facts through a lazily created, process-wide singleton that
 * takes its Context from ContextHolder on first use. The constructor registers the instance as a
 * network change listener and reads the network type once, and onConnected and onDisconnected
 * re-query it so getNetworkType returns the latest stored value. Most other getters query system
 * services, Build constants, Locale, StatFs, reflection, files or child processes on every call.
 * getSerialNumber, getOsVersion and getDataPartitionSize keep their first non-empty result in
 * fields. beaconId stays empty until loadDeviceId has run.
 */
package com.tencent.beacon.appinfo;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.beacon.base.net.connectivity.NetworkChangeReceiver;
import com.tencent.beacon.base.net.connectivity.NetworkChangeReceiver.NetworkChangeListener;
import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.base.util.RootUtil;
import com.tencent.beacon.database.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import decoder.StringDecoder;

/**
 * 获取设备信息公共类
 */
public class DeviceInfo implements NetworkChangeListener {

    // 应用上下文
    private final Context context;

    // 获取的beaconID
    private String beaconId = "";
    /**
     * Cache for getOsVersion; an empty value means the string has not been built yet.
     */
    private String osInfo = "";
    /**
     * Cache for getDataPartitionSize, holding megabytes as a decimal string; an empty value means
     * it has not been computed.
     */
    private String romSize = "";

    // 实例
    private static volatile DeviceInfo instance = null;
    /**
     * Written by refreshNetworkType; volatile so that a value stored by a network callback is
     * visible to any thread that calls getNetworkType.
     */
    private volatile String networkType = "";
    /**
     * Cache for getSerialNumber; stays empty until that method has run.
     */
    private String serialNumber = "";

    /**
     * Private, so getInstance is the only way to build one; ContextHolder must already hold a
     * context before the first getInstance call.
     */
    private DeviceInfo() {
        this.context = ContextHolder.getInstance().getContext();

        // 注册网络变化监听
        NetworkChangeReceiver.registerListener(this.context, this);
        // Reads the network type now, so getNetworkType has a value before the first connectivity
        // callback arrives.
        refreshNetworkType();
    }

    private void refreshNetworkType() {
        this.networkType = queryNetworkType();
    }

    /**
     * Maps the active network to a label. TYPE_WIFI gets one decoded string, TYPE_MOBILE is
     * grouped by TelephonyManager network code, and everything else keeps the default. Exceptions
     * are logged and the value reached so far is returned, so callers never see a throw.
     */
    private String queryNetworkType() {
        // Default result when there is no ConnectivityManager, no active network, no
        // TelephonyManager, or a network type other than Wi-Fi or mobile.
        String ret = StringDecoder.decode(new byte[] {}, new byte[] {});

        try {
            ConnectivityManager conMan = (ConnectivityManager) context.
                    getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}));
            if (conMan == null) {
                return ret;
            }

            NetworkInfo networkInfo = conMan.getActiveNetworkInfo();

            if (networkInfo == null) {
                return ret;
            }

            // Only TYPE_WIFI and TYPE_MOBILE change ret; other transports fall through and return
            // the default.
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                ret = StringDecoder.decode(new byte[] {}, new byte[] {});
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager mTelephony = (TelephonyManager) context
                        .getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}));
                if (mTelephony != null) {
                    int networkType = mTelephony.getNetworkType();
                    switch (networkType) {
                        // EDGE, GPRS, CDMA, 1xRTT and iDEN all share one label.
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            ret = StringDecoder.decode(new byte[] {}, new byte[] {});
                            break;
                        // UMTS, the EVDO revisions, the HSPA family and eHRPD all share a second
                        // label.
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            ret = StringDecoder.decode(new byte[] {}, new byte[] {});
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            ret = StringDecoder.decode(new byte[] {}, new byte[] {});
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            ret = StringDecoder.decode(new byte[] {}, new byte[] {});
                            break;
                        default:
                            // An unlisted mobile code gets a decoded prefix followed by the raw
                            // integer; for example, a code of 18 produces the prefix followed by
                            // "18".
                            ret = StringDecoder.decode(new byte[] {}, new byte[] {}) + mTelephony.getNetworkType();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }

        LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {})
                + ret);

        return ret;
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one. The volatile field
     * publishes the fully constructed object.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 获取不同手机的标示位
     *
     * @return 返回手机硬件信息标示
     */
    public String getSensorFlags() {
        // Builds five parts in this order: Wi-Fi, accelerometer, light sensor, Bluetooth and a
        // system feature. Each part is one of two decoded strings.
        LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {}));
        // These defaults remain for the four hardware parts when the API level is below 10, or
        // when a step throws before overwriting them.
        String acce = StringDecoder.decode(new byte[] {}, new byte[] {});
        String morientation = StringDecoder.decode(new byte[] {}, new byte[] {});
        String blue = StringDecoder.decode(new byte[] {}, new byte[] {});
        String gps = StringDecoder.decode(new byte[] {}, new byte[] {});
        String wifi;

        if (hasWifi()) {
            wifi = StringDecoder.decode(new byte[] {}, new byte[] {});
        } else {
            wifi = StringDecoder.decode(new byte[] {}, new byte[] {});
        }
        // Build.VERSION.SDK is parsed as an int. Below API 10, only the Wi-Fi part is probed.
        if (Integer.parseInt(Build.VERSION.SDK) < 10) {
            return wifi + acce + morientation + blue + gps;
        }
        // A Throwable keeps the parts assigned so far and leaves the rest at their defaults. For
        // example, if getSystemService returns null, getDefaultSensor throws NullPointerException,
        // and acce, morientation, blue and gps all keep their defaults.
        try {
            // 获取传感器管理器的实例
            SensorManager sensorManager = (SensorManager) context
                    .getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}));
            // 加速度
            Sensor sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                acce = StringDecoder.decode(new byte[] {}, new byte[] {});
            } else {
                acce = StringDecoder.decode(new byte[] {}, new byte[] {});
            }

            // 光线传感器
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                morientation = StringDecoder.decode(new byte[] {}, new byte[] {});
            } else {
                morientation = StringDecoder.decode(new byte[] {}, new byte[] {});
            }

            // 蓝牙
            BluetoothAdapter localAdapter = BluetoothAdapter
                    .getDefaultAdapter();

            // getDefaultAdapter returns null when the device has no Bluetooth, so this part
            // depends on whether an adapter exists, not on whether it is enabled.
            if (localAdapter == null) {
                blue = StringDecoder.decode(new byte[] {}, new byte[] {});
            } else {
                blue = StringDecoder.decode(new byte[] {}, new byte[] {});
            }

            // 系统特性
            PackageManager pm = context.getPackageManager();
            // hasSystemFeature only reports whether the package manager declares the decoded
            // feature name.
            if (pm.hasSystemFeature(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                gps = StringDecoder.decode(new byte[] {102}, new byte[] {});
            } else {
                gps = StringDecoder.decode(new byte[] {-120}, new byte[] {});
            }

        } catch (Throwable t) {
            LogUtil.error(StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
        // The concatenation order is fixed, so consumers can read each part by its position.
        return wifi + acce + morientation + blue + gps;
    }

    /**
     * 包含wifi信息
     *
     * @return 表示是否含有wifi设备
     */
    public boolean hasWifi() {
        // Returns true whenever getSystemService yields any object for the decoded service name;
        // it does not check whether Wi-Fi is enabled or connected.
        Object wifiManager = context.getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}));
        if (wifiManager != null) {
            return true;
        }
        return false;
    }

    /**
     * 读取已保存的beaconId，没有则生成并写入
     */
    public void loadDeviceId() {
        SharedPreferences preference = PreferenceStore.getInstance();
        // Reads the stored id under a decoded key, using an empty default, so a missing key and an
        // empty stored value both lead to a new UUID.
        beaconId = preference.getString(StringDecoder.decode(new byte[] {}, new byte[] {}), "");
        if (TextUtils.isEmpty(beaconId)) {
            // beaconId is set in memory before the editor check, so getBeaconId returns the new
            // UUID for this process even if the editor is not usable.
            beaconId = BaseUtil.createUuid();
            SharedPreferences.Editor editor = PreferenceStore.getInstance().edit();
            if (BaseUtil.isEditorUsable(editor)) {
                editor.putString(StringDecoder
                        .decode(new byte[] {}, new byte[] {}), beaconId);
            }
        }
    }

    /**
     * 执行一条命令行指令，并判断是否有匹配的输出
     *
     * @return 是否有匹配的输出
     */
    public boolean hasCommandOutputMatch() {
        // Runs a two-element command and scans its standard output line by line, stopping at the
        // first line that contains a decoded substring.
        BufferedReader bReader = null;
        Process process = null;
        boolean bHasObjOutput = false;
        try {
            String[] cmdarray = {
                    StringDecoder.decode(new byte[] {},
                            new byte[] {}),
                    StringDecoder.decode(new byte[] {}, new byte[] {})};

            process = Runtime.getRuntime().exec(cmdarray);
            bReader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));

            String szOutput = "";
            while ((szOutput = bReader.readLine()) != null) {

                // Each line is lowercased before matching, so uppercase letters in the output are
                // compared in lowercase form.
                szOutput = szOutput.toLowerCase();

                if (-1 != szOutput.indexOf(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                    // 找到指定字符串，记录并break
                    bHasObjOutput = true;
                    break;
                }
            }

        } catch (Throwable t) {
            LogUtil.error(t);
        } finally {
            // Runs even after the early break, so the reader is closed and the child process
            // destroyed before the method returns.
            BaseUtil.closeQuietly(bReader);
            if (process != null) {
                process.destroy();
            }
        }

        return bHasObjOutput;
    }

    /**
     * Loads a class by decoded name and invokes a no-argument method on it through reflection. It
     * then picks one of two decoded strings, depending on whether the result equals a decoded
     * value.
     */
    public String getSerialNumber() {
        // Every path below assigns serialNumber, so later calls skip reflection unless the stored
        // string is empty.
        if (TextUtils.isEmpty(serialNumber)) {
            String serial;
            try {
                Class<?> c = Class
                        .forName(StringDecoder.decode(new byte[] {}, new byte[] {}));
                Method get = c.getMethod(StringDecoder.decode(new byte[] {},
                        new byte[] {}));
                // The Class object passed as the receiver is ignored only when the method is
                // static; for an instance method, invoke throws and the catch branch runs.
                if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(get.invoke(c))) {
                    serial = StringDecoder.decode(new byte[] {}, new byte[] {});
                } else {
                    serial = StringDecoder.decode(new byte[] {}, new byte[] {});
                }
                serialNumber = serial;
            } catch (Throwable e) {
                // Any reflection failure stores a decoded fallback value instead.
                serialNumber = StringDecoder.decode(new byte[] {}, new byte[] {});
            }
        }
        return serialNumber;
    }

    /**
     * Uses the context passed in, not the instance field, and returns lastUpdateTime (milliseconds
     * since the epoch) as a decimal string.
     */
    public String getAppUpdateTime(Context context) {
        try {
            // PackageInfo.lastUpdateTime exists from API 9, so older versions return an empty
            // string.
            if (Integer.parseInt(Build.VERSION.SDK) < 9) {
                LogUtil.error(StringDecoder.decode(new byte[] {}, new byte[] {}));
                return "";
            }

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);

            LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {}) + String.valueOf(packageInfo.lastUpdateTime));
            return String.valueOf(packageInfo.lastUpdateTime);
        } catch (Throwable e) {
            LogUtil.error(e);
        }
        // Reached only when the try block threw.
        LogUtil.error(StringDecoder.decode(new byte[] {}, new byte[] {}));
        return "";
    }

    @Override
    public void onDisconnected() {
        // Re-queries instead of storing a fixed value, so networkType shows any network that is
        // still active.
        refreshNetworkType();
    }

    /**
     * 内存卡是否插入
     *
     * @return true : 内存卡插入，false : 内存卡未插入
     */
    public boolean isSdCardMounted() {
        // The result depends only on comparing the external storage state string with a decoded
        // constant.
        return Environment.getExternalStorageState()
                .equals(StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    /**
     * 获取beaconid
     */
    public String getBeaconId() {
        // Empty until loadDeviceId has run.
        return beaconId;
    }

    /**
     * 计算UpTime
     *
     * @return 获取运行时间
     */
    public int getUptime() {
        // Stays 0 when the command yields no line, when the line is not an integer (including
        // values beyond int range), or when exec fails.
        int uptime = 0;
        String[] uptimecmdaar = {
                StringDecoder.decode(new byte[] {}, new byte[] {}),
                StringDecoder.decode(new byte[] {}, new byte[] {})};
        BufferedReader bReader = null;
        Process process = null;
        try {

            process = Runtime.getRuntime().exec(uptimecmdaar);
            bReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(),
                            Charset.forName(StringDecoder.decode(new byte[] {}, new byte[] {}))));

            String szUpTimeValu = bReader.readLine();
            if (null != szUpTimeValu) {
                // The first output line is trimmed, parsed and divided by 1000; for example,
                // "123456" gives 123.
                uptime = Integer.parseInt(szUpTimeValu.trim()) / 1000;
            }

        } catch (Throwable t) {
            LogUtil.error(t);
        } finally {
            BaseUtil.closeQuietly(bReader);
            if (process != null) {
                process.destroy();
            }
        }

        return uptime;
    }

    // 获取CPU型号
    public String getCpuModel() {
        String cpuinfocmdarray[] = {};
        BufferedReader bReader = null;
        String szModelValue = "";
        try {

            Process process = Runtime.getRuntime().exec(cpuinfocmdarray);
            bReader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.forName(StringDecoder
                    .decode(new byte[] {}, new byte[] {}))
            ));
            String szOupt = null;
            while ((szOupt = bReader.readLine()) != null) {

                // The first line containing the decoded marker wins. If the separator sits at
                // index 9, the value is the text from index 10 onward, trimmed. If indexOf returns
                // -1, substring(0) keeps the whole line.
                if (szOupt.contains(StringDecoder.decode(new byte[] {}, new byte[] {}))) {

                    int iStart = szOupt.indexOf(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    szModelValue = szOupt.substring(iStart + 1).trim();

                    break;
                }

            }

        } catch (Throwable t) {
            LogUtil.error(t);
        } finally {
            BaseUtil.closeQuietly(bReader);
        }

        // Empty string when no line matched or the read failed.
        return szModelValue;
    }

    // 获取国家环境信息
    public String getCountry() {
        // Locale.getCountry returns an empty string when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    // 获取硬件名称
    public String getHardware() {
        return Build.HARDWARE;
    }

    // 从WindowManager中获取屏幕信息
    public DisplayMetrics getDisplayMetrics() {
        // If no WindowManager is available, the new DisplayMetrics is returned unfilled, never
        // null.
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();

        WindowManager mWMManager = (WindowManager) this.context
                .getSystemService(StringDecoder.decode(new byte[] {},
                        new byte[] {}));
        if (mWMManager != null) {
            mWMManager.getDefaultDisplay().getMetrics(
                    localDisplayMetrics);
        }

        return localDisplayMetrics;
    }

    /**
     * 获取可用的内存
     *
     * @return 返回内存的单位大小，单位为字节Byte
     */
    public long getAvailMemory() {

        // availMem is in bytes; -1 means the ActivityManager service was unavailable.
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[] {},
                new byte[] {}));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } else
            return -1;
    }

    // 获取剩余可用的运行内存（兆）
    public String getAvailMemoryMb() {
        // The decoded default is kept when getAvailMemory returns -1 or 0.
        String szAvailMemoryMb = StringDecoder.decode(new byte[] {}, new byte[] {});
        long lAvailMemory = getAvailMemory();
        if (lAvailMemory > 0) {
            // Integer division twice by 1024; for example, 3221225472 bytes gives 3072.
            long lMemoryMB = lAvailMemory / 1024 / 1024;
            szAvailMemoryMb = "" + lMemoryMB;
        }
        return szAvailMemoryMb;
    }

    // 检测设备是否被root
    public boolean isRooted() {
        return RootUtil.isRooted();
    }

    // 获取语言环境信息
    public String getLanguage() {
        // Language code of the default locale, read on every call.
        return Locale.getDefault().getLanguage();
    }

    // 获取厂商信息
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    // 依次读取三个节点的首行并拼接
    public String readHardwareInfo() {
        // Reads the first line of each of three files in turn and joins them with a decoded
        // separator. Each read has its own try block, so one failing file drops only its own part.
        StringBuilder szHardwareInfo = new StringBuilder();
        BufferedReader borCPUInfobufferedReader = null;

        String firstPath = StringDecoder
                .decode(new byte[] {}, new byte[] {});
        String secondPath = StringDecoder
                .decode(new byte[] {}, new byte[] {});
        String thirdPath = StringDecoder
                .decode(new byte[] {}, new byte[] {});

        // 一次读取，指定对应节点
        try {

            borCPUInfobufferedReader = new BufferedReader(new FileReader(new File(
                    firstPath)));
            // StringBuilder.append of a null String appends "null", so an empty file adds that
            // text.
            szHardwareInfo.append(borCPUInfobufferedReader
                    .readLine());

            // Closed early and set to null on success, so the finally block gets null. On failure,
            // finally closes the reader that was opened.
            BaseUtil.closeQuietly(borCPUInfobufferedReader);

            borCPUInfobufferedReader = null;
        } catch (Exception e) {
            LogUtil.debug(
                    StringDecoder.decode(new byte[] {}, new byte[] {}));
        } finally {

            BaseUtil.closeQuietly(borCPUInfobufferedReader);
        }
        // 拼接
        szHardwareInfo
                .append(StringDecoder.decode(new byte[] {}, new byte[] {}));

        // 二次读取，指定对应节点
        try {

            borCPUInfobufferedReader = new BufferedReader(new FileReader(new File(
                    secondPath)));
            szHardwareInfo.append(borCPUInfobufferedReader
                    .readLine());

            BaseUtil.closeQuietly(borCPUInfobufferedReader);

            borCPUInfobufferedReader = null;
        } catch (Exception e) {
            LogUtil.debug(
                    StringDecoder.decode(new byte[] {}, new byte[] {}));
        } finally {

            BaseUtil.closeQuietly(borCPUInfobufferedReader);
        }
        // 拼接
        szHardwareInfo
                .append(StringDecoder.decode(new byte[] {}, new byte[] {}));

        // 三次读取，指定对应节点
        try {

            borCPUInfobufferedReader = new BufferedReader(new FileReader(new File(
                    thirdPath)));
            // This reference is not set to null, so the finally block closes it on both paths.
            szHardwareInfo.append(borCPUInfobufferedReader
                    .readLine());

        } catch (Exception e) {
            LogUtil.debug(
                    StringDecoder.decode(new byte[] {}, new byte[] {}));
        } finally {

            BaseUtil.closeQuietly(borCPUInfobufferedReader);
        }

        String szCpuInfor = szHardwareInfo.toString();
        LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {}) + szCpuInfor);

        return szCpuInfor;
    }

    // 获取网络类型
    public String getNetworkType() {
        // Returns the stored value from the last refresh; it makes no system query.
        return this.networkType;
    }

    /**
     * 获取CPU核数
     *
     * @return CPU核数
     */
    public int getCpuCoreCount() {
        try {
            // Counts directory entries accepted by FileNameFilter; zero matches return 0.
            File dir = new File(StringDecoder.decode(new byte[] {}, new byte[] {}));
            File[] files = dir.listFiles(new FileNameFilter(this));
            // listFiles returns null when the path is missing or is not a readable directory; that
            // case, like an exception, reports 1.
            if (files == null) {
                return 1;
            }
            return files.length;
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decode(new byte[] {},
                    new byte[] {}));
            LogUtil.error(e);
            return 1;
        }

    }

    public String getOsVersion() {
        // Built once from a decoded prefix, Build.VERSION.RELEASE, a decoded separator and
        // Build.VERSION.SDK. Later calls return the cache while it is non-empty.
        if (!TextUtils.isEmpty(osInfo)) {
            return osInfo;
        }

        osInfo = StringDecoder.decode(new byte[] {}, new byte[] {}) + Build.VERSION.RELEASE + StringDecoder.decode(new byte[] {}, new
                byte[] {}) + Build.VERSION.SDK;

        LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {}), osInfo);

        return osInfo;
    }

    /**
     * Returns null, not an empty string, when the file cannot be read, has no first line, or does
     * not parse.
     */
    public String getTotalMemoryMb() {
        BufferedReader bReader = null;
        FileReader fReader = null;
        String szRomSize = null;
        String sourcePath = StringDecoder.decode(
                new byte[] {}, new byte[] {});
        try {
            String szLine;
            String[] values;

            fReader = new FileReader(sourcePath);
            bReader = new BufferedReader(fReader, 8192);
            szLine = bReader.readLine();
            if (szLine != null) {
                // Splits into at most two parts. If there is no separator, values[1] throws, the
                // catch handles it, and the result stays null.
                values = szLine
                        .split(StringDecoder.decode(new byte[] {}, new byte[] {}), 2);
                String value = values[1].toLowerCase();

                value = value.replace(StringDecoder.decode(new byte[] {}, new byte[] {}), "")
                        .trim();
                // The unit text is removed and the remaining number is divided by 1024; for
                // example, 3985000 gives 3891.
                long sizeMb = Long.parseLong(value) / 1024;
                szRomSize = sizeMb + "";
            }

        } catch (Throwable t) {
            LogUtil.error(StringDecoder.decode(new byte[] {}, new byte[] {}));
            LogUtil.error(t);
        } finally {
            // Closes the BufferedReader and then the FileReader it wraps; a failure here is only
            // logged and does not change the result.
            try {
                if (bReader != null) {
                    bReader.close();
                }

                if (fReader != null) {
                    fReader.close();
                }

            } catch (Throwable t) {
                LogUtil.error(StringDecoder.decode(new byte[] {},
                        new byte[] {}));
                LogUtil.error(t);
            }
        }

        return szRomSize;
    }

    public String getScreenResolution() {
        String ret = "";
        DisplayMetrics dis = getDisplayMetrics();
        if (dis == null) {
            return ret;
        }
        // Width, a decoded separator, then height; for example, 1080 and 2340 produce 1080
        // followed by the separator and 2340.
        ret = dis.widthPixels + StringDecoder.decode(new byte[] {}, new byte[] {}) + dis.heightPixels;
        return ret;
    }

    /**
     * 返回读取结果的第一项，没有则返回空字符串
     */
    public String getFirstEntry() {
        // Returns the first element of the list from BaseUtil.readLines, or an empty string when
        // that list is null or empty.
        String info = "";
        List<String> lines = null;
        lines = BaseUtil.readLines(new String[] {});
        if (lines != null && lines.size() > 0) {
            return lines.get(0);
        }
        return info;
    }

    /**
     * 获取dataRom大小
     *
     * @return dataRom大小（兆）
     */
    public String getDataPartitionSize() {
        if (!TextUtils.isEmpty(romSize)) {
            return romSize;
        }
        // Reports total capacity, not free space: the block count times the block size. Nothing
        // here catches exceptions from StatFs, so they reach the caller.
        File base_path = Environment.getDataDirectory();
        StatFs base_stat = new StatFs(base_path.getPath());

        long block_size_byte_base = base_stat.getBlockSize();// 每块区块的字节数
        long available_blocknum_base = base_stat.getBlockCount();// 区块的总块数

        // Multiplied as longs, then divided by 1024 twice. For example, 15000000 blocks of 4096
        // bytes are 61440000000 bytes, which gives 58593.
        romSize = (available_blocknum_base * block_size_byte_base / 1024 / 1024) + "";

        LogUtil.debug(StringDecoder.decode(new byte[] {}, new byte[] {}) + romSize);

        return romSize;
    }

    /**
     * 获取SD卡大小
     *
     * @return SD卡大小（兆）
     */
    public long getSdCardSize() {
        // Returns 0 when storage is not mounted (as judged by isSdCardMounted) or when StatFs
        // fails.
        if (!isSdCardMounted()) {
            return 0;
        }
        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            // Total capacity in megabytes, with the same arithmetic as getDataPartitionSize.
            return blockCount * blockSize / 1024 / 1024;

        } catch (Throwable e) {
            LogUtil.error(e);
            return 0;
        }
    }

    @SuppressWarnings("deprecation")
    public int getDensityDpi() {
        // Maps exact density scales to dpi buckets within a 0.000001 tolerance: 0.75 gives 120,
        // 1.5 gives 240, 2 gives 320 and 3 gives 480.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(StringDecoder.decode(new byte[] {},
                        new byte[] {}));
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            double density = dm.density;
            if (Math.abs(density - 0.75) <= 0.000001)
                return 120;
            if (Math.abs(density - 1.5) <= 0.000001)
                return 240;
            if (Math.abs(density - 2) <= 0.000001)
                return 320;
            if (Math.abs(density - 3) <= 0.000001)
                return 480;
        }
        // Reached for any other scale, such as 1.0, 2.625 or 4.0, and when there is no
        // WindowManager.
        return 160;
    }

    public String getSensorSupport() {
        // Builds four parts in order. The first two come from per-index records read through
        // reflection; the last two report whether gravity and gyroscope sensors exist.
        LogUtil.debug(StringDecoder.decode(new byte[] {},
                new byte[] {}));

        String accerlatorInt = StringDecoder.decode(new byte[] {}, new byte[] {});

        String orientationInt = StringDecoder.decode(new byte[] {}, new byte[] {});

        String accerlatorPackage = StringDecoder.decode(new byte[] {}, new byte[] {});

        String orientationpackage = StringDecoder.decode(new byte[] {}, new byte[] {});

        StringBuilder sensorflags = new StringBuilder();

        // Below API 10, all four decoded defaults are returned without probing.
        if (Integer.parseInt(Build.VERSION.SDK) < 10) {
            return sensorflags.append(accerlatorInt).append(orientationInt).append(accerlatorPackage)
                    .append(orientationpackage).toString();
        }

        try {
            Class<?> targetClass = Class
                    .forName(StringDecoder.decode(new byte[] {},
                            new byte[] {}));

            // n is the count returned by a reflectively invoked no-argument method. When n is
            // zero, the else branch sets the first two parts to fixed decoded values.
            int n = ((Integer) targetClass.getMethod(StringDecoder.decode(new byte[] {}, new byte[] {})).invoke(targetClass)).intValue();

            if (n != 0) {

                int j = 0;
                int k = 0;
                int m = 0;

                Class<?> valueClass = Class.forName(StringDecoder.decode(new byte[] {}, new byte[] {}));
                // One instance is reused as the output object for every index in the loop below.
                Object targetObject = valueClass.newInstance();

                Method[] methods = targetClass.getMethods();
                int i = methods.length;

                // 按名称查找要调用的方法，找不到时为null
                Method matchedMethod = null;
                // Linear scan for the first public method with the decoded name. If none matches,
                // matchedMethod ends null and the per-index loop is skipped.
                for (int i1 = 0; i1 < i; i1++) {

                    matchedMethod = methods[i1];
                    if (!matchedMethod.getName().equals(StringDecoder.decode(new byte[] {},
                            new byte[] {}))) {
                        matchedMethod = null;
                    } else {

                        break;
                    }
                }

                // All three fields are read as ints from the filled object after each call.
                Field firstField = valueClass.getField(StringDecoder.decode(new byte[] {},
                        new byte[] {}));

                Field secondField = valueClass.getField(StringDecoder.decode(new byte[] {}, new byte[] {}));
                Field thirdField = valueClass.getField(StringDecoder.decode(new byte[] {}, new byte[] {}));

                if (matchedMethod != null) {

                    for (int m1 = 0; m1 < n; m1++) {

                        // For each index from 0 to n-1, the matched method fills targetObject, and
                        // the three fields are read back.
                        matchedMethod.invoke(targetClass, m1, targetObject);

                        k = firstField.getInt(targetObject);
                        j = secondField.getInt(targetObject);
                        m = thirdField.getInt(targetObject);

                        // When the first field equals the second, the first part is set. With
                        // exactly one entry, the second part is set too; the k == m branch mirrors
                        // this. Later indices can overwrite earlier assignments.
                        if (k == j) {

                            accerlatorInt = StringDecoder.decode(new byte[] {}, new byte[] {});
                            if (n == 1) {

                                orientationInt = StringDecoder.decode(new byte[] {}, new byte[] {});
                            }
                        } else if (k == m) {
                            orientationInt = StringDecoder.decode(new byte[] {}, new byte[] {});
                            if (n == 1) {

                                accerlatorInt = StringDecoder.decode(new byte[] {}, new byte[] {});
                            }
                        }
                    }
                }
            } else {
                accerlatorInt = StringDecoder.decode(new byte[] {}, new byte[] {});
                orientationInt = StringDecoder.decode(new byte[] {}, new byte[] {});
            }

            // 获取传感器管理器
            SensorManager sensorManager = (SensorManager) this.context.getSystemService(StringDecoder.decode(new byte[] {},
                    new byte[] {}));
            // A null SensorManager leaves both sensor parts at their defaults.
            Sensor sensor = null;
            if (sensorManager != null) {

                // Only the presence of a default sensor of each type is checked.
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

                if (sensor != null) {

                    accerlatorPackage = StringDecoder.decode(new byte[] {}, new byte[] {});
                } else {

                    accerlatorPackage = StringDecoder.decode(new byte[] {}, new byte[] {});
                }

                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

                if (sensor != null) {

                    orientationpackage = StringDecoder.decode(new byte[] {}, new byte[] {});
                } else {

                    orientationpackage = StringDecoder.decode(new byte[] {}, new byte[] {});
                }
            }
        } catch (Throwable t) {

            // A Throwable keeps the parts already assigned, and the result is still built from all
            // four variables.
            LogUtil.error(StringDecoder.decode(new byte[] {},
                    new byte[] {}));
            LogUtil.error(t);
        }

        return sensorflags.append(accerlatorInt).append(orientationInt).append(accerlatorPackage)
                .append(orientationpackage).toString();
    }

    @Override
    public void onConnected() {
        // Re-queries on connect so that getNetworkType reflects the newly active network.
        refreshNetworkType();
    }
}
