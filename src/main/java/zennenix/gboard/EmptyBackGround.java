package zennenix.gboard;

/**
 * The green checker without a theme: drawn in the green checker colour of the colour set.
 */
class EmptyBackGround extends BoardImageBase
{
    String colorName()
    {
        return ColorSet.CHECKERGREEN;
    }
}
