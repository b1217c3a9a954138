/*
 * get() creates a new single-thread executor on each call, built with
 * ThreadFactories.THREAD_FACTORY and passed through q_2.checkNotNull.
 */
package app.shape;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import androidx.appcompat.widget.q_2;
import binding.Bindable;
import app.core.ObjectFactory;
import app.util.ThreadFactories;

public final class SingleThreadExecutorFactory implements ObjectFactory, Bindable {

	@Override
	public final Object get() {
		ExecutorService executorService = Executors.newSingleThreadExecutor(ThreadFactories.THREAD_FACTORY);
		q_2.checkNotNull(executorService);
		return executorService;
	}
}
