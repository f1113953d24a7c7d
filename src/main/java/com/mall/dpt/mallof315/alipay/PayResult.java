/*
 * Parses a payment result string into resultStatus and result. It splits the text before each
 * known key, then takes the text between the key's opening brace and the part's last closing
 * brace. memo is split out as a part but not kept.
 */
package com.mall.dpt.mallof315.alipay;

/**
 * 支付宝返回的结果: resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null input leaves both fields null.
        if (rawResult == null) {
            return;
        }
        // 只在下一个"键={"之前切开, result里的";"不会被切断
        for (String part : rawResult.split(";(?=(resultStatus|result|memo)=\\{)")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = getValue(part, "resultStatus={");
            } else if (part.startsWith("result={")) {
                result = getValue(part, "result={");
            }
        }
    }

    private String getValue(String content, String prefix) {
        int end = content.lastIndexOf("}");
        // Example: "result={abc}" gives "abc"; "result={abc" has no "}", so end is -1 and "" is
        // returned.
        return end < prefix.length() ? "" : content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
