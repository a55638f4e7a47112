/*
 * Builds endpoint URLs by joining a base URL to a relative path read from url.properties. The file
 * is loaded on first use and then cached for the rest of the process.
 */
package com.shopping.inklego.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 接口地址. The paths sit in url.properties beside this class (BASE_URL plus one relative path per
 * key, with the @... tokens the presenters replace). A System property BASE_URL, when set, takes the
 * place of the file's BASE_URL.
 */
public class UrlConfig {

    private static Properties urls;

    public static String getTransPath(String key) {
        // The System property is read on every call. An unknown key yields the base followed by
        // "null", because Properties returns null and string concatenation prints it.
        String baseUrl = System.getProperty("BASE_URL", getUrls().getProperty("BASE_URL"));
        return baseUrl + getUrls().getProperty(key);
    }

    /**
     * Synchronized so that two first callers do not both load. The field is assigned only after a
     * full load, so a failed load leaves it null and the next call tries again.
     */
    private static synchronized Properties getUrls() {
        if (urls == null) {
            Properties properties = new Properties();
            // A relative resource name, so the file is looked up in UrlConfig's own package.
            try (InputStream in = UrlConfig.class.getResourceAsStream("url.properties")) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("url.properties", e);
            }
            urls = properties;
        }
        return urls;
    }
}
