package com.belnoro.host.backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The code's fixed hosts reach the backend through the proxy settings; the camera data comes in two ranges. */
public class BackendProxyTest {
    @Test
    public void roadDataVersionAndRangedDownload() throws Exception {
        Backend backend = Backend.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://obd.example/api2/roadversion/query?").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("token", "t1");
            c.setDoOutput(true);
            c.getOutputStream().write("updatetime=0&use_product=obd_android&engine_version=1.0".getBytes(StandardCharsets.UTF_8));
            JsonObject road = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            URL url = new URL(road.get("downUrl").getAsString());
            int length = url.openConnection().getContentLength();
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String range : new String[]{"0-99", "100-" + (length - 1)}) {
                HttpURLConnection part = (HttpURLConnection) url.openConnection();
                part.setRequestProperty("Range", "bytes=" + range);
                assertEquals(206, part.getResponseCode());
                file.write(part.getInputStream().readAllBytes());
            }
            assertEquals(road.get("md5").getAsString(), Backend.md5(file.toByteArray()));
        } finally {
            backend.stop();
        }
    }
}
