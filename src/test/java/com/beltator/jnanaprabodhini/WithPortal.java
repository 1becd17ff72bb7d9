package com.beltator.jnanaprabodhini;

import java.io.File;

import host.Host;
import org.junit.After;
import org.junit.Before;
import portal.ContentPortal;

/** Runs the portal's replacement for each test and points the app at it. */
public abstract class WithPortal {

	protected ContentPortal portal;

	@Before
	public void startPortal() throws Exception {
		// Each test gets a new server on a free port, so Host.boot has to run again to point the
		// app at it.
		portal = new ContentPortal(new File("stubs/portal"));
		Host.boot(portal.root());
	}

	@After
	public void stopPortal() {
		portal.stop();
	}
}
