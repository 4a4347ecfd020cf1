/*
 * Holds the framework's string-backed enums for protocols, load-balancing policies and the parts
 * of routing rules. Both lookup methods match names without regard to case and fall back to a
 * default instead of failing.
 */
package com.ai.aif.csf.common.category;

/**
 * 框架分类定义
 */
public class Category {

	private Category() {
	}

	/**
	 * 协议类型
	 */
	public static enum ProtocolType {
		LOCAL("local"), HTTP("http"), WEB_SERVICE("ws"), RESTFULL("restfull"), REMOTE("remote"), SOCKET("socket"), EJB(
				"ejb"), UNKNOWN("unknown");

		private final String type;

		private ProtocolType(String type) {
			this.type = type;
		}

		/**
		 * 按协议名(不区分大小写)取协议类型，为空或无法识别时为UNKNOWN
		 */
		public static ProtocolType getProtocolType(String type) {
			// Null or unknown input falls through to UNKNOWN; for example, "HTTP" gives HTTP and
			// "ftp" gives UNKNOWN.
			for (ProtocolType t : values()) {
				if (t.type.equalsIgnoreCase(type)) {
					return t;
				}
			}
			return UNKNOWN;
		}
	}

	/**
	 * 负载均衡策略类型
	 */
	public static enum LBSType {
		RANDOM("random"), ROUND("round"), LEAST_CONNECTON("leastconnection");

		private final String type;

		private LBSType(String type) {
			this.type = type;
		}

		/**
		 * 为空或无法识别时为RANDOM
		 */
		public static LBSType getLBSType(String type) {
			for (LBSType t : values()) {
				if (t.type.equalsIgnoreCase(type)) {
					return t;
				}
			}
			// Any unrecognised policy, null included, becomes RANDOM; "Round" gives ROUND.
			return RANDOM;
		}
	}

	/**
	 * 路由条件类型
	 */
	public static enum ConditionType {
		/**
		 * Host conditions are the only kind; Rule combines this with NOT_EQUAL to build its
		 * prefix.
		 */
		HOST("host");

		private final String type;

		private ConditionType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	/**
	 * 路由条件运算符
	 */
	public static enum OperatorType {
		NOT_EQUAL("!=");

		private final String type;

		private OperatorType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}
}
