package zennenix;

import org.log4j.Category;

class GameFilter
    extends MoveFilter
{
    private static Category logger = 
        Category.getInstance ("GameFilter");

    /**
     * Accepts every move.
     * @return boolean always true
     * @param moveNumber move is described by the move number
     */
    boolean accepts (int moveNumber)
    {
        // Every move number is accepted.
        return (true);
    } // of accepts

    boolean acceptsMatch (Match match)
    {
        // It still returns true, so a caller that reaches this keeps every match.
        logger.error 
            ("Gamefilter.isInSet(Match) Should not be called!");
        return (true);
    }

} // of GameFilter
