package zennenix.gboard;

/**
 * The red checker without a theme: drawn in the red checker colour of the colour set.
 */
class NoThemeBackGround extends BoardImageBase
{
    String colorName()
    {
        return ColorSet.CHECKERRED;
    }
}
