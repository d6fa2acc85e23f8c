package cn.edu.evmenex.tsmart.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cn.edu.evmenex.tsmart.app.ProgramRun;

/**
 * Job 3: a hierarchical model is flattened by ./lib/BIPFlat.jar, run from a working directory that
 * holds the two-level example and the tool, as a user starts the program from the project root.
 */
class FlattenIT {
	@TempDir
	Path dir;

	@BeforeEach
	void copyExampleAndTool() throws Exception {
		Path edola = Files.createDirectories(dir.resolve("data/edola"));
		for (String f : new String[] { "hierarchical.bip", "hierarchical.ini", "hierarchical-mapping.xml" })
			Files.copy(Paths.get("data/edola", f), edola.resolve(f));
		Files.copy(Paths.get("lib/BIPFlat.jar"), Files.createDirectories(dir.resolve("lib")).resolve("BIPFlat.jar"));
	}

	private ProgramRun check() throws Exception {
		return ProgramRun.console(dir, "--mode", "check", "--config", "data/edola/hierarchical.ini");
	}

	@Test
	void checksTheFlattenedModel() throws Exception {
		ProgramRun r = check();
		assertEquals(0, r.status, r.output);
		// the mapping names left_dst.led and right_dst.got, parts of the flat model only
		assertTrue(r.output.contains("flattened model: "), r.output);
		assertTrue(r.output.contains("job finished!"), r.output);
	}

	@Test
	void aModelTheToolCannotFlatten() throws Exception {
		Path model = dir.resolve("data/edola/hierarchical.bip");
		String text = new String(Files.readAllBytes(model));
		text = text.replace("compound type Pair()", "compound type Pair(int k)").replace("Pair left()", "Pair left(1)")
				.replace("Pair right()", "Pair right(2)");
		Files.write(model, text.getBytes());
		ProgramRun r = check();
		assertEquals(3032 % 256, r.status, r.output);
		assertTrue(r.output.contains(">>ERROR#3032"), r.output);
		assertFalse(Files.exists(dir.resolve("work/flattened.bip")));
	}
}
