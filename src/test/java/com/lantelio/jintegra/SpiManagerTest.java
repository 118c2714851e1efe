package com.lantelio.jintegra;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantelio.spi.Logger;
import com.lantelio.spi.Manager;
import com.lantelio.spi.PropertySource;
import com.lantelio.spi.Translate;

import org.junit.Test;

public class SpiManagerTest {

	@Test
	public void handsOutTheImplementationInEitherOrderAndNullWhenThereIsNone() {
		assertTrue(Manager.get(Logger.class, StreamLogger.class) instanceof StreamLogger);
		assertTrue(Manager.get(SystemPropertySource.class, PropertySource.class) instanceof SystemPropertySource);
		assertNull(Manager.get(Messages.class, Translate.class));
		assertNull(Manager.get(Logger.class, Logger.class));
	}
}
