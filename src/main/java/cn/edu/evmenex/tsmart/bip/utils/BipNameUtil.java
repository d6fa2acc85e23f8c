/*
 * Builds the fixed names used for generated data structures, variables and actions, and a readable
 * label for a connector. Names are formed by plain concatenation, so their uniqueness depends on
 * the connector names, transition ids and module names passed in.
 */
package cn.edu.evmenex.tsmart.bip.utils;

import cn.edu.evmenex.tsmart.bip.summary.ConnectorInstance;
import cn.edu.evmenex.tsmart.bip.summary.TransitionInstance;

import java.util.Iterator;

import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;

public class BipNameUtil {

	public static String moduleDataStructureName(String moduleName) {
		return moduleName+"Data";
	}
	
	/**
	 * get a human readable representation of connector 
	 * @param conn
	 * @return representation
	 */
	public static String getConnectorShortRepr(Connector conn) {
		// Produces name(part.port, ...); for example, connector c over port p of parts A and B
		// gives "c(A.p, B.p)". Each actual port is cast to InstancePortReference, so any other
		// kind throws ClassCastException.
		StringBuilder sb = new StringBuilder(conn.getName());
		sb.append('(');
		for(Iterator<ActualPortParameter> iter=conn.getActualPort().iterator();iter.hasNext();) {
			ActualPortParameter app = iter.next();
			InstancePortReference ipr = (InstancePortReference)app;
			sb.append(ipr.getTargetInstance().getTargetPart().getName());
			sb.append('.');
			sb.append(ipr.getTargetPort().getName());
			// The separator is added only when another port follows, so there is no trailing
			// comma, and a connector with no ports yields "c()".
			if(iter.hasNext())
				sb.append(", ");
		}
		sb.append(')');
		return sb.toString();
	}
	
	/**
	 * @param owner
	 * @return name of the connector's action
	 */
	public static String getConnectorActionName(ConnectorInstance owner) {
		return owner.connector.getName()+"_action";
	}
	
	/**
	 * @param ti
	 * @return action name for this transition
	 */
	public static String getTransitionActionName(TransitionInstance ti) {
		// Uses the transition's id; for example, id 3 gives "t3_action".
		return "t"+ti.id+"_action";
	}
	
	public static String topDataStructureName() {
		return "_TopComponentData";
	}

	public static String topDataVariableName() {
		return "_top_data";
	}
	
}
