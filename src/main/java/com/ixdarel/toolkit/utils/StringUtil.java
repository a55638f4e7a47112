/*
 * Checks email format with a regular expression applied to the trimmed text.
 */
package com.ixdarel.toolkit.utils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 是否是邮箱地址：name@host.domain，null 不是
     */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }
}
