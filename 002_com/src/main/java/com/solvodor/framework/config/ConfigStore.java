package com.solvodor.framework.config;

/**
 * assets/nt_config.xml 中某一节的配置项。
 */
public class ConfigStore {

	public static String getString(String section, String key) {
		return ConfigReader.getValue(section, key);
	}
}
