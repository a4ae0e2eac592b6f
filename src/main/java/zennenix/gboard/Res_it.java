/*
 * Italian version of Res with the same keys, including the theme keys; getBundle uses it for
 * Italian locales and falls back to Res for anything missing.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_it extends ListResourceBundle {
    /**
     * Unlike the other bundles, the values for ML, P and T are spelled out differently (LP, Pip,
     * Thorpe), so these labels are longer than in the other languages.
     */
    static final Object[][] contents = new String[][]
    {
	{ "Adjust ColorSet", "Zennenix: Regolazione set di colori: " },
	{ "Color", "Colore" },	
	{ "Bitmap", "Bitmap" },
	{ "Background", "Sottofondo" },
	{ "Browse", "Sfoglia" },
	{ "Board", "Tavola" },
	{ "Checker_Red", "Pedina rossa" },
	{ "Checker_Green", "Pedina verde" },
	{ "Point_Red", "Casella rossa" },
	{ "Point_Green", "Casella verde" },
	{ "OK", "  OK  " },
	{ "Cancel", "Annulla" },	
	{ "Choose_Gif", "Scegli Gif" },

	{ "Score", "Punteggio : " },
	{ "ML", "  LP: " },
	{ "P", "  Pip:" },
	{ "T", " Thorpe:" },
	{ "to_move", " deve muovere" },
	{ "to_move_or_double", " deve muovere o raddoppiare" },

	{ "Zennenix_Select", "Zennenix: Selezione set di colori" },
	{ "Select_a_ColorSet", "Selezionare set di colori" },
	{ "Or_enter_a_new_name","oppure immettere nuovo nome" },

	{ "Zennenix_Customize", "Zennenix:Regolazione velocità pedine" },
	{ "Movement", "Movimento" },
	{ "Constant", "Costante" },
	{ "Dynamic", "Dinamico" },
	{ "Very_Dynamic", "Molto dinamico" },
	{ "Delay_Time", "Ritardo" },
	{ "1msec", "1 msec" },
	{ "3msec", "3 msec" },
	{ "5msec", "5 msec" },
	{ "Pixel_Limits", "Limiti Pixel" },
	{ "Max_Pixel_Slow", "Max Pixel lento" },
	{ "Max_Pixel_Medium", "Max Pixel Medio" },
	{ "Absolute_Max_Pixel", "Max immagini" },
	
	{ "SelectTheme", "Selezione tema" },
	{ "Select_a_Theme", "Seleziona un tema" }	
	
    };

    /**
     * Returns the static table itself.
     */
    public Object[][] getContents() {
        return contents;
    }
}
