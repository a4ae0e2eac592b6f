/*
 * Default English strings for the board's dialogs and status line, served to ResourceBundle
 * lookups by key. The locale subclasses reuse the same keys; getBundle picks the best-matching one
 * and falls back to this bundle as parent for any key a subclass lacks.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {
    /**
     * Each row is a key followed by its text; spacing inside values such as "  OK  " or "  ML: "
     * is part of the returned text, so callers get it unchanged.
     */
    static final Object[][] contents = new String[][]
    {
	{ "Adjust ColorSet", 	"Zennenix: Adjust ColorSet: " },
	{ "Color", 		"Color" },	
	{ "Bitmap", 		"Bitmap" },
	{ "Background", 	"Background" },
	{ "Browse", 		"Browse" },
	{ "Board", 		"Board" },
	{ "Checker_Red", 	"Checker Red" },
	{ "Checker_Green", 	"Checker Green" },
	{ "Point_Red", 		"Point Red" },
	{ "Point_Green", 	"Point Green" },
	{ "OK", 		"  OK  " },
	{ "Cancel", 		"Cancel" },	
	{ "Choose_Gif", 	"Choose Gif" },

	{ "Score", 		"Score : " },
	{ "ML", 		"  ML: " },
	{ "P", 			"  P:" },
	{ "T", 			" T:" },
	{ "to_move", 		" to move" },
	{ "to_move_or_double",	" to move or double" },

	{ "Zennenix_Select", 	"Zennenix: Select ColorSet" },
	{ "Select_a_ColorSet", 	"Select a ColorSet" },
	{ "Or_enter_a_new_name","Or enter a new name" },

	{ "Zennenix_Customize", 	"Zennenix:Customize Checker Speed" },
	{ "Movement", 		"Movement" },
	{ "Constant", 		"Constant" },
	{ "Dynamic", 		"Dynamic" },
	{ "Very_Dynamic", 	"Very Dynamic" },
	{ "Delay_Time", 	"Delay Time" },
	{ "1msec", 		"1 msec" },
	{ "3msec", 		"3 msec" },
	{ "5msec", 		"5 msec" },
	{ "Pixel_Limits", 	"Pixel Limits" },
	{ "Max_Pixel_Slow", 	"Max Pixel Slow" },
	{ "Max_Pixel_Medium", 	"Max Pixel Medium" },
	{ "Absolute_Max_Pixel", "Max Frame" },
	
	{ "SelectTheme", 	"Select Theme" },
	{ "Select_a_Theme", 	"Select a Theme" }
	
	
    };

    /**
     * Returns the static array itself, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }
}
