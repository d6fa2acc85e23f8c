/*
 * Turns variable references inside one component's code into qualified names of the form
 * componentName.variableName. Only simple variable references are handled; any other data
 * reference type raises a RuntimeException.
 */
package cn.edu.evmenex.tsmart.bip.varmap;

import ujf.verimag.bip.Core.ActionLanguage.Expressions.DataReference;
import ujf.verimag.bip.Core.Behaviors.SimpleVariableReference;
import ujf.verimag.bip.Core.Behaviors.Variable;
import ujf.verimag.bip.Core.Interactions.Component;

public class ComponentVariableMapping implements VariableMapping
{
	private Component component;
	
	public ComponentVariableMapping(Component component)
	{
		this.component = component;
	}
	
	public String translate(DataReference data)
	{
		if( data instanceof SimpleVariableReference )
		{
			SimpleVariableReference svr = (SimpleVariableReference)data;
			return translate(svr.getTargetVariable());
		}
		else
		{
			throw new RuntimeException("not implemented!");
		}
	}
	
	public String translate(Variable variable)
	{
		// For example, variable x in component c1 yields "c1.x".
		return component.getName() + "." + variable.getName();
	}
}
