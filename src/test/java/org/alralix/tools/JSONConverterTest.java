package org.alralix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.alralix.annomation.JSONObjectKey;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONConverterTest {

    static class Goods {
        @JSONObjectKey(key = "goods_name")
        String name;
        @JSONObjectKey(key = "memo")
        String memo;
        String other;
    }

    @Test
    public void fromJsonFillsTheKeyedFieldsAndToJsonWritesThemBack() throws Exception {
        Goods g = new Goods();
        JSONConverter.fromJson(new JSONObject("{\"goods_name\":\"笔\",\"memo\":\"好用\",\"other\":\"x\"}"), g);
        assertEquals("笔", g.name);
        assertEquals("好用", g.memo);
        assertEquals(null, g.other);
        assertEquals("{\"goods_name\":\"笔\",\"memo\":\"好用\"}", JSONConverter.toJson(g).toString());
    }

    @Test
    public void nullBecomesEmptyTextAMissingKeyThrowsAndANullFieldIsLeftOut() throws Exception {
        Goods g = new Goods();
        JSONConverter.fromJson(new JSONObject("{\"goods_name\":null,\"memo\":\"null\"}"), g);
        assertEquals("", g.name);
        assertEquals("", g.memo);
        assertThrows(JSONException.class,
                () -> JSONConverter.fromJson(new JSONObject("{\"goods_name\":\"笔\"}"), new Goods()));
        g.memo = null;
        assertFalse(JSONConverter.toJson(g).has("memo"));
    }
}
