import com.ai.aif.csf.api.develop.serviceinfo.constructor.DevelopServiceInfoBean;
import com.ai.aif.csf.api.develop.serviceinfo.constructor.IDeveplopServiceInfoConstructor;
import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.client.warmup.ClientWarmupManager;

/**
 * Calls MATH_MAX over HTTP (two stand-in servers, round robin) and SUM locally, with the numbers
 * given on the command line.
 */
public class CsfClientExample {

	/** Where the LOCAL services of the integrated center CALC are implemented. */
	public static class ServiceInfoConstructor implements IDeveplopServiceInfoConstructor {
		public DevelopServiceInfoBean constructor(String serviceCode) {
			return "SUM".equals(serviceCode) ? new DevelopServiceInfoBean("java.lang.Integer", "sum") : null;
		}
	}

	public static void main(String[] args) throws Exception {
		new ClientWarmupManager().warmup();
		Object[] numbers = { Integer.valueOf(args[0]), Integer.valueOf(args[1]) };
		System.out.println("MATH_MAX over HTTP: " + CsfSimpleCaller.call("MATH_MAX", numbers));
		System.out.println("MATH_MAX over HTTP: " + CsfSimpleCaller.call("MATH_MAX", numbers));
		System.out.println("SUM LOCAL: " + CsfSimpleCaller.call("SUM", numbers));
	}
}
