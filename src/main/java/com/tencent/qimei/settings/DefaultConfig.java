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
    public String getPrimaryKey() {
        return "";
    }

    @Override
    public boolean isEnabledLegacy() {
        return true;
    }

    @Override
    public String getDecodedSecret() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean isEnabledG() {
        return true;
    }

    @Override
    public boolean isEnabledH() {
        return true;
    }

    @Override
    public boolean isEnabledI() {
        return true;
    }

    @Override
    public boolean isEnabledJ() {
        return false;
    }

    @Override
    public String getStringK() {
        return "";
    }

    @Override
    public boolean isEnabledL() {
        return true;
    }

    @Override
    public String getStringM() {
        return "";
    }

    @Override
    public String getStringN() {
        return "";
    }

    @Override
    public boolean isEnabledO() {
        return true;
    }

    @Override
    public String getStringP() {
        return "";
    }

    @Override
    public int getIntQ() {
        return 4;
    }

    @Override
    public boolean isEnabledR() {
        return true;
    }

    @Override
    public String getStringS() {
        return "";
    }

    @Override
    public boolean isEnabledT() {
        return true;
    }

    @Override
    public boolean isEnabledU() {
        return true;
    }

    @Override
    public boolean isEnabledV() {
        return true;
    }

    @Override
    public String getStringW() {
        return "";
    }

    @Override
    public boolean isEnabledX() {
        return true;
    }

    @Override
    public int getIntY() {
        return 10;
    }

    @Override
    public String getStringZ() {
        return "";
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public String getSecondaryKey() {
        return "";
    }

    @Override
    public String getTertiaryKey() {
        return "";
    }
}
