/*
 * Reads a Java properties file into public fields and default-backed settings, checking that the
 * model and mapping files exist and reporting problems through MessageHandler, whose errorAndExit
 * ends the process. Loading happens in load, which the String constructor calls, and it must run
 * before parseTicktime or loadMapping, since those read the strTicktime and mapping strings it
 * sets. Ticktime is validated separately by parseTicktime, so a caller that never needs it does
 * not fail on a missing value. The work-directory getters build the intermediate file paths from
 * workdir, which defaults to "./work".
 */
package cn.edu.evmenex.tsmart.app;

import cn.edu.evmenex.tsmart.aps.optimizer.ApsOptimizer;
import cn.edu.evmenex.tsmart.domain.platform.Mapping;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * load the configuration file and check its entries.
 */
public class Configuration {
    /**
     * These hold the raw property values and are null when the key is absent (output then takes
     * "./output"); Console may append ".bip" to model later.
     */
    public String model;
    public String mapping;
    public String platform;
    public String output;
    public String strTicktime;
    public String tickConnName = "tick"; // the name of tick connector,
    public String ioPortName = "io"; // the name of IO port for the io glue,
    /**
     * Stays 0 unless the file gives optimize; only 0 and 1 pass the check, any other value is
     * reported and leaves it 0.
     */
    public byte optimize = ApsOptimizer.OP_LEVEL_NONE;
    /**
     * Set from skip_adding_tick_semantic: any value other than "false" in any case turns it on, so
     * "no" or an empty value also give true.
     */
    public boolean skipAddingTickSemantic = false;

    /**
     * Joined to the absolute work directory by getFlattenedFileName and getProcessedFileName.
     */
    private static final String FLATTENED_FILE_NAME = "flattened.bip";
    private static final String PROCESSED_FILE_NAME = "processed.bip";

    /**
     * Relative paths resolve against the process working directory; the workdir key replaces this
     * default.
     */
    private String workdir = "./work";

    /**
     * ticktime in millisecond.
     */
    private int ticktime;

    public int getTicktime() {
	return ticktime;
    }

    /**
     * Null until loadMapping succeeds once; later calls return this object without rereading the
     * file.
     */
    private Mapping loadedMapping;

    /**
     * Leaves every field at its default; load must be called before model, mapping or the ticktime
     * are used.
     */
    public Configuration() {}


    /**
     * Loads the configuration from the specify configuration file. If the input configuration file
     * errors, the parsed configuration information may be inconsistent.
     */
    public Configuration(String config) {
	load(new File(config));
    }

    public void load(File file) {
	// A missing file exits with status 3011, and nothing is parsed.
	if (!file.exists()) {
	    MessageHandler.errorAndExit(Message.ERROR_CONFIG_FILE_NOT_EXISTS, "file", file.getAbsolutePath(),
		    "workdir", System.getProperty("user.dir"));
	} else {
	Properties prop = new Properties();
	try {
	    try (FileInputStream in = new FileInputStream(file)) {
		prop.load(in);
	    }

	    // Each containsKey guard keeps the field default when the key is absent.
	    if (prop.containsKey("workdir")) {
		workdir = prop.getProperty("workdir");
	    }
	    if (prop.containsKey("tick_conn_name")) {
		tickConnName = prop.getProperty("tick_conn_name");
	    }
	    if (prop.containsKey("optimize")) {
		String optimizeStr = prop.getProperty("optimize");
		try {
		    // Both a non-numeric value (NumberFormatException) and an out-of-range one such as "2"
		    // (the RuntimeException below) land in the same catch. They are reported without
		    // exiting, and the level is reset to 0.
		    optimize = Byte.parseByte(optimizeStr);
		    if (optimize != ApsOptimizer.OP_LEVEL_NONE && optimize != ApsOptimizer.OP_LEVEL_SOME) {
			throw new RuntimeException();
		    }
		} catch (Exception e) {
		    MessageHandler.error(Message.ERROR_CONFIG_FILE, "body",
			    "invalid optimize: " + optimizeStr + ", should be 0 or 1.");
		    optimize = ApsOptimizer.OP_LEVEL_NONE;
		}
	    }
	    if (prop.containsKey("io_port_name")) {
		ioPortName = prop.getProperty("io_port_name");
	    }
	    if (prop.containsKey("skip_adding_tick_semantic")) {
		String value = prop.getProperty("skip_adding_tick_semantic");
		skipAddingTickSemantic = !value.toUpperCase().equals("FALSE");
	    }

	    // These keys are read unconditionally, so an absent key yields null and the checks below
	    // decide what happens.
	    model = prop.getProperty("model");
	    mapping = prop.getProperty("mapping");
	    platform = prop.getProperty("platform");
	    output = prop.getProperty("output");
	    strTicktime = prop.getProperty("ticktime");


	    // A null or non-existent model path exits with status 3010; the mapping check below
	    // follows the same rule.
	    if (model == null) {
		MessageHandler.errorAndExit(Message.ERROR_CONFIG_FILE, "body", "Model file not specified!");
	    } else if (!fileExists(model)) {
		MessageHandler.errorAndExit(Message.ERROR_CONFIG_FILE, "body", "Model file does not exists: " + model);
	    }

	    if (mapping == null) {
		MessageHandler.errorAndExit(Message.ERROR_CONFIG_FILE, "body", "Mapping file not specified!");
	    } else if (!fileExists(mapping)) {
		MessageHandler.errorAndExit(Message.ERROR_CONFIG_FILE, "body",
			"Mapping file does not exists: " + mapping);
	    }

	    // parameters does not need to exist.
	    if (platform == null) {
		MessageHandler.warning(Message.ERROR_CONFIG_FILE, "body",
			"Platform not specified, using PLC as default.");
	    }
	    if (output == null) {
		MessageHandler.warning(Message.ERROR_CONFIG_FILE, "body",
			"Output path not specified, using './output' as default.");
		output = "./output";
	    }

	} catch (IOException e) {
	    // Any read failure exits with status 3012.
	    MessageHandler.errorAndExit(Message.ERROR_LOADING_CONFIG_FILE, "file", file.getAbsolutePath(), "body",
		    "I/O exception while loading");
	}
	}
    }

    private boolean fileExists(String path) {
	return new File(path).exists();
    }

    /**
     * Turns strTicktime such as "100ms" into 100. A string that does not match, such as "100s",
     * leaves ticktime at 0, so the positive check exits. An overflowing number such as
     * "99999999999ms" makes parseInt throw and reaches the invalid-format exit.
     */
    public void parseTicktime() {
	if (strTicktime == null) {
	    MessageHandler.errorAndExit(Message.ERROR_TICK_TIME, "body", "Ticktime not specified!");
	} else {
	    try {
		// matches() must cover the whole string, so " 100ms" or "100 ms" do not match.
		Pattern ptt = Pattern.compile("(\\d+)ms");
		Matcher m = ptt.matcher(strTicktime);
		if (m.matches()) {
		    ticktime = Integer.parseInt(m.group(1));
		}
		if (ticktime <= 0) {
		    MessageHandler.errorAndExit(Message.ERROR_TICK_TIME, "body", "Ticktime should be positive!");
		}
	    } catch (Exception e) {
		MessageHandler.errorAndExit(Message.ERROR_TICK_TIME, "body",
			"Invalid ticktime, it should be specified like 100ms");
	    }
	}
    }

    /**
     * Loads the mapping file on first use and caches the result.
     */
    public Mapping loadMapping() {
	if (loadedMapping == null) {
	    try {
		Serializer serializer = new Persister();
		File source = new File(mapping);
		// Simple XML's Persister maps the file onto Mapping. Any failure prints the stack trace
		// and exits with status 3020, so a null is never returned.
		loadedMapping = serializer.read(Mapping.class, source);
	    } catch (Exception e) {
		e.printStackTrace();
		MessageHandler.errorAndExit(Message.ERROR_MAPPING_FILE, "body",
			"Error loading mapping file: " + mapping + "\n" + e.getMessage());
	    }
	}
	return loadedMapping;
    }

    public File getWorkDir() {
	return new File(workdir);
    }

    public String getWorkDirPath() {
	return workdir;
    }

    public String getFlattenedFileName() {
	// With the default workdir this is the absolute form of ./work followed by "/flattened.bip".
	return getWorkDir().getAbsolutePath() + "/" + FLATTENED_FILE_NAME;
    }

    public String getProcessedFileName() {
	return getWorkDir().getAbsolutePath() + "/" + PROCESSED_FILE_NAME;
    }

    /**
     * After load this is 0 or 1.
     */
    public byte getOptimizeLevel() {
	return optimize;
    }
}
