/*
 * Remote calls one chat window makes on its peer to mirror text and report closing.
 */
package zennenix.chat;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IChat extends Remote{
    public void _appendText(String text) throws RemoteException;
    public void _setText(String text)throws RemoteException;
    public void _closing()throws RemoteException;
}
