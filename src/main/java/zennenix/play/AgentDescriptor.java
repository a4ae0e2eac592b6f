/*
 * Holds one player's configuration: its type name, what that type permits (manual dice, doubling
 * cube, beaver), whether it is a bot, and its name, path, two-ply search flag, cube policy and
 * strength level. The constructor fills defaults, copyFrom overwrites the type-dependent fields
 * from a template, normalize repairs values loaded from elsewhere, and levelIndex turns the stored
 * level into a per-type index.
 */
package zennenix.play;

import fbut.d.FileUtils;

class AgentDescriptor implements Cloneable, java.io.Serializable {
    /**
     * serialVersionUID is the Serialisation Version Number.
     * Remember to increase when serialisation of this class changes.
     * This number must match the one in the file otherwise a java.io.InvalidClassException is thrown.
     */
    static final long serialVersionUID = 1205982835585602731L;

    static final int SERIAL_HASH = 64507;

    String agentType;
    boolean allowManualDice;
    boolean allowCube;
    String agentName;
    boolean twoPly;
    int cubePolicy;
    int level;
    String agentPath;
    /**
     * <code>true</code>, wenn der Agent ein Bot ist.
     */
    boolean isBot;
    boolean allowBeaver;

    /**
     * Name and path start empty, twoPly off, cube policy Normal and level 3. Because copyFrom
     * takes twoPly, policy and level from a template, a slot whose type is set from one of these
     * templates gets these same values back.
     */
    public AgentDescriptor(String type, boolean manDice, 
                           boolean cube, boolean bot, boolean beaver) {
        agentType = type;
        allowManualDice = manDice;
        allowCube = cube;
        allowBeaver = beaver;
        agentPath = "";
        agentName = "";
        isBot = bot;
        twoPly = false;
        cubePolicy = GameInfo.POLICY_NORMAL;
        level = 3;
    }

    public boolean allowsCube() {
        return allowCube;
    }

    public boolean allowsBeaver() {
        return allowBeaver;
    }

    public boolean allowsManualDice() {
        return allowManualDice;
    }

    /**
     * Copies the type, the manual-dice and cube flags, twoPly, cubePolicy, level and isBot.
     * agentName, agentPath and allowBeaver keep their current values.
     */
    public void copyFrom(AgentDescriptor ad) {
        agentType = ad.agentType;
        allowManualDice = ad.allowManualDice;
        allowCube = ad.allowCube;
        twoPly = ad.twoPly;
        cubePolicy = ad.cubePolicy;
        level = ad.level;
        isBot = ad.isBot;
    }

    /**
     * Object.clone copies every field, so the clone shares the immutable String references. Null
     * is returned only when cloning fails.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            GameInfo.log.error("AgentDescriptor", ex);
            return null;
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(200);
        sb.append("AgentDescriptor type:").append(agentType)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("_allowManualDice:").append(allowManualDice)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("_allowCube:").append(allowCube)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("name:").append(agentName)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("twoPly:").append(twoPly)
            .append(FileUtils.getLineSeparator()).toString();
        // cubePolicyNames has three entries, so cubePolicy must be 0 to 2 here; normalize brings
        // it into that range.
        sb.append("cubePolicy:")
            .append(GameInfo.cubePolicyNames[cubePolicy])
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("level:").append(level)
            .append(FileUtils.getLineSeparator()).toString();
        sb.append("isBot:").append(isBot)
            .append(FileUtils.getLineSeparator()).toString();
        return sb.toString();
    }

    /**
     * Guru levels are shifted up by one and TachiAI levels are kept, each capped at a top index.
     * Level 0 gives 1 for Guru and 0 for TachiAI, while the default level 3, or any value other
     * than 0, 1 or 2, gives 4 and 3. Other types return -1.
     */
    public int levelIndex() {
        if (agentType.equals(GameInfo.guruType)) {
            if (level == 0) {
                return 1;
            } else if (level == 1) {
                return 2;
            } else if (level == 2) {
                return 3;
            } else {
                return 4;
            }
        } else if (agentType.equals(GameInfo.tachiAiType)) {
            if (level == 0) {
                return 0;
            } else if (level == 1) {
                return 1;
            } else if (level == 2) {
                return 2;
            } else {
                return 3;
            }
        } else
            return -1; // no levels
    }
    
    /**
     * A null name or path becomes empty, a policy outside 0..2 becomes Normal, and a negative
     * level becomes 3. Levels above 3 are kept, and levelIndex maps them to its top index.
     */
    public void normalize() {
        if (agentName == null)
            agentName = "";
        if (cubePolicy < 0 || cubePolicy > 2)
            cubePolicy = GameInfo.POLICY_NORMAL;
        if (level < 0)
            level = 3;
        if (agentPath == null)
            agentPath = "";
    }
}
