/*
 * Gathers emulator path indicators in collect and publishes them through addToMap, so collect must
 * run first for the map to get values. collect builds one list from a configured path chosen by
 * findSuitablePath and the device architecture tagged "arch:". When the context carries a profile
 * context and options with a non-empty pathsToCheck, it also adds the existing paths that
 * PathChecker reports. It then stores the list size and the ';'-joined list in the two public
 * fields.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dalsalio.internal.rl.profiling.ProfilingEnvironment.ProfilingSettingsValues;

/**
 * Collects emulator path indicators and reports them as a count and a joined string.
 */
public class EmulatorPathCollector extends DataCollector {
    public String joinedPaths;
    public String pathCount;

    public EmulatorPathCollector(long timeout, boolean required, boolean remove) {
        super(timeout, required, remove);
    }

    @Override
    public void collect(CollectionContext context, Map<String, String> params) {
        List<String> pathList = new ArrayList<>(2);

        String suitablePath = findSuitablePath();
        if (suitablePath != null) {
            pathList.add("" + suitablePath);
        }

        String arch = DeviceInfo.getInstance().getArchitecture();
        if (arch != null && isUsable(arch)) {
            pathList.add("arch:" + arch);
        }

        if (context.getProfileContext() == null || context.getOptions() == null || context.getOptions().pathsToCheck.isEmpty()) {
            // if we don't have directory info, just return what we have now
            if (pathList.isEmpty()) {
                // An empty list leaves both fields unchanged, so addToMap writes whatever an
                // earlier collect stored, or null.
                return;
            }

            // For example, a configured path plus architecture x86 gives pathCount "2" and
            // joinedPaths holding the path and "arch:x86" separated by ';'.
            pathCount = String.valueOf(pathList.size());
            joinedPaths = TextHelper.join(pathList, ";", true);
            return;
        }

        pathList.addAll(PathChecker.findExisting(context.getProfileContext(), context.getOptions().pathsToCheck));

        if (pathList.isEmpty()) {
            return;
        }

        pathCount = String.valueOf(pathList.size());
        joinedPaths = TextHelper.join(pathList, ";", true);
    }

    @Override
    public void addToMap(Map<String, String> params) {
        if (params == null) {
            return;
        }

        params.put(EmulatorKey.EM_PATH_COUNT.getKey(), pathCount);
        // 1 << 10 is 1024, the limit passed to TextHelper.truncate; pathCount is not adjusted to
        // match.
        params.put(EmulatorKey.EM_PATH_STR.getKey(), TextHelper.truncate(joinedPaths, 1 << 10));
    }

    /**
     * Returns whichever of the primary and secondary paths isUsable accepts first. Only when
     * minCount is not below maxCount does it scan candidatePaths in order, and it returns null
     * when nothing qualifies.
     */
    public String findSuitablePath() {
        String candidate = ProfilingSettingsValues.primaryPath;
        if (isUsable(candidate)) {
            return candidate;
        }

        candidate = ProfilingSettingsValues.secondaryPath;
        if (isUsable(candidate)) {
            return candidate;
        }

        if (ProfilingSettingsValues.CountLimits.minCount < ProfilingSettingsValues.Limits.maxCount) {
            return null;
        }

        String[] paths = ProfilingSettingsValues.candidatePaths;
        if (paths == null || paths.length == 0) {
            return null;
        }

        for (String path : paths) {
            if (isUsable(path)) {
                return path;
            }
        }

        return null;
    }

    public boolean isUsable(String tester) {
        return "".equals(tester) || "".equals(tester) || "".equals(tester);
    }

    @Override
    public CollectorType getCollectorType() {
        return CollectorType.COLLECTOR_TYPE_EMULATOR;
    }
}
