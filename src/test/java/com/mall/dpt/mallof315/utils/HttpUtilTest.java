/*
 * Checks that HttpUtil.doGet returns a long multibyte body unchanged. The test zips the text,
 * posts the zip as a multipart form to the stub server's upload endpoint, and takes the first URL
 * from the JSON "imgurl" array. It then fetches that URL through doGet and compares the text given
 * to the success callback.
 */
package com.mall.dpt.mallof315.utils;

import static com.mall.dpt.mallof315.activity.donate.DonateActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.mall.stub.server.ShopServer;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /** A body of 5000 three-byte characters: 4096-byte reads cut some of them in two. */
    @Test
    public void decodesTheWholeBody() throws Exception {
        ShopServer.start();
        // 5000 characters of 3 UTF-8 bytes each make 15000 bytes; since 4096 = 3 × 1365 + 1, the
        // first read boundary splits character 1366.
        String text = "捐".repeat(5000);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the stream writes the zip's central directory before toByteArray reads it.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // The file goes in form field "imgfile" under the name a.zip.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("imgfile", "a.zip",
                RequestBody.create(MediaType.parse("application/zip"), zip.toByteArray())).build();
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url("http://www.shop-api.example/shopapi/index.php/welcome/upload").post(body).build()).execute().body().string();
        // The test expects this URL to serve the text of the zip's entry.
        String url = new JSONObject(answer).getJSONArray("imgurl").getString(0);

        // A one-element array lets the anonymous listener hand back its result; it stays null
        // until either callback runs.
        final StringBuilder[] got = new StringBuilder[1];
        new HttpUtil().doGet(url, new HttpUtil.OnDataChangeListenner() {
            @Override
            public void success(StringBuilder result) {
                got[0] = result;
            }

            @Override
            public void error(String error) {
                // An error becomes text starting with "error ", so the assert shows the reason
                // instead of the wait timing out.
                got[0] = new StringBuilder("error " + error);
            }
        });
        waitFor(() -> got[0] != null);
        assertEquals(text, got[0].toString());
    }
}
