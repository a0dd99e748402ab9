/*
 * Maps the device's preferred ABI to a coarse architecture name through an eagerly created
 * singleton; the result is a one-element array.
 */
package com.vellalin.music.core.utils;

import android.os.Build;

/**
 * CPU 架构检测
 */
public class CpuUtils {

    private static final CpuUtils instance = new CpuUtils();

    private CpuUtils() {
    }

    public static CpuUtils getInstance() {
        return instance;
    }

    /**
     * [0] 为架构名："ARM"、"INTEL"、"MIPS" 或 "UNKNOWN"（按设备的首选 ABI）
     */
    @SuppressWarnings("deprecation")
    public Object[] getCpuArchitecture() {
        // From API 21 the first entry of SUPPORTED_ABIS is the most preferred ABI; older releases
        // only have CPU_ABI. Prefix match: "arm64-v8a" and "armeabi-v7a" give "ARM", "x86_64"
        // gives "INTEL".
        String abi = Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        String arch;
        if (abi.startsWith("arm")) {
            arch = "ARM";
        } else if (abi.startsWith("x86")) {
            arch = "INTEL";
        } else if (abi.startsWith("mips")) {
            arch = "MIPS";
        } else {
            arch = "UNKNOWN";
        }
        return new Object[]{arch};
    }
}
