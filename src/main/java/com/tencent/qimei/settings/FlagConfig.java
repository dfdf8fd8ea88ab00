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
    public boolean isEnabledG() {
        return delegate.isEnabledG() & FlagStore.BoolFlag.ENABLED_G.get(appId);
    }

    @Override
    public boolean isEnabledH() {
        return
                FlagStore.BoolFlag.ENABLED_H.get(appId);
    }

    @Override
    public boolean isEnabledI() {
        return delegate.isEnabledI();
    }

    @Override
    public boolean isEnabledJ() {
        return
                FlagStore.BoolFlag.ENABLED_J.get(appId);
    }

    @Override
    public String getStringK() {
        return delegate.getStringK();
    }

    @Override
    public boolean isEnabledL() {
        return delegate.isEnabledL() & FlagStore.BoolFlag.ENABLED_L.get(appId);
    }

    @Override
    public String getStringM() {
        return delegate.getStringM();
    }

    @Override
    public String getStringN() {
        return delegate.getStringN();
    }

    @Override
    public boolean isEnabledO() {
        return delegate.isEnabledO() & FlagStore.BoolFlag.ENABLED_O.get(appId);
    }

    @Override
    public String getStringP() {
        return FlagStore.StringFlag.STRING_P.get(appId);
    }

    @Override
    public int getIntQ() {
        return FlagStore.IntFlag.INT_Q.get(appId);
    }

    @Override
    public boolean isEnabledR() {
        return FlagStore.BoolFlag.ENABLED_R.get(appId);
    }

    @Override
    public String getStringS() {
        return FlagStore.StringFlag.STRING_S.get(appId);
    }

    @Override
    public boolean isEnabledT() {
        return delegate.isEnabledT() & FlagStore.BoolFlag.ENABLED_T.get(appId);
    }

    @Override
    public boolean isEnabledU() {
        return delegate.isEnabledU() & FlagStore.BoolFlag.ENABLED_U.get(appId);
    }

    @Override
    public boolean isEnabledV() {
        return delegate.isEnabledV() & FlagStore.BoolFlag.ENABLED_V.get(appId);
    }

    @Override
    public String getStringW() {
        return delegate.getStringW();
    }

    @Override
    public boolean isEnabledX() {
        return FlagStore.BoolFlag.ENABLED_X.get(appId);
    }

    @Override
    public int getIntY() {
        return FlagStore.IntFlag.INT_Y.get(appId);
    }

    @Override
    public String getStringZ() {
        return delegate.getStringZ();
    }


    @Override
    public boolean isEnabledC() {
        return FlagStore.BoolFlag.ENABLED_C.get(appId);
    }

    @Override
    public String getPrimaryKey() {
        return delegate.getPrimaryKey();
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
    public int getRetryCount() {
        return FlagStore.IntFlag.RETRY_COUNT.get(appId);
    }

    @Override
    public String getSecondaryKey() {
        return delegate.getSecondaryKey();
    }

    @Override
    public String getTertiaryKey() {
        return delegate.getTertiaryKey();
    }

    @Override
    public String getDecodedSecret() {
        return FlagStore.StringFlag.DECODED_SECRET.get(appId);
    }

}
