/*
 * Finds an RMI registry on a port, or starts one when none answers, and remembers the result in
 * static fields shared by every call. A registry created in this JVM is kept so a later failed
 * lookup can unexport or replace it; getLastRegistry returns whatever the last lookup produced,
 * including null.
 */
package zennenix.play;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.log4j.Category;

import fbut.util.SystemInfo;

/**
 * This class is used to hold the RMI-Registry
 */
public class RmiRegistryHolder {
    private static Category log = Category.getInstance("Registry");

    private static Process registryProcess;
    private static Registry registry;
    private static Registry lastRegistry;
    private static int registryPort;

    static Registry findOrCreateRegistry(int port) {
        Registry rc = null;
        // Look for a running rmi-registry
        try {
            log.info("look for a registry at port:" + port);
            rc = LocateRegistry.getRegistry(port);
            // getRegistry only builds a stub, so this remote call is what throws when nothing
            // listens on the port.
            rc.list(); // to establish connection
            log.info("Found a running registry at port:" + port);
        } catch (Exception e) {
            // if no rmi-registry is found create one
            try {
                if (registry != null) {
                    // On Java 1.2 or later the old in-process registry is unexported and cleared;
                    // otherwise registry stays set, which steers the code below to the external
                    // process.
                    if (SystemInfo.isJava12OrLater()) {
                        RegistryUnexporter.unexport(registry);
                        registry = null;
                    } else if (registryProcess != null) {
                        registryProcess.destroy();
                    }
                }
                // A null registry means the registry is created inside this JVM; otherwise an
                // rmiregistry process is launched and a stub to it is fetched.
                if (registry == null) {
                    registry = rc = LocateRegistry.createRegistry(port);
                } else {
                    registryProcess = Runtime.getRuntime().exec(
                            "rmiregistry " + port);
                    registry = rc = LocateRegistry.getRegistry(port);
                }
            } catch (Exception e2) {
                rc = null;
                log.error("failure in creating registry", e2);
            }
        }
        // Recorded even when null, so getLastRegistry reflects a failed lookup too.
        lastRegistry = rc;
        return rc;
    }

    /**
     * Returns the registry found or created by the last lookup
     */
    static Registry getLastRegistry() {
        return lastRegistry;
    }

}
