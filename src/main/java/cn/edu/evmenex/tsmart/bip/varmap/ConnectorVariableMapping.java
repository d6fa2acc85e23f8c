/*
 * Resolves a port variable used in a connector's code to the qualified name
 * componentName.variableName of the atom variable that the port exposes. The formal port is
 * matched by position to the connector's actual port, and the variable is matched by position to
 * the port type's variable parameters. Translating a plain Variable is not supported and throws.
 */
package cn.edu.evmenex.tsmart.bip.varmap;

import ujf.verimag.bip.Core.ActionLanguage.Expressions.DataReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.PortVariableReference;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.Variable;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;

public class ConnectorVariableMapping implements VariableMapping
{
	private Connector connector;
	public ConnectorVariableMapping(Connector connector)
	{
		this.connector = connector;
	}
	
	public String translate(DataReference data)
	{
		if( data instanceof PortVariableReference )
		{
			PortVariableReference pvr = (PortVariableReference)data;
			// The formal port's index among the connector type's port parameters selects the
			// actual port at the same index, so the two lists must share one order.
			int portIdx = connector.getType().getPortParameter().indexOf(pvr.getTargetPort().getTargetPort());
			assert portIdx >= 0;
			
			InstancePortReference ipr = (InstancePortReference)connector.getActualPort().get(portIdx);
			
			Component component = (Component)ipr.getTargetInstance().getTargetPart();
			
			int varIdx = ipr.getTargetPort().getType().getVariableParameter().indexOf(pvr.getTargetVariable());
			assert varIdx >= 0;
			
			InterfacePort port = (InterfacePort)ipr.getTargetPort();
			InternalPort ip = (InternalPort)port.getTarget().getTargetPort();
			
			// The variable's parameter position indexes the internal port's exposed variables, so
			// the second variable parameter picks the second exposed variable.
			Variable var = ip.getExposedVariable().get(varIdx);
			
			return component.getName() + "." + var.getName();
		}
		else
		{
			throw new RuntimeException("[TODO]: new DataReference type!");
		}
	}
	
    public String translate(Variable variable)
    {
    	throw new RuntimeException("not implemented!");
    }
}
