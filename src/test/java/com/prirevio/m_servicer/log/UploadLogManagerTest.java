package com.prirevio.m_servicer.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.crashly.globalinfo.UploadClient;
import com.prirevio.m_servicer.activity.HomeRig;
import com.prirevio.servicer.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;

/** After the log-in, the start registers the staff member with the log upload (its base info). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class UploadLogManagerTest {
    private final HomeRig rig = new HomeRig();
    private final MockWebServer collector = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        rig.close();
        collector.shutdown();
    }

    @Test
    public void theLogInRegistersTheStaffMember() throws Exception {
        collector.enqueue(new MockResponse().setBody("ok"));
        // the upload's fixed host, here a local collector
        UploadClient client = UploadClient.getInstance();
        Retrofit retrofit = ReflectionHelpers.getField(client, "mRetrofit");
        ReflectionHelpers.setField(client, "mRetrofit", retrofit.newBuilder().baseUrl(collector.url("/")).build());

        rig.logIn("li");

        RecordedRequest request = collector.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/baseinfo", request.getPath());
        byte[] form = new GZIPInputStream(new ByteArrayInputStream(request.getBody().readByteArray())).readAllBytes();
        String d = URLDecoder.decode(new String(form, StandardCharsets.UTF_8).substring("d=".length()), "UTF-8");
        JsonObject user = JsonParser.parseString(d).getAsJsonObject().getAsJsonArray("list").get(0)
                .getAsJsonObject().getAsJsonObject("user");
        assertEquals("2000001", user.get("user_id").getAsString());
        assertEquals("李师傅", user.get("user_name").getAsString());
        assertEquals("13800000011", user.get("phone").getAsString());
    }
}
