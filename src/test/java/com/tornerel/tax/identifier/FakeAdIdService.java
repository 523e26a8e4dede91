package com.tornerel.tax.identifier;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for Play services' advertising-id service, bound through Robolectric's bindService:
 * transaction 1 answers the id, 2 the limit-tracking flag (recording the int the caller sent).
 */
public class FakeAdIdService extends Binder {
    public final String id;
    public final boolean limited;
    public final RuntimeException failure;
    public final List<Integer> codes = new CopyOnWriteArrayList<>();
    public final List<Integer> flagsSent = new CopyOnWriteArrayList<>();

    public FakeAdIdService(String id, boolean limited, RuntimeException failure) {
        this.id = id;
        this.limited = limited;
        this.failure = failure;
    }

    public static FakeAdIdService install(String id, boolean limited, RuntimeException failure) {
        FakeAdIdService service = new FakeAdIdService(id, limited, failure);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdIdService"), service);
        return service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        codes.add(code);
        if (failure != null) {
            reply.writeException(failure);
            return true;
        }
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            data.setDataPosition(data.dataSize() - 4);
            flagsSent.add(data.readInt());
            reply.writeInt(limited ? 1 : 0);
        }
        return true;
    }

    /** Runs the call on a worker thread, running the main looper (where bindService answers) meanwhile. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        long end = System.currentTimeMillis() + 5000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get(1, TimeUnit.SECONDS);
    }
}
