/*
 * Holds the configuration for a two-player game: the descriptors of the green and red agents,
 * built from per-type templates, and options such as cube, Jacoby, Crawford, beaver, manual dice,
 * visibility, nackgammon and match play. Each setter changes a field and then notifies the
 * registered ActionListeners with an event whose command is that option's key. The configuration
 * is read from and written to the Settings store under the GameInfo group. It can be edited
 * through two lazily built PlayerPanels and committed with applyAgentPanels, and createPlayer
 * finally turns it into Agent objects.
 */
package zennenix.play;

import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import zennenix.Settings;
import fbut.d.FileUtils;
import fbut.text.PrintfFormat;
import org.log4j.Category;

public class GameInfo implements java.io.Serializable, Cloneable, ItemListener {
    static ResourceBundle bundle =
        ResourceBundle.getBundle("zennenix.play.Res");
    static Category log = Category.getInstance("GameInfo");

    /**
     * serialVersionUID is the Serialisation Version Number.
     * Remember to increase when serialisation of this class changes.
     * This number must match the one in the file otherwise a java.io.InvalidClassException is thrown.
     */
    static final long serialVersionUID = -754126917498850676L;

    private static final int SIDE_NEGATIVE = 0;
    private static final int SIDE_POSITIVE = 1;
    private static final String LOG_NAME = "GameInfo";
    public static final int SLOT_ZERO = 0;
    public static final int SLOT_ONE = 1;
    public static final int SLOT_TWO = 2;
    public static final int MAX_SLOT = 2;
    public static final int MIN_SLOT = 0;
        
    public static final String beginnerLabel = bundle.getString("Beginner");
    public static final String intermediateLabel =
        bundle.getString("Intermediate");
    public static final String advancedLabel = bundle.getString("Advanced");
    public static final String expertLabel = bundle.getString("Expert");

    public static final int POLICY_DEFENSIVE = 0;
    public static final int POLICY_NORMAL = 1;
    public static final int POLICY_AGGRESSIVE = 2;
    public static final int POLICY_UNUSED = 3;
    /**
     * Indexed by the POLICY_ constants 0 to 2. saveSettings writes these strings, and
     * parseCubePolicy reads back exactly these strings.
     */
    static String[] cubePolicyNames = {
        "Defensive", "Normal", "Aggressive" };
    public static final String humanType = "Human";
    public static final String pubevalType = "Pubeval";
    public static final String aiGammonType = "AIGammon";
    public static final String guruType = "Guru";
    public static final String tachiAiType = "TachiAI";
    public static final String networkType = "Network";
    public static final String useCubeKey = "UseCube";
    public static final String useJacobyKey = "UseJacoby";
    public static final String useCrawfordKey = "UseCrawford";
    public static final String useBeaverKey = "UseBeaver";
    public static final String useManualDiceKey = "UseManualDice";
    public static final String usePlayKey = "UsePlay";
    public static final String matchLengthKey = "MatchLength";
    public static final String matchPlayKey = "MatchPlay";
    public static final String isVisibleKey = "IsVisible";
    public static final String refreshKey = "Refresh";
    public static final String agentNameKey = "AgentName";
    public static final String agentPathKey = "AgentPath";
    public static final String agentAllKey = "AgentAll";
    public static final String nackGammonKey = "nackGammon";

    public static final int TYPE_HUMAN = 0;
    public static final int TYPE_PUBEVAL = 1;
    public static final int TYPE_AIGAMMON = 2;
    public static final int TYPE_GURU = 3;
    public static final int TYPE_TACHIAI = 4;
    public static final int TYPE_NETWORK = 5;

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    /**
     * Templates in TYPE_ constant order, so defaultAgents[TYPE_X] is the matching type.
     * Constructor arguments are type, manual dice, cube, bot and beaver. Slots receive clones or
     * copies of these objects, never the templates themselves.
     */
    private static AgentDescriptor[] defaultAgents = {
        new AgentDescriptor(humanType, true, true, false, false),
        new AgentDescriptor(pubevalType, true, false, true, true),
        new AgentDescriptor(aiGammonType, true, true, true, true),
        new AgentDescriptor(guruType, true, true, true, true),
        new AgentDescriptor(tachiAiType, true, true, true, false),
        new AgentDescriptor(networkType, false, true, false, false),
    };

    /**
     * Index 0 is the green side and index 1 the red side.
     */
    private AgentDescriptor[] agents = new AgentDescriptor[2];
    private boolean useCube;
    private boolean useJacoby;
    private boolean useCrawford;
    private boolean useBeaver;
    private boolean useManualDice;
    private boolean nackGammon;
    private boolean matchPlay;
    private int matchLength;
    private boolean isVisible;
    /**
     * Transient, like the listeners and saved values below, so serialization does not write them.
     */
    private transient PlayerPanel[] agentPanels = new PlayerPanel[2];
    private transient Vector listeners;
    private transient int savedRedValue;
    private transient int savedGreenValue;
    private transient boolean savedFlag;

    /**
     * Green starts as a human and red as TachiAI, each named with its localized colour. matchPlay
     * and matchLength keep the Java defaults false and 0.
     */
    public GameInfo() {
        listeners = new Vector(4, 4);
        agents[SLOT_ZERO] = (AgentDescriptor) defaultAgents[TYPE_HUMAN].clone();
        agents[SLOT_ZERO].agentName = bundle.getString("Green");
        agents[SLOT_ONE] = (AgentDescriptor) defaultAgents[TYPE_TACHIAI].clone();
        agents[SLOT_ONE].agentName = bundle.getString("Red");
        useCube = true;
        useJacoby = false;
        useCrawford = true;
        useBeaver = false;
        useManualDice = false;
        isVisible = true;
        nackGammon = false;
    }

    // Sides: -1 is green (slot 0), 1 is red (slot 1).
    private int toSide(int slot) {
        switch (slot) {
            case SLOT_ZERO: return -1;
            case SLOT_ONE: return 1;
            default:
                throw new IllegalArgumentException
                    ("type must be " + SLOT_ZERO + " or " +
                     SLOT_ONE + "; it was:" + slot);
        }
    }

    /**
     * The slot-taking accessors below pass their argument through here, so callers give the side
     * value -1 or 1 rather than an array index; for example, toSlot(-1) is index 0.
     */
    private int toSlot(int side) {
        switch (side) {
            case -1: return SLOT_ZERO;
            case 1: return SLOT_ONE;
            default:
                throw new IllegalArgumentException
                    ("type must be Board.RED or GREEN; it was:" + side);
        }
    }

    /**
     * Linear search of the templates by exact type name; returns null when none matches.
     */
    private AgentDescriptor findDescriptor(String agentType) {
        for (int i = 0; i < defaultAgents.length; i ++)
            if (defaultAgents[i].agentType.equals(agentType))
                return defaultAgents[i];
        return null;
    }
    
    /**
     * The option must be on and both agents' types must allow it. For example, a Pubeval template
     * disallows the cube, so a Pubeval opponent makes this false whatever useCube says.
     */
    public boolean isCubeAllowedForBoth() {
        return useCube && agents[SLOT_ZERO].allowsCube()
            && agents[SLOT_ONE].allowsCube();
    }

    public boolean useJacobyEnabled() {
        return useJacoby;
    }

    public boolean isNackGammon() {
        return nackGammon;
    }

    public boolean useCrawfordEnabled() {
        return useCrawford;
    }

    public boolean useBeaverEnabled() {
        return useBeaver;
    }

    public boolean isVisibleEnabled() {
        return isVisible;
    }

    /**
     * @return true, wenn manuelle Dice-Eingabe erlaubt ist.
     */
    public boolean isManualDiceAllowedForBoth() {
        // Same rule as for the cube: a Network agent's template disallows manual dice, so this is
        // false against it.
        return useManualDice && agents[SLOT_ZERO].allowsManualDice()
            && agents[SLOT_ONE].allowsManualDice();
    }

    public boolean isMatchPlay() {
        return matchPlay;	
    }

    public int getMatchLength() {
        return matchLength;
    }

    public void setUseCube(boolean UseCube) {
        this.useCube = UseCube;
        fireChanged(useCubeKey);
    }

    public void setUseJacoby(boolean UseJacoby) {
        this.useJacoby = UseJacoby;
        fireChanged(useJacobyKey);
    }

    public void setUseCrawford(boolean UseCrawford) {
        this.useCrawford = UseCrawford;
        fireChanged(useCrawfordKey);
    }

    public void setNackGammon(final boolean nackGammon) {
        this.nackGammon = nackGammon;
        fireChanged(nackGammonKey);
    }

    public void setUseBeaver(boolean useBeaver) {
        this.useBeaver = useBeaver;
        fireChanged(useBeaverKey);
    }

    /**
     * Hiding the board also switches manual dice off, which fires a second event.
     * setManualDice(false) does not call back here, so the recursion stops after one step.
     */
    public void setVisible(boolean visible) {
        this.isVisible = visible;
        fireChanged(isVisibleKey);
        if (! isVisible) {
            if(useManualDice) {
                setManualDice(false);
            }
        }
    }

    /**
     * Turning manual dice on while hidden calls setVisible(true). That call finds isVisible true
     * and does not call back, so the recursion stops.
     */
    public void setManualDice(boolean useManualDice) {
        this.useManualDice = useManualDice;
        fireChanged(useManualDiceKey);
        if (useManualDice && ! isVisible)
            setVisible(true);
    }

    public void setMatchPlay(boolean matchPlay) {
        this.matchPlay = matchPlay;
        fireChanged(matchPlayKey);
    }

    public void setMatchLength(int matchLength) {
        this.matchLength = matchLength;
        fireChanged(matchLengthKey);
    }

    /**
     * Restores what saveSettings wrote. With no red type stored, nothing changes. With red stored
     * but no green type, red is updated and the method returns before the options are read and
     * before any event fires. One refreshKey event is fired at the end rather than one per field.
     */
    public void loadSettings() {
        String agentType;
        agentType = Settings.getString(LOG_NAME, "red.type");
        if (agentType == null || agentType.equals(""))
            return;
        // TYPE_PUBEVAL has the value 1, which toSlot reads as the red side.
        setAgentType(TYPE_PUBEVAL, agentType);
        agents[SLOT_ONE].agentName =
            Settings.getString(LOG_NAME, "red.name");
        agents[SLOT_ONE].agentPath =
            Settings.getString(LOG_NAME, "red.path");
        agents[SLOT_ONE].twoPly =
            Settings.getBoolean(LOG_NAME, "red.twoPly");
        // A missing level defaults to 3. A missing or unknown cube policy makes parseCubePolicy
        // throw (a null string throws on equals), and the catch falls back to Normal.
        String numStr =
            Settings.getString(LOG_NAME, "red.level");
        agents[SLOT_ONE].level = (numStr == null) ? 3 :
            PrintfFormat.toInt(numStr);
        try {
            agents[SLOT_ONE].cubePolicy =
                parseCubePolicy
                (Settings.getString(LOG_NAME, "red.cubePolicy"));
        } catch (Exception ex) {
            agents[SLOT_ONE].cubePolicy = POLICY_NORMAL;
        }
        // Turns a null name or path from a missing key into an empty string, and clamps the policy
        // and a negative level.
        agents[SLOT_ONE].normalize();
        agentType = Settings.getString(LOG_NAME, "green.type");
        if (agentType == null || agentType.equals(""))
            return;
        setAgentType(-1, agentType);
        agents[SLOT_ZERO].agentName =
            Settings.getString(LOG_NAME, "green.name");
        agents[SLOT_ZERO].agentPath =
            Settings.getString(LOG_NAME, "green.path");
        agents[SLOT_ZERO].twoPly =
            Settings.getBoolean(LOG_NAME, "green.twoPly");
        numStr =
            Settings.getString(LOG_NAME, "green.level");
        agents[SLOT_ZERO].level = (numStr == null) ? 3 :
            PrintfFormat.toInt(numStr);
        try {
            agents[SLOT_ZERO].cubePolicy =
                parseCubePolicy
                (Settings.getString(LOG_NAME, "green.cubePolicy"));
        } catch (Exception ex) {
            agents[SLOT_ZERO].cubePolicy = POLICY_NORMAL;
        }
        agents[SLOT_ZERO].normalize();
        useCube = Settings.getBoolean(LOG_NAME, useCubeKey);
        useJacoby = Settings.getBoolean(LOG_NAME, useJacobyKey);
        useCrawford = Settings.getBoolean(LOG_NAME, useCrawfordKey);
        useBeaver = Settings.getBoolean(LOG_NAME, useBeaverKey);
        useManualDice = Settings.getBoolean(LOG_NAME, useManualDiceKey);
        // matchPlay is stored under usePlayKey, the same key saveSettings writes.
        matchPlay = Settings.getBoolean(LOG_NAME, usePlayKey);
        matchLength = PrintfFormat.toInt
            (Settings.getString(LOG_NAME, matchLengthKey));
        isVisible = Settings.getBoolean(LOG_NAME, isVisibleKey);
        nackGammon = Settings.getBoolean(LOG_NAME, nackGammonKey);
        fireChanged(refreshKey);
    }

    /**
     * Writes every option and both agents' type, name, path, twoPly, policy name and level, then
     * persists the configuration. Each cubePolicy must be 0 to 2 for the name lookup.
     */
    public void saveSettings() {
        Settings.putString(LOG_NAME, useCubeKey,
                                    String.valueOf(useCube));
        Settings.putString(LOG_NAME, useJacobyKey,
                                    String.valueOf(useJacoby));
        Settings.putString(LOG_NAME, useCrawfordKey,
                                    String.valueOf(useCrawford));
        Settings.putString(LOG_NAME, useBeaverKey,
                                    String.valueOf(useBeaver));
        Settings.putString(LOG_NAME, useManualDiceKey,
                                    String.valueOf(useManualDice));
        Settings.putString(LOG_NAME, usePlayKey,
                                    String.valueOf(matchPlay));
        Settings.putString(LOG_NAME, matchLengthKey,
                                    "" + matchLength);
        Settings.putString(LOG_NAME, isVisibleKey,
                                    String.valueOf(isVisible));
        Settings.putString(LOG_NAME, nackGammonKey,
                                    String.valueOf(nackGammon));
        Settings.putString(LOG_NAME, "red.type",
                                    agents[SLOT_ONE].agentType);
        Settings.putString(LOG_NAME, "red.name",
                                    agents[SLOT_ONE].agentName);
        Settings.putString(LOG_NAME, "red.path",
                                    agents[SLOT_ONE].agentPath);
        Settings.putString(LOG_NAME, "red.twoPly",
                                    String.valueOf(agents[SLOT_ONE].twoPly));
        Settings.putString(LOG_NAME, "red.cubePolicy",
                                    cubePolicyNames[agents[SLOT_ONE].cubePolicy]);
        Settings.putString(LOG_NAME, "red.level",
                                    String.valueOf(agents[SLOT_ONE].level));
        Settings.putString(LOG_NAME, "green.type",
                                    agents[SLOT_ZERO].agentType);
        Settings.putString(LOG_NAME, "green.name",
                                    agents[SLOT_ZERO].agentName);
        Settings.putString(LOG_NAME, "green.path",
                                    agents[SLOT_ZERO].agentPath);
        Settings.putString(LOG_NAME, "green.twoPly",
                                    String.valueOf(agents[SLOT_ZERO].twoPly));
        Settings.putString(LOG_NAME, "green.cubePolicy",
                                    cubePolicyNames[agents[SLOT_ZERO].cubePolicy]);
        Settings.putString(LOG_NAME, "green.level",
                                    String.valueOf(agents[SLOT_ZERO].level));
        Settings.saveConfig();
    }

    /**
     * Set the agent type for slot.
     * @param slot a <code>int</code> value
     * @param agentType a <code>String</code> value
     */
    public void setAgentType(int slot, String agentType) {
        // The type-dependent fields are reset from the template, so twoPly, cube policy and level
        // return to the template values, while the name and path stay. An unknown type falls back
        // to Human and is logged rather than throwing.
        int index = toSlot(slot);
        if (agentType.equals(humanType)) {
            agents[index].copyFrom(defaultAgents[TYPE_HUMAN]);
        } else if (agentType.equals(pubevalType)) {
            agents[index].copyFrom(defaultAgents[TYPE_PUBEVAL]);
        } else if (agentType.equals(aiGammonType)) {
            agents[index].copyFrom(defaultAgents[TYPE_AIGAMMON]);
        } else if (agentType.equals(tachiAiType)) {
            agents[index].copyFrom(defaultAgents[TYPE_TACHIAI]);
        } else if (agentType.equals(guruType)) {
            agents[index].copyFrom(defaultAgents[TYPE_GURU]);
        } else if (agentType.equals(networkType)) {
            agents[index].copyFrom(defaultAgents[TYPE_NETWORK]);
        } else {
            agents[index].copyFrom(defaultAgents[TYPE_HUMAN]);
            log.error("setAgentType: type not recognized:" + agentType);
        }
    }

    /**
     * Get the agent type for slot.
     * @param slot a <code>int</code> value
     * @return a <code>String</code> value
     */
    public String getAgentType(int slot) {
        int index = toSlot(slot);
        return agents[index].agentType;
    }

    /**
     * Get the twoPly mode for slot.
     * @param slot a <code>int</code> value
     * @return a <code>boolean</code> value
     */
    public boolean isTwoPly(int slot) {
        int index = toSlot(slot);
        return agents[index].twoPly;
    }


    /**
     * Get the Level
     * 
     */
    public int getAgentLevel(int slot) {
        int index = toSlot(slot);
        return agents[index].level;
    }

    public int getCubePolicy(int slot) {
        int index = toSlot(slot);
        return agents[index].cubePolicy;
    }

    /**
     * <code>true</code>, wenn der Agent ein Bot ist.
     * @param slot eine slot ID.
     * @return ein <code>boolean</code>.
     */
    public boolean isBot(int slot) {
        int index = toSlot(slot);
        return agents[index].isBot;
    }

    /**
     * type must be one of the template names; for any other name findDescriptor yields null. The
     * same holds for allowsCubeType and allowsManualDiceType.
     */
    public boolean isBotType(String type) {
        return findDescriptor(type).isBot;
    }
    
    /**
     * Ob der Cube erlaubt bzw. sinnvoll ist.
     *
     * @param slot
     * @return a <code>boolean</code> value
     */
    public boolean allowsCube(int slot) {
        int index = toSlot(slot);
        return agents[index].allowCube;
    }

    public boolean allowsCubeType(String type) {
        return findDescriptor(type).allowCube;
    }
    
    /**
     * Ob der Rechner manuelle Dice-Eingabe unterstuetzt, bzw. sinnvoll
     * ist.
     * @param slot
     * @return a <code>boolean</code> value
     */
    public boolean allowsManualDice(int slot) {
        int index = toSlot(slot);
        return agents[index].allowManualDice;
    }

    public boolean allowsManualDiceType(String type) {
        return findDescriptor(type).allowManualDice;
    }

    public void setAgentName(int slot, String name) {
        int index = toSlot(slot);
        agents[index].agentName = name;
        fireChanged(agentNameKey);
    }

    public String getAgentName(int slot) {
        int index = toSlot(slot);
        return (agents[index].agentName);
    }
    
    public void setAgentPath(int slot, String path) {
        int index = toSlot(slot);
        agents[index].agentPath = path;
        fireChanged(agentPathKey);
    }

    public String getAgentPath(int slot) {
        int index = toSlot(slot);
        return (agents[index].agentPath);
    }

    /**
     * Each side's panel is built once, with this object registered as listener on its type choice.
     * Every call then sets whether it is editable and reloads it from the current descriptor.
     */
    public Panel getAgentPanel(int slot, boolean editable) {
        int index = toSlot(slot);
        if (agentPanels[index] == null) {
            agentPanels[index] = new PlayerPanel();
            agentPanels[index].typeChoice.addItemListener(this);
        }
        agentPanels[index].setEditable(editable);
        agentPanels[index].load(agents[index]);
        agentPanels[index].updateControls();
        return agentPanels[index];
    }

    /**
     * Reads both panels, so it relies on both having been built by getAgentPanel. It only
     * refreshes the panel whose type choice changed; the descriptors stay untouched until
     * applyAgentPanels.
     */
    public void itemStateChanged(ItemEvent e) {
        int changed = -1;
        Object o = e.getSource();
        if (o == agentPanels[0].typeChoice)
            changed = 0;
        if (o == agentPanels[1].typeChoice)
            changed = 1;
        if (changed >= 0)
            agentPanels[changed].updateControls();
    }

    /**
     * Inverse of cubePolicyNames. Any other string, null included, throws, and callers turn that
     * into a default or a failed apply.
     */
    private int parseCubePolicy(String cubePolicy)
        throws Exception {
        if (cubePolicy.equals("Defensive"))
            return POLICY_DEFENSIVE;
        if (cubePolicy.equals("Normal"))
            return POLICY_NORMAL;
        if (cubePolicy.equals("Aggressive"))
            return POLICY_AGGRESSIVE;
        throw new Exception("Cube Strategy " + cubePolicy +
                            " not understood!");
    }

    /**
     * A network player is accepted only against a human, and that check throws before anything
     * changes. Each slot is then reset through setAgentType and given its trimmed name (empty
     * means the localized colour), search flag, policy and level.
     */
    public void applyAgentPanels() throws Exception {
        if ((agentPanels[0].agentKey().equals(GameInfo.networkType) &&
             ! agentPanels[1].agentKey().equals(GameInfo.humanType)) ||
            (agentPanels[1].agentKey().equals(GameInfo.networkType) &&
             ! agentPanels[0].agentKey().equals(GameInfo.humanType)))
            throw new Exception
                 (bundle.getString("NetworkPlayerCombination"));
        for (int slot = 0; slot <= SLOT_ONE; slot ++) {
            setAgentType((slot == 0) ? -1 : 1, 
                         agentPanels[slot].agentKey());
            agents[slot].agentName = agentPanels[slot].nameField.getText().trim();
            if (agents[slot].agentName.equals(""))
                agents[slot].agentName = toSide(slot) == -1
                    ? bundle.getString("Green")
                    : bundle.getString("Red");
            agents[slot].twoPly = agentPanels[slot].searchCheckbox.getState();
            // If this throws for red, green has already been updated and no event is fired.
            agents[slot].cubePolicy = parseCubePolicy
                (agentPanels[slot].cubePolicyKey());
            // The level is the choice's selected index, so the choice order must match the 0-based
            // levels that levelIndex maps.
            agents[slot].level = agentPanels[slot].levelChoice.getSelectedIndex();
        }
        // Two bots on a hidden board cannot use manual dice, and any human forces the board
        // visible. Both fields are set directly, so only the agentAllKey event reports these
        // changes.
        if (agents[SLOT_ZERO].isBot && agents[SLOT_ONE].isBot && ! isVisible)
            useManualDice = false;
        if (! agents[SLOT_ZERO].isBot || ! agents[SLOT_ONE].isBot)
            isVisible = true;
        fireChanged(agentAllKey);
    }

    public static Enumeration agentTypes() {
        return new AgentEnumeration(defaultAgents);
    }

    /**
     * Listeners tell changes apart by the event's action command, which is the key constant.
     */
    public void fireChanged(String what) {
        fireAction
            (new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                             what));
    }

    /**
     * Calls each listener synchronously on the calling thread, in registration order.
     */
    void fireAction(ActionEvent ae) {
        for (int i = 0; i < listeners.size(); i ++)
            ((ActionListener) listeners.elementAt(i))
                .actionPerformed(ae);
    }

    public void addActionListener(ActionListener al) {
        listeners.addElement(al);
    }

    public void removeActionListener(ActionListener al) {
        listeners.removeElement(al);
    }

    /**
     * Builds the runtime player for a side from its descriptor. Two-ply maps to search mode 2 and
     * otherwise 0, and levelIndex supplies the strength for TachiAI and Guru. Human, Pubeval and
     * Network use neither policy nor level.
     */
    public Agent createPlayer(int id, PlayHost board) {
        int i = toSlot(id);
        AgentDescriptor agent = agents[i];

        if (agent.agentType.equals(humanType)) {
            return new HumanPlayer(agent.agentName);
        } else if (agent.agentType.equals(pubevalType)) {
            return new ComputerAgent(agent.agentName, board);
        } else if (agent.agentType.equals(aiGammonType)) {
            ThreadedBot p = new AIGammonPlayer(agent.agentName, board);
            p.setCubeVariant(agent.cubePolicy);
            return p;
        } else if (agent.agentType.equals(tachiAiType)) {
            TachiAIBot p = new TachiAIBot(agent.agentName, board,
                                          agent.levelIndex());
            p.setSearchMode(agent.twoPly ? 2 : 0);
            p.setCubeVariant(agent.cubePolicy);
            // Read from the separate bebop settings group when the player is created, not stored
            // in this configuration.
            p.setUsingBebop(Settings.getBoolean("bebop", "usedByBot"));
            return p;
        } else if (agent.agentType.equals(guruType)) {
            GammonGuruPlayer p = new GammonGuruPlayer
                (agent.agentName, board, agent.levelIndex());
            p.setMoveSearchStyle(agent.twoPly ? 2 : 0);
            p.setCubeVariant(agent.cubePolicy);
            return p;
        } else if (agent.agentType.equals(networkType)) {
            return new RemotePlayer(agent.agentName);
        }
        // Reached only with a type outside the six templates.
        throw new RuntimeException
            ("illegal AgentDescriptor-type:" + agent.agentType);
    }
    
    /**
     * Deep-copies the two descriptors, so changing the clone's agents does not affect this object.
     * The panel array and the listener vector stay shared, and the remaining fields are copied by
     * value.
     */
    public Object clone() {
        try {
            GameInfo gc = (GameInfo) super.clone();
            gc.agents = new AgentDescriptor[2];
            for (int i = 0; i < 2; i ++)
                gc.agents[i] = (AgentDescriptor) agents[i].clone();
            return gc;
        } catch (CloneNotSupportedException ex) {
            log.error(LOG_NAME, ex);
            return null;
        }
    }

    /**
     * Takes only the game options: the agents and isVisible stay unchanged, and manual dice is
     * always switched off. One refreshKey event follows.
     */
    public void copyFromSmall(SmallGameInfo sgc) {
        useCube = sgc.useCube;
        useJacoby = sgc.useJacoby;
        useCrawford = sgc.useCrawford;
        useBeaver = sgc.useBeaver;
        useManualDice = false;
        matchPlay = sgc.matchPlay;
        matchLength = sgc.matchLength;
        nackGammon = sgc.nackGammon;
        fireChanged(refreshKey);
    }

    /**
     * Replaces both descriptors with clones of the other instance's descriptors. No event is
     * fired, so listeners are not told.
     */
    public void copyAgents(GameInfo gameConfig) {
        for (int i = 0; i < 2; i ++) {
            agents[i] = (AgentDescriptor) gameConfig.agents[i].clone();
        }
    }

    /**
     * Each agent line comes from AgentDescriptor.toString, which needs a cubePolicy from 0 to 2.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(200);
        sb.append("GameInfo _useCube:").append(useCube)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("GameInfo _useJacoby:").append(useJacoby)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("GameInfo _useCrawford:").append(useCrawford)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("GameInfo _useBeaver:").append(useBeaver)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("GameInfo _useManualDice:").append(useManualDice)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("GameInfo _matchPlay:").append(matchPlay)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("GameInfo _matchLength:").append(matchLength)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("GameInfo _nackGammon:").append(nackGammon)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("GameInfo agents[0]:").append(agents[0]).toString();
        sb.append("GameInfo agents[1]:").append(agents[1]).toString();
        return sb.toString();
    }

    /**
     * -1 selects green and any other value red. These values are transient, so neither
     * saveSettings nor serialization keeps them.
     */
    public int getStoredValue(final int slot) {
        return slot == -1 ? savedGreenValue : savedRedValue;
    }

    public void setStoredValue(final int slot, final int value) {
        if (slot == -1) {
            savedGreenValue = value;
        }
        else {
            savedRedValue = value;
        }
    }

    public boolean isSavedFlag() {
        return savedFlag;
    }

    public void setSavedFlag(final boolean value) {
        savedFlag = value;
    }
}
