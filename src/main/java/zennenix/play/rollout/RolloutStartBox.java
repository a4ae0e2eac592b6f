package zennenix.play.rollout;

import zennenix.hecke.License;
import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DoubleField;
import fbut.ui.EscapeDialog;
import fbut.ui.IntegerField;
import fbut.ui.LayoutConstraint;
import fbut.ui.ListListener;
import fbut.ui.ListModel;
import fbut.ui.ListPanel;
import fbut.ui.MessageDialog;
import fbut.ui.ModeEvent;
import fbut.ui.PlatformStyle;
import fbut.util.FVector;
import fbut.util.FileDialogState;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import org.log4j.Category;

/**
 *	Implementiert ein Fenster mit zwei ListBoxen in denen welche die auswaehlbaren Dateien angezeigt werden
 *	und eine in der die Dateien fuer das Bearbeiten ausgewaehlt werden. Ausserdem gibt es Buttons um Dateien
 *	zwischen beiden Boxen zu transferieren.
 */

public class RolloutStartBox extends				EscapeDialog 
														implements ActionListener,
                                                                                                                                   ItemListener,
                                                                                                                                   ListListener {
// class constants ////////////////////////////////////////////////////////////
public final static int							BUTTON_GAP= 15;
public final static int							RESTRICTED_COUNT= 36;
public static final String       PARENT_DIR= "..";

private static Category log = Category.getInstance("RolloutStartBox");
private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");
private static FileDialogState lastDirectory = new FileDialogState("RolloutStartBox");
private static Class           fileClass = File.class;
private static Class[]         NO_ARGS= new Class[0];
// members ///////////////////////////////////////////////////////////////////
private static File[]          rootFiles= null;
private static Method          isHiddenMethod;

private static int             listHeight= 12 * 9;
private static int             defaultHorizon= 7;
private static double          DEFAULT_SETTLEMENT_LEVEL= .55;
private Frame                  parent;
// GUI
private ListPanel            selectBox;
private PathList               selectModel;
private ListPanel            chosenBox;
private PathList               chosenModel;
private Button                 okButton;
private Button                 cancelButton;
private Button                 addButton;
private Button                 removeButton;
private IntegerField              gamesField;
private Checkbox               twoPlySearchBox;
private Checkbox               varianceReductionBox;
private Checkbox               truncatedBox;
private Checkbox               cubefulBox;
private IntegerField              horizonField;
private IntegerField              seedField;
private Checkbox               ignoreMatchScoreBox;
private DoubleField              settlementField;
private RolloutConfig            settings  = new RolloutConfig();
private Hashtable              fileMap= new Hashtable();
private File                   currentDir;
private Vector                 chosenFiles;
private boolean                state     = false;
// static initializer ////////////////////////////////////////////////////////
static {
  try{
    Method m = fileClass.getDeclaredMethod("listRoots", NO_ARGS);
    if ( m != null ) {
      Object obj = m.invoke(null, NO_ARGS);
      if (! (obj instanceof File[]) )
      	log.error("obj is not from type File[]!" + obj);
    	rootFiles = (File[])obj;
    }
  } catch (Exception e){
    log.error("invoked listRoots", e);
  } // end try-catch

  try {
    isHiddenMethod = fileClass.getDeclaredMethod("isHidden", NO_ARGS);
  } catch (Exception e){
    log.error("static invoked isHidden", e);
  } // end try-catch
}
// constructors //////////////////////////////////////////////////////////////
/**
 *	Erzeugt eine <code>RolloutStartBox</code>.
 *
 *	@param  parentFrame
 *					Elternframe.
 */
public RolloutStartBox(Frame parentFrame){
  super(parentFrame, bundle.getString("NewRollout"), true);
  parent= parentFrame;
  selectModel = new PathList ();
  chosenModel = new PathList ();
  ConstraintLayout layout= new ConstraintLayout(this);
  layout.setMarginsHV(8,8);
  setLayout(layout);
  chosenFiles= new Vector();

  Label selectLabel= new Label(bundle.getString("Select:"), Label.LEFT);
  Label chosenLabel= new Label(bundle.getString("Chosen:"), Label.LEFT);
  Label gamesLabel= new Label(bundle.getString("NumberOfGames:"));
  Label horizonLabel= new Label(bundle.getString("horizon:"));
  Label seedLabel= new Label(bundle.getString("Set_Seed"));
  Label settlementLabel= new Label(bundle.getString("settlementLimit"));
  addButton= new Button(">>");
  removeButton= new Button("<<");

  selectBox= new ListPanel(15,35, selectModel);
  chosenBox= new ListPanel(15,35, chosenModel);

  String dir= lastDirectory.toString();
  if ( (dir == null) || (dir.length() == 0) )
    dir= System.getProperty("user.dir");

  fillDirectory((new File(dir)).getAbsolutePath());

  gamesField= new IntegerField(8,listHeight);
  twoPlySearchBox= new Checkbox(bundle.getString("2Ply_Search"));
  varianceReductionBox= new Checkbox(bundle.getString("Variance_Reduction"));
  truncatedBox= new Checkbox(bundle.getString("truncated"));
  cubefulBox= new Checkbox(bundle.getString("cubeful"));
  horizonField= new IntegerField(8,defaultHorizon);
  seedField= new IntegerField(8,0);
  ignoreMatchScoreBox= new Checkbox(bundle.getString("ignoreMatchScore"));
  settlementField= new DoubleField(8, DEFAULT_SETTLEMENT_LEVEL, "%6.3f");

  Component[] topRow= {selectLabel,chosenLabel,selectBox,chosenBox};
  Component[] leftColumn= {gamesLabel,horizonLabel,seedLabel,settlementLabel};
  Component[] boxPair= {selectBox,chosenBox};


  // select layout
  layout.addConstraintPair
    (selectLabel,
     new LayoutConstraint(0,0),
     new ComponentConstraints(topRow, '\n', 4));

  layout.addConstraintTriple
    (selectBox,
     new LayoutConstraint(selectLabel, '\u0004', '\u0006', 6),
     new ComponentConstraints(topRow , '\n', 4),
     new ComponentConstraints(boxPair, '\n', 8));

  layout.addConstraint
    (addButton,
     new LayoutConstraint(selectBox, '\u0003', '\u0005', 5));

  layout.addConstraint
    (removeButton,
     new LayoutConstraint(addButton, '\u0004', '\u0006', 6));

  layout.addConstraintQuad
    (chosenBox,
     new LayoutConstraint(addButton, '\u0003', 6),
     new LayoutConstraint(selectBox, '\u0003', '\u0005'),
     new ComponentConstraints(topRow , '\n', 4),
     new ComponentConstraints(boxPair, '\n', 8));

  layout.addConstraintTriple
    (chosenLabel,
     new LayoutConstraint(selectLabel, '\u0003', '\u0005'),
     new LayoutConstraint(chosenBox, '\u0001', '\u0006'),
     new ComponentConstraints(topRow, '\n', 4));


  // all other layout
  layout.addConstraintTriple
    (gamesLabel,
     new LayoutConstraint(chosenBox, '\u0003', 6),
     new LayoutConstraint(chosenLabel, '\u0003', '\u0005'),
     new ComponentConstraints(leftColumn, '\n', 4));

  layout.addConstraint
    (gamesField,
     new LayoutConstraint( gamesLabel, '\u0003', '\u0005', 6));

  layout.addConstraintPair
    (ignoreMatchScoreBox,
     new LayoutConstraint(  gamesLabel, '\u0004', '\u0006'),
     new LayoutConstraint(  chosenBox, '\u0003', '\b'));

  layout.addConstraint
    (twoPlySearchBox,
     new LayoutConstraint(ignoreMatchScoreBox,
                          '\u0004',
                          '\u0006',
                          6));

  layout.addConstraint
    (truncatedBox,
     new LayoutConstraint(twoPlySearchBox,
                          '\u0004',
                          '\u0006',
                          6));

  layout.addConstraintPair
    (horizonLabel,
     new LayoutConstraint(truncatedBox,
                          '\u0004',
                          '\u0006',
                          6),
     new ComponentConstraints(leftColumn, '\n', 4));

  layout.addConstraintPair
    (horizonField,
     new LayoutConstraint( horizonLabel,
                           '\u0003',
                           '\u0005'),
     new LayoutConstraint(    gamesField, '\u0004', '\u0006'));

  layout.addConstraintPair
    (cubefulBox,
     new LayoutConstraint(horizonField,
                          '\u0004',
                          6),
     new LayoutConstraint(truncatedBox,
                          '\u0004',
                          '\u0006'));

  layout.addConstraintTriple
    (settlementLabel,
     new LayoutConstraint(horizonLabel,
                          '\u0004',
                          '\u0006'),
     new LayoutConstraint(cubefulBox,
                          '\u0004',
                          6),
     new ComponentConstraints(leftColumn, '\n', 4));

  layout.addConstraintPair
    (settlementField,
     new LayoutConstraint(settlementLabel,
                          '\u0003',
                          '\u0005'),
     new LayoutConstraint(horizonField,
                          '\u0004',
                          '\u0006'));

  layout.addConstraintTriple
    (seedLabel,
     new LayoutConstraint(cubefulBox,
                          '\u0004',
                          '\u0006'),
     new LayoutConstraint(settlementField,
                          '\u0004',
                          6),
     new ComponentConstraints(leftColumn, '\n', 4));

  layout.addConstraintPair
    (seedField,
     new LayoutConstraint(seedLabel,
                          '\u0003',
                          '\u0005'),
     new LayoutConstraint(settlementField,
                          '\u0004',
                          '\u0006'));

  // bottom line layout
  okButton= new Button(bundle.getString("OK"));
  cancelButton= new Button(bundle.getString("Cancel"));
  Component[] pairX= {okButton,cancelButton};

  layout.addConstraintPair
    (okButton,
     new LayoutConstraint(seedLabel,
                          '\u0004',
                          '\u0006',
                          18),
     new ComponentConstraints(pairX, '\n', 4));

  layout.addConstraintPair
    (cancelButton,
     new LayoutConstraint(okButton,
                          '\u0004',
                          '\u0006',
                          6),
     new ComponentConstraints(pairX, '\n', 4));

  okButton.setEnabled(false);
  addButton.setEnabled(false);
  removeButton.setEnabled(false);

  addWindowListener(new RolloutStartBoxCloseListener(this));
  selectBox.addListener(this);
  chosenBox.addListener(this);
  okButton.addActionListener(this);
  cancelButton.addActionListener(this);
  addButton.addActionListener(this);
  removeButton.addActionListener(this);
  twoPlySearchBox.addItemListener(this);
  truncatedBox.addItemListener(this);
  cubefulBox.addItemListener(this);
  updateEnabledStates();

  Component[] buttons= {selectBox, selectLabel, chosenLabel, okButton,
                        cancelButton, chosenBox, addButton, removeButton,
                        gamesField, gamesLabel, twoPlySearchBox, truncatedBox,
                        cubefulBox, varianceReductionBox, horizonField,
                        horizonLabel, seedField, seedLabel, settlementField,
                        settlementLabel, ignoreMatchScoreBox};
  PlatformStyle.applyFonts(buttons);
  pack();
}
// public methods ///////////////////////////////////////////////////////////

public void setVisible (boolean visible){
  if (visible)
    AwtUtil.centerOn (this, null);
  super.setVisible (visible);
}

public void updateEnabledStates(){
  varianceReductionBox.setEnabled(twoPlySearchBox.getState());
  if(cubefulBox.getState()){
    horizonField.setEnabled(false);
    truncatedBox.setEnabled(false);
    settlementField.setEnabled(true);
    ignoreMatchScoreBox.setEnabled(false);
  }else{
    truncatedBox.setEnabled(true);
    horizonField.setEnabled(truncatedBox.getState());
    settlementField.setEnabled(false);
    ignoreMatchScoreBox.setEnabled(true);
  }
    
  if(truncatedBox.getState()){
    settlementField.setEnabled(false);
    cubefulBox.setEnabled(false);
    horizonField.setEnabled(true);
  }else{
    horizonField.setEnabled(false);
    cubefulBox.setEnabled(true);
    settlementField.setEnabled(cubefulBox.getState());
  }    
}

// private methods ///////////////////////////////////////////////////////////

private void fillDirectory (String dir){
  log.debug ("fillSelect:"+ dir); //NOI18N
  Vector dirs= new Vector();
  Vector file= new Vector();

  File directory= new File(dir != null
                           ? dir
                           : System.getProperty("user.dir"));
  if(!directory.isDirectory()){
    log.warn("fillSelect:" + dir + " is not a directory!"); //NOI18N
    directory= new File(System.getProperty("user.dir"));
  }
  
  currentDir= directory;
  fileMap.clear();
  selectModel.clearItems();
  selectModel.addItem("..");
  String[] files= directory.list();
  // an unreadable directory yields no listing
  if (files == null)
    files= new String[0];
  for (int i= 0; i < files.length; i++) {
    File f= new File(directory, files[i]);
    try {
      if (isHiddenMethod != null) {
        Object obj = isHiddenMethod.invoke(f, NO_ARGS);
        if (! (obj instanceof Boolean) )
         log.error("hidden is not from type Boolean!" + obj);
        else {
          boolean isHidden = ( (Boolean) obj).booleanValue();
          if (isHidden) continue;
        }
      }
    } catch (Exception e) {
      log.error("invoked isHidden", e);
    } // end try-catch
    if (f.isDirectory())
      dirs.addElement(f);
    else
      file.addElement(f);
  }

  for (int j= 0; ( (rootFiles != null) && (j < rootFiles.length) ); j++) {
    String path= rootFiles[j].toString();
    fileMap.put(path, rootFiles[j]);
    selectModel.addItem(path);
  }
  for (Enumeration e= dirs.elements(); e.hasMoreElements(); ) {
    File f= (File)e.nextElement();
    String path= "/" + f.getName(); //NOI18N
    fileMap.put(path, f);
    selectModel.addItem(path);
  }
  for (Enumeration e= file.elements(); e.hasMoreElements(); ) {
    File f= (File)e.nextElement();
    if(!f.getName().toLowerCase().endsWith(".pos")) //NOI18N
      continue;
    String path= " " + f.getName(); //NOI18N
    fileMap.put(path, f);
    selectModel.addItem(path);
  }
  selectBox.reloadModel();
  refreshLayout();
}

public void itemStateChanged(ItemEvent event){
  Object src = event.getSource();
  if(src == twoPlySearchBox || src == truncatedBox || src == cubefulBox){
    updateEnabledStates();
  }else{
    if(event.getStateChange() == ItemEvent.DESELECTED){
      //do nothing
    }
  }
}

protected void dismiss (boolean state){
  this.state= state;
  if (state) {
    if(!validateInput()){
      return;
    }
    applySettings();
    try {
      byte lic= License.getInstance().checkStatus();
      // restricted licence states only allow a limited number of games
      if ( (lic < 3) || (lic == 17) ) {
        settings.setNoOfGames (RESTRICTED_COUNT);
        new MessageDialog (parent,
                           1,
                           bundle.getString ("restrictedRolloutCount"),
                           0);
      }
    } catch (Exception ex) {
      log.error ("Testing lic", ex);
      settings.setNoOfGames (RESTRICTED_COUNT);
    }
  }
  setVisible (false);
  dispose();
}

private boolean validateInput(){
  int horizon = horizonField.getIntValue();
  if(truncatedBox.getState() && horizon < 1){
    new MessageDialog(parent, MessageDialog.WARNING_TYPE,
                      bundle.getString("horizon_invalid"), 0);
    return false;
  }

  int games = gamesField.getIntValue();
  if(games < 1){
    new MessageDialog(parent, MessageDialog.WARNING_TYPE,
                      bundle.getString("noOfGames_invalid"), 0);
    return false;
  }

  double settlementLevel = settlementField.getValue();
  if(cubefulBox.getState() && (settlementLevel < .35 || settlementLevel > .7)){
    new MessageDialog(parent, MessageDialog.WARNING_TYPE,
                      bundle.getString("settlementLevel_invalid"), 0);
    return false;
  }
  return true;
}

private void applySettings(){
  settings.setHorizon           (horizonField.getIntValue());
  settings.setNoOfGames         (gamesField.getIntValue());
  settings.setPly               (twoPlySearchBox.getState() ? 2 : 1);
  settings.setSeed              (seedField.getIntValue());
  settings.setSettlementLevel   (settlementField.getValue());
  settings.setTruncated         (truncatedBox.getState());
  settings.setUseVarianceReduction(varianceReductionBox.getState());
  settings.setUseCube           (cubefulBox.getState());
  settings.setIgnoreMatchScore  (ignoreMatchScoreBox.getState());
}

public void actionPerformed (ActionEvent ae) {
  Object source= ae.getSource();

  if (source == addButton){
    String path= selectModel.get(selectBox.getSelectedIndex());
    chooseFile (path,
                (File)fileMap.get(path));
  }else if (source == okButton){
    dismiss (true);
  }else if (source == cancelButton){
    dismiss (false);
  }else if (source == removeButton){
    String path= chosenModel.get(chosenBox.getSelectedIndex());
    if (path == null) {
      log.warn("deselect chosen and no item selected?"); //NOI18N
      return;
    }
    File f= (File) chosenFiles.elementAt(chosenBox.getSelectedIndex());
    chosenModel.removeItem(path);
    chosenBox.reloadModel();
    if (f == null) {
      log.error(path+" could not be found in ht!"); //NOI18N
      return;
    }
    chosenFiles.removeElement(f);
    if(chosenFiles.size() == 0){
      removeButton.setEnabled(false);
      okButton.setEnabled(false);
    }
  }
}

public void chooseFile (String path, File f){
  if (f == null) {
    log.error ("chosen item not in ht??"); //NOI18N
    return;
  }
  if (chosenFiles.contains(f))
    return;
  chosenModel.addItem(path);
  chosenFiles.addElement(f);
  okButton.setEnabled (true);
  chosenBox.reloadModel();
  removeButton.setEnabled (true);
}

public boolean isAccepted(){
  return state;
}

public File[] getChosenFiles(){
  File[] files= new File[chosenFiles.size()];
  for (int i= 0; i < chosenFiles.size(); i++)
    files[i]= (File)chosenFiles.elementAt(i);
  return files;
}

public RolloutConfig getSettings(){
  return settings;
}

public void modeChanged (ModeEvent se){
  if (se.getSource () == selectBox) {
    int index = se.getValue ();
    String filename = selectModel.get(index);
    log.debug("se:" + se + " source:" + se.getSource()); //NOI18N
    // kind 3 opens the item, any other kind only selects it
    if (se.getKind () != 3) {
      File f = (File)fileMap.get(filename);
      if (f == null && !filename.equals(PARENT_DIR)) {
        log.error("selected item:" + filename + " not in Hashtab???"); //NOI18N
        return;
      }
      addButton.setEnabled( (f != null) && (!f.isDirectory()) );
    }else{
      File f;
      if (filename.equals(PARENT_DIR)){
        String dir= currentDir.getParent();
        if(dir == null){
          log.error(currentDir + " has no parent??"); //NOI18N
          dir= new File(currentDir.getAbsolutePath()).getParent();
          if(dir == null)
            return;
        } // end if
        f= new File(dir);
      }else{
        f= (File)fileMap.get(filename);
        if(f == null){
          log.error("actionPerformed:" + filename+" not in Hashtab???"+" source:" + se.getSource()); //NOI18N
          return;
        } // end if
      }
      if(f.isDirectory()){
        String dir= f.getAbsolutePath();
        lastDirectory.setDirectory(dir);
        fillDirectory( dir);
      }else{
        chooseFile(filename, f);
      } // end if-else
    } // end if-else
  } // end if
} // end method
// class methods //////////////////////////////////////////////////////////////

public static FileDialogState getLastDirectory(){
  return lastDirectory;
}
// private helpers //////////////////////////////////////////////////////////
private void refreshLayout() {
	AwtUtil.relayout(this);
}
// Kapselung des Datenmodells für die Listenelemente
//-------------------------------------------------------------------------------------------------------------------
static class PathList implements ListModel {
private int position;
private FVector items = new FVector();
//-------------------------------------------------------------------------------------------------------------------
void addItem(String s) {
  items.addElement(s);
}
//-------------------------------------------------------------------------------------------------------------------
void removeItem(String s) {
  if(!items.removeElement(s))
    log.warn("attempt to remove uncontrained object:" + s); //NOI18N
}
//-------------------------------------------------------------------------------------------------------------------
public int count() {
  return items.size();
}
//-------------------------------------------------------------------------------------------------------------------
void clearItems() {
  items.removeAllElements();
}
//-------------------------------------------------------------------------------------------------------------------
public String getFirst() {
  return get(0);
}
//-------------------------------------------------------------------------------------------------------------------
public String getLast() {
  return get(items.size()-1);
}
//-------------------------------------------------------------------------------------------------------------------
public String get(int i) {
  return (String) items.elementAt(i);
}
//-------------------------------------------------------------------------------------------------------------------
public String getNext() {
  position++;
  return get(position);
}
//-------------------------------------------------------------------------------------------------------------------
public String getPrevious() {
  position--;
  return get(position);
}
}
}
