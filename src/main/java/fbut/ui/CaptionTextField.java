package fbut.ui;

import java.awt.TextField;

//Textfield with a caption inside it
class CaptionTextField extends TextField
{
    //Caption
    String caption;
    //Inset of the text from the border
    double scale;
    //Modelled after columns
    int columns;

    //Creates a textfield foe the caption with the scale and the number
    //of columns
    public CaptionTextField(String _caption, int _columns, double _scale)
    {
        caption = _caption;
        scale = _scale;
        // Columns and scale are kept only in these fields; the TextField itself gets no column
        // count.
        columns = _columns;
        setFont(PlatformStyle.getCurrentPlainFont());
    }

    //Caption will never be focusable
    public boolean isFocusTraversable()
    {
        // Tab traversal skips this field.
        return false;
    }
}
