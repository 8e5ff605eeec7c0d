package com.lanmerix.gog2.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

/** What the engine stand-in prints, one line a call, to System.err while a test listens. */
final class Engine extends ByteArrayOutputStream implements AutoCloseable {
	private final PrintStream original = System.err;

	Engine() {
		System.setErr(new PrintStream(this, true));
	}

	@Override
	public void close() {
		System.setErr(original);
	}

	@Override
	public synchronized String toString() {
		return super.toString();
	}

	/** Runs the main looper until the condition holds: billing answers from its own threads. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
