/*
 * Checks that the crash handler installed at app start writes an uncaught worker-thread exception
 * to one new log file and then passes it on, once, to whatever handler was default when init ran.
 * The test changes two pieces of global state, the JVM default handler and CrashHandler's private
 * mDefaultHandler, and puts both back in finally so later tests see them unchanged.
 */
package com.pelmeVio.ivory.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An uncaught exception is logged under saveCrashLogPath(), then handed to the previous handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler atStart = Thread.getDefaultUncaughtExceptionHandler();
        // Robolectric's application start must already have placed CrashHandler somewhere in the
        // default handler chain, possibly wrapped by other handlers; four hops bound that search.
        assertTrue(reaches(atStart, CrashHandler.getInstance(), 4));
        // Read by reflection so finally can undo init's capture of the recording handler below,
        // which would otherwise outlive this test.
        Field prev = CrashHandler.class.getDeclaredField("mDefaultHandler");
        prev.setAccessible(true);
        Object prevAtStart = prev.get(CrashHandler.getInstance());
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            // Called twice so that the checks for exactly one hand-on and exactly one new file
            // also catch a repeated init that chains the handler to itself.
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            File dir = new File(FileUtils.saveCrashLogPath());
            // Files left from earlier runs are subtracted later; a directory that does not exist
            // yet counts as empty.
            List<File> before = dir.exists() ? Arrays.asList(dir.listFiles()) : Collections.emptyList();
            IllegalStateException boom = new IllegalStateException("boom in worker");
            Thread worker = new Thread(() -> {
                throw boom;
            }, "crash-worker");
            worker.start();
            // The uncaught handler runs on the dying worker before join returns, so its log file
            // and hand-on are visible here.
            worker.join();
            assertEquals(Collections.singletonList(boom), handedOn);
            List<File> logs = new ArrayList<>(Arrays.asList(dir.listFiles()));
            logs.removeAll(before);
            assertEquals(1, logs.size());
            String log = new String(Files.readAllBytes(logs.get(0).toPath()), "UTF-8");
            // The last check matches the throwing lambda's frame, whose class name begins with
            // this class's name; the whole log is the failure message.
            assertTrue(log, log.contains("thread: crash-worker")
                    && log.contains("java.lang.IllegalStateException: boom in worker")
                    && log.contains("at " + CrashHandlerTest.class.getName()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(atStart);
            prev.set(CrashHandler.getInstance(), prevAtStart);
        }
    }

    /** Whether the handler chain AppContext left (the analytics and crash SDKs wrap the default too) reaches target. */
    private static boolean reaches(Object h, Object target, int hops) throws IllegalAccessException {
        // Depth-first walk. An identity match wins; otherwise each instance field declared on h's
        // own class whose type is exactly UncaughtExceptionHandler is followed with one hop fewer,
        // so hops 4 finds a target up to four links below h.
        if (h == target) return true;
        if (h == null || hops == 0) return false;
        for (Field f : h.getClass().getDeclaredFields()) {
            if (f.getType() == Thread.UncaughtExceptionHandler.class && !Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                if (reaches(f.get(h), target, hops - 1)) return true;
            }
        }
        return false;
    }
}
