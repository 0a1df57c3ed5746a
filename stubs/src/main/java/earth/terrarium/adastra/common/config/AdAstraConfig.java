// Stand-in for Ad Astra's AdAstraConfig: planets travel refuses, as comma-separated dimension ids.
package earth.terrarium.adastra.common.config;

public final class AdAstraConfig {
    public static String disabledPlanets = "";

    private AdAstraConfig() {
    }
}
