/*
 * Chooses the server base URL for every request, in a fixed order of precedence. A URL forced
 * through MobillConfig wins first. Then comes a system property, and last a constant picked by
 * service zone and the tacc flag.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;

import java.net.MalformedURLException;
import java.net.URL;

class EndpointResolver {
    private static final String PRODUCTION_URL = "https://api-iap.cloud.pridalio.com";
    private static final String BETA_URL = "https://beta-api-iap.cloud.pridalio.com";
    private static final String ALPHA_URL = "https://alpha-api-iap.cloud.pridalio.com";
    private static final String TACC_URL = "https://api-iaptacc.gslb.toastoven.net";

    static URL resolve(ServiceZone serviceZone, boolean tacc) throws MalformedURLException {
        URL url = MobillConfig.getForcedUrl();
        if (url != null) return url;
        // Setting for a local verification server, e.g. "http://127.0.0.1:<port>"; it wins over the
        // zone.
        String server = System.getProperty("com.pridalio.android.iap.server");
        if (server != null) return new URL(server);

        // Reached only when neither override is set; a malformed override string throws
        // MalformedURLException instead of falling back.
        return new URL(selectBaseUrl(serviceZone, tacc));
    }

    /**
     * ALPHA and BETA ignore tacc; any other zone, including null (equals(null) is false), gets the
     * TACC URL when tacc is true and the production URL otherwise.
     */
    private static String selectBaseUrl(ServiceZone serviceZone, boolean tacc) {
        if (ServiceZone.ALPHA.equals(serviceZone)) {
            return ALPHA_URL;
        } else if (ServiceZone.BETA.equals(serviceZone)) {
            return BETA_URL;
        } else {
            return tacc ? TACC_URL : PRODUCTION_URL;
        }
    }
}
