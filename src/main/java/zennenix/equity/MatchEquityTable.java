package zennenix.equity;

/**
 * A fixed match equity table of one of four types (1 to 4), 25 points each way. Each type
 * is computed once, like the dynamic table, at its own fixed gammon rate.
 */
public class MatchEquityTable extends BearoffDatabase {
    /** the gammon rate of each type, by type: Woolsey, Friedman, Szabo 26%, Jacobs */
    private static final double[] GAMMON_RATES = { 0, 0.20, 0.18, 0.26, 0.22 };
    private static final DynamicMatchEquity[] TABLES = new DynamicMatchEquity[5];

    private int type;
    private DynamicMatchEquity table;

    public MatchEquityTable() {
        setTable(TYPE_ONE);
    }

    public static MatchEquityTable create(int type) {
        MatchEquityTable t = new MatchEquityTable();
        t.setTable(type);
        return t;
    }

    public int getTableType() {
        return type;
    }

    /** Switches this table to another of the four types. */
    public void setTable(int type) {
        if (type < TYPE_ONE || type > TYPE_FOUR)
            throw new IllegalArgumentException("table type " + type);
        synchronized (TABLES) {
            if (TABLES[type] == null)
                TABLES[type] = new DynamicMatchEquity(TYPE_TWENTY_FIVE, GAMMON_RATES[type]);
        }
        this.type = type;
        table = TABLES[type];
    }

    public double probability(int my, int your) {
        return table.probability(my, your);
    }

    public double lookup(int my, int your) {
        return table.lookup(my, your);
    }

    public double getBaseValue(int value) {
        return table.getBaseValue(value);
    }

    public int getSize() {
        return table.getSize();
    }
}
