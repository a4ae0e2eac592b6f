package zennenix.play;

import java.awt.event.WindowEvent;

class CloseListener extends java.awt.event.WindowAdapter {

    private final MatchDialog owner;

    CloseListener(MatchDialog own) {
        super();
        this.owner = own;
    }



    /**
     * catch window closing event and dismiss the dialog.
     */
    public void windowClosing(WindowEvent e) {
            // Closing the window dismisses with false, as OK does.
            owner.dismiss(false);
    }

}
