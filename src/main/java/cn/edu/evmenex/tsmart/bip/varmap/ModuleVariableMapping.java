/*
 * Qualifies a variable with the top module's name, giving moduleName.variableName. Translating a
 * data reference is not supported here and always throws a RuntimeException.
 */
package cn.edu.evmenex.tsmart.bip.varmap;

import ujf.verimag.bip.Core.ActionLanguage.Expressions.DataReference;
import ujf.verimag.bip.Core.Behaviors.Variable;
import ujf.verimag.bip.Core.Modules.Module;

public class ModuleVariableMapping implements VariableMapping
{
	private Module top;
	
	public ModuleVariableMapping(Module top)
	{
		this.top = top;
	}
	
	public String translate(DataReference data)
	{
		throw new RuntimeException("not checked");
	}
	
	public String translate(Variable variable)
	{
		return top.getName() + "." + variable.getName();
	}
}
