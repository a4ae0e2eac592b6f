/*
 * German counterpart of Res with the same keys, chosen by getBundle for a German locale; any key
 * missing here resolves to Res through the parent chain.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_de extends ListResourceBundle {
    /**
     * Keys must match Res exactly, because a misspelled key is simply absent here and the English
     * text shows instead of the German one.
     */
    static final Object[][] contents = new String[][]
    {
	{ "Adjust ColorSet", 	"Zennenix: Farbset einstellen: " },
	{ "Color", 		"Farbe" },	
	{ "Bitmap", 		"Bitmap" },
	{ "Background", 	"Hintergrund" },
	{ "Browse", 		"Einstellen" },
	{ "Board", 		"Brett" },
	{ "Checker_Red", 	"Steine Rot" },
	{ "Checker_Green", 	"Steine Grün" },
	{ "Point_Red", 		"Zacken Rot" },
	{ "Point_Green", 	"Zacken Grün" },
	{ "OK", 		"  OK  " },
	{ "Cancel", 		"Abbruch" },	
	{ "Choose_Gif", 	"Wähle Gif" },

	{ "Score", 		"Stand : " },
	{ "ML", 		"  ML: " },
	{ "P", 			"  P:" },
	{ "T", 			" T:" },
	{ "to_move", 		" am Zug" },
	{ "to_move_or_double",	" würfeln oder doppeln?" },

	{ "Zennenix_Select", 	"Zennenix: Auswahl Farb-Set" },
	{ "Select_a_ColorSet", 	"Wählen Sie ein Farb-Set" },
	{ "Or_enter_a_new_name","oder geben Sie einen neuen Namen ein" },

	{ "Zennenix_Customize", 	"Zennenix:Steingeschwindigkeit anpassen" },
	{ "Movement", 		"Bewegung" },
	{ "Constant", 		"Konstant" },
	{ "Dynamic", 		"Dynamisch" },
	{ "Very_Dynamic", 	"Sehr Dynamisch" },
	{ "Delay_Time", 	"Verzögerung" },
	{ "1msec", 		"1 msec" },
	{ "3msec", 		"3 msec" },
	{ "5msec", 		"5 msec" },
	{ "Pixel_Limits", 	"Pixel Grenzen" },
	{ "Max_Pixel_Slow", 	"Max Pixel Langsam" },
	{ "Max_Pixel_Medium", 	"Max Pixel Mittel" },
	{ "Absolute_Max_Pixel", "Max Anz Bilder" },
	
	{ "SelectTheme", 	"Themenauswahl" },
	{ "Select_a_Theme", 	"Wählen Sie ein Thema" }
    };

    /**
     * Hands ListResourceBundle the shared static table directly.
     */
    public Object[][] getContents() {
        return contents;
    }
}
