package com.cyveren.everydayattention;

import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in. The server starts once per test JVM,
 * outside the sandbox, and the settings point the app at it before any app class loads. The backend
 * and Gson classes are shared with the sandbox, so a test reads the server's state directly.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final BackendServer SERVER = BackendServer.start(0);

    static {
        System.setProperty("api.base.url", SERVER.url());
        System.setProperty("wechat.api.url", SERVER.url());
        System.setProperty("test.api.url", SERVER.url());
        System.setProperty("qiniu.upload.url", SERVER.url());
        System.setProperty("web.server.url", SERVER.url());
        if (System.getProperty("location.fix") == null) {
            System.setProperty("location.fix", "浙江省,杭州市,西湖区,30.27,120.15");
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }

    /**
     * Runs the main looper until the condition holds (the server has answered), at most 10 s. A
     * condition that throws (a row not shown yet) counts as not yet; the last failure is rethrown
     * at the end.
     */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Throwable failure;
            try {
                if (condition.call()) return;
                failure = new AssertionError("timed out waiting");
            } catch (AssertionError | Exception e) {
                failure = e;
            }
            if (System.currentTimeMillis() > end) {
                if (failure instanceof AssertionError) throw (AssertionError) failure;
                throw new RuntimeException(failure);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
