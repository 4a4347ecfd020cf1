/*
 * Catalogue of framework errors; each pairs a CSF-nnnn code with a MessageFormat pattern that
 * CsfException fills in with its arguments.
 */
package com.ai.aif.csf.common.exception;

/**
 * 框架错误码定义。<br>
 * code为错误编码，desc为MessageFormat格式的错误描述，{0}为第一个参数。
 */
public enum CsfError {
	CALLER_PARAM_NUM_INVALID("CSF-0001", "调用参数无效：第一个参数必须为String类型的服务编码"),
	CLIENT_NO_RESPONSE("CSF-0002", "服务{0}没有返回响应"),
	/**
	 * Takes two arguments, the service and then the response. If only one is given, the text {1}
	 * stays in the message literally.
	 */
	CLIENT_NO_RESULTCODE("CSF-0003", "服务{0}的响应中没有resultCode:{1}"),
	BUSINESS_EXECUTE_EXCEPTION("CSF-0004", "服务{0}执行业务异常"),
	DEVELOP_NO_FOUND_URL("CSF-0005", "直连模式下没有找到服务{0}(中心{1})的url"),
	DEVELOP_NO_FOUND_CENTER("CSF-0006", "直连模式下没有找到服务{0}的归属中心"),
	DEVELOP_NO_SERVICE_INVOKER_INFO("CSF-0007", "没有找到服务{0}的调用信息"),
	NO_USABLE_SERVICE_ADDRESSES("CSF-0008", "服务{0}没有可用的服务地址"),
	CLIENT_SERVICE_BASEINFO_EMPTY("CSF-0009", "没有获取到服务{0}的基本信息"),
	CLASS_NOT_FOUND("CSF-0010", "没有找到类{0}"),
	CLASS_NOT_IMPL_INTERFACE("CSF-0011", "类{0}没有实现接口{1}"),
	CLASS_INSTANCE_ERROR("CSF-0012", "类{0}实例化失败"),
	INVALID_PROTOCOL_TYPE("CSF-0013", "无效的协议类型:{0}"),
	SERVER_THREAD_POOL_SHUT_DOWN("CSF-0014", "服务端线程池已关闭"),
	SERVER_THREAD_POOL_FULL("CSF-0015", "服务端线程池已满"),
	SERVICE_CIRCUIT_OPEN("CSF-0016", "服务{0}发生熔断"),
	APPLICATION_CIRCUIT_OPEN("CSF-0017", "应用{0}发生熔断"),
	CONFIG_LOAD_ERROR("CSF-0018", "配置文件{0}加载失败"),
	SERVICE_INVOKE_ERROR("CSF-0019", "服务{0}调用失败:{1}"),
	WARMUP_ERROR("CSF-0020", "预热失败"),
	SERVICE_DEGRADED("CSF-0021", "服务{0}已降级"),
	PARAM_KEY_RESERVED("CSF-0022", "服务{0}的业务参数{1}与系统参数重名"),
	INVALID_ROUTE_RULE("CSF-0023", "无效的路由规则:{0}"),
	/**
	 * The argument order differs from the order the placeholders appear in the text: {0} is the
	 * class, {1} the method and {2} the parameter count, as in ["java.lang.Integer", "sum", 2].
	 */
	METHOD_NOT_FOUND("CSF-0024", "类{0}中没有{2}个参数的公共方法{1}");

	/**
	 * Copied into CsfException as its code, so callers can match errors without parsing messages.
	 */
	private final String code;
	private final String desc;

	private CsfError(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String code() {
		return code;
	}

	public String desc() {
		return desc;
	}
}
