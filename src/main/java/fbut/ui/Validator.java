package fbut.ui;

/**
 * Decides whether a ValidatedField takes a typed key.
 */
public interface Validator {
  boolean validate(ValidatedField field);
}
