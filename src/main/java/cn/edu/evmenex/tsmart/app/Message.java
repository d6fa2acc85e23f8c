package cn.edu.evmenex.tsmart.app;

import java.util.HashMap;
import java.util.Map;

import org.stringtemplate.v4.ST;

/**
 * This class represents a message which is the "standard output" of the tool. Each message has one
 * of three types: INFO, WARNING or ERROR. Each message has a specific code, which is an integer
 * with 4 decimal digits.
 * 
 * <br>
 * <strong>Message code specification</strong>. Informative messages' codes start with digit '1',
 * warning messages' codes start with digit '2', and error messages' codes start with digit '3' or
 * '4'. With the message code and the additional information, the tool prints a well-formatted
 * message to indicate the execution status of the tool. Some of the error codes:
 * <ul>
 * <li>#3000, command line error. The additional information should indicates details about this
 * error.</li>
 * <li>#3010, configuration file error.</li>
 * <li>#3011, configuration file not found.</li>
 * <li>#3012, the configuration file seems fine, but errors while loading it.</li>
 * <li>#3020, mapping file seems fine, but errors while loading it.</li>
 * <li>#3030, syntax error while parsing model.</li>
 * <li>#4000, internal error. The additional information should indicates details about this error.</li>
 * </ul>
 * 
 */
public class Message {

	/**
	 * These are the type tags read by toString; any other value prints as "UnknownMessageType".
	 */
	public static final byte INFO = 0x000;
	public static final byte WARNING = 0x001;
	public static final byte ERROR = 0x002;

	/**
	 * The leading digit gives the kind: 1 for info, 2 for warning, 3 or 4 for error. errorAndExit
	 * uses the code as the exit status.
	 */
	public static final int INFO_TOOL = 1000;
	public static final int INFO_MODEL_PARSER = 1001;

	public static final int WARNING_MODEL_PARSER = 2000;
	public static final int WARNING_PREPROCESSOR = 2001;
	public static final int WARNING_MODEL_READY = 2002;
	public static final int WARNING_COMPILE = 2003;

	public static final int ERROR_CMD_LINE_ARG = 3000;
	public static final int ERROR_CONFIG_FILE = 3010;
	public static final int ERROR_CONFIG_FILE_NOT_EXISTS = 3011;
	public static final int ERROR_LOADING_CONFIG_FILE = 3012;
	public static final int ERROR_TICK_TIME = 3013;
	public static final int ERROR_MAPPING_FILE = 3020;
	public static final int ERROR_MAPPING_TYPE = 3021;
	public static final int ERROR_MODEL_PARSER = 3030;
	public static final int ERROR_MODEL_READY = 3031;
	public static final int ERROR_MODEL_FLATTENED = 3032;
	public static final int ERROR_TOOL = 3040;
	public static final int ERROR_INTERNAL = 4000;
	
	/**
	 * Templates use StringTemplate's <name> placeholders. Argument names passed to createMessage
	 * must match these placeholders to be filled in.
	 */
	private static final Map<Integer, String> templates = new HashMap<>();
		
	static {
		templates.put(INFO_TOOL, "<body>");
		templates.put(INFO_MODEL_PARSER, "Model Parser:\n<body>");
		
		templates.put(WARNING_MODEL_PARSER, "Model Parser:\n<body>");
		templates.put(WARNING_PREPROCESSOR, "Preprocessor: <body>");
		templates.put(WARNING_MODEL_READY, "<body>");
		templates.put(WARNING_COMPILE, "<body>");
		
		templates.put(ERROR_CMD_LINE_ARG, "Command line error:\n<body>");
		templates.put(ERROR_CONFIG_FILE, "Configuration file error: <body>");
		templates.put(ERROR_CONFIG_FILE_NOT_EXISTS, "Configuration file not found:\nfile: < file>\nworkdir: <workdir>");
		templates.put(ERROR_LOADING_CONFIG_FILE, "Configuration file < file>:\n<body>");
		templates.put(ERROR_TICK_TIME, "Ticktime error: <body>");
		templates.put(ERROR_MAPPING_FILE, "Mapping file:\n<body>");
		templates.put(ERROR_MAPPING_TYPE, "Mapping type:\n<body>");
		templates.put(ERROR_MODEL_PARSER, "Model Parser:\n<body>");
		templates.put(ERROR_MODEL_READY, "Model Validation:\n<body>");
		templates.put(ERROR_MODEL_FLATTENED, "Model Flattening:\n<body>");
		templates.put(ERROR_TOOL, "<body>");
		templates.put(ERROR_INTERNAL, "Internal Error: <body>");
	}	

	private final byte type;
	private final int code;
	private final String msg;

	private Message(byte type, int code, String msg) {
		this.type = type;
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Creates a message with the specified type, code and a set of tuples consisting of a
	 * variable-name and its corresponding text. Assume we have a template like the following:
	 * 
	 * <pre>
	 * Error while parsing model:
	 * file: <file>
	 * simple_bip_file: <simple_bip_file>
	 * map_bip_file: <map_bip_file>
	 * </pre>
	 * 
	 * we can call the method like
	 * 
	 * <pre>
	 * createMessage(type, code, "file", "xyz", "simple_bip_file", "abc", "map_bip_file", "fgh");
	 * </pre>
	 * 
	 * The resulting text will be
	 * 
	 * <pre>
	 * Error while parsing model:
	 * file: xyz
	 * simple_bip_file: abc
	 * map_bip_file: fgh
	 * </pre>
	 * 
	 * If no template is defined for the code, the tuples are listed in a default format.
	 */
	public static Message createMessage(byte type, int code, String... args) {
		// Both asserts run only with -ea. Without it, an odd last argument is ignored, e.g. 3 args
		// give 1 pair, and a code with no template falls back to the default format.
		assert args.length % 2 == 0;
		assert templates.containsKey(code);

		int length = args.length / 2;
		String template = templates.get(code);
		if (template == null) {
			StringBuilder sb = new StringBuilder("Template not defined, using default format.\n");
			for (int i = 0; i < length; i++) {
				sb.append("\t");
				// Pair i sits at positions 2i and 2i+1: name first, then value.
				sb.append(args[i + i]);
				sb.append(" : ");
				sb.append(args[i + i + 1]);
				sb.append("\n");
			}
			
			return new Message(type, code, sb.toString());

		} else {
			ST st = new ST(template);
			for (int i = 0; i < length; i++) {
				st = st.add(args[i + i], args[i + i + 1]);
			}
			return new Message(type, code, st.render());
		}
	}

	/**
	 * Creates a informative message.
	 */
	public static Message createInfo(int code, String... args) {
		return createMessage(INFO, code, args);
	}

	/**
	 * Creates a warning message.
	 */
	public static Message createWarning(int code, String... args) {
		return createMessage(WARNING, code, args);
	}

	/**
	 * Creates a error message.
	 */
	public static Message createError(int code, String... args) {
		return createMessage(ERROR, code, args);
	}

	@Override
	public String toString() {
		// Output looks like ">>ERROR#3010" followed by a newline and the rendered body.
		String typeName = "UnknownMessageType";
		if (type == INFO) {
			typeName = "INFO";
		} else if (type == WARNING) {
			typeName = "WARNING";
		} else if (type == ERROR) {
			typeName = "ERROR";
		}

		return ">>" + typeName + "#" + code + "\n" + msg;
	}
}
