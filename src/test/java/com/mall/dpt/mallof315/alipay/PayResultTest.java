/*
 * Checks how PayResult reads the brace-delimited answer string. The resultStatus and result values
 * are taken from inside their braces, with nested braces and quotes kept. Empty braces give an
 * empty string, and a missing key or null input gives a null status.
 */
package com.mall.dpt.mallof315.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void readsStatusAndResultOfTheAlipayAnswer() {
        PayResult paid = new PayResult("resultStatus={9000};result={out_trade_no=\"SO1\";a={b}&success=\"true\"};memo={}");
        assertEquals("9000", paid.getResultStatus());
        // The inner {b} and the quoted values survive, so the result is not cut at the first
        // closing brace.
        assertEquals("out_trade_no=\"SO1\";a={b}&success=\"true\"", paid.getResult());

        PayResult cancelled = new PayResult("resultStatus={6001};result={};memo={用户取消}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("", cancelled.getResult());

        assertNull(new PayResult("memo={x}").getResultStatus());
        // A null answer must not throw; the status is simply null.
        assertNull(new PayResult(null).getResultStatus());
    }
}
