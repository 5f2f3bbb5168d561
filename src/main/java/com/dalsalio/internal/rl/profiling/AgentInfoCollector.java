/*
 * Gathers a device state report once per collector and, when filling a map, adds that report
 * together with OS, locale, manufacturer, model and agent identity values under the agent keys.
 * Collect is expected to run before addToMap, since addToMap writes whatever appInfo holds at that
 * moment.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Map;

public class AgentInfoCollector extends DataCollector {
    private static final String TAG = Logger.getTag(AgentInfo.class);

    private String appInfo;

    public AgentInfoCollector(long timeout) {
        super(timeout);
    }

    @Override
    public CollectorType getCollectorType() {
        return CollectorType.COLLECTOR_TYPE_DEVICE;
    }

    @Override
    public void collect(CollectionContext context, Map<String, String> result) {
        // The null check makes the report a one-time fetch: later collect calls keep the first
        // value instead of rebuilding it.
        if (context.getProfileContext() != null && appInfo == null) {
            appInfo = DeviceStateCollector.getDeviceStateReport(context.getProfileContext());
            Logger.Printer.debug(TAG, "got agent_app_info: " + appInfo);
        }
    }

    @Override
    public void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }

        map.put(EmulatorKey.AGENT_OS_VERSION.getKey(), StringUtils.encode(DeviceInfo.ProfilingSettingsValues.Values.OS_VERSION));
        map.put(EmulatorKey.AGENT_SECURITY_PATCH_LEVEL.getKey(), StringUtils.encode(DeviceInfo.ProfilingSettingsValues.Values.SECURITY_PATCH_LEVEL));
        map.put(EmulatorKey.AGENT_LANGUAGE.getKey(), StringUtils.encode(LocaleInfo.LANGUAGE));
        // Manufacturer and brand are joined before encoding, so a manufacturer X and brand Y
        // produce the single value "X, Y".
        map.put(EmulatorKey.AGENT_BRAND.getKey(), StringUtils.encode(DeviceInfo.ProfilingSettingsValues.MANUFACTURER + ", " + DeviceInfo.ProfilingSettingsValues.BRAND));
        map.put(EmulatorKey.AGENT_DEVICE.getKey(), StringUtils.encode(DeviceInfo.ProfilingSettingsValues.DEVICE));
        map.put(EmulatorKey.AGENT_MODEL.getKey(), StringUtils.encode(DeviceInfo.ProfilingSettingsValues.MODEL));
        map.put(EmulatorKey.AGENT_OS.getKey(), StringUtils.encode(SystemInfo.getOsName()));
        // Unlike the neighbouring entries, the configured OS value goes in without passing through
        // StringUtils.encode.
        map.put(EmulatorKey.AGENT_CONF_OS.getKey(), SystemInfo.getConfigOs());

        String agentType = "agent_mobile";
        map.put(EmulatorKey.AGENT_TYPE.getKey(), agentType);

        // The suffix is always appended, so the stored version reads "6.3-82 : RL".
        String agentVersion = "6.3-82";
        agentVersion += " : RL";
        map.put(EmulatorKey.AGENT_VERSION.getKey(), agentVersion);

        map.put(EmulatorKey.AGENT_APP_INFO.getKey(), appInfo);
    }
}
