package flavor.market.build.config.flags;

/**
 * Features of the build: the camera item is always offered (no camera access or camera app
 * check), and the home screen is not rebuilt when leaving is cancelled.
 */
public class FeatureFlags {
    public static final boolean checkCameraAccess = false;
    public static final boolean checkCameraIntent = false;
    public static final boolean openImmediate = false;
}
