/*
 * Command-line entry point that runs the whole tool in a fixed order: it parses arguments with
 * JCommander, loads the configuration, creates the work directory and rewrites the model file. It
 * then parses the BIP model, flattens it if needed, and in generate mode adds tick semantics.
 * Validation runs next, and in generate mode code generation and compilation through make.bat
 * follow. Each step reads paths from the shared Configuration, and someDirtyHack can change
 * config.model, so the order must hold. An ErrorMessageException ends run without output; any
 * other exception prints its stack trace.
 */
package cn.edu.evmenex.tsmart.app;

import cn.edu.evmenex.tsmart.bip.CleanModel;
import cn.edu.evmenex.tsmart.bip.summary.ModelSummary;
import cn.edu.evmenex.tsmart.tools.BipParser;
import cn.edu.evmenex.tsmart.tools.CodeGenerator;
import cn.edu.evmenex.tsmart.tools.Flattener;
import cn.edu.evmenex.tsmart.tools.ModelSummarizer;
import cn.edu.evmenex.tsmart.tools.Preprocessor;
import cn.edu.evmenex.tsmart.tools.ValidityChecker;
import cn.edu.evmenex.tsmart.utils.FileUtils;
import cn.edu.evmenex.tsmart.utils.concurrent.ProcessCaller;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;

import java.io.File;
import java.io.IOException;

import ujf.verimag.bip.Core.Modules.Module;

public class Console {
	public static class StrEnumValidator {
		/**
		 * Compares case-insensitively, so "Generate" matches "generate". v must be non-null, and
		 * an empty values list gives false.
		 */
		public boolean appeared(String v, String ... values) {
			assert v != null;
			v = v.toUpperCase();
			
			boolean appeared = false;
			for (String value: values) {
				if (v.equals(value.toUpperCase())) {
					appeared = true;
					break;
				}
			}
			return appeared;
		}
	}
	
	/**
	 * JCommander calls validate during parse; the thrown ParameterException is reported by run,
	 * which then exits with status 3000.
	 */
	public static class ModeValidator extends StrEnumValidator implements IParameterValidator {
		@Override
		public void validate(String name, String value) throws ParameterException {
			if (!appeared(value, "check", "generate")) {
				throw new ParameterException("Execution mode should be 'check' or 'generate'.");
			}
		}
	}
	
	/**
	 * Accepts only "plc", in any case.
	 */
	public static class PlatformValidator extends StrEnumValidator implements IParameterValidator {
		@Override
		public void validate(String name, String value) throws ParameterException {
			if (!appeared(value, "plc")) {
				throw new ParameterException("Currently, only PLC platform is supported.");
			}
		}
	}
	
	public static class TicktimeValidator implements IParameterValidator {
		@Override
		public void validate(String name, String value) throws ParameterException {
			// " 100ms " passes. "0ms" and "-5ms" fail the sign check, and "ms" fails because
			// parseInt("") throws. The inner ParameterException is caught by the catch below and
			// rethrown with the same text.
			value = value.trim();
			if (!value.endsWith("ms")) {
				throw new ParameterException("The ticktime should be measured in millisecond, e.g. 100ms");
			}
			try {
				int tt = Integer.parseInt(value.substring(0, value.length() - 2));
				if (tt <= 0) {
					throw new ParameterException("The ticktime should be a positive integer, should be given like 100ms.");
				}
			} catch (Exception e) {
				throw new ParameterException("The ticktime should be a positive integer, should be given like 100ms.");
			}
		}
		
	}
	
	public static class CodeGeneratorCmdLineArgs {
		@Parameter(names = {"-h", "--help"}, description = "Print usage")
		public boolean help = false;
		
		/**
		 * The default "check" never applies because the option is required.
		 */
		@Parameter(names = {"-m", "--mode"}, description = "Execution mode, 'check' or 'generate.'", required = true,
				validateWith = ModeValidator.class)
		public String mode = "check";
		
		@Parameter(names = {"-c", "--config"}, required = true, description = "Path of the configuration file (must exists).")
		public String config;
		
		public boolean inGenerationMode() {
			return mode.toUpperCase().equals("GENERATE");
		}
	}
	
	/**
	 * Wraps only the first module. On failure it reports an error without exiting and returns
	 * null, which run treats as "not flat" and sends through flattening.
	 */
	private static CleanModel organize(Module[] modules) {
		CleanModel ret = null;
		try {
			// it may error when organizing the model because of user's input error.
			ret = new CleanModel(modules[0]);			
		} catch (Exception e) {
			MessageHandler.error(Message.ERROR_INTERNAL, "body", "The model is not well-flattened!");
		}
		return ret;
	}
	
	
	public static void run(String [] args) {
		try {
			
			// 1. load command line args
			CodeGeneratorCmdLineArgs cgcla = new CodeGeneratorCmdLineArgs();
			JCommander jcMain = new JCommander(cgcla);
			try {
				// A parse or validation failure prints the error and the usage, then exits with
				// status 3000.
				jcMain.parse(args);				
			} catch (ParameterException e) {
				MessageHandler.error(Message.ERROR_CMD_LINE_ARG, "body", e.getMessage());
				jcMain.usage();
				System.exit(Message.ERROR_CMD_LINE_ARG);
			}
			if (cgcla.help) {
				jcMain.usage();
			} else {
				
				// 2. load configuration
				Configuration config = new Configuration(cgcla.config);
				
				// 3. make working directory
				makeWorkDir(config.getWorkDirPath());

				// FIXME some dirty hack code
				someDirtyHack(config);
				
				// 4. make model presentation
				Module [] modules = BipParser.parse(new File(config.model));
				
				// A null result means the model did not parse, and the run exits with status 3030.
				if (modules == null) {
					MessageHandler.errorAndExit(Message.ERROR_MODEL_PARSER, "body", "Exported model contains syntax error!");
				}
				
				//model is a clean representation of modules[0].
				CleanModel model = organize(modules);
				
				// 5. flatten model
				if (model == null || !Flattener.isFlatten(model)) {
					// The Flattener writes the flattened file, which is parsed and organized
					// again, so model and modules refer to the flattened version afterwards.
					Flattener flattener = new Flattener();
					flattener.flatten(config);
					modules = BipParser.parse(new File(config.getFlattenedFileName()));
					
					//model is a clean representation of modules[0].
					model = organize(modules);
				} else {
					// An already-flat model is copied to the flattened path so later steps find it
					// in the same place.
					FileUtils.copy(config.model, config.getFlattenedFileName());
					MessageHandler.info(Message.INFO_TOOL, "body", "the input model is already flat.");
				}

				// 6. if we are to generate code, run the preprocessor.
				if (cgcla.inGenerationMode()) {
					// Ticktime is parsed only here, so check mode and skipped tick semantics never
					// need a ticktime entry.
					if (config.skipAddingTickSemantic) {
						MessageHandler.info(Message.INFO_TOOL, "body", "skip adding tick semantic as required.");
					} else {
						config.parseTicktime();
						Preprocessor preprocessor = new Preprocessor();
						preprocessor.dealWithTick(model, config.getTicktime(), config.tickConnName);
						// The preprocessed model is written to the processed file in the work
						// directory.
						preprocessor.export(model, config.getProcessedFileName());
					}
				}
				
				// 7. check validity,
				ModelSummary summary = ModelSummarizer.summarizeModel(model);
				// Runs in both modes, after any tick preprocessing, on the summary of the current
				// model.
				ValidityChecker vc = new ValidityChecker();
				vc.validate(config, summary, model);
				
				// 8. run code generator in generation mode
				if (cgcla.inGenerationMode()) {					
					CodeGenerator cg = new CodeGenerator();
					cg.generate(config, summary, model);
					// Compilation follows generation and expects make.bat in the output folder.
					compileToExecutable(config.output);
				}				
				MessageHandler.info(Message.INFO_TOOL, "body", "job finished!");
			}
		} catch (ErrorMessageException e) {
		}catch (Exception e) {
			// Other exceptions are printed and run returns normally.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * FIXME dirty hack code: makes sure the model file name ends with '.bip' and rewrites
	 * <code>printf(</code> calls to <code>PRINT(</code> in it.
	 */
	private static void someDirtyHack(Configuration config) throws IOException {
		// The content is read from the original path before any renaming, then written to the
		// possibly renamed path. For example, "model" becomes "model.bip", while "a.BIP" keeps its
		// name.
		String content = FileUtils.getFileAsString(config.model);
		{
			// Only the text after the last dot is checked: "dir.v1/model" gives "v1/model", so
			// ".bip" is appended.
			int p = config.model.lastIndexOf('.');
			if (p >= 0 && config.model.substring(p + 1).toLowerCase().equals("bip")) {
				MessageHandler.info(0, "body", "the model(" + config.model 
						+ ") already has '.bip' postfix, skip renaming it.");
			} else {
				config.model += ".bip";				
			}
		}

		// \b needs a word boundary before "printf", so "iprintf(" stays and "printf(" becomes
		// "PRINT(".
		content = content.replaceAll("\\bprintf\\(", "PRINT(");
		FileUtils.writeStringToFile(config.model, content);
	}

	private static void compileToExecutable(String outputFolder) {
		ProcessCaller pc = new ProcessCaller();
		try {
			MessageHandler.info(Message.INFO_TOOL, "body", "compiling generated code.");
			// Runs make.bat with the output folder as working directory. Success is judged only by
			// whether plc-program.exe exists afterwards, not by the process result.
			pc.exec(new String[] {outputFolder + "/make.bat"},  null, new File(outputFolder));
			
			File exeFile = new File(outputFolder + "/plc-program.exe");
			
			if (exeFile.exists()) {
				MessageHandler.info(Message.INFO_TOOL, "body", "compilation finished. Generated 'plc-program.exe'");
			} else {
				MessageHandler.info(Message.WARNING_COMPILE, "body", "'plc-program.exe' not generated, check the 'gcc' installation.");
			}
		} catch (IOException e) {
			MessageHandler.warning(Message.WARNING_COMPILE, "body", "Error while compiling generated code.");
		}	
	}


	private static void makeWorkDir(String workdir) {
		try {
			File wd = new File(workdir);
			// The mkdirs result is not checked; an existing directory goes through unchanged.
			wd.mkdirs();
		} catch (Exception e) {
			MessageHandler.errorAndExit(Message.ERROR_TOOL, "body", "error making working directory: " + workdir);
		}	
	}

	public static void main(String[] args) {
		run(args);
	}

}
