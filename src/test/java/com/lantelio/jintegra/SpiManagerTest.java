/*
 * Checks the SPI lookup in Manager and the default StreamLogger. Manager.get is given an
 * implementation class and an interface in either order and returns an instance of the
 * implementation. It returns null for the Messages and Translate pair and for an interface paired
 * with itself. The logger writes nothing until an output stream is suggested to it.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantelio.spi.Logger;
import com.lantelio.spi.Manager;
import com.lantelio.spi.PropertySource;
import com.lantelio.spi.Translate;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SpiManagerTest {

	@Test
	public void handsOutTheImplementationInEitherOrderAndNullWhenThereIsNone() {
		assertTrue(Manager.get(Logger.class, StreamLogger.class) instanceof StreamLogger);
		assertTrue(Manager.get(SystemPropertySource.class, PropertySource.class) instanceof SystemPropertySource);
		assertNull(Manager.get(Messages.class, Translate.class));
		assertNull(Manager.get(Logger.class, Logger.class));
	}

	/** With logging off (no stream given yet) the default logger writes nothing, not even to System.err. */
	@Test
	public void streamLoggerWritesOnlyToTheStreamItIsGiven() {
		// System.err is swapped for a capturing stream and restored in finally, so a failing
		// assertion cannot leave later tests writing into the buffer.
		PrintStream err = System.err;
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream(), given = new ByteArrayOutputStream();
		try {
			System.setErr(new PrintStream(errBytes, true));
			StreamLogger logger = new StreamLogger();
			// This line is logged before any stream is given, so nothing is written even after
			// flush.
			logger.println(3, "debug");
			logger.flush();
			// Only lines logged after this call reach the given stream; the earlier debug line is
			// not replayed.
			logger.suggestOutput(new PrintStream(given, true));
			logger.println(3, "info");
		} finally {
			System.setErr(err);
		}
		assertEquals(0, errBytes.size());
		assertEquals("info" + System.lineSeparator(), given.toString());
	}
}
