package app.billing;

/* global log configuration. */
public final class LogConfig {

	/* whether log output is enabled. */
	private static boolean enabled = false;

	/* disallow instantiation */
	private LogConfig () { /* do nothing */ }

	/* get instance */
	public static final LogConfig instance = new LogConfig();

	/* flag to get enable status of log output. */
	public final boolean getEnabled() { return enabled; }

	/* set log output enabled or disabled. */
	public final void setEnabled(boolean flag) { enabled = flag; }
}
