/*
 * Holds two untyped references whose meaning depends on the constructor, and serves either as an
 * event dispatcher or as a worker factory. dispatch treats target as an Android Handler and queues
 * a DispatchTask for the event. createWorker treats target as a Context and source as a
 * DefaultWorkerFactory, and wraps that factory's worker in a ContextWorker. Either call throws a
 * ClassCastException unless the fields hold those types; the Context constructor sets up exactly
 * what createWorker needs.
 */
package app.shape;

import android.content.Context;
import android.os.Handler;

import app.chart3.ContextWorker;
import app.chart3.DefaultWorkerFactory;
import app.chart3.DispatchCallback;
import app.chart3.DispatchEvent;
import app.chart3.DispatchTask;
import app.chart3.Observer;
import app.chart3.ResultHolder;
import app.chart3.Worker;
import app.chart3.WorkerFactory;
import app.dispatch.DispatchListener;

public final class HandlerBridge implements WorkerFactory, Observer {

    public Object target;
    public Object source;

    public HandlerBridge(Object target, Object source) {
        this.target = target;
        this.source = source;
    }

    public HandlerBridge() {
        this.target = new IntRange2();
        this.source = new SpanBuffer();
    }

    public HandlerBridge(Context context) {
        DefaultWorkerFactory k = new DefaultWorkerFactory();
        // Keeps the application context rather than the one passed in.
        this.target = context.getApplicationContext();
        this.source = k;
    }

    public HandlerBridge(DispatchListener listener, DispatchCallback message) {
        // fails with a NullPointerException when listener is null
        if (listener == null) {
            listener.getClass();
        }
        this.target = listener;
        this.source = message;
    }

    public final void dispatch(DispatchEvent message) {
        ((Handler) this.target).post(new DispatchTask(this, message));
    }

    @Override
    public final void onEvent(Object objValue) {
        ResultHolder result = (ResultHolder) objValue;
    }

    @Override
    public final Worker createWorker() {
        return new ContextWorker((Context) this.target, ((DefaultWorkerFactory) ((WorkerFactory) this.source)).createWorker());
    }
}
