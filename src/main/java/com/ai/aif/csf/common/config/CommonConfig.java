/*
 * Loads the framework's properties once per JVM and serves trimmed values from them. The source is
 * the file named by the csf.config system property, or csf.properties from the context class
 * loader, read as UTF-8. A missing resource or a read failure raises CONFIG_LOAD_ERROR naming the
 * source. Changes to the file or to the property after the first load are not seen.
 */
package com.ai.aif.csf.common.config;

import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * 框架配置：系统属性csf.config指定的文件，未指定时为classpath下的csf.properties(UTF-8)。
 * 只在第一次getInstance时读取。
 */
public class CommonConfig {

	public static final String CONFIG_PROPERTY = "csf.config";
	public static final String DEFAULT_CONFIG = "csf.properties";

	private static volatile CommonConfig INSTANCE = null;
	private static final Object LOCKER = new Object();

	private final Properties props = new Properties();

	private CommonConfig() {
	}

	public static CommonConfig getInstance() throws CsfException {
		// Double-checked locking: the volatile field is assigned only after init completes, so
		// other threads never see a half-loaded object. If init throws, the field stays null and
		// the next call tries again.
		if (INSTANCE == null) {
			synchronized (LOCKER) {
				if (INSTANCE == null) {
					CommonConfig t = new CommonConfig();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}

	private void init() throws CsfException {
		String path = System.getProperty(CONFIG_PROPERTY);
		// Used only in error messages, to name the source that failed.
		String name = path == null ? DEFAULT_CONFIG : path;
		try {
			InputStream in = path == null ? Thread.currentThread().getContextClassLoader().getResourceAsStream(
					DEFAULT_CONFIG) : new FileInputStream(path);
			if (in == null) {
				throw new CsfException(CsfError.CONFIG_LOAD_ERROR, new Object[] { name });
			}
			try {
				props.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new CsfException(CsfError.CONFIG_LOAD_ERROR, new Object[] { name }, e);
		}
	}

	/**
	 * @return 去掉首尾空白的配置值，没有该配置时为null
	 */
	public String getProperty(String key) {
		// StringUtils.trim passes null through, so an absent key stays null.
		return StringUtils.trim(props.getProperty(key));
	}

	/**
	 * csf.integrated.centers：逗号分隔的集成中心，转为大写
	 */
	public List<String> getIntegratedCenters() {
		List<String> centers = new ArrayList<String>();
		// split drops empty tokens and returns null for null input. For example, "crm, ,Calc"
		// yields [CRM, CALC] once blank items are skipped.
		String[] items = StringUtils.split(getProperty("csf.integrated.centers"), ",");
		if (items != null) {
			for (String item : items) {
				if (StringUtils.isNotBlank(item)) {
					centers.add(StringUtils.upperCase(StringUtils.trim(item)));
				}
			}
		}
		return centers;
	}
}
