/*
 * Fallback DataSource whose values are all constant. isFalconEnabled returns false and every other
 * boolean returns true. All cached values, the server address, the token and the boot id are empty
 * strings. Report delay is 4, sample rate 10 and refresh interval 0. The secret comes from
 * StringDecoder. A FlagConfig wrapping it can only narrow the boolean flags that it ANDs with the
 * delegate.
 */
package com.tencent.qimei.settings;

import decoder.StringDecoder;

public class DefaultConfig implements DataSource {
    @Override
    public boolean isEnabledA() {
        return true;
    }

    @Override
    public boolean isEnabledB() {
        return true;
    }

    @Override
    public boolean isEnabledC() {
        return true;
    }

    @Override
    public String getConfiguredServerAddress() {
        return "";
    }

    @Override
    public boolean isEnabledLegacy() {
        return true;
    }

    @Override
    public String getDecodedSecret() {
        // The only non-constant getter: it is decoded again on each call.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean isImeiEnabled() {
        return true;
    }

    @Override
    public boolean isEnabledH() {
        return true;
    }

    @Override
    public boolean isImsiEnabled() {
        return true;
    }

    @Override
    public boolean isFalconEnabled() {
        // The one boolean that defaults to false; FlagConfig reads its own flag for this method,
        // so this value does not show through a FlagConfig.
        return false;
    }

    @Override
    public String getCachedImei() {
        return "";
    }

    @Override
    public boolean isMacEnabled() {
        return true;
    }

    @Override
    public String getCachedImsi() {
        return "";
    }

    @Override
    public String getCachedMac() {
        return "";
    }

    @Override
    public boolean isAndroidIdEnabled() {
        return true;
    }

    @Override
    public String getCachedAndroidId() {
        return "";
    }

    @Override
    public int getReportDelay() {
        // FlagConfig reads the report delay from FlagStore instead, so this 4 is not seen through
        // a FlagConfig.
        return 4;
    }

    @Override
    public boolean isEnabledR() {
        return true;
    }

    @Override
    public String getCachedOaid() {
        return "";
    }

    @Override
    public boolean isMeidEnabled() {
        return true;
    }

    @Override
    public boolean isOaidEnabled() {
        return true;
    }

    @Override
    public boolean isCidEnabled() {
        return true;
    }

    @Override
    public String getCachedCid() {
        return "";
    }

    @Override
    public boolean isModelEnabled() {
        return true;
    }

    @Override
    public int getSampleRate() {
        // Seen directly only; FlagConfig returns its own FlagStore integer for the sample rate.
        return 10;
    }

    @Override
    public String getCachedModel() {
        return "";
    }

    @Override
    public int getRefreshInterval() {
        // FlagConfig replaces this 0 with its own FlagStore integer.
        return 0;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getBootId() {
        return "";
    }
}
