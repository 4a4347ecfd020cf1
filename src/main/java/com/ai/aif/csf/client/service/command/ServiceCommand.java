/*
 * Service-level Hystrix command that performs one protocol request and turns the response map into
 * a ResponseHolder. run sends the request through the invoker, then checks whether the server
 * answered with a circuit-breaker code. If it did, run finishes log collection as a failure and
 * throws, so Hystrix counts the call as failed. Otherwise ResponseHandler interprets the map.
 * ServiceCommandBuilder fills the fields, in any order, before build.
 */
package com.ai.aif.csf.client.service.command;

import com.ai.aif.csf.api.client.service.protocol.invoker.IProtocolClientInvoker;
import com.ai.aif.csf.api.client.service.protocol.invoker.RequestControlBean;
import com.ai.aif.csf.client.service.log.ClientCollectionAdapter;
import com.ai.aif.csf.client.service.stub.ResponseHandler;
import com.ai.aif.csf.common.exception.CsfException;
import com.netflix.hystrix.HystrixCommand;

import java.util.Map;

/**
 * 服务级熔断命令：执行协议调用，服务端的熔断响应使命令失败
 */
public class ServiceCommand extends HystrixCommand<ResponseHandler.ResponseHolder> {

    private final IProtocolClientInvoker invoker;
    private final RequestControlBean controlInfo;
    private final Map sysParams;
    private final Map busiParams;

    private ServiceCommand(ServiceCommandBuilder builder) {
        super(builder.setter);
        this.invoker = builder.invoker;
        this.controlInfo = builder.controlInfo;
        this.sysParams = builder.sysParams;
        this.busiParams = builder.busiParams;
    }

    @Override
    protected ResponseHandler.ResponseHolder run() throws Exception {
        Map rtn = invoker.startRequest(controlInfo, sysParams, busiParams);
        String serviceCode = controlInfo.getServiceCode();
        // Checked before ResponseHandler, so a server-side breaker reply counts as a failure for
        // this command's breaker and is not handled as a normal response.
        if (CircuitBreakerUtils.isCircuitBreakerResp(rtn)) {
            // Log collection is closed here because the throw below means ResponseHandler.handle
            // is never reached for this response.
            ClientCollectionAdapter.getInstance().finishCollect(false, rtn);
            Object resultCode = rtn.get("resultCode");
            // The server's resultCode becomes the CsfException code, so callers see the same
            // breaker code the server sent.
            throw new CsfException(resultCode.toString(), "服务" + serviceCode + "的服务端返回熔断错误码:" + resultCode);
        }
        return ResponseHandler.handle(serviceCode, rtn);
    }

    public static class ServiceCommandBuilder {
        private HystrixCommand.Setter setter;
        private IProtocolClientInvoker invoker;
        private RequestControlBean controlInfo;
        private Map sysParams;
        private Map busiParams;

        public ServiceCommandBuilder withSetter(HystrixCommand.Setter setter) {
            this.setter = setter;
            return this;
        }

        public ServiceCommandBuilder withInvoker(IProtocolClientInvoker invoker) {
            this.invoker = invoker;
            return this;
        }

        public ServiceCommandBuilder withControlInfo(RequestControlBean controlInfo) {
            this.controlInfo = controlInfo;
            return this;
        }

        public ServiceCommandBuilder withSysParams(Map sysParams) {
            this.sysParams = sysParams;
            return this;
        }

        public ServiceCommandBuilder withBusiParams(Map busiParams) {
            this.busiParams = busiParams;
            return this;
        }

        public ServiceCommand build() {
            return new ServiceCommand(this);
        }
    }
}
