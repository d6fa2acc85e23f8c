/*
 * Runs the program as a console process in a fresh temporary directory through ProgramRun. Most
 * tests first set up the example and then edit its model or mapping text to break one rule. Each
 * test checks the exit status and the printed message. The expected status is the error number
 * modulo 256, since a process exit status keeps only the low eight bits: 3000 gives 184.
 */
package cn.edu.evmenex.tsmart.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: checking a model, and the error paths that end the run. */
class CheckModeIT {
	/**
	 * JUnit gives each test its own empty directory, so edits made in one test never reach
	 * another.
	 */
	@TempDir
	Path dir;

	private ProgramRun check() throws Exception {
		return ProgramRun.console(dir, "--mode", "check", "--config", "data/edola/config.ini");
	}

	/**
	 * The assertion stops the test if the text is missing. Without it, a changed example would be
	 * left unedited and the test would check an unbroken model.
	 */
	private void replaceInModel(String from, String to) throws Exception {
		Path model = dir.resolve("data/edola/basic.bip");
		String text = new String(Files.readAllBytes(model));
		assertTrue(text.contains(from), from);
		Files.write(model, text.replace(from, to).getBytes());
	}

	@Test
	void checksTheExampleModel() throws Exception {
		ProgramRun.example(dir);
		ProgramRun r = check();
		assertEquals(0, r.status, r.output);
		// This is the exact message, newline included, for a model with no compound nesting to
		// flatten.
		assertTrue(r.output.contains(">>INFO#1000\nthe input model is already flat."), r.output);
		assertTrue(r.output.contains("job finished!"), r.output);
		assertTrue(Files.exists(dir.resolve("work/flattened.bip")));
	}

	@Test
	void commandLineAndConfigurationErrors() throws Exception {
		// With -h, usage is printed and the status is 0, even though the config named does not
		// exist.
		ProgramRun help = ProgramRun.console(dir, "-h", "--mode", "check", "--config", "x.ini");
		assertEquals(0, help.status, help.output);
		assertTrue(help.output.contains("Usage:"), help.output);

		ProgramRun noConfig = ProgramRun.console(dir, "--mode", "check");
		// A missing --config key gives error 3000, which is status 184, and the usage text is
		// printed with it.
		assertEquals(3000 % 256, noConfig.status, noConfig.output);
		assertTrue(noConfig.output.contains(">>ERROR#3000") && noConfig.output.contains("Usage:"), noConfig.output);

		// An unknown mode value fails with the same 3000 as a missing option.
		ProgramRun badMode = ProgramRun.console(dir, "--mode", "run", "--config", "x.ini");
		assertEquals(3000 % 256, badMode.status, badMode.output);

		ProgramRun missing = ProgramRun.console(dir, "--mode", "check", "--config", "nowhere.ini");
		// A config file that does not exist gives 3011, which is status 195.
		assertEquals(3011 % 256, missing.status, missing.output);

		// A config with a mapping but no model key gives 3010, which is status 194.
		Files.write(dir.resolve("incomplete.ini"), "mapping=m.xml\n".getBytes());
		ProgramRun incomplete = ProgramRun.console(dir, "--mode", "check", "--config", "incomplete.ini");
		assertEquals(3010 % 256, incomplete.status, incomplete.output);
		assertTrue(incomplete.output.contains("Model file not specified!"), incomplete.output);
	}

	@Test
	void syntaxErrorNamesLineAndColumn() throws Exception {
		ProgramRun.example(dir);
		// Moving the comma breaks the place list, so parsing fails with 3030, which is status 214.
		replaceInModel("place COUNT, OUT", "place COUNT OUT ,");
		ProgramRun r = check();
		assertEquals(3030 % 256, r.status, r.output);
		// The (?s) flag lets ".*" cross newlines; the message must show "(line:column)" right
		// after "Model Parser:".
		assertTrue(r.output.matches("(?s).*>>ERROR#3030\nModel Parser:\n\\(\\d+:\\d+\\).*"), r.output);
	}

	@Test
	void mappingOfAnUnknownVariable() throws Exception {
		Path edola = ProgramRun.example(dir);
		Path mapping = edola.resolve("mapping.xml");
		// The mapping now names a variable the model lacks, so the check fails with 3020, which is
		// status 204.
		Files.write(mapping, new String(Files.readAllBytes(mapping)).replace("ctr.x", "ctr.nothing").getBytes());
		ProgramRun r = check();
		assertEquals(3020 % 256, r.status, r.output);
		assertTrue(r.output.contains("no such variable in the model: ctr.nothing"), r.output);
	}

	@Test
	void modelRulesBroken() throws Exception {
		ProgramRun.example(dir);
		// An opaque "{# ... #}" action replaces the assignment and is rejected with 3031, which is
		// status 215.
		replaceInModel("do { blinks = blinks + 1; }", "do {# blinks++; #}");
		ProgramRun opaque = check();
		assertEquals(3031 % 256, opaque.status, opaque.output);
		assertTrue(opaque.output.contains("component blk has opaque action!"), opaque.output);

		ProgramRun.example(dir);
		// Port io is renamed to out in the declaration, the transition and the connector, so the
		// model stays consistent and only the mapping's I/O rule fails.
		replaceInModel("export port ePort io()", "export port ePort out()");
		replaceInModel("on io from", "on out from");
		replaceInModel("(ctr.io)", "(ctr.out)");
		ProgramRun noIoPort = check();
		assertEquals(3031 % 256, noIoPort.status, noIoPort.output);
		assertTrue(noIoPort.output.contains("Model Validation:\nctr.led is in the mapping but the component ctr has no I/O port."),
				noIoPort.output);
	}
}
