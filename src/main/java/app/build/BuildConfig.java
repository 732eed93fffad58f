package app.build;

/**
 * The audience of the build; none of the special variants, so ads use the normal content rating.
 */
public class BuildConfig {
	public static final boolean FOR_BUSINESS_APP = false;
	public static final boolean FOR_PARENTH_APP = false;
	public static final boolean FOR_TEEN_APP = false;
}
