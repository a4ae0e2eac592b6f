/*
 * Danish translations keyed like Res, loaded by getBundle for a locale whose language matches the
 * dk suffix. SelectTheme and Select_a_Theme are absent, so those lookups fall back to the English
 * text in Res.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_dk extends ListResourceBundle {
    /**
     * Values such as "1 msek" change only the displayed text; the keys stay English, so code looks
     * them up the same way for every locale.
     */
    static final Object[][] contents = new String[][]
    {
	{ "Adjust ColorSet", 	"Zennenix: Tilpas farver: " },
	{ "Color", 		"Farver" },	
	{ "Bitmap", 		"Billede" },
	{ "Background", 	"Baggrund" },
	{ "Browse", 		"Søg" },
	{ "Board", 		"Bræt" },
	{ "Checker_Red", 	"Røde brikker" },
	{ "Checker_Green", 	"Grønne brikker" },
	{ "Point_Red", 		"Rød spids" },
	{ "Point_Green", 	"Grøn spids" },
	{ "OK", 		"  OK  " },
	{ "Cancel", 		"Annuller" },	
	{ "Choose_Gif", 	"Vælg Gif" },

	{ "Score", 		"Score : " },
	{ "ML", 		"  ML: " },
	{ "P", 			"  P:" },
	{ "T", 			" T:" },
	{ "to_move", 		" skal trække" },
	{ "to_move_or_double",	" skal trække eller dobble" },

	{ "Zennenix_Select", 	"Zennenix: Vælg farvesæt" },
	{ "Select_a_ColorSet", 	"Vælg et farvesæt" },
	{ "Or_enter_a_new_name","Eller indtast et nyt navn" },

	{ "Zennenix_Customize", 	"Zennenix: Tilpas brik-hastighed" },
	{ "Movement", 		"Bevægelse" },
	{ "Constant", 		"Konstant" },
	{ "Dynamic", 		"Dynamisk" },
	{ "Very_Dynamic", 	"Meget Dynamisk" },
	{ "Delay_Time", 	"Pause" },
	{ "1msec", 		"1 msek" },
	{ "3msec", 		"3 msek" },
	{ "5msec", 		"5 msek" },
	{ "Pixel_Limits", 	"Pixel-grænser" },
	{ "Max_Pixel_Slow", 	"Max Pixel Langsom" },
	{ "Max_Pixel_Medium", 	"Max Pixel Medium" },
	{ "Absolute_Max_Pixel", "Max Frame" }
    };

    /**
     * Returns the static table itself.
     */
    public Object[][] getContents() {
        return contents;
    }
}
