/*
 * Shows a chat dialog with a scrolling history and an input line, and mirrors text to a remote
 * peer of the same interface over RMI. Only one dialog is tracked at a time, under the key given
 * to getChat; asking for another key closes the current one. appendText and setText update the
 * local history and then call the peer's underscore methods, which only update locally, so text is
 * not sent back. The closed flag stops sending once either side has closed.
 */
package zennenix.chat;

import zennenix.Settings;

import fbut.ui.HistoryTextField;
import fbut.ui.PlatformStyle;
import fbut.d.FileUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ResourceBundle;

import org.log4j.Category;

public class Chat extends Dialog implements ActionListener, IChat{

	
	private static ResourceBundle bundle=ResourceBundle.getBundle("zennenix.chat.Res"); 
	
    private final static int HISTORY_SIZE = 20;
    private static final String WINDOW_NAME = "ChAt";
    public final static String REG_NAME = WINDOW_NAME;
    private static Category LOG = Category.getInstance("Chat");
    /**
     * Trimmed key of the current dialog; null means the next getChat builds a new one.
     */
    private static String activeKey;

    private static Chat instance;

    private TextArea display;
    HistoryTextField input;
    private StringRingBuffer history;
    private IChat remote;
    private boolean exported;
    private boolean closed;


    public static Chat getChat(Frame parent, String uId) {
        Chat instance = Chat.instance;
        // The same key reopens the existing dialog for sending by clearing closed; a different key
        // closes it first, which also notifies its peer.
        if (activeKey == null) {
            activeKey = uId == null ? null : uId.trim();
            return zennenix.chat.Chat.instance = new Chat(parent);
        } else if (uId.trim().equals(activeKey)) {
            Chat.instance.closed = false;
            return Chat.instance;
        } else {
            zennenix.chat.Chat.instance._close();
            activeKey = uId.trim();
            return zennenix.chat.Chat.instance = new Chat(parent);
        }
    }

    private Chat(Frame ownwer) {
        super(ownwer);
        setLayout(new BorderLayout(2, 6));
        history = new StringRingBuffer(HISTORY_SIZE);
        display = new TextArea("", 6, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
        input = new HistoryTextField(40);
        input.requestFocus();

        add(display, BorderLayout.CENTER);
        add(input, BorderLayout.SOUTH);
        display.setFont(PlatformStyle.getCurrentPlainFont());
        input.setFont(PlatformStyle.getCurrentPlainFont());

        pack();

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                finish(false);
            }
        });

        display.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                input.requestFocus();
            }
        });

        input.addActionListener(this);

        // Restores the bounds that finish saved under Windows/ChAt, otherwise places the dialog at
        // 50,50.
        Rectangle bbounds = Settings.getRectangle("Windows", WINDOW_NAME);
        if (bbounds != null) {
            setBounds(bbounds.x, bbounds.y, bbounds.width, bbounds.height);
        } else {
            setLocation(50, 50);
        }

    }

   

    public void actionPerformed(ActionEvent e) {
        if ((e.getSource()) == input) {
            appendText(input.getText());
            input.setText("");

        }
    }

    /**
     * Calls the peer's _closing only while a peer is set and closed is false, then sets closed; if
     * that call throws, closed stays false and the error is only logged.
     */
    private void notifyRemoteClosed() {
        try {
            if (remote != null && !closed)
                remote._closing();
            closed = true;
        } catch (RemoteException ex) {
            LOG.error("Chat:", ex);
        }
    }
    
    protected void finish(boolean force) {
        Settings.setRectangle("Windows", WINDOW_NAME, getBounds());
        setVisible(false);
        dispose();
        notifyRemoteClosed();
    }
    
    public void setRemote(IChat remote) {
        this.remote = remote;
    }

    /**
     * With KEEP_CHAT_OPEN the dialog is only hidden while the instance and key are kept, so
     * getChat with the same key shows it again; otherwise both are cleared.
     */
    public void close(){
        if(Settings.getBoolean("General","KEEP_CHAT_OPEN")){
            setVisible(false);
            notifyRemoteClosed();
        }else{
            _close();
            activeKey=null;
        }
        
    }
    
    

    public void _close() {
        instance = null;
        finish(true);
        
        
    }

    /**
     * Rebuilds the display from the buffer's oldest-first lines, dropping trailing empty ones, and
     * puts the caret two characters before the end, or at 0 for short text.
     */
    private void refreshHistory() {
        StringBuffer sb = new StringBuffer(2000);
        int lastIndex;
        String[] lines=this.history.recentLines();
        
        // skip trailing empty lines
        for(lastIndex=lines.length-1;lastIndex>=0 && lines[lastIndex].equals(""); lastIndex--);
            
        for (int i = 0; i <= lastIndex; i++){
            sb.append(lines[i]);
            sb.append(FileUtils.getLineSeparator());
        }
        String text=sb.toString();
        display.setText(text);
        display.setCaretPosition(Math.max(0, text.length()-2));
    }

    public void _appendText(String text) {
        history.pushLine(text);
        refreshHistory();
    }

    public void _setText(String text) {
        history.clear();
        _appendText(text);
        
    }

    /**
     * Called by the peer; after this, local input is no longer forwarded.
     */
    public void _closing() {
       closed=true;
       _appendText(bundle.getString("Remote_Win_closed"));
        
    }

    public void appendText(String text) {
        _appendText(text);
        try {
            if (remote != null && !closed)
                remote._appendText(text);
        } catch (RemoteException e) {
            // The failure notice is only added locally.
            _appendText(bundle.getString("communication_problem"));
            LOG.error("appendText:", e);
        }
        
    }

    public void setText(String text) {
        _setText(text);
        try {
            if (remote != null && !closed)
                remote._setText(text);
        } catch (RemoteException e) {
            _appendText(bundle.getString("communication_problem"));
            LOG.error("setText:", e);
        }
        
    }



    public void export() throws RemoteException {
        if (!exported) {
            // Port 0 lets RMI pick any free port; the flag keeps a second call from exporting
            // again.
            UnicastRemoteObject.exportObject(this, 0);
            this.exported = true;
        }

    }

}
