/*
 * Stand-in for the BIP flattening tool lib/BIPFlat.jar, which no registry serves.
 * Written from how this project's code calls it (tools.Flattener), not from that tool's source.
 */
package bipflat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cn.edu.evmenex.tsmart.bip.utils.BipCreator;
import cn.edu.evmenex.tsmart.bip.utils.Reverse;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.Port;
import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.Priorities.ConnectorReference;
import ujf.verimag.bip.Core.Priorities.InstanceInteraction;
import ujf.verimag.bip.Core.Priorities.PriorityInteraction;
import ujf.verimag.bip.Core.Priorities.PriorityRule;
import ujf.verimag.bip.parser.ErrorMessage;
import ujf.verimag.bip.parser.actions.Parser;

/**
 * BIPFlat LEVEL MODEL OUTPUT: reads MODEL and writes to OUTPUT the same model with a flat root
 * type, whose subcomponents are all atoms. Each compound-typed subcomponent, at any depth, is
 * replaced by its subcomponents, connectors and priorities, named INSTANCE_NAME; a connector
 * naming a port a compound exports is bound to the atom port behind it. The compound types are
 * dropped, the other types kept. LEVEL is read and ignored. What it cannot flatten it reports on
 * stderr, writes nothing and exits with 1.
 */
public class BIPFlat {
	/** The flat root type being built, and the part names it holds. */
	private final CompoundType flat = new CompoundType();
	private final Set<String> names = new HashSet<String>();

	public static void main(String[] args) {
		if (args.length != 3) {
			System.err.println("usage: java -jar BIPFlat.jar LEVEL MODEL OUTPUT");
			System.exit(2);
		}
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			new Reverse(new PrintStream(text, true, "UTF-8")).decompile(flatten(parse(args[1])));
			Files.write(Paths.get(args[2]), text.toByteArray());
		} catch (Exception e) {
			System.err.println("BIPFlat: cannot flatten " + args[1] + ": " + e.getMessage());
			System.exit(1);
		}
	}

	private static Module parse(String path) {
		final StringBuilder errors = new StringBuilder();
		Module[] modules = Parser.parse(path, new ArrayList<String>(), null, new ErrorMessage() {
			public int getErrorNumber() {
				return errors.length() > 0 ? 1 : 0;
			}

			public int getWarningNumber() {
				return 0;
			}

			public Exception sendErrorMessage(int level, String message, int line, int column, String file) {
				if (level >= 3)
					errors.append(String.format("(%d:%d)%s%n", line, column, message));
				return null;
			}
		});
		if (modules == null)
			throw new IllegalArgumentException("syntax error\n" + errors);
		return modules[0];
	}

	/** Replaces the model's compound types by the flat root type, and returns the model. */
	private static Module flatten(Module model) {
		Component root = ((ujf.verimag.bip.Core.Modules.System) model).getRoot();
		CompoundType top = (CompoundType) root.getType();
		BIPFlat f = new BIPFlat();
		f.flat.setName(top.getName());
		f.flat.getVariableParameter().addAll(top.getVariableParameter());
		Map<Port, InstancePortReference> exports = f.expand(top, "");
		for (InterfacePort ep : top.getInterfacePort()) {
			InterfacePort fp = new InterfacePort();
			fp.setName(ep.getName());
			fp.setType(ep.getType());
			fp.setTarget(exports.get(ep));
			f.flat.getInterfacePort().add(fp);
		}
		for (BipType type : new ArrayList<BipType>(model.getBipType())) {
			if (type instanceof CompoundType)
				model.getBipType().remove(type);
		}
		model.getBipType().add(f.flat);
		root.setType(f.flat);
		return model;
	}

	/**
	 * Adds the parts of type, their names prefixed, to the flat type, and returns the ports the
	 * type exports, each bound to the atom port behind it.
	 */
	private Map<Port, InstancePortReference> expand(CompoundType type, String prefix) {
		Map<Component, Component> atoms = new HashMap<Component, Component>();
		Map<Component, Map<Port, InstancePortReference>> inner = new HashMap<Component, Map<Port, InstancePortReference>>();
		for (Component c : type.getSubcomponent()) {
			if (c.getType() instanceof CompoundType) {
				if (!c.getType().getVariableParameter().isEmpty())
					throw new IllegalArgumentException("component " + prefix + c.getName() + ": compound type "
							+ c.getType().getName() + " has data parameters");
				inner.put(c, expand((CompoundType) c.getType(), prefix + c.getName() + "_"));
			} else {
				Component atom = BipCreator.createComponent(partName(prefix + c.getName()), flat, c.getType());
				atom.getActualData().addAll(c.getActualData());
				atoms.put(c, atom);
			}
		}
		Map<Connector, Connector> connectors = new HashMap<Connector, Connector>();
		for (Connector c : type.getConnector()) {
			Connector conn = new Connector();
			conn.setName(partName(prefix + c.getName()));
			conn.setType(c.getType());
			for (ActualPortParameter app : c.getActualPort())
				conn.getActualPort().add(resolve((InstancePortReference) app, atoms, inner));
			connectors.put(c, conn);
			flat.getConnector().add(conn);
		}
		for (PriorityRule r : type.getPriorityRule()) {
			PriorityRule rule = new PriorityRule();
			rule.setName(prefix + r.getName());
			rule.setLower(interaction(r.getLower(), connectors));
			rule.setGreater(interaction(r.getGreater(), connectors));
			flat.getPriorityRule().add(rule);
		}
		Map<Port, InstancePortReference> exports = new HashMap<Port, InstancePortReference>();
		for (InterfacePort ep : type.getInterfacePort())
			exports.put(ep, resolve((InstancePortReference) ep.getTarget(), atoms, inner));
		return exports;
	}

	private String partName(String name) {
		if (!names.add(name))
			throw new IllegalArgumentException("the flat model would hold two parts named " + name);
		return name;
	}

	/** The atom port that ref names, directly or through the exports of a compound part. */
	private static InstancePortReference resolve(InstancePortReference ref, Map<Component, Component> atoms,
			Map<Component, Map<Port, InstancePortReference>> inner) {
		Component part = (Component) ref.getTargetInstance().getTargetPart();
		Port port = ref.getTargetPort();
		if (inner.containsKey(part)) {
			InstancePortReference exported = inner.get(part).get(port);
			part = (Component) exported.getTargetInstance().getTargetPart();
			port = exported.getTargetPort();
		} else {
			part = atoms.get(part);
		}
		return BipCreator.createInstancePortReference(port, BipCreator.createPartElementReference(part));
	}

	private static InstanceInteraction interaction(PriorityInteraction pi, Map<Connector, Connector> connectors) {
		ConnectorReference ref = new ConnectorReference();
		ref.setTargetConnector(connectors.get(((InstanceInteraction) pi).getTargetInstance().getTargetConnector()));
		InstanceInteraction ii = new InstanceInteraction();
		ii.setTargetInstance(ref);
		return ii;
	}
}
