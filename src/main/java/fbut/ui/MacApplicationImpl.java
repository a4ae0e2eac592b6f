/*
 * Concrete MacApplication that adds or changes no behavior.
 */
package fbut.ui;

public class MacApplicationImpl extends MacApplication
{}
