/*
 * Splits a BIP module's types into its atom types and its single compound type. The split happens
 * once, in the constructor, and the getters return the results.
 */
package cn.edu.evmenex.tsmart.bip;

import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Modules.Module;

public class CleanModel {
	private Module top;

	private List<AtomType> subModuleDefs;

	private CompoundType main;

	public CleanModel(Module top) {
		this.top = top;
		preprocess();
	}

	/**
	 * Atom types keep module order. The first compound type becomes main and a second one throws.
	 * Other BipType kinds are ignored, and main stays null if none is found.
	 */
	private void preprocess() {
		this.subModuleDefs = new ArrayList<AtomType>();
		for (BipType type : this.top.getBipType()) {
			if (type instanceof AtomType) {
				this.subModuleDefs.add((AtomType) type);
			} else if (type instanceof CompoundType) {
				if (this.main == null) {
					this.main = (CompoundType) type;
				} else {
					throw new RuntimeException("Multiple compound type!");
				}
			}
		}
	}

	public Module getTop() {
		return top;
	}

	public CompoundType getMain() {
		return main;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller show up in this model.
	 */
	public List<AtomType> getAtomType() {
		return subModuleDefs;
	}
}
