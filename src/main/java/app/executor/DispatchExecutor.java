/*
 * Routes each submitted Runnable to one of three targets chosen by kind: 0 posts it to the Handler
 * inside a HandlerHolder, 1 wraps it and passes it to another Executor, and any other value posts
 * it to the scheduler of a SchedulerOwner. The dispatcher object must match the kind, because each
 * branch casts it.
 */
package app.executor;

import android.os.Handler;

import androidx.activity.i_2;

import dispatch.HandlerHolder;

import java.util.concurrent.Executor;

import scheduler.SchedulerOwner;

public final class DispatchExecutor implements Executor {

    public final int kind;
    public final Object dispatcher;

    public DispatchExecutor(
        final int kind,
        final Object dispatcher
    ) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void execute(final Runnable runnable) {
        // A dispatcher of the wrong type for kind is only caught here, as a ClassCastException
        // when execute runs, not at construction.
        switch (this.kind) {
            case 0: {
                ((Handler) ((HandlerHolder) this.dispatcher).handler).post(runnable);
                break;
            }
            case 1: {
                final Executor executor = (Executor) this.dispatcher;
                executor.execute(new i_2(20, runnable));
                break;
            }
            // Every kind other than 0 and 1, negative values included, lands here.
            default: {
                ((SchedulerOwner) this.dispatcher).getScheduler().post(runnable);
                break;
            }
        }
    }
}
