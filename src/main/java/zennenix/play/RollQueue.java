/*
 * Blocking first-in-first-out queue of dice rolls shared between threads through this object's
 * monitor: put appends a roll and wakes one waiting thread, while get blocks until a roll exists
 * and removes the oldest.
 */
package zennenix.play;

import zennenix.Roll;

import java.util.Vector;

// queue of dice rolls

public class RollQueue {

	Vector rolls = new Vector(4);


	public synchronized void put(Roll r) {
		try {
		DiceMan.log.info("dm:put");
		rolls.addElement(r);
		notify();		
		} catch(IllegalMonitorStateException ex) { DiceMan.log.error(
		"append:".concat(String.valueOf(String.valueOf(Thread.currentThread().getName()))), ex); }
	};

    public synchronized Roll get() {

		Roll result = null;
		try {
		DiceMan.log.info("dm:get".concat(String.valueOf(String.valueOf(rolls.size()))));
		// A loop rather than an if rechecks emptiness after each wakeup, so a roll taken by
		// another getter sends this thread back to waiting.
		while (rolls.size()==0) {
			wait();
			DiceMan.log.info("wait for roll");
			}

		result = (Roll) rolls.elementAt(0);
		rolls.removeElementAt(0);
		} catch (InterruptedException ex) { DiceMan.log.error(
		"wfr:".concat(String.valueOf(String.valueOf(ex))));
		} catch(IllegalMonitorStateException ex) { DiceMan.log.error(
		"get:".concat(String.valueOf(String.valueOf(Thread.currentThread().getName()))), ex); }

		// Stays null when the wait was interrupted, so callers must handle a null roll.
		return result;
    };


    public synchronized int size() {
        return rolls.size();
    }





}
