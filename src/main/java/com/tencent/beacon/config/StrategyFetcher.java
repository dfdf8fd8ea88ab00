/*
 * Downloads the module's remote strategy, decodes it into a CommonStrategy and applies its global
 * URL, query interval, per-module settings and cloud parameters to shared configuration. A query
 * starts in run(), which sends a network request with this object as the callback. onResponse
 * applies the reply and saves it; both onResponse and onError post run() again after the
 * configured interval. loadLocalStrategy replays a saved copy from preferences, or CacheStore
 * record 101, without saving it again. The apply helpers all set the shared changed flag, which
 * applyStrategy clears before each pass and applyCommonStrategy returns.
 */
package com.tencent.beacon.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.appinfo.DeviceProfile;
import com.tencent.beacon.appinfo.HostInfo;
import com.tencent.beacon.base.net.NetError;
import com.tencent.beacon.base.net.NetManager;
import com.tencent.beacon.base.net.RequestType;
import com.tencent.beacon.base.net.connectivity.UrlConfig;
import com.tencent.beacon.base.net.request.NetRequest;
import com.tencent.beacon.base.net.request.ResponseCallback;
import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.database.PreferenceStore;
import com.tencent.beacon.dispatch.DispatchEvent;
import com.tencent.beacon.dispatch.EventDispatcher;
import com.tencent.beacon.module.StrategyModule;
import com.tencent.beacon.pack.CommonStrategy;
import com.tencent.beacon.pack.ModuleStrategy;
import com.tencent.beacon.pack.PackageInputStream;
import com.tencent.beacon.report.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import decoder.StringDecoder;

/**
 * Acts both as the scheduled task and as the response callback for its own request, so one
 * instance drives the whole query cycle.
 */
public class StrategyFetcher implements Runnable, ResponseCallback<byte[]> {

    private final StrategyModule module;

    private final Context context;

    /**
     * Volatile because run() writes it on the task thread while isRunning may read it elsewhere;
     * it is set at the start of run() and cleared once the reply or error has been handled.
     */
    private volatile boolean running = false;

    /**
     * Records whether any apply step altered configuration. applyStrategy resets it, but direct
     * calls to applyCommonStrategy or applyModuleList keep any earlier true value.
     */
    private boolean changed;

    public StrategyFetcher(StrategyModule module) {
        this.module = module;
        context = ContextHolder.getInstance().getContext();
    }

    /**
     * The next query is queued before running is cleared, so by the time the flag reads false the
     * follow-up run is already pending.
     */
    private void resetSchedule() {
        this.scheduleNextQuery();
        this.running = false;
    }

    /**
     * Posts dispatch event type 7 carrying a single entry set to false; it is used when a reply
     * has no module list.
     */
    private void sendDisableEvent() {
        Map<String, Object> info;
        info = new HashMap<>();
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                false);
        DispatchEvent event = new DispatchEvent(7, info);
        EventDispatcher.getInstance().post(event);
    }

    /**
     * Called from loadLocalStrategy's finally block, so event type 10 is posted after every local
     * load attempt, whether data was applied, nothing was found or an exception was logged.
     */
    private void reportLoadFailure() {
        LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}));
        EventDispatcher.getInstance().post(new DispatchEvent(10));
    }

    /**
     * The query interval is held in minutes; e.g. 30 becomes 30 × 60,000 = 1,800,000 ms before
     * this runnable is posted again.
     */
    private void scheduleNextQuery() {
        long interval = StatConfig.getInstance().getQueryInterval() * 60_000L;
        TaskScheduler.getInstance().postDelayed(interval, this);
        LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), interval);
    }

    private void requestStrategy() {
        // When the daily-count or throttle check returns true, no request is sent and the module
        // is enabled with the configuration it already holds.
        if (CacheStore.tryIncrementDailyCount() || CacheStore.shouldThrottle()) {
            LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}));
            module.setEnabled(true);
            return;
        }

        final DeviceInfo info = DeviceInfo.getInstance();
        DeviceProfile deviceProfile = DeviceProfile.getInstance();
        // The request sends app, OS, device, hardware, network, foreground, channel,
        // process-importance and debuggable state as parameters, with the host payload, to the
        // common URL on port 8081.
        NetRequest request = NetRequest.newBuilder()
                //请求模块标识
                .setRequestType(RequestType.STRATEGY)
                // 请求参数
                .setRequestCmd(100)
                .setResponseCmd(101)
                .setAppKey(ContextHolder.getInstance().getQimeiId())
                .setUrl(UrlConfig.getCommonUrl(false))
                //ip:port
                .setHostAndPort(UrlConfig.getCommonUrl(true), 8081)
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        AppInfoHelper.getAppVersion())
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        info.getOsVersion())
                //设备唯一标识
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ContextHolder.getInstance().getDeviceId())
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        deviceProfile.getModel())
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceProfile.getBrand())
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ContextHolder.getInstance().getSdkVersion())
                //硬件型号
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), info.readHardwareInfo())
                //网络状态
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getNetworkType())
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        AppInfoHelper.isAppForeground(context) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}))
                //渠道Id
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        AppInfoHelper.getChannelId(context))
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        String.valueOf(AppInfoHelper.getProcessImportance(context)))
                .addParam(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        AppInfoHelper.debuggable ? StringDecoder.decode(new byte[]{97}, new byte[]{}) : StringDecoder.decode(new byte[]{42}, new byte[]{}))
                .setPayload(HostInfo.buildPayload())
                .build();

        // The reply arrives later through onResponse or onError on this same object.
        NetManager.getInstance().newCall(request).enqueue(this);
    }

    public void loadLocalStrategy() {
        try {
            // Base64 text saved by applyStrategy takes priority. Only when it is absent or empty
            // does CacheStore record 101 supply the raw bytes.
            String strategy = PreferenceStore.getInstance().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            byte[] data = null;
            if (!TextUtils.isEmpty(strategy)) {
                data = Base64.decode(strategy, Base64.DEFAULT);
            } else {
                ReportRecord record = CacheStore.loadRecord(context, 101);
                if (record != null) {
                    data = record.data;
                }
            }
            if (null != data) {
                // With edit false, the stored copy is applied but is neither written back nor
                // counted by CacheStore.recordEvent.
                applyStrategy(data, false);
            } else {
                LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            LogUtil.error(e);
        } finally {
            reportLoadFailure();
        }
    }

    @Override
    public void run() {
        running = true;

        // When strategy queries are disabled, the run ends without scheduling another one.
        if (!module.getConfig().getStrategyEnabled()) {
            running = false;
            return;
        }
        requestStrategy();
    }

    @Override
    public void onResponse(byte[] data) {
        // The strategy is applied before the module is enabled, so the module starts with the new
        // settings. An unparsable reply still enables it, because applyStrategy catches its own
        // errors.
        applyStrategy(data, true);
        module.setEnabled(true);
        resetSchedule();
    }

    private void applySampleEvents(ModuleConfig currentConfig, StrategyConfig destConfig, ModuleStrategy strategy) {
        // A null or empty list leaves the previous sample settings in place; otherwise the module
        // config and strategy config receive the same set of codes.
        if (strategy.sampleEvent != null && !strategy.sampleEvent.isEmpty()) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), strategy.mId);
            changed = true;
            currentConfig.setSampleEvents(BaseUtil.toSet(strategy.sampleEvent));
            destConfig.parseSampleRates(BaseUtil.toSet(strategy.sampleEvent));
        }
    }

    @Override
    public void onError(NetError error) {
        // An error only reschedules the query; unlike the success path, the module is not enabled
        // here.
        resetSchedule();
    }

    /**
     * edit is true for network replies. In that case the raw bytes are saved as Base64 only when
     * something changed, while CacheStore.recordEvent runs either way.
     */
    public void applyStrategy(byte[] data, boolean edit) {
        try {
            changed = false;
            CommonStrategy strategy = new CommonStrategy();
            strategy.readFrom(new PackageInputStream(data));
            LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), strategy);
            if (applyCommonStrategy(strategy, StatConfig.getInstance()) && edit) {
                SharedPreferences.Editor editor = PreferenceStore.getInstance().edit();
                if (BaseUtil.isEditorUsable(editor)) {
                    editor.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), Base64.encodeToString(data, Base64.DEFAULT));
                }
            }

            if (edit) {
                CacheStore.recordEvent();
            }
        } catch (Throwable e) {
            LogUtil.error(e);
            LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void applyPreventEvents(ModuleConfig destModuleConfig, StrategyConfig destStrategyConfig, ModuleStrategy strategy) {
        // As with sample events, a null or empty list changes nothing; otherwise both configs get
        // the same code set.
        if (strategy.preventEventCode != null && !strategy.preventEventCode.isEmpty()) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), strategy.mId);
            changed = true;
            destModuleConfig.setPreventEvents(BaseUtil.toSet(strategy.preventEventCode));
            destStrategyConfig.setEventWhitelist(BaseUtil.toSet(strategy.preventEventCode));
        }
    }

    /**
     * Returns the shared changed flag, so the result also reflects anything set earlier in the
     * same pass.
     */
    public boolean applyCommonStrategy(CommonStrategy strategy, StatConfig destConfig) {
        if (strategy == null || destConfig == null) {
            return false;
        }
        //1、设置整体生效的URL
        String eventUrl = UrlConfig.normalizeUrl(strategy.url);
        // Only a difference between the normalised URL and the current common URL triggers an
        // update.
        if (!eventUrl.equals(UrlConfig.getCommonUrl(true))) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), strategy.url);
            changed = true;
            UrlConfig.setCommonUrl(eventUrl);
        }
        //2、设置策略查询间隔
        if (strategy.queryInterval != destConfig.getQueryInterval()) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), strategy.queryInterval);
            changed = true;
            destConfig.setQueryInterval(strategy.queryInterval);
        }
        //3、各个模块开关是否开启，数据上报地址，
        if (applyModuleList(strategy.moduleList)) {
            changed = true;
        }
        //4、设置云控字段
        if (applyCloudParas(strategy.cloudParas, destConfig)) {
            changed = true;
        }
        return changed;
    }

    public boolean applyModuleList(ArrayList<ModuleStrategy> list) {
        ModuleConfig currentConfig = module.getModuleConfig();
        // A missing list disables the module and posts the disable event, yet returns false, so
        // this alone does not mark the strategy as changed.
        if (list == null) {
            currentConfig.setEnabled(false);
            sendDisableEvent();
            return false;
        }

        StrategyConfig destConfig = module.getConfig();
        for (ModuleStrategy strategy : list) {
            // Only entries whose mId equals this module's id are applied. If several match, each
            // runs in order and later ones overwrite earlier values.
            if (strategy.mId == currentConfig.getModuleId()) {
                applyOnOff(currentConfig, strategy);
                applyUrl(strategy);
                applyDetail(currentConfig, destConfig, strategy);
                applyPreventEvents(currentConfig, destConfig, strategy);
                applySampleEvents(currentConfig, destConfig, strategy);
            }
        }

        return this.changed;
    }

    private void applyDetail(ModuleConfig destModuleConfig, StrategyConfig destConfig, ModuleStrategy strategy) {
        // Any non-null detail counts as a change, without comparing it to the current one.
        if (strategy.detail != null) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), strategy.mId);
            destModuleConfig.setDetail(strategy.detail);
            destConfig.updateFromConfig(strategy.detail);
            this.changed = true;
        }
    }

    private void applyOnOff(ModuleConfig destModuleConfig, ModuleStrategy strategy) {
        // Only the value 1 means on; e.g. 0 and 2 both give false.
        boolean on = strategy.onOff == 1;

        if (destModuleConfig.isEnabled() != on) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), strategy.mId, on);
            destModuleConfig.setEnabled(on);
            this.changed = true;
        }
    }

    private void applyUrl(ModuleStrategy strategy) {
        String url = UrlConfig.normalizeUrl(strategy.url);
        // The same comparison as for the common URL, made against the module URL.
        if (!url.equals(UrlConfig.getModuleUrl(true))) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), strategy.mId, strategy.url);
            UrlConfig.setModuleUrl(url);
            this.changed = true;
        }
    }

    private boolean applyCloudParas(Map<String, String> paras, StatConfig config) {
        if (null == config) {
            return false;
        }
        // A non-null map replaces the stored parameters as a whole; null keeps the existing ones.
        if (paras != null) {
            config.setCloudParas(paras);
            return true;
        }
        return false;
    }

    /**
     * Reads the volatile flag; it is true while a query is running or awaiting its reply.
     */
    public boolean isRunning() {
        return running;
    }
}
