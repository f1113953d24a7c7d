/*
 * Robolectric tests for the async task executor and its message handler. An AppHandler subclass
 * records each handled message as "what:obj", adding " shown" when the loading dialog is visible
 * at that moment. The recorded list therefore shows the order of START_TASK, task messages and
 * END_TASK, and when the dialog opens and closes. The tests cover a normal network task, running
 * with no active network, cleanup when the work throws, and rejection by a full default pool. For
 * that last case the test reads the executor's private worker list through reflection.
 */
package org.alralix.async.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.alralix.async.framework.BaseHandler.END_TASK;
import static org.alralix.async.framework.BaseHandler.START_TASK;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.mall.shopping.uilibrary.dialog.LoadingDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskExecutorTest {
    /**
     * Both lists are written from the handler or from worker threads while the test thread reads
     * them, hence copy-on-write lists.
     */
    private final List<String> handled = new CopyOnWriteArrayList<>();
    private final List<String> ran = new CopyOnWriteArrayList<>();
    private ConnectivityManager cm;
    private LoadingDialog dialog;
    private AppHandler handler;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        dialog = new LoadingDialog(activity);
        handler = new AppHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                // The superclass runs first, so any dialog change it makes is already visible when
                // the entry is recorded.
                super.handleMessage(msg);
                handled.add(msg.what + ":" + msg.obj + (dialog.isShowing() ? " shown" : ""));
            }
        };
        handler.setConnectDialog(dialog);
    }

    /**
     * Waits up to 100 rounds of 50 ms (about 5 s), idling the main looper so posted messages get
     * handled, then asserts so a timeout fails here.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Records which branch the cache work took; the test expects "cache" when offline and "web"
     * when online.
     */
    private AsyncCacheWork cacheWork() {
        return new AsyncCacheWork(handler) {
            public void onQueryWebApi() {
                ran.add("web");
            }

            public void onQueryCache() {
                ran.add("cache");
            }
        };
    }

    @Test
    public void netWorkTaskRunsWhileTheLoadingDialogShowsThenClosesIt() throws Exception {
        AsyncTaskExecutor.executeTask(new AsyncNetWorkTask(handler) {
            public void dispose() {
                sendMessage(1, "数据");
            }
        });
        waitFor(() -> handled.size() == 3);
        // The dialog is up from START_TASK through message 1 and closed by the time END_TASK is
        // recorded.
        assertEquals(List.of(START_TASK + ":null shown", "1:数据 shown", END_TASK + ":null"), handled);
    }

    @Test
    public void withoutNetworkATaskGivesTheHintAndErrorNetworkAndCacheWorkReadsTheCache() throws Exception {
        // Kept so the network can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the test simulates being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AsyncTaskExecutor.executeSingleTask(new AsyncNetWorkTask(handler) {
            public void dispose() {
                ran.add("dispose");
            }
        });
        waitFor(() -> handled.size() == 1);
        // Offline, the task is never run; the handler gets only ERROR_NETWORK, a toast appears,
        // and no dialog is created.
        assertEquals(BaseHandler.ERROR_NETWORK + ":null", handled.get(0));
        assertEquals("暂时没有网络信号或数据连接", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        AsyncTaskExecutor.executeTaskOnNewThread(cacheWork());
        // The offline cache work is expected to produce two more handled messages.
        waitFor(() -> handled.size() == 3);
        shadowOf(cm).setActiveNetworkInfo(online);
        AsyncTaskExecutor.executeTaskOnNewThread(cacheWork());
        waitFor(() -> handled.size() == 5);
        // "dispose" is absent, which confirms the offline network task never ran.
        assertEquals(List.of("cache", "web"), ran);
        // Online, the cache work shows the dialog between START_TASK and END_TASK.
        assertEquals(List.of(START_TASK + ":null shown", END_TASK + ":null"), handled.subList(3, 5));
    }

    @Test
    public void endTaskClosesTheDialogEvenWhenTheWorkThrows() throws Exception {
        AsyncTaskExecutor.executeTaskOnNewThread(new AsyncNetWorkTask(handler) {
            public void dispose() {
                throw new IllegalStateException("dispose");
            }
        });
        // Even when dispose throws, START_TASK and then END_TASK arrive, and the dialog is closed.
        waitFor(() -> handled.size() == 2);
        AsyncTaskExecutor.executeTaskOnNewThread(new AsyncCacheWork(handler) {
            public void onQueryWebApi() {
                throw new IllegalStateException("web");
            }

            public void onQueryCache() {
            }
        });
        waitFor(() -> handled.size() == 4);
        assertEquals(List.of(START_TASK + ":null shown", END_TASK + ":null", START_TASK + ":null shown",
                END_TASK + ":null"), handled);
    }

    @Test
    public void aTaskTheFullPoolRejectsReachesTheCallerAndLeavesNoWorkerBehind() throws Exception {
        // wList is a private static field, so it is read through reflection with no instance.
        Field field = ExecuteAsyncTaskImpl.class.getDeclaredField("wList");
        field.setAccessible(true);
        List<?> wList = (List<?>) field.get(null);
        CountDownLatch release = new CountDownLatch(1);
        // Each task holds its thread until the latch is released.
        IAsyncTask blocked = () -> {
            try {
                release.await();
            } catch (InterruptedException e) {
            }
        };
        // 10 busy threads and 10 queued tasks fill the pool
        assertThrows(RejectedExecutionException.class, () -> {
            // The 21st call is the first to find no free thread and no queue slot; assertThrows
            // passes as soon as any call throws.
            for (int i = 0; i < 21; i++) {
                ExecuteAsyncTaskImpl.defaultAsyncExecutor().executeTask(blocked);
            }
        });
        // Releasing the latch lets every accepted task finish.
        release.countDown();
        // Once all accepted tasks finish, the worker list must be empty, with nothing left over
        // from the rejected call.
        waitFor(wList::isEmpty);
    }
}
