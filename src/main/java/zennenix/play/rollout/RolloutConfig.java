/*
 * Holds the parameters of one rollout run and converts them to and from an XML element named
 * rolloutConfig whose attr children each carry a name and a value attribute. The XML constructor
 * walks those children, matches each name case-insensitively to a field and parses its value.
 * Unknown names are skipped, and names that are absent leave the field at its Java default of 0 or
 * false. toElement writes every field as one attr using names the constructor accepts. The getters
 * and setters expose the fields directly, except isIgnoreMatchScore, which also reports true
 * whenever useCube is set.
 */
package zennenix.play.rollout;

import zennenix.config.XmlAttributes;
import zennenix.config.XmlNames;

import electric.xml.Children;

import org.log4j.Category;

/**
 * Hold the values for a Rollout calculation:
 * <pre>
 * noOfGames: how many rollouts are done
 * ply:       how many more moves are to be calculated
 * truncated: truncated Rollouts
 * horizon:   truncation horizon
 * seed:      seed for roll generation
 * settlementLevel: how confident should we be in the rollout
 * useVarianceReduction: variance reduction
 * useCube:   use the cube in the rollouts (implies ignoreMatchScore)
 * ignoreMatchScore: calculate rollouts only for money play, even if the
 *            game is a match
 * </pre>
 */
public class RolloutConfig implements XmlNames
{
  /**
   * The fields are package-private, so classes in this package can read and write them without
   * going through the setters.
   */
  int noOfGames;
  int ply;
  boolean truncated;
  int horizon;
  double settlementLevel;
  int seed;
  boolean useVarianceReduction;
  boolean useCube;
  boolean ignoreMatchScore;
  public static final int MODE_FIRST = 1;
  public static final int MODE_SECOND = 2;
  private static Category logger =
    Category.getInstance("RolloutConfig");

  /**
   * Leaves every count, the seed and the settlement level at zero, and every flag false, until the
   * setters or direct field access fill them in.
   */
  public RolloutConfig()
  {
  }

  /**
   * Load from an xml representation
   */
  public RolloutConfig(final electric.xml.Element elem)
  {
    // The root name is compared case-insensitively, and any other element is rejected before any
    // field is touched.
    if (!"rolloutConfig".equalsIgnoreCase(elem.getName()))
      throw new IllegalArgumentException("elem must be rolloutConfig");

    // The children include non-element nodes such as text, which the instanceof check below skips.
    for (final Children i = elem.getChildren(); i.hasMoreElements();)
    {
      final Object o = i.next();

      if (o instanceof electric.xml.Element)
      {
        electric.xml.Element e = (electric.xml.Element)o;

        // Only elements named attr are read; any other child element is ignored.
        if ("attr".equalsIgnoreCase(e.getName()))
        {
          String name = XmlAttributes.getStringAttribute(e, "name",
            "attr must contain a value");

          // Each name selects one field and is matched case-insensitively, so name="PLY" value="2"
          // sets ply to 2. If a name appears twice, the later attr overwrites the earlier one, and
          // a name that matches no branch is dropped.
          if (name.equalsIgnoreCase("noOfGames"))
            noOfGames = XmlAttributes.getIntAttribute(e, "value",
                "Element must contain a value!");
          else if (name.equalsIgnoreCase("ply"))
            ply = XmlAttributes.getIntAttribute(e, "value",
                "Element must contain a value!");
          else if (name.equalsIgnoreCase("truncated"))
            truncated = XmlAttributes.getBooleanAttribute(e,
                "value", "Element must contain a value!");
          else if (name.equalsIgnoreCase("horizon"))
            horizon = XmlAttributes.getIntAttribute(e, "value",
                "Element must contain a value!");
          else if (name.equalsIgnoreCase("settlementLevel"))
            settlementLevel = XmlAttributes.getDoubleAttribute(e,
                "value", "Element must contain a value!");
          else if (name.equalsIgnoreCase("seed"))
            seed = XmlAttributes.getIntAttribute(e, "value",
                "Element must contain a value!");
          else if (name.equalsIgnoreCase("useVarianceReduction"))
            useVarianceReduction = XmlAttributes.getBooleanAttribute(e,
                "value", "Element must contain a value!");
          else if (name.equalsIgnoreCase("ignoreMatchScore"))
            ignoreMatchScore = XmlAttributes.getBooleanAttribute(e,
                "value", "Element must contain a value!");
          else if (name.equalsIgnoreCase("usecube"))
            useCube = XmlAttributes.getBooleanAttribute(e, "value",
                "Element must contain a value!");
        }
      }
    }
  }

  /**
   * @return xml representation
   */
  public electric.xml.Element toElement()
  {
    // The attr children are written in a fixed order, but the constructor matches them by name, so
    // their order does not matter when the element is read back.
    electric.xml.Element result = new electric.xml.Element("rolloutConfig");
    electric.xml.Element elem = result.addElement("attr");
    elem.setAttribute("name", "noOfGames");
    elem.setAttribute("value", String.valueOf(noOfGames));
    elem = result.addElement("attr");
    elem.setAttribute("name", "ply");
    elem.setAttribute("value", String.valueOf(ply));
    elem = result.addElement("attr");
    elem.setAttribute("name", "truncated");
    // Booleans are written with String.valueOf, which gives the text "true" or "false".
    elem.setAttribute("value", String.valueOf(truncated));
    elem = result.addElement("attr");
    elem.setAttribute("name", "horizon");
    elem.setAttribute("value", String.valueOf(horizon));
    elem = result.addElement("attr");
    elem.setAttribute("name", "settlementLevel");
    elem.setAttribute("value", String.valueOf(settlementLevel));
    elem = result.addElement("attr");
    elem.setAttribute("name", "seed");
    elem.setAttribute("value", String.valueOf(seed));
    elem = result.addElement("attr");
    elem.setAttribute("name", "useVarianceReduction");
    elem.setAttribute("value", String.valueOf(useVarianceReduction));
    elem = result.addElement("attr");
    // The cube flag is written as lowercase usecube; the constructor still reads it because its
    // name match ignores case.
    elem.setAttribute("name", "usecube");
    elem.setAttribute("value", String.valueOf(useCube));
    elem = result.addElement("attr");
    elem.setAttribute("name", "ignoreMatchScore");
    elem.setAttribute("value", String.valueOf(ignoreMatchScore));
    return result;
  }

  public int getHorizon()
  {
    return horizon;
  }

  public int getNoOfGames()
  {
    return noOfGames;
  }

  public int getPly()
  {
    return ply;
  }

  public int getSeed()
  {
    return seed;
  }

  public double getSettlementLevel()
  {
    return settlementLevel;
  }

  public boolean isTruncated()
  {
    return truncated;
  }

  public boolean isUseVarianceReduction()
  {
    return useVarianceReduction;
  }

  public void setHorizon(int horizon)
  {
    this.horizon = horizon;
  }

  public void setNoOfGames(int noOfGames)
  {
    this.noOfGames = noOfGames;
  }

  public void setPly(int ply)
  {
    this.ply = ply;
  }

  public void setSeed(int seed)
  {
    this.seed = seed;
  }

  public void setSettlementLevel(double settlementLevel)
  {
    this.settlementLevel = settlementLevel;
  }

  public void setTruncated(boolean truncated)
  {
    this.truncated = truncated;
  }

  public void setUseVarianceReduction(boolean varianceReduction)
  {
    this.useVarianceReduction = varianceReduction;
  }

  public boolean isUseCube()
  {
    return useCube;
  }

  public void setUseCube(boolean useCube)
  {
    this.useCube = useCube;
  }

  /**
   * The result is derived from two fields, so with ignoreMatchScore false and useCube true this
   * returns true, while the stored field, toElement and equals all still see false.
   */
  public boolean isIgnoreMatchScore()
  {
    // using the cube implies ignoring the match score
    return this.ignoreMatchScore || this.useCube;
  }

  /**
   * Only the raw flag is stored. While useCube is true, setting this to false does not change what
   * isIgnoreMatchScore returns.
   */
  public void setIgnoreMatchScore(boolean ignoreMatchScore)
  {
    this.ignoreMatchScore = ignoreMatchScore;
  }

  /**
   * equals returns true if o holds the same settings as this instance
   * @param o the RolloutConfig to compare with
   * @return true if the instance is just another representation of this
   *         one
   */
  public boolean equals(Object o)
  {
    // The instanceof test also returns false for null, before the identity shortcut is reached.
    if (!(o instanceof RolloutConfig))
      return false;
    if (o == this)
      return true;
    RolloutConfig cfg = (RolloutConfig)o;
    if (noOfGames != cfg.noOfGames)
      return false;
    if (ply != cfg.ply)
      return false;
    if (truncated != cfg.truncated)
      return false;
    if (horizon != cfg.horizon)
      return false;
    // Settlement levels count as equal within 0.001, so 0.5 and 0.5009 match but 0.5 and 0.502 do
    // not.
    if (Math.abs(settlementLevel - cfg.settlementLevel) > 0.001)
      return false;
    if (seed != cfg.seed)
      return false;
    if (useVarianceReduction != cfg.useVarianceReduction)
      return false;
    if (useCube != cfg.useCube)
      return false;
    // The raw flag is compared here, so two configs with useCube true but different
    // ignoreMatchScore values are unequal even though their isIgnoreMatchScore results agree.
    if (ignoreMatchScore != cfg.ignoreMatchScore)
      return false;
    return true;
  }
}
