/*
 * Forcibly unexports an RMI registry so it stops accepting remote calls, pending ones included.
 */
package zennenix.play;

import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class RegistryUnexporter {
	public static void unexport(Registry reg) throws RemoteException {
	    UnicastRemoteObject.unexportObject(reg,true);
	}
}
