package zennenix.play.rollout;

import zennenix.BoardPanel;
import zennenix.Position;
import zennenix.Settings;
import zennenix.equity.BearoffDatabase;
import zennenix.evaluator.PositionEvaluation;
import zennenix.gboard.BoardController;
import zennenix.jf.PosFileCodec;
import zennenix.play.ResultPanel;

import electric.xml.Document;
import electric.xml.Element;

import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.EscapeDialog;
import fbut.ui.LayoutConstraint;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.ui.AwtUtil;
import fbut.text.PrintfFormat;
import fbut.worker.Job;
import fbut.worker.JobListener;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import org.log4j.Category;

/**
 * RolloutViewer displays a number of rollouts
 *
 */
public class RolloutViewer
        extends EscapeDialog
        implements ActionListener, ItemListener, JobListener
{
    private static final String SECTION_WINDOWS = "Windows";
    private static final String SPACER = "        ";
    private static final String BOX_KEY = "RolloutViewerBox";
    private static PrintfFormat percentFormat
            = new PrintfFormat("%-6.3f");
    private static final String LOCK = "LoCK-randomdhsah";
    private static Category log = Category.getInstance(BOX_KEY);
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");
    private static RolloutViewer instance = null;
    private static String cubelessLabel = bundle.getString("cubeless");
    private static String cubeCenteredLabel = bundle.getString("cubeCentered");
    private static String cubeWhosOnLabel = bundle.getString("cubeWhosOn");
    private static String cubeOtherLabel = bundle.getString("cubeOther");
    /** List of finished and ongoing rollouts */
    private List rolloutList;
    private Button okButton;
    private Button cancelButton;
    private Button removeButton;
    private Button copyButton;
    private ResultPanel rolloutGraph;
    private Label equityLabel;
    private Label equityValue;
    private Label deviationLabel;
    private Label deviationValue;
    private Label confidenceLabel;
    private Label confidenceValue;
    private Label gamesLabel;
    private Label gamesValue;
    private Label showLabel;
    private Choice showChoice;
    /** currently shown job */
    private RolloutJob currentJob;
    private Vector jobs;
    private RolloutScheduler jobManager;
    private boolean firstResult = true;
    private int pendingCount;
    private Finishable options;
    private Frame parent;
    private BoardPanel clipboard;

    /**
     * return instance or create a new instance
     */
    public static RolloutViewer getInstance(Frame pframe)
    {
        synchronized (LOCK)
        {
            if (instance == null)
                instance = new RolloutViewer(pframe);
            return instance;
        }

    }

    /** create new box */
    private RolloutViewer(Frame pframe)
    {
        super(pframe, bundle.getString("RolloutViewer"), false);
        parent = pframe;
        jobs = new Vector();
        jobManager = RolloutScheduler.getInstance();
        jobManager.addListener(this);
        ConstraintLayout lay = new ConstraintLayout(this);
        lay.setMarginsHV(8, 8);
        setLayout(lay);
        rolloutList = new List(8);
        for (int i = 0; i < 10; i++)
            rolloutList.add(new String(" "));
        lay.addConstraint(rolloutList, new LayoutConstraint(0, 0));
        rolloutGraph = new ResultPanel();
        lay.addConstraint(rolloutGraph, new LayoutConstraint(
                rolloutList,
                '\u0003',
                '\b',
                10));
        equityLabel = new Label(bundle.getString("Equity") + "          :");
        gamesLabel = new Label(bundle.getString("NumberOfGames:"));
        deviationLabel = new Label(bundle.getString("deviation") + ":");
        confidenceLabel = new Label(bundle.getString("confidence95"));
        final Label[] labels =
                { equityLabel, gamesLabel, deviationLabel, confidenceLabel };
        lay.addConstraintPair(
                equityLabel,
                new LayoutConstraint(
                        rolloutGraph,
                        '\u0004',
                        '\u0006',
                        4),
                new ComponentConstraints(
                        labels,
                        '\n',
                        4));
        equityValue = new Label("          ");
        lay.addConstraint(
                equityValue,
                new LayoutConstraint(
                        equityLabel,
                        '\u0003',
                        '\u0005',
                        10));
        lay.addConstraintPair(
                gamesLabel,
                new LayoutConstraint(equityLabel, '\u0004', '\u0006', 4),
                new ComponentConstraints(labels, '\n', 4));
        gamesValue = new Label("        ");
        lay.addConstraint(
                gamesValue,
                new LayoutConstraint(
                        gamesLabel,
                        '\u0003',
                        '\u0005',
                        10));
        deviationValue = new Label(SPACER);
        lay.addConstraintPair(
                confidenceLabel,
                new LayoutConstraint(
                        gamesLabel,
                        '\u0004',
                        '\u0006',
                        4),
                new ComponentConstraints(labels, '\n', 4));
        confidenceValue = new Label(SPACER);
        lay.addConstraint(
                confidenceValue,
                new LayoutConstraint(
                        confidenceLabel,
                        '\u0003',
                        '\u0005',
                        10));
        showLabel = new Label(bundle.getString("Show"));
        lay.addConstraint(
                showLabel,
                new LayoutConstraint(
                        confidenceLabel,
                        '\u0004',
                        '\u0006',
                        4));
        showChoice = new Choice();
        showChoice.add(cubelessLabel);
        showChoice.add(cubeCenteredLabel);
        showChoice.add(cubeWhosOnLabel);
        showChoice.add(cubeOtherLabel);
        lay.addConstraint(
                showChoice,
                new LayoutConstraint(
                        showLabel,
                        '\u0003',
                        '\u0005',
                        5));
        Container cont = new Panel();
        okButton = new Button(bundle.getString("OK"));
        cancelButton = new Button(bundle.getString("Cancel"));
        removeButton = new Button(bundle.getString("Remove"));
        copyButton = new Button(bundle.getString("Copy"));
        removeButton.setEnabled(true);
        cont.add(okButton);
        cont.add(cancelButton);
        cont.add(removeButton);
        cont.add(copyButton);
        final Component[] components = { showLabel, confidenceLabel, rolloutList };
        lay.addConstraintPair(
                cont,
                new LayoutConstraint(
                        rolloutList,
                        '\u0004',
                        '\u0006'),
                new ComponentConstraints(
                        components,
                        '\f',
                        2048,
                        18));
        addWindowListener(new RolloutWindowCloser(this));
        rolloutList.addItemListener(this);
        rolloutList.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        removeButton.addActionListener(this);
        copyButton.addActionListener(this);
        showChoice.addItemListener(this);
        PlatformStyle.applyFonts(
                new Component[]
                { okButton,
                  cancelButton,
                  rolloutList,
                  equityValue,
                  equityLabel,
                  removeButton,
                  deviationLabel,
                  deviationValue,
                  confidenceLabel,
                  confidenceValue,
                  gamesLabel,
                  gamesValue,
                  showChoice,
                  showLabel,
                  copyButton });
        Rectangle bounds;
        if ((bounds = loadBounds()) != null)
            setLocation(bounds.x, bounds.y);
        pack();
        rolloutList.removeAll();
    }

    private void saveBounds()
    {
        Settings.setRectangle(SECTION_WINDOWS, BOX_KEY, getBounds());
    }

    private Rectangle loadBounds()
    {
        return Settings.getRectangle(SECTION_WINDOWS, BOX_KEY);
    }

    /**
     * add file to rolloutlist, and start job
     */
    public void addFiles(RolloutConfig conf, File[] files)
    {
        RolloutJob tj = null;
        for (int i = 0; i < files.length; i++)
        {
            tj = new RolloutJob();
            tj.config = conf;
            tj.file = files[i];
            Position p = new Position();
            if (!PosFileCodec.loadPosition(tj.file.getAbsolutePath(), p))
            {
                MessageFormat f = new MessageFormat(
                        bundle.getString("ProblemWithPosition"));
                Object[] args = { files[i].getName()
                };
                new MessageDialog(parent, MessageDialog.WARNING_TYPE, f.format(args), 0);
            } else
            {
                tj.position = p;
                try
                {
                    tj.job = new RolloutJob2(tj.position, tj.config);
                    tj.job.setName(tj.file.getName());
                } catch (IllegalArgumentException e)
                {
                    MessageFormat f = new MessageFormat(
                            bundle.getString("PositionWithDice"));
                    Object[] args = { files[i].getName()
                    };
                    new MessageDialog(parent, MessageDialog.WARNING_TYPE, f.format(args), 0);
                    continue;
                }
                jobs.addElement(tj);
                jobManager.submitJob(tj.job);
            }
        }
        refresh();
    }

    public void loadJob(String file)
    {
        try
        {
            File jfile = new File(file);
            Document d = new Document(jfile);
            Element op = d.getRoot();
            if ("rolloutJob".equals(op.getName()))
            {
                RolloutJob2 job = new RolloutJob2(op);
                RolloutJob tj = new RolloutJob();
                tj.config = job.getConfig();
                tj.file = jfile;
                tj.position = job.getPosition();
                tj.status = 2;
                job.setDone(true);
                tj.job = job;
                jobs.addElement(tj);
                jobStarted(job);
                if (jobs.size() == 1)
                {
                    rolloutList.select(0);
                    showSelected();
                }
                refresh();
            } else
            {
                new MessageDialog(parent, MessageDialog.WARNING_TYPE, bundle.getString("noRolloutJob"));
            }
        } catch (Exception e)
        {
            String sst = "ProblemAddingJob";
            log.error(sst, e);
            new MessageDialog(parent, MessageDialog.WARNING_TYPE, bundle.getString(sst)
                    + e.getMessage(), 0);
        }
    }

    /** set me invisible or visible */
    public void setVisible(boolean vis)
    {
        if (isVisible() == vis)
            return;
        if (vis && loadBounds() == null)
            AwtUtil.centerWindow(this, parent);
        super.setVisible(vis);
    }

    /**
     * add eval to rolloutgraph and update labels
     */
    private void updateLabels(RolloutJob job, RolloutEquity roe)
    {
        PositionEvaluation eval = roe.getAverage();
        Position pos = job.position;
        rolloutGraph.setGreenName(pos.getNameGreen());
        rolloutGraph.setRedName(pos.getNameRed());
        boolean greenOn = (pos.whosOn == -1);
        boolean redOn = !greenOn;
        rolloutGraph.setGreenFirstValue(eval.getMen(greenOn) * 100);
        rolloutGraph.setGreenSecondValue(eval.getMen(redOn) * 100);
        rolloutGraph.setGreenThirdValue(eval.getGammon(greenOn) * 100);
        rolloutGraph.setRedFirstValue(eval.getGammon(redOn) * 100);
        rolloutGraph.setRedSecondValue(eval.getBackgammon(greenOn) * 100);
        rolloutGraph.setRedThirdValue(eval.getBackgammon(redOn) * 100);
        String name = greenOn ? pos.getNameGreen() : pos.getNameRed();
        double eq;
        String eqString;
        if (pos.matchLength != 0 && !job.config.isIgnoreMatchScore())
        {
            //update crossovers
            updateMatchEquity(eval, job.position);
            eq = eval.getCrossover(true);
            eqString = bundle.getString("MWP");
        } else
        {
            eq = eval.getEquity(true);
            eqString = bundle.getString("Equity");
        }
        equityLabel.setText(eqString + " " + name + ":");
        equityValue.setText(percentFormat.format(eq));
        double var = roe.getVariance();
        double dev = Math.sqrt(var);
        deviationValue.setText(percentFormat.format(dev));
        //95% confidence interval
        double conf = 1.96 * dev / Math.sqrt(job.config.getNoOfGames());
        confidenceValue.setText(
                percentFormat.format(eval.getEquity(true) - conf)
                        + " / "
                        + percentFormat.format(eval.getEquity(true) + conf));
        log.debug("roe1: " + var);
    }

    /**
     * show item which is now selected
     */
    private void showSelected()
    {
        currentJob = findJobByName(rolloutList.getSelectedItem());
        if (currentJob == null)
        {
            log.warn("item " + rolloutList.getSelectedItem() + " not found in ROE?");
            return;
        }
        if (options.isFinished())
            BoardController.getInstance().setPosition(currentJob.position);
        showChoice.select(cubelessLabel);
        boolean usecube = currentJob.config.isUseCube();
        showChoice.setVisible(usecube);
        showLabel.setVisible(usecube);
        updateLabels(currentJob, currentJob.job.getCubelessEquity());
        String text = String.valueOf(currentJob.config.getNoOfGames());
        if (!currentJob.job.isDone())
        {
            text = currentJob.job.getRollsDone() + "/" + text;
        }
        gamesValue.setText(text);
        refresh();
    }

    /**
     * get crossover probs from bearoff-database
     * game parameters are from pos
     */
    private void updateMatchEquity(PositionEvaluation eval, Position pos)
    {
        BearoffDatabase db = BearoffDatabase.getInstance();
        db.reset(pos.matchLength);
        //points away for the player on roll and the opponent
        int gsAway = pos.matchLength
                - (pos.whosOn == -1 ? pos.scoreGreen : pos.scoreRed);
        int rsAway = pos.matchLength
                - (pos.whosOn == -1 ? pos.scoreRed : pos.scoreGreen);
        if ((gsAway <= 0) || (rsAway <= 0)
                || (gsAway > pos.matchLength)
                || (rsAway > pos.matchLength))
        {
            //this should never happen...
            log.warn("data are inconsistent; fall back to moneygame");
            return;
        }
        boolean isCrawford = (gsAway == 1) || (rsAway == 1);
        //update match equities
        if (isCrawford)
        {
            eval.setCrossover(
                    db.weightedLookupWith(
                            pos.cube,
                            gsAway,
                            rsAway,
                            eval), true);
        } else
        {
            eval.setCrossover(
                    db.expectedValueWith(
                            pos.cube,
                            gsAway,
                            rsAway,
                            eval), true);
        }
    }

    /**
     * handle item selected
     */
    public void itemStateChanged(ItemEvent ie)
    {
        Object src = ie.getSource();
        if (PlatformStyle.getSupportsAntialias()) {
            rolloutList.makeVisible(rolloutList.getSelectedIndex());
        }
        if (ie.getStateChange() == ItemEvent.DESELECTED)
            return;
        if (src == rolloutList)
        {
            showSelected();
            removeButton.setEnabled(true);
        } else
        if (src == showChoice)
        {
            if (currentJob == null)
                return;
            String value = showChoice.getSelectedItem();
            if (value == cubelessLabel)
            {
                updateLabels(currentJob, currentJob.job.getCubelessEquity());
            } else if (value == cubeCenteredLabel)
            {
                updateLabels(currentJob, currentJob.job.getCubeCenteredEquity());
            } else if (value == cubeWhosOnLabel)
            {
                updateLabels(currentJob, currentJob.job.getCubeWhosOnEquity());
            } else if (value == cubeOtherLabel)
            {
                updateLabels(currentJob, currentJob.job.getCubeOtherEquity());
            } else
            {
                throw new IllegalArgumentException("itemStateChanged:" + value + " unhandled!");
            }
        }
    }

    protected void dismiss(boolean isOK)
    {
        synchronized (LOCK)
        {
            instance = null;
            saveBounds();
            if (jobManager != null && pendingCount > 0)
            {
                for (int i = 0; i < jobs.size(); i++)
                {
                    RolloutJob tj = (RolloutJob) jobs.elementAt(i);
                    if (tj.status != 2)
                        jobManager.removeJob(tj.job);
                }
            }
            setVisible(false);
            clearJobs();
            dispose();
        }
    }

    /**
     * handle Button or List events
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if (src == rolloutList)
        {
            showSelected();
        } else
        if (src == okButton)
        {
            dismiss(true);
        } else
        if (src == cancelButton)
        {
            dismiss(false);
        } else
        if (src == copyButton)
        {
            copyToClipboard();
        } else
        if (src == removeButton)
        {
            int selected = rolloutList.getSelectedIndex();
            if (selected < 0)
                return;
            if (jobManager != null && pendingCount > 0)
            {
                RolloutJob tj = (RolloutJob) jobs.elementAt(selected);
                if (tj.status != 2)
                {
                    jobManager.removeJob(tj.job);
                    updatePending(false);
                }
            }
            jobs.removeElementAt(selected);
            rolloutList.remove(selected);
        }
    }

    /** update count of currently pending rollouts */
    private void updatePending(boolean up)
    {
        if (up)
            pendingCount++;
        else
            pendingCount--;
        cancelButton.setEnabled(pendingCount > 0);
        okButton.setEnabled(pendingCount == 0);
    }

    /**
     * copy current values to system clipboard
     * includes grafical representation of position <br>
     * and content of RolloutBox
     */
    private void copyToClipboard()
    {
        if (clipboard == null)
            clipboard = new BoardPanel();
        RolloutJob tj = findJobByName(rolloutList.getSelectedItem());
        if (tj == null)
        {
            log.warn("item " + rolloutList.getSelectedItem() + " not found in ROE/doClip?");
            return;
        }
        clipboard.setBoard(tj.position.board);
        String nl = System.getProperty("line.separator");
        //code for empty line at end of file...
        if (Settings.getBoolean("General", "dClipLFBoardBug"))
            nl = "\n";
        StringBuffer clip = new StringBuffer(100);
        clip.append(clipboard.toText(true)).append(nl);
        clip.append(bundle.getString("Rollout")).append(nl);
        clip.append("=========").append(nl);
        clip.append(rolloutGraph.toText()).append(nl);
        int maxlen = Math.max(
                Math.max(equityLabel.getText().length(), gamesLabel.getText().length()),
                confidenceLabel.getText().length());
        PrintfFormat f = new PrintfFormat("%-" + maxlen + "s");
        clip.append(f.pad(equityLabel.getText())).append(equityValue.getText()).append(nl);
        clip.append(f.pad(gamesLabel.getText())).append(gamesValue.getText()).append(nl);
        clip.append(f.pad(confidenceLabel.getText()))
                .append(confidenceValue.getText())
                .append(nl);
        if (showChoice.isVisible()) {
            clip.append(showLabel.getText()).append(" : ")
                    .append(showChoice.getSelectedItem()).append(nl);
        }
        AwtUtil.setClipboardText(clip.toString());
    }

    /**
     * adds job to box <br>
     * counts it as pending unless it is already finished
     */
    public void jobStarted(Job j)
    {
        RolloutJob tj = findJob(j);
        if (tj == null)
        {
            log.warn("job not from me???" + j);
            return;
        }
        rolloutList.add(tj.toString());
        if (tj.status != 2)
            updatePending(true);
    }

    /**
     * job is ready <br>
     * remove from pending-list, and change stringrepresentation <br>
     * and save rollout
     */
    public void jobFinished(Job j)
    {
        RolloutJob tj = findJob(j);
        if (tj == null)
        {
            log.warn("job not from me???" + j);
            return;
        }
        int ind = -1;
        log.debug("job ready" + tj);
        for (int i = 0; i < jobs.size(); i++)
        {
            if (tj == (RolloutJob) jobs.elementAt(i))
            {
                ind = i;
                break;
            }
        }
        saveJob(tj);
        tj.status = 2;
        if (ind < 0)
        {
            log.warn("JobRemoved: ind < 0??");
            return;
        }
        rolloutList.replaceItem(tj.toString(), ind);
        if (firstResult)
        {
            firstResult = false;
            refresh();
        }
        if (rolloutList.getSelectedItem() == null)
        {
            //no item selected - select me now
            rolloutList.select(ind);
            showSelected();
        }
        updatePending(false);
    }

    /** reset me to initial state */
    private void clearJobs()
    {
        jobs.removeAllElements();
        rolloutList.removeAll();
        rolloutGraph.reset();
        equityValue.setText("");
        firstResult = true;
    }

    /**
     * relayout me
     */
    private void refresh()
    {
        AwtUtil.relayout(this);
    }

    /**
     * return job that is equal to critjob
     */
    private RolloutJob findJob(Job critjob)
    {
        for (int i = 0; i < jobs.size(); i++)
        {
            if (critjob == ((RolloutJob) jobs.elementAt(i)).job)
            {
                return (RolloutJob) jobs.elementAt(i);
            }
        }
        return null;
    }

    /**
     * return job whose row shows the given text
     */
    private RolloutJob findJobByName(String critname)
    {
        for (int i = 0; i < jobs.size(); i++)
        {
            if (critname != null && critname.equals(jobs.elementAt(i).toString()))
            {
                return (RolloutJob) jobs.elementAt(i);
            }
        }
        return null;
    }

    public void setOptions(Finishable options)
    {
        this.options = options;
    }

    private void saveJob(RolloutJob jr)
    {
        File afile = null;
        try
        {
            String base = jr.file.getCanonicalPath();
            int pos;
            if ((pos = base.lastIndexOf('.')) > base.lastIndexOf(File.separatorChar))
                base = base.substring(0, pos);
            String name = base + ".rlx";
            int j = 1;
            while (j < 1000)
            {
                File test = new File(name);
                if (!test.exists())
                {
                    afile = test;
                    break;
                }
                name = base + j + ".rlx";
                j++;
            }
            if (afile != null)
            {
                Document d = new Document();
                d.setEncoding("UTF-8");
                d.setWriteXMLDecl(true);
                d.setRoot(jr.job.toElement());
                d.write(afile);
            } else
            {
                String s = "savejob: No valid name found:" + name;
                new MessageDialog(parent, MessageDialog.ERROR, s);
                log.error(s);
            }
        } catch (IOException e)
        {
            new MessageDialog(parent, MessageDialog.ERROR, "savejob:" + e.getMessage());
            log.error("saveJob", e);
        }
    }

}
