/*
 * Stand-in for the electric.xml parser API (see Child). The program imports it and calls
 * no member.
 */
package electric.xml;

public class Nodes {
}
