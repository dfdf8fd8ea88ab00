/*
 * Answers the ITerminalStrategy queries for device and terminal facts. Most methods forward to one
 * TerminalStrategy instance, and the rest return fixed constants no matter what the device is:
 * empty carrier and extra strings, false for debuggable and mocked, zero battery level and status
 * code, true for the allowed, supported, compatible and network checks, and four retries. The SDK
 * name is decoded from byte arrays on each call. getTerminalStrategy hands out the delegate
 * itself, which the return type shows also implements ITerminalStrategy.
 */
package com.tencent.qimei.terminal;

import decoder.StringDecoder;
import com.tencent.qimei.strategy.terminal.ITerminalStrategy;

public class TerminalInfoProvider implements ITerminalStrategy {
    /**
     * Created once with the provider, so any state the delegate keeps is shared by every
     * forwarding method here.
     */
    public final TerminalStrategy strategy = new TerminalStrategy();

    @Override
    public String getAndroidId() {
        return strategy.getAndroidId();
    }

    @Override
    public String getImei() {
        return strategy.getImei();
    }

    @Override
    public String getSerial() {
        return strategy.getSerial();
    }

    @Override
    public String getModel() {
        return strategy.getModel();
    }

    @Override
    public String getBrand() {
        return strategy.getBrand();
    }

    @Override
    public String getManufacturer() {
        return strategy.getManufacturer();
    }

    /**
     * A constant, not a lookup, so every device reports the same carrier value.
     */
    @Override
    public String getCarrier() {
        return "";
    }

    @Override
    public boolean isDebuggable() {
        return false;
    }

    @Override
    public boolean isTablet() {
        return strategy.isTablet();
    }

    @Override
    public int getBatteryLevel() {
        return 0;
    }

    @Override
    public boolean isRooted() {
        return strategy.isRooted();
    }

    @Override
    public boolean isEmulator() {
        return strategy.isEmulator();
    }

    @Override
    public boolean isSimulator() {
        return strategy.isSimulator();
    }

    @Override
    public String getSdkName() {
        // Decoded again on every call; nothing is cached.
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public boolean hasSimCard() {
        return strategy.hasSimCard();
    }

    @Override
    public boolean hasCamera() {
        return strategy.hasCamera();
    }

    @Override
    public boolean isRestricted() {
        return strategy.isRestricted();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isCompatible() {
        return true;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public boolean isMocked() {
        return false;
    }

    @Override
    public boolean isBackground() {
        return strategy.isBackground();
    }

    @Override
    public boolean isCharging() {
        return strategy.isCharging();
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public int getRetryCount() {
        // A fixed count of 4, whatever the device or network state.
        return 4;
    }

    @Override
    public boolean isNetworkAvailable() {
        return true;
    }

    @Override
    public String getBootId() {
        return strategy.getBootId();
    }

    @Override
    public String getMacAddress() {
        return strategy.getMacAddress();
    }

    /**
     * Callers get the delegate directly, so they bypass the constant answers this wrapper gives
     * for carrier, battery and similar queries.
     */
    public ITerminalStrategy getTerminalStrategy() {
        return strategy;
    }
}
