/*
 * Drives the app's NetWorkManager singleton against a local test backend that is started once for
 * the class. Each call gets a fresh Result, which collects the single callback in a queue and
 * records upload progress. Result.get runs the main looper from the test thread until a callback
 * arrives. One test goes through sending a code, a wrong and a right register, and two logins. The
 * other test uploads a random file and downloads it again.
 */
package com.fenvovel.lanzoom.common.Retrofit;

import com.fenvovel.lanzoom.bean.ZSBean;
import com.fenvovel.lanzoom.bean.ZSLoginUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's network layer against the backend stand-in, pointed at it by the lanzoom.baseUrl setting. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkManagerTest {
    /**
     * The backend's base URL. The upload test checks that served file links start with it.
     */
    private static String base;

    /**
     * Starts the backend once for every test in this class.
     */
    @BeforeClass
    public static void server() throws Exception {
        base = BackendServer.forTests();
    }

    /** What a ResultListener was given: the onSuccess arguments, or the onError text as a String. */
    static class Result implements ResultProgressListener {
        /**
         * The capacity is one, so a second callback makes add throw IllegalStateException instead
         * of being lost.
         */
        final BlockingQueue<Object> done = new ArrayBlockingQueue<>(1);
        long total, current;

        @Override
        public void onSuccess(Object... data) {
            done.add(data);
        }

        @Override
        public void onError(String errorMessage) {
            done.add(errorMessage);
        }

        @Override
        public void onProgress(long total, long current) {
            this.total = total;
            // Keeps the highest progress value seen, so a late, smaller report cannot lower the
            // final count.
            this.current = Math.max(this.current, current);
        }

        /**
         * Returns the Object[] of onSuccess or the String of onError, and fails after 20 s with
         * none.
         */
        Object get() throws InterruptedException {
            Object o = null;
            // replies are delivered on the main looper, which the test thread runs
            for (long end = System.currentTimeMillis() + 20000; o == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                o = done.poll(10, TimeUnit.MILLISECONDS);
            }
            assertTrue("no answer", o != null);
            return o;
        }
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void registerWithTheSentCodeThenLogIn() throws Exception {
        // Builds "139" plus a nine-digit number from the clock; for example, 12345678 becomes
        // 112345678, which gives 139112345678.
        String phone = "139" + (System.nanoTime() % 100000000L + 100000000L);
        Result sent = new Result();
        NetWorkManager.getInstance().send_code("1", 1, phone, sent);
        // A sent code gives onSuccess with no arguments.
        assertEquals(0, ((Object[]) sent.get()).length);
        // Takes the first six digits in a row from this phone's code message in the backend's
        // outbox.
        Matcher m = Pattern.compile("\"to\":\"" + phone + "\",\"kind\":\"code\",\"text\":\"[^\"]*?(\\d{6})").matcher(read(base + "_stub/outbox"));
        assertTrue(m.find());
        String code = m.group(1);

        Result wrong = new Result();
        // Picks any six digits that differ from the real code.
        String bad = code.equals("000000") ? "111111" : "000000";
        NetWorkManager.getInstance().register("1", "secret1", phone, bad, wrong);
        assertEquals("Wrong verification code", wrong.get());

        Result registered = new Result();
        NetWorkManager.getInstance().register("1", "secret1", phone, code, registered);
        long mid = ((ZSLoginUser) ((Object[]) registered.get())[0]).getMid();

        Result loggedIn = new Result();
        // Logs in with the password, with type "1" and an empty code, and must get back the user
        // id from registering.
        NetWorkManager.getInstance().user_login("1", phone, "", "secret1", loggedIn);
        assertEquals(mid, (long) ((ZSLoginUser) ((Object[]) loggedIn.get())[0]).getMid());

        Result again = new Result();
        // A code login with type "0", using the code already spent on registering, must get the
        // server's wrong-code error text.
        NetWorkManager.getInstance().user_login("0", phone, code, "", again);
        assertEquals("验证码错误", again.get());
    }

    @Test
    public void uploadReportsProgressAndIsServedBack() throws Exception {
        File file = File.createTempFile("feedback", ".jpg");
        // Uses 300000 bytes with a fixed seed, so every run uploads the same content.
        byte[] bytes = new byte[300000];
        new java.util.Random(7).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        Result upload = new Result();
        NetWorkManager.getInstance().uploadfile(file, upload);
        Object data = ((Object[]) upload.get())[0];
        // The reported progress must reach the full file length.
        assertEquals(bytes.length, upload.total);
        assertEquals(bytes.length, upload.current);
        String url = (String) ((Map<?, ?>) ((ZSBean<?>) data).getList()).get("file_url");
        assertTrue(url, url.startsWith(base));
        // Downloads the served link and compares it with the upload, byte for byte.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, readAll(in));
        }
    }
}
