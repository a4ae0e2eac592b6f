/*
 * Enumerates the agentType of each AgentDescriptor, passing over those whose allowsBeaver() is
 * true unless the license status is 63. The status is read once, in the constructor. If the
 * signature check fails, mode keeps its default of 1, so the filtering still applies.
 */
package zennenix.play;

import zennenix.hecke.License;

import java.security.SignatureException;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Little helper for filtering based on the current license state.
 */
class AgentEnumeration
	implements Enumeration {

	static ResourceBundle bundle =
			ResourceBundle.getBundle("zennenix.play.Res");

	AgentDescriptor[] agents;
	
	int mode = 1;

	int index = 0;
	
	AgentEnumeration(AgentDescriptor[] _agents) {
		this.agents = _agents;
		try {	
			mode = License.getInstance().checkStatus();
		} catch (SignatureException e) {
			GameInfo.log.error("AgentEnumeration", e);
		}
	}
		
	public boolean hasMoreElements() {
		// status 63 lists every agent
		if (mode == 63) {
			return index < agents.length;
		}
		while (index < agents.length) {
			if (! agents[index].allowsBeaver()) {
				return true;
			}
			index++;
		} 
		return false;
	}

	public Object nextElement() {
		// Repeats the skip so nextElement returns the next allowed entry whether or not
		// hasMoreElements ran first.
		while ((mode != 63)
		   && agents[index].allowsBeaver()) {
			index++;
		}
		return agents[index++].agentType;
	}
}
