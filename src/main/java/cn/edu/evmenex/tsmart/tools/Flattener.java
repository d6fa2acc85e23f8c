/*
 * Runs an external flattening jar as a separate java process to turn the configured model into a
 * flattened model file, and also tests whether a model is already flat. Any old output file is
 * deleted first, so finding the file afterwards shows that this run produced it.
 */
package cn.edu.evmenex.tsmart.tools;

import cn.edu.evmenex.tsmart.app.Configuration;
import cn.edu.evmenex.tsmart.app.Message;
import cn.edu.evmenex.tsmart.app.MessageHandler;
import cn.edu.evmenex.tsmart.bip.CleanModel;
import cn.edu.evmenex.tsmart.utils.concurrent.ProcessCaller;

import java.io.File;
import java.io.IOException;

import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.CompoundType;

public class Flattener
{
	public void flatten(Configuration config)
	{
		ProcessCaller pc = new ProcessCaller();
		String jarFilePath = "./lib/BIPFlat.jar";
		
		try
		{
			File flattenedFile = new File(config.getFlattenedFileName());
			if( flattenedFile.exists() )
				flattenedFile.delete();
			
			// execute command
			MessageHandler.info(Message.INFO_TOOL, "body", "flattening model...");
			// The arguments are the jar path relative to the working directory, the value 2, the
			// input model and the output file name.
			pc.exec(new String[] {"java", "-jar", jarFilePath, "2", config.model, config.getFlattenedFileName()});
			MessageHandler.info(Message.INFO_TOOL, "body", "execution time: " + pc.getExecutionTime() + "ms\n" +
					"STD_OUT: \n" + pc.getOutputAsString() + "\n" +
					"STD_ERR: \n" + pc.getErrorAsString());
			
			// check result
			if( flattenedFile.exists() )
				MessageHandler.info(Message.ERROR_MODEL_FLATTENED, "body",
						"flattened model: " + config.getFlattenedFileName());
			else
				MessageHandler.errorAndExit(Message.ERROR_MODEL_FLATTENED, "body",
						"flattened model not found: " + config.getFlattenedFileName());
		}
		catch(IOException e)
		{
			MessageHandler.errorAndExit(Message.ERROR_MODEL_FLATTENED, "body",
					"flattening tool not found: " + jarFilePath);

		}
	}
	
	/**
	 * A model is flat when no direct subcomponent of the main compound has a compound type; a main
	 * compound with no subcomponents also counts as flat.
	 */
	public static boolean isFlatten(CleanModel model)
	{
		CompoundType ct = model.getMain();
		for( Component c : ct.getSubcomponent() )
		{
			if( c.getType() instanceof CompoundType )
				return false;
		}
		return true;
	}
}
