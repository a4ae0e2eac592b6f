package zennenix.play;

import zennenix.Settings;
import zennenix.chat.Chat;
import zennenix.chat.IChat;
import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.LayoutConstraint;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.d.FileUtils;
import fbut.text.PrintfFormat;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * Dialog which connects to a remote player via RMI.
 * Registers the local player, dice and chat and looks up the remote ones.
 */
class ConnectDialog extends EscapeDialog implements ActionListener, Runnable {

    // STATIC DEFINITIONS ======================================================

  
    /**
    * The connection was established.
    */
    public final static int STATE_OK = 1;

    /**
    * The dialog was cancelled - the configuration is unchanged.
    */
    public final static int STATE_CANCELLED = 2;

    /**
    * Connection failed.
    */
    public final static int STATE_FAILED = 4;




    private static final String CONFIG_SECTION = "RemotePlayer";
    static ResourceBundle bundle;
    static {
        bundle = ResourceBundle.getBundle("zennenix.play.Res");
    }
    private static final int MAX_TRY = 151;
    private static final int RETRY_DELAY_MS = 500; // time in millis
    private static final int STATUS_STOPPED = 2;
    private static final int STATUS_FAILED = 1;
    private static Category LOG = null;
  
    private static final int PORT_COUNT = 8;
    private static int[] PORTS = 
    {
        1371,  23461, 46507, 13182, 
        11268, 64507, 32791, 52449
    };
    
    private static ImageComponent networkIcon;

    /**
     * Ends the names this side binds in the registry, so that two copies on one machine can
     * share one registry: the other side's names end otherwise.
     */
    static final String SIDE = Long.toString(new java.util.Random().nextLong() & Long.MAX_VALUE, 36);
    private String otherSide;
    
    static  
    {
        File f = FileUtils.findFile(System.getProperty("java.class.path"), 
            "system" + File.separator + "network.gif");
        networkIcon = new ImageComponent(AwtUtil.loadImage(f));
    }  
  // INSTANCE STATE DEFN =====================================================

    private Frame parent;

    // connect thread status, 0 while still trying.
    private volatile int status = 0;
    // dialog result status;
    private int state = STATE_OK;
    // set once the dialog result is decided, guarded by stateLock.
    private boolean finished = false;
    private final Object stateLock = new Object();

    private TextField hostField;
    private Choice portChoice;
    private Label tryLabel;
    private Button connectButton;
    private Button cancelButton;
    private String host;
    private int port;
    private int tryCount;
    // result data.
    private Thread connectThread;
    private IGameContext gameContext;
    private DiceProvider diceProvider;
    private Chat chat;
    private IChat remoteChat;
    private Registry registry;

    private RemotePlayer remotePlayer;

    private DialogListener dialogListener;
  // INSTANCE CONSTRUCTION ===================================================
   
    
    /*
     * Creates the dialog; host and port are taken from the settings.
     */
    ConnectDialog(Frame parent, RemotePlayer rp) {
        super(parent, bundle.getString("Zennenix_Connecting_"), true );
        if(LOG == null)
        {
            LOG = Category.getInstance(getClass().getName());
        }
        this.parent = parent;
        remotePlayer = rp;
        tryCount = 1;
   
        String tmpStr;
        if((host = Settings.getString(CONFIG_SECTION, "host")) == null)
        {
            host = "";
        }
      
        if((tmpStr = Settings.getString(CONFIG_SECTION, "port")) == null)
        {
            port = 0;
        }
        else
        {
            port = PrintfFormat.parseInt(tmpStr);
        }        
      
        // create labels, text field and port choice
        setLayout(new BorderLayout(2, 2));
      
        Container cp = new Panel();
      
        Label hostLabel = new Label(bundle.getString("Host_"));
        Label portLabel = new Label(bundle.getString("Port_"));
        Label tryLabel = new Label(bundle.getString("Try_"));
        Label tryLabel2 = new Label(bundle.getString("try_to_connect_to_"));
      
        // host name input.
        hostField = new TextField(host, 16);
      
        portChoice = new Choice();
        for(int i = 0; i < PORT_COUNT; ++i)
        {
            portChoice.add("-" + (i + 1) + "-");
        } 
        portChoice.select(port);
      
        this.tryLabel = new Label(tryCount + "        ");

        // ok set up the constraints of helper panel.
        ConstraintLayout layout = new ConstraintLayout(cp);
        cp.setLayout(layout);
        layout.setMargins(new Insets(10, 10, 10, 10));
      
        layout.addComponent(networkIcon);
        layout.addConstraint(tryLabel2, 
            new LayoutConstraint(networkIcon, 
            '\u0003', '\t',
            10));
      
      
        Label[] leftSide = {hostLabel, portLabel, tryLabel};
      
        // first line...
        layout.addConstraintTriple(hostLabel, 
            new LayoutConstraint(networkIcon, 
                '\u0004', '\u0006'),
            new LayoutConstraint(hostField, 
                '\u0002', '\u0005'),
            new ComponentConstraints(leftSide, 
                '\n', 4));
        layout.addConstraintPair(hostField,
            new LayoutConstraint(hostLabel,
                '\u0003', 10),
            new LayoutConstraint(tryLabel2,
               '\u0004', 6));
        layout.addConstraintPair(portLabel, 
            new LayoutConstraint(hostLabel, 
                '\u0004', '\u0006'),
            new LayoutConstraint(portChoice, 
                '\u0002', '\u0005')); 
        layout.addConstraint(portChoice, 
        	new LayoutConstraint(hostField, 
            	'\u0004', '\u0006', 6));
        layout.addConstraint(tryLabel, 
        	new LayoutConstraint(portLabel, 
            	'\u0004', '\u0006', 6));
      
        // add tryCount text
        layout.addConstraintPair(this.tryLabel, 
        	new LayoutConstraint(tryLabel, 
            	'\u0003', '\u0005'),
            new LayoutConstraint(portChoice, 
            	'\u0004', '\u0006')); 
      
        // layout finished.
        add(cp, BorderLayout.CENTER);

        // the bottom part...

        Container cp2 = new Panel();
	
        connectButton = new Button(bundle.getString("Connect"));
        cp2.add(connectButton);
        cancelButton = new Button(bundle.getString("Cancel1"));
        cp2.add(cancelButton);	
        add(cp2, BorderLayout.SOUTH);
      
        Component[] uiComps = { cancelButton, connectButton, hostField, 
            portChoice, this.tryLabel, hostLabel, portLabel, tryLabel, tryLabel2};
        PlatformStyle.applyFonts(uiComps);
        pack();
        
        // add listeners..
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) 
            { 
                setState(STATE_CANCELLED); 
            }
        });
        
        cancelButton.addActionListener(this);
        connectButton.addActionListener(this);        
    }
  
    // INTERACTION =============================================================
     
    /**
    * Handles the GUI actions. 
    */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if(source == cancelButton) 
        { 
            setState(STATE_CANCELLED); 
        } 
        else if(source == connectButton)
        {
            boolean connected = false;
            registry = null;
            connectButton.setEnabled(false);
            String h;
	        if((h = hostField.getText().trim()).length() == 0) 
	        {
                new MessageDialog(parent, MessageDialog.ERROR, 
                    bundle.getString("host_name_missing"));
	            connectButton.setEnabled(true);	            
    	        return; // let try again
	        }
	        host = h;
            chat = Chat.getChat(parent, host);
            if(connectThread == null)
            {
                host = hostField.getText().trim();
                port = portChoice.getSelectedIndex();
                Settings.setString(this.CONFIG_SECTION, "host", host);
                Settings.setString(this.CONFIG_SECTION, "port", "".concat(String.valueOf(String.valueOf(port))));

                // first we register our server in RMI registry.

                for(int i = 0; i < 2; ++i) // make two attempts..
                {
                    try
                    {
                        registry = RmiRegistryHolder.findOrCreateRegistry( 
                            PORTS[port]);
                        
                        remotePlayer.export();
                        chat.export();                        
                        registry.rebind(RemotePlayer.REG_NAME + SIDE, remotePlayer);
                        registry.rebind(DiceMan.REG_NAME + SIDE, remotePlayer.getDiceMan());
                        registry.rebind("ChAt" + SIDE, chat);
                        connectThread = new Thread(this);
                        connectThread.start();
                        connected = true;
                    }
                    catch(RemoteException rex)
                    {
                        LOG.error("con:", rex);
                        continue; 
                    }
                    break;
                }
                if(!connected)
                {
                    setState(STATE_FAILED);
                }
            }
        }
    }
    
  // READ ====================================================================

    /**
     * Gets the GameContext
     */
    public IGameContext getGameContext()
    {
        return gameContext;
    }

    
    /**
    * Gets the Chat
    */
    public Chat getChat()
    {
        return chat;
    }
    
    /**
    * Gets the remote Chat
    */
    public IChat getRemoteChat()
    {
        return remoteChat;
    }

    /**
     * Returns the DiceProvider to use.
     */
    public DiceProvider getDiceProvider() 
  {
    return diceProvider;
  }
    public Registry getRegistry()
    {
        return registry;
    }
    /** Shows the state in which dialog was dismissed.
     */
    public int getState() 
    { 
        return state; 
    }
  
    protected void setState(int newState) 
    { 
        synchronized(stateLock)
        {
            if(finished)
            {
                return;
            }
            finished = true;
            state = newState; 
        }
        dismiss(state == STATE_OK);
    }

    protected void dismiss(boolean ok) 
    {     	
        try
        {
            if(!ok && (registry != null))
            {
                registry.unbind(RemotePlayer.REG_NAME + SIDE);
                registry.unbind(DiceMan.REG_NAME + SIDE);
                registry.unbind("ChAt" + SIDE);
            }
        }
        catch(Exception rex)
        {
            LOG.error("unbind:", rex);
        }
        if(status == 0 && !ok)
        {
            status = STATUS_STOPPED;
            // wait for the connect thread...
            try
            {
                if(connectThread != null)
                {
                    connectThread.join();
                }
            }
            catch(InterruptedException iex)
            {
            }
        }
        setVisible(false);
        dispose();
        if(dialogListener != null)
        {
            dialogListener.dialogFinished(this);
        }
    }
    public void run()
    {
        String uhostName;
        gameContext = null;
        while(status == 0) 
        { 
            long st = System.currentTimeMillis(); 
            try 
            {
                uhostName = "rmi://".concat(String.valueOf(String.valueOf(host))).concat(":").concat(String.valueOf(String.valueOf(PORTS[port]))).concat("/");
                otherSide = otherSide(Naming.list(uhostName));
                gameContext = (IGameContext)Naming.lookup(
                    uhostName.concat(String.valueOf(String.valueOf(RemotePlayer.REG_NAME))) + otherSide);
                diceProvider = (DiceProvider)Naming.lookup(
                    uhostName.concat(String.valueOf(String.valueOf(DiceMan.REG_NAME))) + otherSide); 
                remoteChat = (IChat)Naming.lookup(
                    uhostName.concat("ChAt") + otherSide);
                chat.setRemote(remoteChat);
                setState(STATE_OK);
                return;
            }
            catch(NotBoundException nbex)
            {
                LOG.info("Not Bound???? ");
                // ok no remote
                waitRetry(st);
            }
            catch(MalformedURLException ex) 
            {             
                LOG.error("Internal Error -> MalformedURL:", ex);
                status = STATUS_FAILED;
            } 
            catch(RemoteException ex) 
            { 
                // ok do we try again?
                LOG.error("Error:", ex); 
                if(status == 0)
                {
                    waitRetry(st);
                }
            }
            if(tryCount > MAX_TRY)
            {
                LOG.error("noTry > MAX_TRY");
                status = STATUS_FAILED;
            }
        }
        if(status == STATUS_FAILED)
        {
            setState(STATE_FAILED);
        }
    }

    /** The side id of the other player's names in the registry's list; not bound while it has none. */
    private static String otherSide(String[] names) throws NotBoundException
    {
        for(int i = 0; i < names.length; i++)
        {
            String name = names[i].substring(names[i].lastIndexOf('/') + 1);
            if(name.startsWith(RemotePlayer.REG_NAME) && !name.equals(RemotePlayer.REG_NAME + SIDE))
                return name.substring(RemotePlayer.REG_NAME.length());
        }
        throw new NotBoundException(RemotePlayer.REG_NAME);
    }

    /** The side id of the connected player. */
    String getOtherSide()
    {
        return otherSide;
    }

    private void waitRetry(long st)
    {
        tryLabel.setText("".concat(String.valueOf(String.valueOf(++tryCount))));
        // pause before the next try
        try
        {
            if(System.currentTimeMillis() - st > 0)
            {
                Thread.sleep(RETRY_DELAY_MS);
            }
        }
        catch(InterruptedException int_ex)
        { 
        }
        LOG.info("another try");
    }

    /**
     * Sets the visibility of dialog. When shown, the dialog is 
     * centered over its parent.
     */
    public void setVisible(boolean visible) 
    {
        if(visible)
        {
            AwtUtil.centerWindow(this, parent);
        }
        super.setVisible(visible); 
    }

    /**
    * Calls the dialogListener.dialogFinished on finishing the dialog.
    */
    public void setDialogListener(DialogListener dl)
    {
        dialogListener = dl;
    }    
}
