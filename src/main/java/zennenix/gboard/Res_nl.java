/*
 * Dutch translations keyed like Res; getBundle uses them for Dutch locales. The theme keys are not
 * present, so their lookups fall through to the English text of the parent Res bundle.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_nl extends ListResourceBundle {
    /**
     * A key missing here causes no error at lookup time as long as Res defines it; only a key
     * absent from both raises MissingResourceException.
     */
    static final Object[][] contents = new String[][]
    {
	{ "Adjust ColorSet", "Zennenix: Kleurenset aanpassen: " },
	{ "Color", "Kleur" },	
	{ "Bitmap", "Bitmap" },
	{ "Background", "Achtergrond" },
	{ "Browse", "Instellen" },
	{ "Board", "Speelbord" },
	{ "Checker_Red", "Steen rood" },
	{ "Checker_Green", "Steen groen" },
	{ "Point_Red", "Punt rood" },
	{ "Point_Green", "Punt groen" },
	{ "OK", "  OK  " },
	{ "Cancel", "Annuleren" },	
	{ "Choose_Gif", "Kies GIF" },

	{ "Score", "Score : " },
	{ "ML", "  ML: " },
	{ "P", "  P:" },
	{ "T", " T:" },
	{ "to_move", " aan zet" },
	{ "to_move_or_double", " zetten of verdubbelen?" },

	{ "Zennenix_Select", "Zennenix: Kleurenset kiezen" },
	{ "Select_a_ColorSet", "Kies een kleurenset" },
	{ "Or_enter_a_new_name","of voer een nieuwe naam in" },

	{ "Zennenix_Customize", "Zennenix: Steensnelheid aanpassen" },
	{ "Movement", "Beweging" },
	{ "Constant", "Constant" },
	{ "Dynamic", "Dynamisch" },
	{ "Very_Dynamic", "Zeer dynamisch" },
	{ "Delay_Time", "Vertraging" },
	{ "1msec", "1 msec" },
	{ "3msec", "3 msec" },
	{ "5msec", "5 msec" },
	{ "Pixel_Limits", "Pixel grenzen" },
	{ "Max_Pixel_Slow", "Max pixel langzaam" },
	{ "Max_Pixel_Medium", "Max pixel gemiddeld" },
	{ "Absolute_Max_Pixel", "Max aantal beelden" }
	
    };

    /**
     * Returns the static table itself.
     */
    public Object[][] getContents() {
        return contents;
    }
}
