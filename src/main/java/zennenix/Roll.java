/*
 * Holds a roll's red and green values and its player number, with a text form, a cloned copy, and
 * copyFrom for overwriting an existing roll's fields.
 */
package zennenix;

import java.io.Serializable;

/**
 *
 * a roll with its red and green values and the player.
 *
 */
public class Roll implements Cloneable, Serializable
{
	public int	red, green;
	public int	player;

	public String toString()
	{
		StringBuffer b = new StringBuffer(50);
		b.append("player:");
		b.append(player);
		b.append(" (");
		b.append(red);
		b.append("/");
		b.append(green);
		b.append(")");
		return b.toString();
	}
	public Object clone()
	{
		Roll r = null;
		try {
			// Roll implements Cloneable and holds only int fields, so the inherited field copy
			// duplicates every value.
			r = (Roll)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println("Clone of Roll failed");
		};
		return r;
	}
	public void copyFrom(Roll src)
	{
		red = src.red;
		green = src.green;
		player = src.player;
	}
}
