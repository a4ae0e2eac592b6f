package zennenix.play;

import zennenix.Move;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;

//-Note: please use the underscore ONLY when calling remote in the REMOTE agent
//-don't use it anywhere else
/** This list of methods list is  needed to control both the local
 * GameController and the remote GameController in a remote play. These methods are
 * exported as RMI remote server objects.
 **/
public interface IGameContext extends Remote {
    /** correspends to PlayHost.setComment */
    public void _setComment(String comment) throws RemoteException;
    /** correspends to PlayHost.doubles */
    public void _doubles() throws RemoteException;
    /** correspends to PlayHost.resign */
    public void _resign() throws RemoteException;
    /** correspends to PlayHost.moveChoosen */
    public void _moveChoosen(Move move) throws RemoteException;
    /** correspends to PlayHost.accept */
    public void _accept() throws RemoteException;
    /** correspends to PlayHost.getDice */
    public void _getDice(int player) throws RemoteException;
    /** correspends to PlayHost.refresh */
    public void _refresh() throws RemoteException;
    /** correspends to PlayHost.stop */
    public void otherQuits() throws RemoteException;
    /** After the GC has accepted a connection, it signals its readiness
     * to continue playing thru this method.
    */
    public void setReady() throws RemoteException;
    /** needed to determine which agent use which color */
    public InetAddress getLocalHost() throws RemoteException;
    /** needed to determine setting of cube and cubeValue*/
    public SmallGameInfo getSmallGameInfo() throws RemoteException;
}
