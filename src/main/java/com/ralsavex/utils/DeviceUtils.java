/*
 * Singleton that forwards CPU architecture lookups to CpuUtils and returns its array unchanged.
 */
package com.ralsavex.utils;

import com.vellalin.music.core.utils.CpuUtils;

/**
 * 设备信息，交给 core.utils.CpuUtils
 */
public class DeviceUtils {

    private static final DeviceUtils INSTANCE = new DeviceUtils();

    public static DeviceUtils getInstance() {
        return INSTANCE;
    }

    /**
     * [0] 为 CPU 架构名，如 "ARM"、"INTEL"
     */
    public Object[] getCpuInfo() {
        return CpuUtils.getInstance().getCpuArchitecture();
    }
}
