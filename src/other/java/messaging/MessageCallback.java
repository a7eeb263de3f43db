/*
 * Contract for receiving a dispatched Firebase message and for registering a listener together
 * with an executor.
 */
package messaging;

import com.google.firebase.messaging.o_2;

import java.util.concurrent.Executor;

public interface MessageCallback {
	void onMessageDispatched(o_2 message);
	void addCallbackOn(Executor executor, MessageListener listener);
}
