package com.qualavan.android.http;

import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.net.Api;
import com.qualavan.android.testing.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in user's photo upload, as a post with a photo or an avatar change sends it
 * (HttpAPIShortcuts.uploadPhoto -> QiniuUploader): the app asks the server for an upload token,
 * uploads the file with the Qiniu SDK to the server, gets back the image key and its public URL,
 * and the file is served at that URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadServerTest {

    @Test
    public void uploadAPhotoAndFetchIt() throws Exception {
        ServerSession.startApp();
        String phone = String.format("135%08d", System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "up" + phone);

        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ServerSession.Result<UploadResultDto> result = new ServerSession.Result<>();
        new HttpAPI.HttpAPIShortcuts().uploadPhoto(photo, result);
        UploadResultDto uploaded = result.await("photo upload");

        assertTrue(uploaded.key, uploaded.key.matches("image/[0-9a-f-]{36}__w40_h30\\.jpg"));
        assertEquals(System.getProperty("same.server") + "/files/" + uploaded.key, uploaded.url);
        byte[] served;
        try (InputStream in = new URL(uploaded.url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served);
        // the Retrofit stack's client, whose status check reads every body, hands the photo on as it came
        Api.initApi();
        try (Response fetched = Api.okHttpClient.newCall(new Request.Builder().url(uploaded.url).build()).execute()) {
            assertArrayEquals(served, fetched.body().bytes());
        }
        ServerSession.assertNoOtherHost();
    }
}
