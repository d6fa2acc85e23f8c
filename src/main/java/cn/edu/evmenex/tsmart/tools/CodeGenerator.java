/*
 * Produces the C output in three steps. It first makes sure the configured output directory
 * exists, then copies fixed template files from the class path into it, then builds program units
 * from the model summary and exports them all into model.h. A failure at any stage is passed to
 * MessageHandler.errorAndExit as a tool or config message. The order matters, because the
 * directory must exist before files are copied into it or model.h is opened.
 */
package cn.edu.evmenex.tsmart.tools;

import cn.edu.evmenex.tsmart.app.Configuration;
import cn.edu.evmenex.tsmart.app.Message;
import cn.edu.evmenex.tsmart.app.MessageHandler;
import cn.edu.evmenex.tsmart.aps.exporter.AnsiCExporter;
import cn.edu.evmenex.tsmart.aps.prog.ProgramUnit;
import cn.edu.evmenex.tsmart.bip.CleanModel;
import cn.edu.evmenex.tsmart.bip.summary.ModelSummary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.antlr.runtime.RecognitionException;

public class CodeGenerator
{
	public void generate(Configuration config, ModelSummary summary, CleanModel model)
	{
		try
		{
			// A null output is reported as a config error inside the try, and any exception from
			// the directory step is reported as a tool error.
			if( config.output == null )
				MessageHandler.errorAndExit(Message.ERROR_CONFIG_FILE, "body",
						"output directory not specified!");

			makeOutputDirectory(config.output);
		}
		catch(Exception e)
		{
			MessageHandler.errorAndExit(Message.ERROR_TOOL, "body",
					"error while making output directory: " + config.output + "\n" + e.getMessage());
		}

		copyReusableFiles(config.output);
		
		try
		{
			// Units are generated first, using the loaded I/O mapping and the optimize level. They
			// are then exported one by one, in getUnits order, into a single stream.
			LanguageGenerator lg = new LanguageGenerator(summary, model, config.loadMapping(), config.getOptimizeLevel());
			lg.generateModelAps();

			PrintStream fps = new PrintStream(new FileOutputStream(config.output + "/model.h"));
			AnsiCExporter exporter = new AnsiCExporter(fps);
			for( ProgramUnit unit : lg.getUnits() )
				exporter.export(unit);
			fps.close();
		}
		catch(FileNotFoundException e)
		{
			MessageHandler.errorAndExit(Message.ERROR_TOOL, "body",
					"error while writing the destination file model.h");
		}
		catch(RecognitionException e)
		{
			MessageHandler.errorAndExit(Message.ERROR_TOOL, "body",
					"internal error\n" + e.getMessage());
		}
	}
	
	private void copyReusableFiles(String output)
	{
		File destDir = new File(output);
		assert destDir.exists();
		
		// copy the template files from the class path to the output directory
		String[] files = { "config.h", "common.h", "debug.h", "engine.h", "impl.c", "platform.h", "plc.h", "make.bat" };
		String prefix = "/cn/edu/evmenex/tsmart/codetemplate/c";
		for( String file : files )
		{
			InputStream is = null;
			FileOutputStream fos = null;
	        
			try
			{
				is = getClass().getResourceAsStream(prefix + "/" + file);
				if( is == null )
					throw new FileNotFoundException("requested file " + file + " not found in " + prefix);
				fos = new FileOutputStream(output + File.separator + file);
				
				byte[] buffer = new byte[1024];
				int len;
				
				// Copies in 1024-byte chunks until read returns a count that is not positive,
				// which marks the end of the stream.
				while( (len = is.read(buffer)) > 0 )
					fos.write(buffer, 0, len);
				
				MessageHandler.info(Message.INFO_TOOL, "body",
						file + " copied to: " + output);
			}
			catch(FileNotFoundException e)
			{
				MessageHandler.errorAndExit(Message.ERROR_TOOL, "body",
						file + " not found in the class path resource: " + prefix);
			}
			catch(IOException e)
			{
				MessageHandler.errorAndExit(Message.ERROR_TOOL, "body",
						"error while copying " + file + " to " + output + "\n"
						+ e.getMessage());
			}
			finally
			{
				// Each close has its own try, so a failure while closing the output still lets the
				// input close.
				try { if( fos != null ) fos.close(); } catch(IOException e) {}
				try { if( is != null ) is.close(); } catch(IOException e) {}
			}
		}
	}
	
	private void makeOutputDirectory(String output)
	{
		File outdir = new File(output);
		// mkdirs also creates any missing parent directories. For a directory that already exists
		// it returns false without throwing.
		outdir.mkdirs();
	}
}
