/*
 * Attaches common platform, SDK, device, session and counter params to each event before it is
 * reported. The constructor registers the instance with EventDispatcher for event id 2, and
 * onEvent reads a filter switch from that config. While the switch is on, process skips all
 * additions for codes that BaseUtil.isCodeAllowed rejects. The install time is cached on the
 * instance after its first lookup.
 */
package com.tencent.beacon.event.process;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.appinfo.DeviceProfile;
import com.tencent.beacon.appinfo.HostInfo;
import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.dispatch.DispatchEvent;
import com.tencent.beacon.dispatch.ConfigListener;
import com.tencent.beacon.dispatch.EventDispatcher;
import com.tencent.beacon.event.convert.EventCounter;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.module.EventModule;
import com.tencent.beacon.module.ModuleName;

import java.util.HashMap;
import java.util.Map;

/**
 * Beacon通用事件参数处理
 */
public class EventParamsProcessor extends EventProcessor implements ConfigListener{

    // 全局配置，控制是否过滤事件
    private boolean mEventFilterEnable = false;
    /**
     * Holds the install time after the first lookup. It stays empty until AppInfoHelper returns a
     * non-empty value, so an empty result is looked up again on the next event.
     */
    private String mInstallTime = null;

    public EventParamsProcessor() {
        // 添加事件监听
        EventDispatcher.getInstance().addListener(2,this);
    }

    @Override
    public BeaconEvent process(BeaconEvent beaconEvent) {
        // 过滤开启且事件不被允许时，不添加参数
        if (mEventFilterEnable && !BaseUtil.isCodeAllowed(beaconEvent.getCode())) {
            return beaconEvent;
        }
        ContextHolder holder = ContextHolder.getInstance();
        Context context = holder.getContext();
        // 获取参数
        Map<String, String> beaconParams = beaconEvent.getParams();
        // 添加必要信息
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),String.valueOf(holder.getPlatformId()));
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),holder.getSdkId());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),holder.getSdkVersion());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), holder.getUserId());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceProfile.getInstance().getSerial());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getNetworkType());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), AppInfoHelper.getQimei());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), AppInfoHelper.getAppVersion() + "");
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), HostInfo.getProcessName());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), holder.getDeviceId());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), holder.getGuid());
        String appKey = beaconEvent.getAppKey();
        // The module registered under ModuleName.EVENT is cast to EventModule. The app secret,
        // session id and extra params are each looked up from it by the event's appKey.
        EventModule eventModule = (EventModule) holder.getModule(ModuleName.EVENT);
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), eventModule.getAppSecret(appKey));
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), eventModule.getSessionId(appKey));
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), beaconEvent.getLogidPrefix());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), holder.getSdkVersion());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getSerialNumber());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(BaseUtil.getTimestamp()));
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), isImmediate(beaconEvent)?decoder.StringDecoder.decode(new byte[]{}, new byte[]{}):decoder.StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The install-time entry is added only when the caller has not already supplied one, so a
        // supplied value is kept.
        if (!beaconParams.containsKey(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (TextUtils.isEmpty(mInstallTime)) {
                mInstallTime = AppInfoHelper.getInstallTime(context);
            }
            beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), mInstallTime);
        }
        // 记录事件累计值
        String eventCount = EventCounter.getInstance(context, appKey).recordEvent(beaconEvent.getCode(), beaconEvent.getType());
        beaconParams.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), eventCount);
        // 添加应用额外参数
        Map<String, String> map = eventModule.getExtraParams(appKey);
        // Extra params are merged last, so any key they share with the values above replaces those
        // values.
        if (map != null && map.size() > 0) {
            beaconParams.putAll(map);
        }
        // 设置结果参数
        beaconEvent.setParams(beaconParams);
        return beaconEvent;
    }


    /**
     * 是否为即时事件（WNS 或 MSF 通道）
     */
    private boolean isImmediate(BeaconEvent beaconEvent) {
        // Only the WNS and MSF types count as immediate; realtime types do not.
        return beaconEvent.getType() == EventType.IMMEDIATE_WNS || beaconEvent.getType() == EventType.IMMEDIATE_MSF;
    }

    @Override
    public void onEvent(DispatchEvent configEvent) {
        // Only dispatch event 2 is handled. The config map under the decoded key is cast to
        // HashMap, and the current switch value is passed to parseValue as its default.
        if(configEvent.eventId == 2){
            HashMap<String, String> beaconConfig = (HashMap<String, String>)configEvent.params.get(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (beaconConfig != null) {
                mEventFilterEnable = BaseUtil.parseValue(beaconConfig.get(decoder.StringDecoder.decode(new byte[]{}, new byte[]{})), mEventFilterEnable);
            }
        }
    }

}
