package cn.edu.evmenex.tsmart.bip.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.edu.evmenex.tsmart.bip.CleanModel;
import cn.edu.evmenex.tsmart.bip.parser.ConsoleErrorMessage;
import cn.edu.evmenex.tsmart.tools.Preprocessor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.parser.actions.Parser;

public class ReverseTest {
	private static final String MODEL = "data/edola/basic.bip";

	@TempDir
	Path dir;

	private static Module parse(Path file) {
		ConsoleErrorMessage msg = new ConsoleErrorMessage();
		// Parser.parse returns null when parsing fails, so the assertion shows the collected error
		// text; only the first module is used.
		Module[] modules = Parser.parse(file.toString(), new ArrayList<String>(), null, msg);
		assertNotNull(modules, msg.getError());
		return modules[0];
	}

	private static String reverse(Module module) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		new Reverse(new PrintStream(text)).decompile(module);
		return text.toString();
	}

	@Test
	public void writtenModelsParseBack() throws Exception {
		String first = reverse(parse(Path.of(MODEL)));
		Path written = Files.writeString(dir.resolve("reversed.bip"), first);
		assertEquals(first, reverse(parse(written)));

		// the tick-preprocessed model, as Preprocessor.export writes it
		CleanModel model = new CleanModel(parse(Path.of(MODEL)));
		Preprocessor pre = new Preprocessor();
		pre.dealWithTick(model, 100, "tick");
		Path processed = dir.resolve("processed.bip");
		pre.export(model, processed.toString());

		CleanModel back = new CleanModel(parse(processed));
		Connector tick = BipUtil.getConnector("tick", back.getMain());
		// The reparsed tick connector must have two ports; the part behind the second is the clock
		// component, whose type must be among the model's atom types.
		assertEquals(2, tick.getActualPort().size());
		Component clock = (Component) ((InstancePortReference) tick.getActualPort().get(1)).getTargetInstance().getTargetPart();
		assertEquals("GlobalClockAtomType", clock.getType().getName());
		assertTrue(back.getAtomType().contains(clock.getType()));
	}
}
