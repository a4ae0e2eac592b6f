package zennenix.gboard;

import java.util.EventObject;

/**
 * A change of the board's state; kind 1: whether the cube may be used, given by the flag.
 */
public class StateEvent extends EventObject {
    private int kind;
    private boolean flag;

    public StateEvent(Object source, int kind, boolean flag) {
        super(source);
        this.kind = kind;
        this.flag = flag;
    }

    public int getKind() {
        return kind;
    }

    public boolean getFlag() {
        return flag;
    }
}
