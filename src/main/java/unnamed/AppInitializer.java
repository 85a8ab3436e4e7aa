package unnamed;

/** Sets up the static parts that the app reads first. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init() {
        // a tunnel that is already up (the screen was recreated) keeps its state
        if (VpnManager.getLastLevel() == VpnLevel.UNKNOWN_LEVEL) {
            VpnManager.reset();
        }
    }
}
