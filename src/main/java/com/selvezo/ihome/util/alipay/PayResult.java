package com.selvezo.ihome.util.alipay;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2: resultStatus "9000" means paid.
 */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
