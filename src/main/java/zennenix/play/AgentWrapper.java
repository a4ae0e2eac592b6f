/*
 * Runs as a TachiAIBot built with argument 3. getAgent() returns the wrapped agent, and the
 * wrapper reports itself as neither human nor computer.
 */
package zennenix.play;

/**
 * Wraps another agent.
 */
public class AgentWrapper extends TachiAIBot {

    Agent agent;

    public AgentWrapper(String name, PlayHost host, Agent agent) {
        super(name, host, 3);
        this.agent = agent;
    }

    public Agent getAgent() {
        return agent;
    }

    protected boolean isHuman() {
        return false;
    }

    protected boolean isComputer() {
        return false;
    }

}
