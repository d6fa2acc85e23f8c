/*
 * Contract for turning a data reference or a variable into a qualified name string.
 */
package cn.edu.evmenex.tsmart.bip.varmap;

import ujf.verimag.bip.Core.ActionLanguage.Expressions.DataReference;
import ujf.verimag.bip.Core.Behaviors.Variable;

public interface VariableMapping
{
	String translate(DataReference data);
	String translate(Variable variable);
}
