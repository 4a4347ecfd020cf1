/*
 * Host-level Hystrix command whose run delegates to a service-level command, so one call passes
 * through two circuit breakers: this command's own and the wrapped ServiceCommand's. Both commands
 * are assembled through fluent builders that take a setter and their collaborators before build.
 */
package com.ai.aif.csf.client.service.command;

import com.ai.aif.csf.client.service.stub.ResponseHandler;
import com.netflix.hystrix.HystrixCommand;

/**
 * 主机级熔断命令：执行服务级命令
 */
public class ApplicationCommand extends HystrixCommand<ResponseHandler.ResponseHolder> {

    private final ServiceCommand serviceCommand;

    private ApplicationCommand(ApplicationCommandBuilder builder) {
        super(builder.setter);
        this.serviceCommand = builder.serviceCommand;
    }

    @Override
    protected ResponseHandler.ResponseHolder run() throws Exception {
        // execute runs the inner command synchronously. If the inner command fails, the failure
        // surfaces here as an exception and counts against this outer command's breaker.
        return serviceCommand.execute();
    }

    public static class ApplicationCommandBuilder {
        private HystrixCommand.Setter setter;
        private ServiceCommand serviceCommand;

        public ApplicationCommandBuilder withSetter(HystrixCommand.Setter setter) {
            this.setter = setter;
            return this;
        }

        public ApplicationCommandBuilder withServiceCommand(ServiceCommand serviceCommand) {
            this.serviceCommand = serviceCommand;
            return this;
        }

        public ApplicationCommand build() {
            return new ApplicationCommand(this);
        }
    }
}
