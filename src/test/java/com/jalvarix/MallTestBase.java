package com.jalvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalvarix.entity.User;
import com.jalvarix.mallstub.MallServer;
import com.jalvarix.online.App;
import com.jalvarix.online.SystemEnv;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.VolleyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Runs the app's screens under Robolectric against the mall stand-in, reached through the JVM
 * HTTPS proxy settings and trusted by the JVM's HTTPS connections; the stand-in's data is fresh
 * for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {

    protected static MallServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = MallServer.start(0);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    @Before
    public void resetServer() throws IOException {
        server.reset();
    }

    private static Field queueField() throws ReflectiveOperationException {
        Field field = VolleyUtils.class.getDeclaredField("queue");
        field.setAccessible(true);
        return field;
    }

    /** Answers still on their way belong to this test's app: none may reach the next test's. */
    @After
    public void dropRequests() throws ReflectiveOperationException {
        RequestQueue queue = (RequestQueue) queueField().get(null);
        if (queue != null) {
            queue.cancelAll((RequestQueue.RequestFilter) request -> true);
            queue.stop();
            queueField().set(null, null);
        }
    }

    /** Runs the main looper until every request sent so far has had its answer. */
    public static void waitForAnswers() {
        waitFor("the answers", () -> {
            try {
                RequestQueue queue = (RequestQueue) queueField().get(null);
                Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
                current.setAccessible(true);
                return queue == null || ((java.util.Set<?>) current.get(queue)).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Runs the main looper, its clock going on, until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen the activity started last, checked to be cls. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Signs the member in as a finished login leaves it: saved and held by the app. */
    public static User signIn(String memberId) {
        User user = GsonUtil.deser(server.db().member(memberId).toString(), User.class);
        SystemEnv.saveUser(user);
        App.getInstance().login(user);
        return user;
    }
}
