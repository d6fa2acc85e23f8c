/*
 * XML binding for a mapping file: a root "mapping" element whose inline "binding" children become
 * Binding objects. Each Binding holds string attributes for type, variable name and address, plus
 * an optional length and bit.
 */
package cn.edu.evmenex.tsmart.domain.platform;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="mapping")
public class Mapping
{
	public static class Binding
	{
		@Attribute(name = "type")
		public String type;

		@Attribute(name = "variable")
		public String var;

		@Attribute(name = "addr")
		public String addr;

		@Attribute(name = "length", required = false)
		public String length;

		@Attribute(name = "bit", required = false)
		public String bit;

		public byte getIoType()
		{
			// Lower-cases the stored type in place, so later reads of type see the lowered value.
			type = type.toLowerCase();
			if( type.equals("input") )
				return IoPort.IN_PORT;
			else if( type.equals("output") )
				return IoPort.OUT_PORT;
			throw new RuntimeException("Invalid mapping type!");
		}

		@Override
		public String toString()
		{
			return var + " -- " + type + "(" + addr + "." + bit + ")";
		}
	}

	@ElementList(inline=true, entry="binding", required=false)
	List<Binding> bindings = new ArrayList<Binding>();
	
	public List<Binding> getBindings()
	{
		return bindings;
	}
	
	/**
	 * Scans in file order and returns the first binding with this variable name, or null when none
	 * matches.
	 */
	public Binding searchBinding(String varname)
	{
		for( Binding b : bindings )
		{
			if( b.var.equals(varname) )
				return b;
		}
		return null;
	}
}
