/*
 * Parses a per-service circuit-breaker setting of the form "enable-errorPercent-requestVolume",
 * for example "true-50-100", into the config that CommandStarter uses for the per-service command.
 * Empty, non-matching or failing input returns the shared HOST_CONFIG built from global values. On
 * each such call its enable flag is refreshed from the current global switch, while its thresholds
 * stay as first read.
 */
package com.ai.aif.csf.client.service.command;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ServiceCbConfig {
    /**
     * The whole string must match and case is ignored, so "TRUE-50-100" is accepted. The
     * percentage allows 1 to 3 digits and the volume 1 to 4, so "true-50-10000" falls back to
     * HOST_CONFIG.
     */
    private static final Pattern CONFIG_PATTERN = Pattern.compile("(true|false)-(\\d{1,3})-(\\d{1,4})", Pattern.CASE_INSENSITIVE);

    /**
     * A single shared mutable instance: setEnable on it changes the flag for every caller that
     * holds HOST_CONFIG.
     */
    private static ServiceCbConfig HOST_CONFIG = hostConfig();

    private boolean enable = false;
    private int cbServiceErrorThreshold;
    private int cbRequestVolumeThreshold;

    private ServiceCbConfig(boolean enable, int cbServiceErrorThreshold, int cbRequestVolumeThreshold) {
        this.enable = enable;
        this.cbServiceErrorThreshold = cbServiceErrorThreshold;
        this.cbRequestVolumeThreshold = cbRequestVolumeThreshold;
    }

    public static ServiceCbConfig fromConfig(String config) {
        config = StringUtils.trim(config);
        if (StringUtils.isEmpty(config)) {
            HOST_CONFIG.setEnable(CircuitBreakerUtils.cbEnable());
            return HOST_CONFIG;
        }

        Matcher m = CONFIG_PATTERN.matcher(config);
        if (!m.matches()) {
            HOST_CONFIG.setEnable(CircuitBreakerUtils.cbEnable());
            return HOST_CONFIG;
        }

        try {
            // parseBoolean also ignores case, matching the pattern, so "False-90-20" gives enable
            // false, an error threshold of 90 and a request volume of 20.
            boolean enable = Boolean.parseBoolean(m.group(1));
            int errorThreshold = Integer.parseInt(m.group(2));
            int requestThreshold = Integer.parseInt(m.group(3));
            return new ServiceCbConfig(enable, errorThreshold, requestThreshold);
        }
        catch (Throwable t) {
            HOST_CONFIG.setEnable(CircuitBreakerUtils.cbEnable());
            return HOST_CONFIG;
        }
    }

    private static ServiceCbConfig hostConfig() {
        return new ServiceCbConfig(CircuitBreakerUtils.cbEnable(), CircuitBreakerUtils.cbServiceErrorThreshold(),
                CircuitBreakerUtils.cbRequestVolumeThreshold());
    }

    public boolean cbEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int serviceErrorThreshold() {
        return this.cbServiceErrorThreshold;
    }

    public int serviceRequestVolumeThreshold() {
        return this.cbRequestVolumeThreshold;
    }

    @Override
    public String toString() {
        return "ServiceCbConfig [enable=" + enable + ", cbServiceErrorThreshold=" + cbServiceErrorThreshold
                + ", cbRequestVolumeThreshold=" + cbRequestVolumeThreshold + "]";
    }
}
