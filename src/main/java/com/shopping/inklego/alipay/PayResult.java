/*
 * Splits the raw pay result on semicolons and keeps only the value of the resultStatus part. Every
 * other part is skipped.
 */
package com.shopping.inklego.alipay;

/**
 * 支付宝支付结果, parsed from the string that PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    /**
     * Stays null when no part starts with resultStatus.
     */
    private String resultStatus;

    public PayResult(String rawResult) {
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * key={value} gives value.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // The value runs from just after key={ to the last } of the part, so resultStatus={9000}
        // gives 9000.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
