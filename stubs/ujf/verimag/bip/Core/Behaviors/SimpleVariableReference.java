/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import ujf.verimag.bip.Core.ActionLanguage.Expressions.VariableReference;

/**
 * A reference to a variable of the enclosing type (a data variable or a parameter).
 */
public class SimpleVariableReference extends VariableReference {
}
