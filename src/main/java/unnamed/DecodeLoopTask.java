/*
 * Adapts MovieDecoder's output-draining loop to a Runnable, passing along the feeding thread that
 * the loop interrupts when it finishes.
 */
package unnamed;

final class DecodeLoopTask implements Runnable {

	private final Thread thread;
	private final MovieDecoder decoder;

	private DecodeLoopTask(MovieDecoder decoder, Thread thread) {
		this.decoder = decoder;
		this.thread = thread;
	}

	public static Runnable create(MovieDecoder decoder, Thread thread) {
		return new DecodeLoopTask(decoder, thread);
	}

	@Override
	public void run() {
		decoder.decodeLoop(thread);
	}
}
