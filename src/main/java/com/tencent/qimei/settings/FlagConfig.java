/*
 * Layers per-appId FlagStore values over a delegate DataSource in three ways. Some booleans are
 * the delegate's value ANDed with a flag, so either side can switch the feature off. Some values
 * come from FlagStore alone and ignore the delegate. Others pass the delegate's value through
 * unchanged: IMSI enabling, the cached IMEI, IMSI, MAC, CID and model, the server address, the
 * token and the boot id. Example: if the delegate's isMacEnabled is true and ENABLED_L is false,
 * isMacEnabled returns false.
 */
package com.tencent.qimei.settings;

import com.tencent.qimei.config.FlagStore;

public class FlagConfig implements DataSource {
    public final DataSource delegate;
    public final String appId;

    public FlagConfig(String key, DataSource delegate) {
        this.appId = key;
        this.delegate = delegate;
    }

    @Override
    public boolean isImeiEnabled() {
        // The non-short-circuit & means FlagStore is read even when the delegate already returned
        // false.
        return delegate.isImeiEnabled() & FlagStore.BoolFlag.ENABLED_G.get(appId);
    }

    @Override
    public boolean isEnabledH() {
        // The delegate is not consulted here, so the flag alone decides the result.
        return
                FlagStore.BoolFlag.ENABLED_H.get(appId);
    }

    @Override
    public boolean isImsiEnabled() {
        return delegate.isImsiEnabled();
    }

    @Override
    public boolean isFalconEnabled() {
        // The result is read from ENABLED_J alone, so the delegate's value, such as
        // DefaultConfig's false, has no effect.
        return
                FlagStore.BoolFlag.ENABLED_J.get(appId);
    }

    @Override
    public String getCachedImei() {
        return delegate.getCachedImei();
    }

    @Override
    public boolean isMacEnabled() {
        return delegate.isMacEnabled() & FlagStore.BoolFlag.ENABLED_L.get(appId);
    }

    @Override
    public String getCachedImsi() {
        return delegate.getCachedImsi();
    }

    @Override
    public String getCachedMac() {
        return delegate.getCachedMac();
    }

    @Override
    public boolean isAndroidIdEnabled() {
        return delegate.isAndroidIdEnabled() & FlagStore.BoolFlag.ENABLED_O.get(appId);
    }

    @Override
    public String getCachedAndroidId() {
        // Unlike the cached IMEI, IMSI, MAC, CID and model, the cached Android id comes from
        // FlagStore rather than the delegate.
        return FlagStore.StringFlag.STRING_P.get(appId);
    }

    @Override
    public int getReportDelay() {
        // The delegate's report delay is ignored; FlagStore's INT_Q is returned as is.
        return FlagStore.IntFlag.INT_Q.get(appId);
    }

    @Override
    public boolean isEnabledR() {
        return FlagStore.BoolFlag.ENABLED_R.get(appId);
    }

    @Override
    public String getCachedOaid() {
        // The cached OAID also comes from FlagStore, not from the delegate.
        return FlagStore.StringFlag.STRING_S.get(appId);
    }

    @Override
    public boolean isMeidEnabled() {
        return delegate.isMeidEnabled() & FlagStore.BoolFlag.ENABLED_T.get(appId);
    }

    @Override
    public boolean isOaidEnabled() {
        return delegate.isOaidEnabled() & FlagStore.BoolFlag.ENABLED_U.get(appId);
    }

    @Override
    public boolean isCidEnabled() {
        return delegate.isCidEnabled() & FlagStore.BoolFlag.ENABLED_V.get(appId);
    }

    @Override
    public String getCachedCid() {
        return delegate.getCachedCid();
    }

    @Override
    public boolean isModelEnabled() {
        // Model enabling ignores the delegate even though the delegate defines isModelEnabled.
        return FlagStore.BoolFlag.ENABLED_X.get(appId);
    }

    @Override
    public int getSampleRate() {
        return FlagStore.IntFlag.INT_Y.get(appId);
    }

    @Override
    public String getCachedModel() {
        return delegate.getCachedModel();
    }


    @Override
    public boolean isEnabledC() {
        return FlagStore.BoolFlag.ENABLED_C.get(appId);
    }

    @Override
    public String getConfiguredServerAddress() {
        return delegate.getConfiguredServerAddress();
    }

    @Override
    public boolean isEnabledA() {
        return delegate.isEnabledA() & FlagStore.BoolFlag.ENABLED_A.get(appId);
    }

    @Override
    public boolean isEnabledB() {
        return delegate.isEnabledB() & FlagStore.BoolFlag.ENABLED_B.get(appId);
    }

    @Override
    public boolean isEnabledLegacy() {
        return FlagStore.BoolFlag.LEGACY.get(appId);
    }

    @Override
    public int getRefreshInterval() {
        // The refresh interval is taken from the RETRY_COUNT flag, ignoring the delegate's value.
        return FlagStore.IntFlag.RETRY_COUNT.get(appId);
    }

    @Override
    public String getToken() {
        return delegate.getToken();
    }

    @Override
    public String getBootId() {
        return delegate.getBootId();
    }

    @Override
    public String getDecodedSecret() {
        // The secret is read from FlagStore, so the delegate's secret is never returned through
        // this class.
        return FlagStore.StringFlag.DECODED_SECRET.get(appId);
    }

}
