package fbut.ui;

/**
 * Icon file names and font flags for one platform look; every method returns a constant.
 */
public class IconFileNames extends PlatformStyle
{

    /**
     * Gets file name for warn icon
     *
     * @return warn icon file name
     */
    protected String warnIconName()
    {
        // A relative name with no leading slash, so Class.getResource looks it up in the package
        // of the class it is called on.
        return ("_Warn.gif");
    }

    /**
     * Gets file name for error icon
     *
     * @return error icon file name
     */
    protected String errorIconName()
    {
        return ("_Error.gif");
    }

    /**
     * Gets file name for info icon
     *
     * @return info icon file name
     */
    protected String infoIconName()
    {
        return ("_Info.gif");
    }

    /**
     * Gets file name for question icon
     *
     * @return question icon file name
     */
    protected String questionIconName()
    {
        return ("_Question.gif");
    }


    /**
     * whether to make default button the default button set during
     * initialisation
     *
     * @return true if default Button should be default button in Message Dialog,
     *         otherwise false
     */
    protected boolean isDefaultEnabled()
    {
        // Fixed at false here, so the message dialog's button is not preset as the default.
        return false;
    }

    /**
     * whether to use bold fonts on this platform
     *
     * @return true if the L&F should bold fonts assigned to text items, otherwise false
     */
    protected boolean isBoldEnabled()
    {
        return true;
    }


    /**
     * whether to use italic fonts on this platform
     *
     * @return true if the L&F should italic fonts assigned to text items,otherwise false
     */
    protected boolean isItalicEnabled()
    {
        return true;
    }


}
