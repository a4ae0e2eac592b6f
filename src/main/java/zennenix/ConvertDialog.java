/*
 * Lets the user pick an input match file with its format and an output file with its format, then
 * parses the input into a fresh Match using the parser for that input format and writes it in the
 * output format. Choosing or leaving the input path fills in the input format and a suggested
 * output name, and switching output format rewrites the output name's extension. Last-used
 * directories are held in static FileDialogState objects, so they carry over between dialog
 * instances. convertBulkList is a static path with no UI that converts every file named in a list
 * file and returns a text report.
 */
package zennenix;

import fbut.ui.AwtUtil;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.LabeledPanel;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.d.FileUtils;
import fbut.util.FileDialogState;
import fbut.util.FileDialogWrapper;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Used to convert game and match files between the various formats
 * supported by ZenneNix.
 */
public class ConvertDialog
    extends EscapeDialog
    implements ActionListener, FocusListener, ItemListener
{

    /**
     * Remembered directory for the output-file browser; static, so it persists across dialog
     * instances, and it is updated after each accepted save choice.
     */
    static FileDialogState outDirSetting = new FileDialogState("ConverterBoxIm");

    /**
     * Localized strings for every label and message, loaded once from the zennenix.Res bundle.
     */
    static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");

    /**
     * Remembered directory for the input-file browser, updated after each accepted open choice.
     */
    static FileDialogState inDirSetting = new FileDialogState("ConverterBoxEx");

    /**
     * The graphic on the top of the convert dialog.
     */
    private static ImageComponent icon = new ImageComponent(AwtUtil.loadImage(FileUtils.findFile(System.getProperty("java.class.path"), "system" + File.separator + "convert.gif")));




    /**
     * Output format choice, starting with Jellyfish-Mat selected; its selection drives outFilter,
     * the writer used and the output name's extension.
     */
    CheckboxGroup outFormatGroup;



    Checkbox outJellyfishCheck;



    Checkbox outZennenixCheck;



    Checkbox outFibsCheck;



    /**
     * Input format choice, starting at FIBS-Oldmove; it picks the parser in actionPerformed and
     * the browse pattern in inFilter, and autoFillOutFile may change it.
     */
    CheckboxGroup inFormatGroup;



    Checkbox inFibsCheck;



    Checkbox inPbemCheck;



    Checkbox inZennenixCheck;



    Checkbox inJellyfishCheck;



    Checkbox inGamesGridCbgCheck;



    Checkbox inGamesGridSggCheck;



    Checkbox inMacFibsCheck;



    /**
     * Output path as typed or chosen; before writing, its extension is replaced by the selected
     * output format's suffix.
     */
    TextField outFileField;



    Button outBrowseButton;



    /**
     * Input path; losing focus here runs autoFillOutFile.
     */
    TextField inFileField;



    Button inBrowseButton;



    Button convertButton;



    Button closeButton;



    /**
     * The match which was parsed and then written
     */
    Match match;



    /**
     * Owner frame, used as the parent of the file and message dialogs.
     */
    private Frame parent;



    /**
     * Builds the layout (heading row north, input field and format boxes in the center, output
     * field and buttons south), sizes the dialog to its packed preferred size, then registers
     * listeners. Only the three output boxes get item listeners, so itemStateChanged sees
     * output-format changes only, and only the input field gets a focus listener.
     */
    public ConvertDialog(Frame frame)
    {
        super(frame, messages.getString("Zennenix_Convert"), true);
        parent = frame;
        // Label font is two points above the platform default, capped: a default of 12 gives 14,
        // but a default of 16 gives 18, which exceeds 16 and drops back to 16.
        int fontSize = PlatformStyle.getDefaultFontSize() + 2;
        if (fontSize > 16)
            fontSize -= 2;
        // Style 1 is Font.BOLD.
        Font labelFont = new Font("Dialog", 1, fontSize);
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        add(panel, "Center");
        Panel panel1 = new Panel();
        panel1.setLayout(new BorderLayout());
        add(panel1, "South");
        Panel panel2 = new Panel();
        convertButton = new Button(messages.getString("Convert"));
        panel2.add(convertButton);
        closeButton = new Button(messages.getString("Close1"));
        panel2.add(closeButton);
        panel1.add(panel2, "South");
        Panel panel3 = new Panel();
        // FlowLayout(0) is left alignment, so the icon and heading sit at the left.
        panel3.setLayout(new FlowLayout(0));
        if (icon != null)
            panel3.add(icon);
        Label label = new Label(messages.getString("Convert_a_File"));
        label.setFont(labelFont);
        panel3.add(label);
        add(panel3, "North");
        Panel panel4 = new Panel();
        outFormatGroup = new CheckboxGroup();
        panel4.setLayout(new GridLayout(3, 1));
        Label label1 = new Label(messages.getString("Outfile_Format"), 1);
        LabeledPanel labeledpanel = new LabeledPanel(panel4, label1, 0);
        outFibsCheck = new Checkbox("FIBS-Oldmove", outFormatGroup, false);
        panel4.add(outFibsCheck);
        outZennenixCheck = new Checkbox("ZenneNix", outFormatGroup, false);
        panel4.add(outZennenixCheck);
        outJellyfishCheck = new Checkbox("Jellyfish-Mat", outFormatGroup, true);
        panel4.add(outJellyfishCheck);
        Panel panel5 = new Panel();
        inFormatGroup = new CheckboxGroup();
        // Seven rows, one per input format box.
        panel5.setLayout(new GridLayout(7, 1));
        Label label2 = new Label(messages.getString("Infile_Format"), 1);
        LabeledPanel labeledpanel1 = new LabeledPanel(panel5, label2, 0);
        inFibsCheck = new Checkbox("FIBS-Oldmove", inFormatGroup, true);
        panel5.add(inFibsCheck);
        inPbemCheck = new Checkbox("PBEM", inFormatGroup, false);
        panel5.add(inPbemCheck);
        inZennenixCheck = new Checkbox("ZenneNix", inFormatGroup, false);
        panel5.add(inZennenixCheck);
        inJellyfishCheck = new Checkbox("Jellyfish-Mat", inFormatGroup, false);
        panel5.add(inJellyfishCheck);
        inGamesGridCbgCheck = new Checkbox("GamesGrid (cbg)", inFormatGroup, false);
        panel5.add(inGamesGridCbgCheck);
        inGamesGridSggCheck = new Checkbox("GamesGrid (sgg)", inFormatGroup, false);
        panel5.add(inGamesGridSggCheck);
        inMacFibsCheck = new Checkbox("MacFibs", inFormatGroup, false);
        panel5.add(inMacFibsCheck);
        Panel panel6 = new Panel();
        panel6.setLayout(new FlowLayout());
        panel6.add(labeledpanel1);
        panel6.add(labeledpanel);
        panel.add(panel6, "South");
        Label label3 = new Label(messages.getString("Outfile"));
        panel1.add(label3, "North");
        Label label4 = new Label(messages.getString("Infile"));
        panel.add(label4, "North");
        Panel panel7 = new Panel();
        inFileField = new TextField(40);
        panel7.add(inFileField);
        inBrowseButton = new Button("...");
        label.setFont(labelFont);
        panel7.add(inBrowseButton);
        panel.add(panel7, "Center");
        Panel panel8 = new Panel();
        outFileField = new TextField(40);
        panel8.add(outFileField);
        outBrowseButton = new Button("...");
        label.setFont(labelFont);
        panel8.add(outBrowseButton);
        panel1.add(panel8, "Center");
        // Platform fonts go to the controls and the four field labels; the heading label keeps the
        // bold labelFont.
        PlatformStyle.applyFonts(
            (new Component[] {
                outFibsCheck, outZennenixCheck, outJellyfishCheck, inFibsCheck, inPbemCheck, inZennenixCheck, inJellyfishCheck, inGamesGridCbgCheck, inGamesGridSggCheck, inMacFibsCheck, outFileField, 
                outBrowseButton, inFileField, inBrowseButton, convertButton, closeButton, label1, label2, label3, label4
            }));
        // Packing first lets getPreferredSize reflect the laid-out children.
        pack();
        setSize(getPreferredSize());
        addWindowListener(new ConvertWindowCloser(this));
        convertButton.addActionListener(this);
        inFileField.addFocusListener(this);
        outBrowseButton.addActionListener(this);
        inBrowseButton.addActionListener(this);
        closeButton.addActionListener(this);
        outFibsCheck.addItemListener(this);
        outZennenixCheck.addItemListener(this);
        outJellyfishCheck.addItemListener(this);
    }

    public Insets getInsets()
    {
        return new Insets(33, 14, 14, 14);
    }

    public void setVisible(boolean flag)
    {
        // Centering happens only when the dialog is being shown, before super.setVisible makes it
        // appear.
        if (flag == true)
            AwtUtil.centerOn(this, null);
        super.setVisible(flag);
    }

    /**
     * Returns the output extension for the selected format, as a wildcard pattern when flag is
     * true ("*.gam", "*.mat") or as a bare suffix otherwise (".gam", ".mat"). FIBS and ZenneNix
     * output share .gam; with no selection the result is "*" or the empty string.
     */
    private String outFilter(boolean flag)
    {
        String s = "*";
        if (outFormatGroup.getSelectedCheckbox() == outFibsCheck)
            s = "*.gam";
        else
        if (outFormatGroup.getSelectedCheckbox() == outZennenixCheck)
            s = "*.gam";
        else
        if (outFormatGroup.getSelectedCheckbox() == outJellyfishCheck)
            s = "*.mat";
        return flag ? s : s.substring(1);
    }

    /**
     * Picks the input format from the input file's extension, then proposes an output name only if
     * the output field is empty. A ".gam" file keeps FIBS, ZenneNix or PBEM if one of them is
     * already chosen, since all three read that extension; otherwise ZenneNix is selected.
     * Extensions are matched in all-lower or all-upper case only.
     */
    private void autoFillOutFile()
    {
        String s = inFileField.getText();
        boolean flag = false;
        Checkbox checkbox = inFormatGroup.getSelectedCheckbox();
        if (s.endsWith(".gam") || s.endsWith(".GAM"))
        {
            if (checkbox != inFibsCheck && checkbox != inZennenixCheck && checkbox != inPbemCheck)
                inFormatGroup.setSelectedCheckbox(inZennenixCheck);
        } else
        if (s.endsWith(".mat") || s.endsWith(".MAT"))
            inFormatGroup.setSelectedCheckbox(inJellyfishCheck);
        else
        if (s.endsWith(".cbg") || s.endsWith(".CBG"))
            inFormatGroup.setSelectedCheckbox(inGamesGridCbgCheck);
        else
        if (s.endsWith(".sgg") || s.endsWith(".SGG"))
            inFormatGroup.setSelectedCheckbox(inGamesGridSggCheck);
        else
            flag = true;
        // An existing output name is never overwritten, although the input format may already have
        // been changed above.
        String s1 = outFileField.getText();
        if (!s1.equals(""))
            return;
        // Unknown extension: a name is proposed only for MacFibs input, cut at the last dot if
        // there is one, so "log.txt" becomes "log" plus the output suffix.
        if (flag)
        {
            if (checkbox != inMacFibsCheck)
                return;
            int i = s.lastIndexOf('.');
            if (i != -1)
                s1 = s.substring(0, i);
            else
                s1 = s;
        } else
        {
            // Each recognized extension is four characters, so "a.cbg" with Jellyfish output
            // becomes "a" and then "a.mat".
            s1 = s.substring(0, s.length() - 4);
        }
        s1 = s1 + outFilter(false);
        outFileField.setText(s1);
    }

    /**
     * Same pattern/suffix convention as outFilter, for the selected input format. PBEM, FIBS and
     * ZenneNix all map to .gam, and MacFibs maps to "*", so its suffix form is empty.
     */
    private String inFilter(boolean flag)
    {
        String s = "*";
        Checkbox checkbox = inFormatGroup.getSelectedCheckbox();
        if (checkbox == inFibsCheck)
            s = "*.gam";
        else
        if (checkbox == inZennenixCheck)
            s = "*.gam";
        else
        if (checkbox == inJellyfishCheck)
            s = "*.mat";
        else
        if (checkbox == inPbemCheck)
            s = "*.gam";
        else
        if (checkbox == inGamesGridCbgCheck)
            s = "*.cbg";
        else
        if (checkbox == inGamesGridSggCheck)
            s = "*.sgg";
        else
        if (checkbox == inMacFibsCheck)
            s = "*";
        return flag ? s : s.substring(1);
    }

    /**
     * Trims s, strips known extensions from its end, then appends s1. Each extension is stripped
     * repeatedly, so " m.gam.gam" with ".mat" gives "m.mat".
     */
    static String stripAndAppend(String s, String s1)
    {
        String as[] = {
            ".gam", ".mat", ".cbg", ".sgg", ".GAM", ".MAT", ".CBG", ".SGG"
        };
        s = s.trim();
        for (int i = 0; i < as.length; i++)
            while (s.endsWith(as[i]))
                s = s.substring(0, s.length() - 4);

        return s + s1;
    }

    /**
     * Dispatches on the event source: the two browse buttons, Close and Convert.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        Object obj = actionevent.getSource();
        if (obj == outBrowseButton)
        {
            String s = outFileField.getText();
            // s2 is the bare suffix of the selected output format, reused below to normalize the
            // name the user picks.
            String s2 = outFilter(false);
            s = stripAndAppend(s, s2);
            FileDialogWrapper filedialog = new FileDialogWrapper(parent, messages.getString("Outfile"), outFilter(true), outDirSetting.toString(), FileDialogWrapper.SAVE);
            int i;
            // The normalized name always ends in the format suffix, so even an empty field becomes
            // ".gam" or ".mat" and the save dialog is pre-filled with a wildcard such as "*.mat".
            if (s.length() > 0 && (i = s.lastIndexOf(".")) > -1)
                filedialog.setFile("*" + s.substring(i));
            filedialog.setVisible(true);
            String s5;
            // A null file means the user cancelled; the field and the directory setting stay
            // unchanged.
            if ((s5 = filedialog.getFile()) == null)
                return;
            outDirSetting.setDirectory(filedialog.getDirectory());
            // Whatever extension the user typed is replaced by the current format's suffix.
            s5 = stripAndAppend(s5, s2);
            outFileField.setText(s5);
        } else
        if (obj == inBrowseButton)
        {
            String s1 = inFileField.getText();
            String s3 = inFilter(false);
            FileDialogWrapper filedialog1 = new FileDialogWrapper(parent, messages.getString("Infile"), inFilter(true), inDirSetting.toString(), FileDialogWrapper.LOAD);
            int j;
            // Pre-fills the open dialog with a wildcard for the current input's extension, so
            // "x.cbg" gives "*.cbg".
            if (s1.length() > 0 && (j = s1.lastIndexOf(".")) > -1)
                filedialog1.setFile("*" + s1.substring(j));
            filedialog1.setVisible(true);
            String s6;
            if ((s6 = filedialog1.getFile()) == null)
                return;
            inDirSetting.setDirectory(filedialog1.getDirectory());
            // Only the returned file name is stored; autoFillOutFile may then change the input
            // format and propose an output name.
            inFileField.setText(s6);
            autoFillOutFile();
        } else
        if (actionevent.getSource() == closeButton)
            dismiss(false);
        else
        if (actionevent.getSource() == convertButton)
        {
            // Both paths are required; the output check runs first, so when both are empty only
            // the output error is shown.
            String s4 = inFileField.getText().trim();
            if (outFileField.getText().trim().length() == 0)
            {
                new MessageDialog(parent, MessageDialog.ERROR, messages.getString("Please_enter_select_a"));
                return;
            }
            if (s4.length() == 0)
            {
                new MessageDialog(parent, MessageDialog.ERROR, messages.getString("Please_enter_select_a1"));
                return;
            }
            // The wait cursor covers parser construction, which receives the input path and the
            // fresh Match to fill.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            match = new Match();
            MatchNameParser matchnameparser = null;
            Checkbox checkbox = inFormatGroup.getSelectedCheckbox();
            // FIBS, ZenneNix, PBEM and MacFibs input all share one parser. matchnameparser stays
            // null only when no input format is selected.
            if (checkbox == inFibsCheck || checkbox == inZennenixCheck || checkbox == inPbemCheck || checkbox == inMacFibsCheck)
                matchnameparser = new FibsParser(s4, match);
            else
            if (checkbox == inJellyfishCheck)
                matchnameparser = new MatchParser2(s4, match);
            else
            if (checkbox == inGamesGridCbgCheck)
                matchnameparser = new GameParser(s4, match);
            else
            if (checkbox == inGamesGridSggCheck)
                matchnameparser = new MatchFileParser(s4, match);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // A parse failure returns before the output field is touched, so the user's output
            // name is kept.
            if (matchnameparser == null || !matchnameparser.isValid())
            {
                new MessageDialog(parent, MessageDialog.ERROR, s4 + messages.getString("could_not_be_parsed"));
                return;
            }
            String s7 = outFilter(false);
            // The written file gets the current output format's suffix, whatever extension the
            // field holds.
            String s8 = stripAndAppend(outFileField.getText(), s7);
            PrintStream printstream = null;
            try
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                File file = new File(s8);
                FileOutputStream fileoutputstream = new FileOutputStream(file);
                printstream = new PrintStream(new BufferedOutputStream(fileoutputstream));
                // FIBS-Oldmove and ZenneNix both use printMatchDetail and differ only in its flag;
                // Jellyfish output calls removeDroppedGames before printMat.
                if (outFormatGroup.getSelectedCheckbox() == outFibsCheck)
                    match.printMatchDetail(printstream, true);
                else
                if (outFormatGroup.getSelectedCheckbox() == outZennenixCheck)
                    match.printMatchDetail(printstream, false);
                else
                if (outFormatGroup.getSelectedCheckbox() == outJellyfishCheck)
                {
                    match.removeDroppedGames();
                    match.printMat(printstream);
                }
                printstream.close();
            }
            catch (ParseException e)
            {
                // A ParseException raised while formatting the match is reported as a write
                // failure for the output path.
                new MessageDialog(parent, MessageDialog.ERROR, s8 + messages.getString("could_not_be_written") + e);
                return;
            }
            catch (IOException e)
            {
                new MessageDialog(parent, MessageDialog.ERROR, s8 + messages.getString("IO_error") + e);
                return;
            }
            finally
            {
                // Runs after a successful write and after a reported error alike: the output field
                // is cleared and the normal cursor restored.
                outFileField.setText("");
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (printstream != null)
                    printstream.close();
            }
        }
    }

    /**
     * Leaving the input field proposes a format and an output name, just as browsing for an input
     * does.
     */
    public void focusLost(FocusEvent focusevent)
    {
        autoFillOutFile();
    }

    public void focusGained(FocusEvent focusevent)
    {
    }

    /**
     * Fires only for the output boxes. A non-empty output name ending in .gam or .mat in any case
     * has its last four characters replaced by the new format's extension, so "a.MAT" becomes
     * "a.gam" on switching to ZenneNix; any other name is left alone.
     */
    public void itemStateChanged(ItemEvent itemevent)
    {
        Object obj = itemevent.getSource();
        String s = outFileField.getText();
        if (s.equals(""))
            return;
        String s1 = s.toLowerCase();
        if (!s1.endsWith(".gam") && !s1.endsWith(".mat"))
        {
            return;
        } else
        {
            s = s.substring(0, s.length() - 4);
            if (obj == outFibsCheck || obj == outZennenixCheck)
                s = s + ".gam";
            else
            if (obj == outJellyfishCheck)
                s = s + ".mat";
            outFileField.setText(s);
            return;
        }
    }

    /**
     * Both the Close button and ConvertWindowCloser end here; the flag is ignored.
     */
    protected void dismiss(boolean flag)
    {
        dispose();
    }

    /**
     * Reads the list file s line by line, each line a path, and converts each file to .mat when
     * flag is true or to FIBS-Oldmove .gam otherwise. Returns a report with one line per entry
     * plus the elapsed time. Errors do not propagate: an IOException or ParseException ends the
     * loop and its message is appended in place of the timing line.
     */
    public static String convertBulkList(String s, boolean flag)
    {
        File file = null;
        StringBuffer stringbuffer = new StringBuffer(1024);
        stringbuffer.append(messages.getString("Bulk_conversion"));
        stringbuffer.append(s);
        stringbuffer.append(FileUtils.getLineSeparator());
        DataInputStream datainputstream = null;
        PrintStream printstream = null;
        try
        {
            Date date = new Date();
            datainputstream = new DataInputStream(new BufferedInputStream(new FileInputStream(s)));
            String s1;
            while ((s1 = datainputstream.readLine()) != null) 
            {
                // Extensions are matched case-insensitively on the lower-cased copy, while the
                // trimmed original is passed to the parsers.
                s1 = s1.trim();
                String s2 = s1.toLowerCase();
                Match match = new Match();
                MatchNameParser matchnameparser = null;
                // The parser is chosen by extension: .mat, .cbg and .sgg each have their own
                // parser, and .gam, .txt, .pbm and .pbem all use FibsParser.
                if (s2.endsWith(".mat"))
                    matchnameparser = new MatchParser2(s1, match);
                else
                if (s2.endsWith(".cbg"))
                    matchnameparser = new GameParser(s1, match);
                else
                if (s2.endsWith(".gam") || s2.endsWith(".txt") || s2.endsWith(".pbm") || s2.endsWith(".pbem"))
                    matchnameparser = new FibsParser(s1, match);
                else
                if (s2.endsWith(".sgg"))
                {
                    matchnameparser = new MatchFileParser(s1, match);
                } else
                {
                    // a directory line sets the output directory for the following files
                    File file1 = new File(s1);
                    if (file1.isDirectory())
                    {
                        file = file1;
                        continue;
                    }
                }
                // Any line that has no known extension and is not a directory, blank lines
                // included, is reported as an unsupported file type.
                stringbuffer.append(s1);
                if (matchnameparser == null)
                {
                    stringbuffer.append(messages.getString("file_type_not"));
                    stringbuffer.append(FileUtils.getLineSeparator());
                } else
                if (matchnameparser.isValid())
                {
                    stringbuffer.append(messages.getString("parsed_succesfully"));
                    // The output name replaces the input's last four characters; with a directory
                    // line "D:\out" before "C:\in\a.cbg" and flag true, the file is written as
                    // "D:\out\a.mat", and without that line it lands beside the input as
                    // "C:\in\a.mat".
                    String s3 = s1.substring(0, s1.length() - 4);
                    s3 = s3 + (flag ? ".mat" : ".gam");
                    File file2 = new File(s3);
                    if (file != null)
                        file2 = new File(file, file2.getName());
                    FileOutputStream fileoutputstream = new FileOutputStream(file2);
                    printstream = new PrintStream(new BufferedOutputStream(fileoutputstream));
                    if (flag)
                    {
                        match.removeDroppedGames();
                        match.printMat(printstream);
                    } else
                    {
                        match.printMatchDetail(printstream, true);
                    }
                    // Closing here flushes each finished file; the finally clause only covers a
                    // stream left open when an exception cuts the loop short.
                    printstream.close();
                    stringbuffer.append(file2);
                    stringbuffer.append(FileUtils.getLineSeparator());
                } else
                {
                    stringbuffer.append(messages.getString("could_not_be_parsed"));
                    stringbuffer.append(FileUtils.getLineSeparator());
                }
            }
            Date date1 = new Date();
            // Elapsed milliseconds divided by 1000 give seconds, so 1500 ms is reported as 1.5.
            stringbuffer.append(messages.getString("conversion_takes") + (double)(date1.getTime() - date.getTime()) / 1000D + messages.getString("seconds"));
            stringbuffer.append(FileUtils.getLineSeparator());
        }
        catch (IOException ioexception)
        {
            stringbuffer.append(messages.getString("Bulk_conversion1") + ioexception);
            stringbuffer.append(FileUtils.getLineSeparator());
        }
        catch (ParseException parseexception)
        {
            stringbuffer.append(messages.getString("Bulk_conversion1") + parseexception);
            stringbuffer.append(FileUtils.getLineSeparator());
        }
        finally
        {
            if (printstream != null)
                printstream.close();
            if (datainputstream != null)
                try
                {
                    datainputstream.close();
                }
                catch (IOException e)
                {
                }
        }
        return stringbuffer.toString();
    }
}
