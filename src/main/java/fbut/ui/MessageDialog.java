package fbut.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import org.log4j.Category;

//Show a message to the user in a standard dialog box
public class MessageDialog extends EscapeDialog
{
    //Logger to be used
    private static Category logger = Category.getInstance("Warn");

    //international message resources
    private static ResourceBundle resources = ResourceBundle.getBundle(
            "fbut.ui.Res");

    // Warn image, load for ease of use
    private static Image warnImage;

    //Error Image, loaded for easy use
    private static Image errorImage;

    //Question Image, loaded for easy use
    private static Image questionImage;

    // Info image, load for ease of use
    private static Image infoImage;

    //Setting in which the Message is aligned in the text.
    //Message is aligned on the left
    public static final int ALIGN_LEFT = 0;

    //Message is aligned in the center
    public static final int ALIGN_CENTER = 1;

    //Message is aligned on the right
    public static final int ALIGN_RIGHT = 2;

    // message type is unknown i.e not defined
    public static final int UNKNOWN_TYPE = 0;

    // message should be information
    public static final int MESSAGE_TYPE = 1;

    // message should be warning
    public static final int WARNING_TYPE = 2;

    // message is an error
    public static final int ERROR = 3;

    //message is an operating system error
    public static final int OS_ERROR_TYPE = 4;

    //Message is a fatal error
    public static final int FATAL_ERROR_TYPE = 5;

    //Message is a fatal error
    public static final int FATAL_OS_ERROR_TYPE = 6;

    //Alias for fatal error type to be compatible
    public static final int FATAL_OS_ERROR_TYPE_ALIAS = 6;


    // data for each message type
    private static String[] typeTitles =
    {
        resources.getString("Unknown_Message_type"),
        resources.getString("Message"),
        resources.getString("Warning"),
        resources.getString("Error"),
        resources.getString("OS_Error"),
        resources.getString("Fatal_Error"),
        resources.getString("Fatal_OS_Error")};

    /**
     * Indexed by message type 0 to 6, parallel to typeTitles. Both need seven entries in the order
     * of the type constants.
     */
    private static Image[] typeImages;


    //parent frame of the dialog
    private Frame parent;

    //Panel with the warn, info , error icon
    private ImageComponent iconPanel;

    //OK Button
    private Button okButton;

    //the message itself
    private LabelCanvas messageArea;

    // the type of warning
    private int messageType;


    // load warning, info etc. images
    static
    {
        // Runs once when the class loads and blocks until the icons are loaded.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Frame frame = new Frame();
        // This temporary dialog only supplies MessageDialog's class for getResource, so icon names
        // resolve in the fbut.ui package.
        Dialog warnDialog = new MessageDialog(frame);
        //The images are loaded as resources via their URL
        URL url;
        url = warnDialog.getClass().getResource(
                PlatformStyle.getWarnIconName());
        if (url == null)
            warnImage = toolkit.getImage("");
        else
            warnImage = toolkit.getImage(url);

        //info and question are switched
        url = warnDialog.getClass().getResource(
                PlatformStyle.getQuestionIconName());
        if (url == null)
            infoImage = toolkit.getImage("");
        else
            infoImage = toolkit.getImage(url);

        url = warnDialog.getClass().getResource(
                PlatformStyle.getInfoIconName());
        if (url == null)
            questionImage = toolkit.getImage("");
        else
            questionImage = toolkit.getImage(url);

        url = warnDialog.getClass().getResource(
                PlatformStyle.getErrorIconName());
        if (url == null)
            errorImage = toolkit.getImage("");
        else
            errorImage = toolkit.getImage(url);

        // put final reusable loaded, fixed images into array for easy reference
        typeImages = new Image[7];
        // Every index 0 to 6 is filled; the four error types share one image.
        typeImages[UNKNOWN_TYPE] = infoImage;
        typeImages[MESSAGE_TYPE] = questionImage;
        typeImages[WARNING_TYPE] = warnImage;
        typeImages[ERROR] = errorImage;
        typeImages[OS_ERROR_TYPE] = errorImage;
        typeImages[FATAL_ERROR_TYPE] = errorImage;
        typeImages[FATAL_OS_ERROR_TYPE] = errorImage;


        Label c = new Label();
        // All four images share ID 0, so waitForAll waits until each has finished or failed.
        MediaTracker mediaTracker = new MediaTracker(c);
        mediaTracker.addImage(warnImage, 0);
        mediaTracker.addImage(infoImage, 0);
        mediaTracker.addImage(questionImage, 0);
        mediaTracker.addImage(errorImage, 0);
        try
        {
            mediaTracker.waitForAll();
        }
        catch (java.lang.InterruptedException ie)
        {
            // An interrupt is only logged; class loading continues with images that may be
            // incomplete.
            logger.error("Can't load all warn Images!", ie);
        }
        // Releases the temporary dialog and frame once loading is done.
        warnDialog.dispose();
        frame.dispose();
    }

    //get the info icon
    public static Image getInfoImage()
    {
        return infoImage;
    }

    // get the warn icon
    public static Image getWarnImage()
    {
        return warnImage;
    }

    //get the question icon
    public static Image getQuestionImage()
    {
        return questionImage;
    }

    //Gets the error image
    public static Image getErrorImage()
    {
        return errorImage;
    }

    //Only used internally while loading the images
    private MessageDialog(Frame _parent)
    {
        // Non-modal and empty; used only by the static image loader.
        super(_parent, false);
    }

    //Shows right aligned warn message and Message is modal
    public MessageDialog(Frame parent_, int messageType_, String message_)
    {
        this(parent_, messageType_, message_, true, ALIGN_RIGHT);
    }

    //Shows warn with the given alignment, Message is modal
    public MessageDialog(Frame parent_, int messageType_, String message_, int align_)
    {
        this(parent_, messageType_, message_, true, align_);
    }

    //Shows right aligned warn, modal or not
    public MessageDialog(Frame parent_, int messageType_, String message_, boolean modal)
    {
        this(parent_, messageType_, message_, modal, ALIGN_RIGHT);
    }


    //Shows a standard warn Dialog with the Message aligned as given
    public MessageDialog(Frame parent_, int messageType_, String message_, boolean modal, int align_)
    {
        super(parent_, "", modal);
        messageType = messageType_;
        // Out-of-range types fall back to UNKNOWN_TYPE, which keeps both array lookups in bounds.
        if (messageType < 0 || messageType > FATAL_OS_ERROR_TYPE)
            messageType = UNKNOWN_TYPE;
        setTitle(MessageDialog.typeTitles[messageType]);
        iconPanel = new ImageComponent(
                typeImages[messageType], 3,
                4);
        add(iconPanel, BorderLayout.WEST);
        int messageAlignment;
        //Alignment asks for real horizontal value, while the parameter
        //name aligns for the text
        if (align_ == ALIGN_LEFT)
            messageAlignment = ALIGN_LEFT;
        else if (align_ == ALIGN_CENTER)
            messageAlignment = ALIGN_RIGHT;
        else
            messageAlignment = ALIGN_CENTER;
        messageArea = new LabelCanvas(message_, messageAlignment);
        add(messageArea, BorderLayout.CENTER);

        // create the message dialog buttons
        okButton = new Button(resources.getString("OK"));

        Container buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(
                FlowLayout.CENTER, 10, 10));
        buttonPanel.add(okButton);
        add(buttonPanel, BorderLayout.SOUTH);

        PlatformStyle.applyFonts(new Component[]{okButton, messageArea});
        pack();
        setSize(getPreferredSize());
        // Positioned before show so the dialog appears already centred.
        AwtUtil.centerOn(this, parent_);

        // add action listener for buttons
        class OkListener implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                dismiss(true);
            }
        }
        // Listeners are attached before show(), which for a modal dialog returns only after the
        // dialog closes.
        okButton.addActionListener(new OkListener());
        //Exit also without pressing ok
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dismiss(false);
            }

            public void windowOpened(WindowEvent e)
            {
                //okButton gets the focus
                okButton.requestFocus();
            }
        });
        show();
    }

    //explicitly dismiss this dialog
    protected void dismiss(boolean ok)
    {
        dispose();
        // Fatal types throw after the dialog is disposed. The exception leaves through the OK or
        // window-closing listener that called dismiss.
        if (messageType == FATAL_ERROR_TYPE || messageType == FATAL_OS_ERROR_TYPE)
            throw new RuntimeException("Fatal Error in the Application");
    }
}
