/*
 * Checks the static link routing of HomeFragment. A link with a non-empty goods_id opens
 * GoodsInfoActivity with that id, and tel: and mailto: links open ACTION_VIEW intents. A goods
 * link with an empty id, or an upper-case HTTPS page, is left to the WebView and starts nothing.
 */
package com.mall.dpt.mallof315.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mall.dpt.mallof315.activity.GoodsInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void linksAreRouted() {
        Activity a = Robolectric.setupActivity(Activity.class);
        ShadowActivity s = shadowOf(a);
        // goods_id is found even when other query parameters come before it.
        assertTrue(HomeFragment.shouldOverrideUrlLoading(a, "https://www.shop.example/a.html?x=1&goods_id=7"));
        Intent goods = s.getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("7", goods.getStringExtra("goods_id"));

        // Phone and mail links are handed to the system as view intents carrying the original url.
        assertTrue(HomeFragment.shouldOverrideUrlLoading(a, "tel:4008001234"));
        Intent tel = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:4008001234", tel.getDataString());
        assertTrue(HomeFragment.shouldOverrideUrlLoading(a, "mailto:help@shop.example"));
        assertEquals("mailto", s.getNextStartedActivity().getData().getScheme());

        // Both links return false, so the WebView loads them itself.
        assertFalse(HomeFragment.shouldOverrideUrlLoading(a, "http://www.shop.example/list?goods_id="));
        assertFalse(HomeFragment.shouldOverrideUrlLoading(a, "HTTPS://www.shop.example/"));
        // Neither of the two false cases started an activity.
        assertNull(s.getNextStartedActivity());
    }
}
