package com.ai.aif.csf.common.utils;

/**
 * 字符串工具，即commons-lang的StringUtils
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}
