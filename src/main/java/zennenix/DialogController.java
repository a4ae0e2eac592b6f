package zennenix;

import fbut.ui.ValidatedField;
import fbut.ui.Validator;

/**
 * Watches the input fields of the doubling strategy box: a typed key makes the shown results
 * stale, so they are cleared.
 */
class DialogController implements Validator {
   private final DoublingStrategyDialog dialog;

   DialogController(DoublingStrategyDialog dialog) {
      this.dialog = dialog;
   }

   public boolean validate(ValidatedField field) {
      dialog.clearResults();
      return true;
   }
}
