/*
 * Runs one remote call through two nested Hystrix commands, so that failures can trip a breaker
 * both per service on a host and per host. execute builds a ServiceCommand keyed
 * "host-port-serviceCode", with thresholds from the given ServiceCbConfig. It wraps that in an
 * ApplicationCommand keyed "host-port", with the global host thresholds and an execution timeout,
 * and places both in a group named after the service's center code. It then queues the outer
 * command and waits on its future a little longer than the Hystrix timeout. Interruption,
 * timeouts, open breakers and network errors all end in one exception thrown through
 * ExceptionUtils.rethrow.
 */
package com.ai.aif.csf.client.service.command;

import com.ai.aif.csf.api.client.service.protocol.invoker.IProtocolClientInvoker;
import com.ai.aif.csf.api.client.service.protocol.invoker.RequestControlBean;
import com.ai.aif.csf.client.service.router.rule.dynamic.DynamicRouterRuleManager;
import com.ai.aif.csf.client.service.stub.ResponseHandler;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.exception.ExceptionUtils;
import com.netflix.hystrix.HystrixCommand;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandKey;
import com.netflix.hystrix.HystrixCommandProperties;
import com.netflix.hystrix.exception.HystrixRuntimeException;
import com.netflix.hystrix.strategy.HystrixPlugins;
import com.netflix.hystrix.strategy.properties.HystrixPropertiesStrategy;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandStarter {
    private static transient Log LOGGER = LogFactory.getLog(CommandStarter.class);

    /**
     * Because this is smaller than FUTURE_GREATER_SOCKET_TIME_OUT, the Hystrix timeout ends the
     * command before execute stops waiting on its future.
     */
    private static final int EXECUTION_GREATER_SOCKET_TIME_OUT = 2000;
    private static final int FUTURE_GREATER_SOCKET_TIME_OUT = 3000;

    static {
        // Hystrix caches command properties by command key alone, which would give every request to
        // a host the first request's execution timeout; the timeout joins the key. Hystrix refuses
        // the strategy once the application has set or used its own, and its caching then stays.
        try {
            HystrixPlugins.getInstance().registerPropertiesStrategy(new HystrixPropertiesStrategy() {
                @Override
                public String getCommandPropertiesCacheKey(HystrixCommandKey commandKey,
                        HystrixCommandProperties.Setter builder) {
                    return commandKey.name() + "-" + builder.getExecutionTimeoutInMilliseconds();
                }
            });
        }
        catch (IllegalStateException e) {
            LOGGER.warn("Hystrix properties strategy already set: each host keeps its first request's timeout", e);
        }
    }

    private CommandStarter() {
    }

    /**
     * Inner per-service command. Semaphore isolation with Integer.MAX_VALUE permits means it is
     * not limited by concurrency. It has no timeout of its own, since the outer command times the
     * call, and no fallback, so failures reach execute as exceptions. Breaker percentage and
     * volume come from cbConfig, while the statistics window is the shared global value.
     */
    private static HystrixCommandProperties.Setter generalServiceCommandProps(ServiceCbConfig cbConfig) {
        HystrixCommandProperties.Setter setter = HystrixCommandProperties.Setter()
                .withExecutionIsolationStrategy(HystrixCommandProperties.ExecutionIsolationStrategy.SEMAPHORE)
                .withExecutionIsolationSemaphoreMaxConcurrentRequests(Integer.MAX_VALUE)
                .withExecutionTimeoutEnabled(false).withFallbackEnabled(false).withRequestCacheEnabled(false)
                .withRequestLogEnabled(false).withCircuitBreakerEnabled(true)
                .withCircuitBreakerErrorThresholdPercentage(cbConfig.serviceErrorThreshold())
                .withCircuitBreakerRequestVolumeThreshold(cbConfig.serviceRequestVolumeThreshold())
                .withMetricsRollingStatisticalWindowInMilliseconds(CircuitBreakerUtils.cbStatisticsWindow())
                .withMetricsRollingPercentileEnabled(false);

        return setter;
    }

    /**
     * Outer per-host command, with a timeout whose value execute sets for each call and thresholds
     * from the global host settings. Under thread isolation Hystrix runs it on a thread pool keyed
     * by default by the group, which here is the center code. Otherwise it uses a semaphore with
     * no practical cap.
     */
    private static HystrixCommandProperties.Setter generalApplicationCommandProps() {
        HystrixCommandProperties.Setter setter = HystrixCommandProperties.Setter().withExecutionTimeoutEnabled(true)
                .withFallbackEnabled(false).withRequestCacheEnabled(false).withRequestLogEnabled(false)
                .withCircuitBreakerEnabled(true)
                .withCircuitBreakerErrorThresholdPercentage(CircuitBreakerUtils.cbHostErrorThreshold())
                .withCircuitBreakerRequestVolumeThreshold(CircuitBreakerUtils.cbRequestVolumeThreshold())
                .withMetricsRollingStatisticalWindowInMilliseconds(CircuitBreakerUtils.cbStatisticsWindow())
                .withMetricsRollingPercentileEnabled(false);

        if (CircuitBreakerUtils.cbThreadIsolationEnable()) {
            setter.withExecutionIsolationStrategy(HystrixCommandProperties.ExecutionIsolationStrategy.THREAD);
        }
        else {
            setter.withExecutionIsolationStrategy(HystrixCommandProperties.ExecutionIsolationStrategy.SEMAPHORE)
                    .withExecutionIsolationSemaphoreMaxConcurrentRequests(Integer.MAX_VALUE);
        }

        return setter;

    }

    public static ResponseHandler.ResponseHolder execute(IProtocolClientInvoker invoker, RequestControlBean controlInfo,
            Map sysParams, Map busiParams, ServiceCbConfig cbConfig) throws Exception {
        String serviceCode = controlInfo.getServiceCode();
        String center = controlInfo.getServiceBean().getCenterCode();

        String host = controlInfo.getChosenHost().getIp();
        int port = controlInfo.getChosenHost().getPort();

        HystrixCommandProperties.Setter serviceCmdPropsSetter = generalServiceCommandProps(cbConfig);

        HystrixCommand.Setter serviceCmdSetter = HystrixCommand.Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(center))
                .andCommandKey(
                        HystrixCommandKey.Factory
                                .asKey(host + "-" + port + "-" + serviceCode))
                .andCommandPropertiesDefaults(serviceCmdPropsSetter);

        ServiceCommand serviceCmd = new ServiceCommand.ServiceCommandBuilder()
                .withSetter(serviceCmdSetter).withInvoker(invoker).withControlInfo(controlInfo)
                .withSysParams(sysParams).withBusiParams(busiParams).build();

        HystrixCommandProperties.Setter appCmdPropsSetter = generalApplicationCommandProps();
        // Example: a frontend timeout of 5000 ms gives a Hystrix timeout of 7000 ms here and a
        // future wait of 8000 ms below.
        appCmdPropsSetter
                .withExecutionTimeoutInMilliseconds(controlInfo.getFrontendTimeout() + EXECUTION_GREATER_SOCKET_TIME_OUT);
        HystrixCommand.Setter appCmdSetter = HystrixCommand.Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey(center))
                .andCommandKey(HystrixCommandKey.Factory.asKey(host + "-" + port))
                .andCommandPropertiesDefaults(appCmdPropsSetter);

        ApplicationCommand appCmd = new ApplicationCommand.ApplicationCommandBuilder()
                .withSetter(appCmdSetter).withServiceCommand(serviceCmd).build();

        Future<ResponseHandler.ResponseHolder> fRtn = null;
        Throwable t = null;

        final long futureTimeout = controlInfo.getFrontendTimeout() + FUTURE_GREATER_SOCKET_TIME_OUT;
        final String commonLog = commonLogContent(serviceCode, center, host, port, futureTimeout);

        ResponseHandler.ResponseHolder rtn = null;
        try {
            // queue() starts the outer command asynchronously, and get bounds how long this thread
            // waits for the response holder.
            fRtn = appCmd.queue();
            rtn = fRtn.get(futureTimeout, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e) {
            t = e;
            // Restores the interrupt flag that the exception cleared, so callers still see the
            // thread as interrupted; the exception itself is rethrown at the end.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
            // Unwraps the failure to its first non-Hystrix cause, for example a ConnectException
            // from the invoker, which becomes the cause of any CsfException built below.
            t = getRootCause(e.getCause());
            Throwable in = t;
            // The service breaker is checked first. If the host breaker is also open or the cause
            // is a network error, APPLICATION_CIRCUIT_OPEN replaces SERVICE_CIRCUIT_OPEN, so the
            // host-level error wins.
            if (serviceCmd.isCircuitBreakerOpen()) {
                LOGGER.error(commonLog
                        + "key:"
                        + serviceCmd.getCommandKey().name()
                        + ",group:"
                        + serviceCmd.getCommandGroup().name() + "发生熔断");
                t = new CsfException(CsfError.SERVICE_CIRCUIT_OPEN, new Object[] { serviceCmd.getCommandKey().name() },
                        in);
            }

            // The network check looks at the root cause, not the CsfException above. This is the
            // only place that asks DynamicRouterRuleManager to exclude this host and port.
            if (appCmd.isCircuitBreakerOpen() || CircuitBreakerUtils.isCircuitBreakerException(in)) {
                LOGGER.error(commonLog
                        + "key:"
                        + appCmd.getCommandKey().name()
                        + ",group:"
                        + appCmd.getCommandGroup().name() + "发生熔断");
                DynamicRouterRuleManager.getInstance().excludeApplication(
                        new DynamicRouterRuleManager.Application(host, String.valueOf(port)));

                t = new CsfException(CsfError.APPLICATION_CIRCUIT_OPEN, new Object[] { appCmd.getCommandKey().name() },
                        in);
            }
        }
        catch (TimeoutException e) {
            // The wait gave up while the command may still be running, so the future is cancelled
            // with interruption allowed. The plain TimeoutException is rethrown, with no breaker
            // check and no host exclusion.
            if (fRtn != null) {
                fRtn.cancel(true);
            }

            t = e;
        }
        catch (Throwable e) {
            // Handles anything thrown outside the future's ExecutionException, for instance by
            // queue() itself.
            t = e;
            if (serviceCmd.isCircuitBreakerOpen()) {
                LOGGER.error(commonLog
                        + "key:"
                        + serviceCmd.getCommandKey().name()
                        + ",group:"
                        + serviceCmd.getCommandGroup().name() + "已经熔断");
                t = new CsfException(CsfError.SERVICE_CIRCUIT_OPEN, new Object[] { serviceCmd.getCommandKey().name() },
                        e);
            }

            // Here e is checked as thrown, without getRootCause, and unlike the ExecutionException
            // branch the host is not excluded from routing.
            if (appCmd.isCircuitBreakerOpen() || CircuitBreakerUtils.isCircuitBreakerException(e)) {
                LOGGER.error(commonLog
                        + "key:"
                        + appCmd.getCommandKey().name()
                        + ",group:"
                        + appCmd.getCommandGroup().name() + "已经熔断");

                t = new CsfException(CsfError.APPLICATION_CIRCUIT_OPEN, new Object[] { appCmd.getCommandKey().name() },
                        e);
            }
        }

        // Every failure path leaves t set and is rethrown tagged with serviceCode; rtn is returned
        // only when get succeeded.
        if (t != null) {
            ExceptionUtils.rethrow(t, serviceCode);
        }

        return rtn;
    }

    /**
     * Walks the cause chain past HystrixRuntimeException wrappers. HRE(HRE(ConnectException))
     * gives the ConnectException; an HRE with no cause gives that HRE. Any other exception is
     * returned as is, and a null input returns null, which isCircuitBreakerException treats as
     * false.
     */
    private static Throwable getRootCause(Throwable e) {
        Throwable t = e;
        Throwable last = e;
        while (t != null && t instanceof HystrixRuntimeException) {
            last = t;
            t = t.getCause();
        }

        if (t == null) {
            t = last;
        }

        return t;

    }

    /**
     * Builds a prefix like "[ServiceCode=s,Center=c,Host=h,Port=p,Timeout=t]" for the breaker log
     * lines. Timeout here is the future wait, not the Hystrix timeout.
     */
    private static String commonLogContent(String serviceCode, String center, String host, int port, long timeout) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ServiceCode=").append(serviceCode).append(",Center=")
                .append(center).append(",Host=").append(host).append(",Port=")
                .append(port).append(",Timeout=").append(timeout).append("]");
        return sb.toString();
    }
}
