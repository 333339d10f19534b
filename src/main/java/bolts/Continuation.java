package bolts;

/**
 * Receives a finished task and returns the continuation's result.
 *
 * @param <TTaskResult> The type of the task's result.
 * @param <TContinuationResult> The type of the continuation's result.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
	/**
	 * May throw any Exception; handling is left to whoever invokes the continuation.
	 */
	TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
