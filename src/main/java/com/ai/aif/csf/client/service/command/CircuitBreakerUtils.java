/*
 * Reads the client's circuit-breaker settings from ClientConfig and classifies responses and
 * exceptions as circuit-breaker cases. The on/off switch from cbEnable is read from configuration
 * on every call. The host and service error percentages, statistics window, request-volume
 * threshold and thread-isolation flag are read only once, when the nested Holder class is first
 * touched, and then stay fixed. Missing or unparseable values fall back to logged defaults instead
 * of failing. CommandStarter and ServiceCbConfig use these values to build Hystrix command
 * properties.
 */
package com.ai.aif.csf.client.service.command;

import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CircuitBreakerUtils {
    private static final transient Log LOGGER = LogFactory.getLog(CircuitBreakerUtils.class);

    /**
     * Result codes that mark a response as a breaker case: the server thread pool being shut down
     * or full. The static block fills this set, and it is only read afterwards.
     */
    private static final Set<String> CIRCUIT_BREAKER_SET = new HashSet<String>();

    static {
        CIRCUIT_BREAKER_SET.add(CsfError.SERVER_THREAD_POOL_SHUT_DOWN.code());
        CIRCUIT_BREAKER_SET.add(CsfError.SERVER_THREAD_POOL_FULL.code());
    }

    private CircuitBreakerUtils() {
    }

    /**
     * Returns true only when "resultCode" is present, is not "0", and its toString exactly equals
     * a code in CIRCUIT_BREAKER_SET. A null map, a missing code, or "0" all return false.
     */
    public static boolean isCircuitBreakerResp(Map rtn) {
        if (rtn == null) {
            return false;
        }

        Object resultCode = rtn.get("resultCode");
        if (resultCode == null || StringUtils.equalsIgnoreCase(resultCode.toString(), "0")) {
            return false;
        }

        if (CIRCUIT_BREAKER_SET.contains(resultCode.toString())) {
            return true;
        }

        return false;
    }

    /**
     * instanceof also matches subclasses, so for example an SSLHandshakeException counts through
     * SSLException; null returns false.
     */
    public static boolean isCircuitBreakerException(Throwable t) {
        if ((t instanceof UnknownHostException) || (t instanceof ConnectException)
                || (t instanceof SSLException)) {
            return true;
        }

        return false;
    }

    /**
     * Not cached, unlike the Holder values. Boolean.valueOf is true only for "true" ignoring case,
     * so "yes" or "1" gives false, as do a blank value and a CsfException.
     */
    public static boolean cbEnable() {
        boolean cbEnable = false;

        try {
            String enable = ClientConfig.getInstance().getCbEnable();
            if (StringUtils.isNotBlank(enable)) {
                cbEnable = Boolean.valueOf(enable);
            }
        }
        catch (CsfException e) {
            LOGGER.error("circuitbreaker.enable解析失败，将使用默认值:false");
        }

        return cbEnable;
    }

    public static int cbHostErrorThreshold() {
        return Holder.CB_HOST_ERROR_THRESHOLD;
    }

    public static int cbServiceErrorThreshold() {
        return Holder.CB_SERVICE_ERROR_THRESHOLD;
    }

    public static int cbStatisticsWindow() {
        return Holder.CB_STATISTICS_WINDOW;
    }

    public static int cbRequestVolumeThreshold() {
        return Holder.CB_REQUEST_VOLUME_THRESHOLD;
    }

    public static boolean cbThreadIsolationEnable() {
        return Holder.CB_THREAD_ISOLATION_ENABLE;
    }

    /**
     * The JVM initialises Holder once, on the first call to one of the five getters above. Its
     * fields are set in declaration order by Holder's own private methods, which inside Holder
     * hide the outer methods of the same names. Later configuration changes are not seen.
     */
    private static class Holder {
        private static final int CB_HOST_ERROR_THRESHOLD = cbHostErrorThreshold();
        private static final int CB_SERVICE_ERROR_THRESHOLD = cbServiceErrorThreshold();
        private static final int CB_STATISTICS_WINDOW = cbStatisticsWindow();
        private static final int CB_REQUEST_VOLUME_THRESHOLD = cbRequestVolumeThreshold();
        private static final boolean CB_THREAD_ISOLATION_ENABLE = cbThreadIsolationEnable();

        /**
         * Only CsfException is caught because Boolean.valueOf does not throw; any value other than
         * "true", ignoring case, gives false.
         */
        private static boolean cbThreadIsolationEnable() {
            boolean cbThreadIsolationEnable = false;

            try {
                String enable = ClientConfig.getInstance().getCbThreadIsolationEnable();
                if (StringUtils.isNotBlank(enable)) {
                    cbThreadIsolationEnable = Boolean.valueOf(enable);
                }
            }
            catch (CsfException e) {
                LOGGER.error("circuitbreaker.thread.isolation.enable解析失败，将使用默认值:false");
            }

            return cbThreadIsolationEnable;
        }

        /**
         * Integer.valueOf throws for null, blank or non-numeric text such as "80%". That failure,
         * or any configuration failure, gives the default 100; the methods below follow the same
         * pattern with 90, 60000 ms and 20.
         */
        private static int cbHostErrorThreshold() {
            try {
                return Integer.valueOf(ClientConfig.getInstance().getCbHostErrorThreshold());
            }
            catch (Throwable t) {
                LOGGER.error("circuitbreaker.host.error.threshold.percentage解析失败，将使用默认值:100");
                return 100;
            }
        }

        private static int cbServiceErrorThreshold() {
            try {
                return Integer.valueOf(ClientConfig.getInstance().getCbServiceErrorThreshold());
            }
            catch (Throwable t) {
                LOGGER.error("circuitbreaker.service.error.threshold.percentage解析失败，将使用默认值:90");
                return 90;
            }
        }

        private static int cbStatisticsWindow() {
            try {
                return Integer.valueOf(ClientConfig.getInstance().getCbStatisticsWindow());
            }
            catch (Throwable t) {
                LOGGER.error("circuitbreaker.statistics.window解析失败，将使用默认值:60000");
                return 60000;
            }
        }

        private static int cbRequestVolumeThreshold() {
            try {
                return Integer.valueOf(ClientConfig.getInstance().getCbRequestVolumeThreshold());
            }
            catch (Throwable t) {
                LOGGER.error("circuitbreaker.request.volume.threshold解析失败，将使用默认值:20");
                return 20;
            }
        }
    }
}
