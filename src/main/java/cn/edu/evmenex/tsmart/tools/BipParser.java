/*
 * Parses a BIP file into modules, then forwards any collected info, warnings and errors to
 * MessageHandler, in that order. An error is passed to errorAndExit only after info and warnings
 * have been reported.
 */
package cn.edu.evmenex.tsmart.tools;

import cn.edu.evmenex.tsmart.app.Message;
import cn.edu.evmenex.tsmart.app.MessageHandler;
import cn.edu.evmenex.tsmart.bip.parser.ConsoleErrorMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.parser.actions.Parser;

public class BipParser
{
	public static Module[] parse(File bipFile)
	{
		ConsoleErrorMessage msg = new ConsoleErrorMessage();
		
		List<String> includeDir = new ArrayList<String>();
		// The include directory list is empty, so only the file's absolute path is given to the
		// parser.
		Module[] ret = Parser.parse(bipFile.getAbsolutePath(), includeDir, null, msg);

		if( msg.hasInfo() )
			MessageHandler.info(Message.INFO_MODEL_PARSER, "body", msg.getInfo());
		if( msg.hasWarning() )
			MessageHandler.warning(Message.WARNING_MODEL_PARSER, "body", msg.getWarning());
		if( msg.hasError() )
			MessageHandler.errorAndExit(Message.ERROR_MODEL_PARSER, "body", msg.getError());
		
		return ret;
	}
}
