/*
 * Builds program units from text through the inherited ApsCreator helpers, exports them with one
 * AnsiCExporter and compares the produced C with expected strings; a third test checks that
 * malformed text makes the parser throw.
 */
package cn.edu.evmenex.tsmart.aps.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.edu.evmenex.tsmart.aps.exporter.AnsiCExporter;
import cn.edu.evmenex.tsmart.aps.prog.ProgramUnit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.antlr.runtime.RecognitionException;
import org.junit.jupiter.api.Test;

/**
 * Parses texts of the shapes the generator hands to ApsCreator and exports them as C.
 */
class ApsParserTest extends ApsCreator {
	/**
	 * Every unit goes through the same exporter into one buffer, so units come out in argument
	 * order; autoflush and the separator replacement let expected texts use "\n" on any platform.
	 */
	private static String toC(ProgramUnit... units) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		AnsiCExporter exporter = new AnsiCExporter(new PrintStream(bytes, true));
		for (ProgramUnit unit : units)
			exporter.export(unit);
		return bytes.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	void statementsAndExpressionsComeOutAsC() throws RecognitionException {
		String c = toC(F("void", "resetClock", IN_VAR(), OUT_VAR("Time", "c"), S("c = logicalTime;")),
				F("Bool", "step", IN_VAR("InteractionRef", "id"), OUT_VAR(),
						S("all_connectors[3].enabledInteraction = 2;"),
						S("all_atomics[0].name = \"comp\";"),
						S(app("PRINT", str("comp.x=%d\\n"), "comp.x")),
						S("time_add(comp.clk, delta, temp);"),
						S("resetModelClocks();"),
						IF_THEN_ELSE(E(app("EQ", "id", 3)), S("comp.x=ADD(comp.x, MULT(2, 1.5));"), null),
						R("TRUE")));
		// The expected text fixes that output parameter c is written (*c) in header and body, temp
		// becomes &(temp) as time_add's last argument, and an if without else closes with "} " and
		// a space.
		assertEquals("void resetClock(Time (*c)) {\n"
				+ "\t(*c) = logicalTime;\n"
				+ "}\n"
				+ "Bool step(InteractionRef id) {\n"
				+ "\tall_connectors[3].enabledInteraction = 2;\n"
				+ "\tall_atomics[0].name = \"comp\";\n"
				+ "\tPRINT(\"comp.x=%d\\n\", comp.x);\n"
				+ "\ttime_add(comp.clk, delta, &(temp));\n"
				+ "\tresetModelClocks();\n"
				+ "\tif (EQ(id, 3)) {\n"
				+ "\t\tcomp.x = ADD(comp.x, MULT(2, 1.5));\n"
				+ "\t} \n"
				+ "\treturn TRUE;\n"
				+ "}\n", c);
	}

	@Test
	void definitionsComeOutAsC() throws RecognitionException {
		String c = toC(V("CONST Int N = 10;"), V("Int x = 0;"), V("ARRAY[N, 2] OF Int buf;"),
				D("STRUCT Comp_t { Int x; Time clk; }"));
		// CONST becomes a #define, ARRAY[N, 2] the C array buf[N][2], STRUCT a typedef struct,
		// with type, name and initializer separated by tabs.
		assertEquals("#define N 10\n"
				+ "Int\tx\t=\t0;\n"
				+ "Int\tbuf[N][2];\n"
				+ "typedef struct {\n"
				+ "\tInt\tx;\n"
				+ "\tTime\tclk;\n"
				+ "} Comp_t;\n", c);
	}

	@Test
	void malformedTextIsRejected() {
		// An unclosed call, trailing tokens, a stray character and a statement of a bare field
		// reference must each throw.
		assertThrows(RecognitionException.class, () -> E("ADD(x, "));
		assertThrows(RecognitionException.class, () -> E("ADD(x) y"));
		assertThrows(RecognitionException.class, () -> E("comp.x#"));
		assertThrows(RecognitionException.class, () -> S("comp.x;"));
	}
}
