package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask, which no registry serves here. Billing is not rebuilt:
 * pay answers unpaid, with a result string of the shape
 * resultStatus={NNNN};memo={...};result={} whose status is 4000, never 9000.
 *
 * Only a test may make it pay: setResultStatusForTest("9000") is for tests' own calls; nothing in
 * src/main or stubs ever calls it. setResultStatusForTest(null) restores the unpaid answer.
 */
public class PayTask {

    private static volatile String resultStatusForTest;

    public static void setResultStatusForTest(String resultStatus) {
        resultStatusForTest = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores both arguments, unlike the SDK's pay, which submits the order string to Alipay.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatusForTest;
        if (status != null) {
            return "resultStatus={" + status + "};memo={};result={}";
        }
        return "resultStatus={4000};memo={未安装支付宝，无法支付};result={}";
    }
}
