package zennenix.play;

import zennenix.Roll;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** This list of methods allow to replace dice.
 * This is mainly the ability to instanciate a provider that provides
 * the same sequence.
 **/
interface DiceProvider extends Remote {
	/** Return the next roll
	 * @return	One roll in Roll-ops
	 */
	 public Roll __getDice(int mode) throws RemoteException;
}
