package adservice.ad.lib.adservice.volley;

/**
 * Where the ad requests go: the system property "adservice.url", else the ad server on this
 * machine.
 */
public class Config_URL {
    public static String URL_REGISTER = System.getProperty("adservice.url", "http://localhost:8090/register");
}
