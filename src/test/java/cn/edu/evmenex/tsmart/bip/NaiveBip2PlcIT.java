package cn.edu.evmenex.tsmart.bip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cn.edu.evmenex.tsmart.app.ProgramRun;

/** Job 4: the naive C++ translation of the example model, built with g++ and run. */
class NaiveBip2PlcIT {
	@TempDir
	Path dir;

	private static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	void translatesBuildsAndRunsTheExampleModel() throws Exception {
		ProgramRun.example(dir);
		Files.createDirectories(dir.resolve("data/output"));
		ProgramRun r = ProgramRun.command(dir, 120, "java", "-cp", ProgramRun.JAR.toString(),
				"cn.edu.evmenex.tsmart.bip.NaiveBip2Plc");
		assertEquals(0, r.status, r.output);
		assertTrue(r.output.contains("::Summary::\n>> Components\nctr[id=0]\nblk[id=1]\n"), r.output);
		assertTrue(r.output.endsWith("Done!\n"), r.output);

		ProgramRun build = ProgramRun.command(dir, 120, "g++", "-o", "data/output/out", "data/output/out.cpp");
		assertEquals(0, build.status, build.output);

		// the program runs forever: end it after 3 seconds; stdbuf gives it the line buffering of a terminal
		String run = ProgramRun.command(dir, 3, "stdbuf", "-oL", "./data/output/out").output;
		assertTrue(run.contains("==================== Overview ====================\nAll Atomic Components:\n[0]ctr\n[1]blk\n"), run);
		// the counter steps (tick, then io) each 50ms; at 300ms the blinker rises too, and falls 200ms later
		assertEquals(2, count(run, "Time=0.050m000u\n"), run);
		assertEquals(2, count(run, "Time=0.250m000u\n"), run);
		assertEquals(3, count(run, "Time=0.300m000u\n"), run);
		assertEquals(2, count(run, "Time=0.450m000u\n"), run);
		assertEquals(3, count(run, "Time=0.500m000u\n"), run);
		assertFalse(run.contains("Engine execution finished"), run);
	}
}
