/*
 * Builds a ModelSummary from a model whose main compound holds only atomic components, in three
 * passes. The first pass records atomic components with their places, ports and transitions. The
 * second records connectors, each also registered as an interaction. The third records priority
 * rules that link two connector instances. The connector pass must come before the priority pass,
 * because priorities look connectors up by name in the summary.
 */
package cn.edu.evmenex.tsmart.tools;

import cn.edu.evmenex.tsmart.app.Message;
import cn.edu.evmenex.tsmart.app.MessageHandler;
import cn.edu.evmenex.tsmart.bip.CleanModel;
import cn.edu.evmenex.tsmart.bip.summary.ComponentInstance;
import cn.edu.evmenex.tsmart.bip.summary.ConnectorInstance;
import cn.edu.evmenex.tsmart.bip.summary.ModelSummary;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.Port;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Priorities.InstanceInteraction;
import ujf.verimag.bip.Core.Priorities.PriorityRule;

public class ModelSummarizer
{
	
	/**
	 * A port counts as exported when some interface port of the atom targets it; the comparison is
	 * by identity, not by equals.
	 */
	private static boolean isExported(Port p, AtomType atom)
	{
		for( InterfacePort ip : atom.getInterfacePort() )
		{
			if( ip.getTarget().getTargetPort() == p )
				return true;
		}
		return false;
	}
	
	public static ModelSummary summarizeModel(CleanModel model)
	{
		ModelSummary summary = new ModelSummary();

		/******************** components **************************************/
		for( Component com : model.getMain().getSubcomponent() )
		{
			// Each subcomponent must be atomic and have Petri net behavior. When assertions are
			// off, a component that breaks this makes the casts below throw ClassCastException.
			assert com.getType() instanceof AtomType;

			ComponentInstance ci = summary.addComponent(com);
			AtomType atom = (AtomType)com.getType();
			PetriNet pn = (PetriNet)atom.getBehavior();
			
			for( State place : pn.getState() )
				summary.addPlace(place, ci);
			
			for( Port p : atom.getInternalPort() )
				summary.addPort(p, ci, isExported(p, atom));
				
			for( Transition t : pn.getTransition() )
				summary.addTransition(t, ci);
		}
		
		for( Connector conn : model.getMain().getConnector() )
		{
			ConnectorInstance ci = summary.addConnector(conn);
			summary.addInteraction(ci);
		}
		
		for( PriorityRule pr : model.getMain().getPriorityRule() )
		{
			InstanceInteraction lower = (InstanceInteraction)pr.getLower();
			InstanceInteraction greater = (InstanceInteraction)pr.getGreater();
			assert lower != null && greater != null;

			// This check runs even with assertions disabled, and it reports the faulty rule by
			// name.
			if( lower == null || greater == null )
				MessageHandler.errorAndExit(Message.ERROR_MODEL_PARSER, "body",
						"the priority rule '" + pr.getName() + "' is not well defined, check its involved interaction instances.");
			
			// Each end of the rule is found by its connector's name, so it resolves to the
			// connector instance added in the pass above.
			ConnectorInstance cl = summary.searchConnectorInstance(lower.getTargetInstance().getTargetConnector().getName());
			ConnectorInstance cg = summary.searchConnectorInstance(greater.getTargetInstance().getTargetConnector().getName());
			
			summary.addPriority(pr.getName(), cl, cg);
		}
		
		return summary;
	}
}
