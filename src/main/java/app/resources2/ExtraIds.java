/*
 * Holds one resource identifier as a public static field, reassignable at runtime.
 */
package app.resources2;

public abstract class ExtraIds {

	/* Resource ID. */
	public static int resourceId = 2131230852;
}
