/*
 * Holds one validated I/O binding: its direction, address, data length and bit index. The create
 * factory parses the string attributes of a Mapping.Binding, checks each one against its allowed
 * range, and reports a bad value through MessageHandler.errorAndExit. The constructor is private,
 * so create is the only way to build one.
 */
package cn.edu.evmenex.tsmart.domain.platform;

import cn.edu.evmenex.tsmart.app.Message;
import cn.edu.evmenex.tsmart.app.MessageHandler;

public class IoPort
{
	public static final byte IN_PORT = 0x01;
	public static final byte OUT_PORT = 0x02;

	private byte type;
	private int addr;
	private int length;
	private int bit;

	private IoPort(byte type, int addr, int length, int bit)
	{
		this.type = type;
		this.addr = addr;
		this.length = length;
		this.bit = bit;
	}
	
	public static IoPort create(Mapping.Binding b)
	{
		// The type match here is case-sensitive, unlike Binding.getIoType, which lower-cases the
		// type first; "Input" is rejected here.
		byte type = 0;
		if( b.type.equals("input") )
		{
			type = IN_PORT;
		}
		else if( b.type.equals("output") )
		{
			type = OUT_PORT;
		}
		else
		{
			MessageHandler.errorAndExit(Message.ERROR_MAPPING_FILE, "body",
					"unknown type: " + b.type);
		}

		int addr = 0;
		try
		{
			addr = Integer.parseInt(b.addr);
			if( addr < 0 )
				throw new RuntimeException("addr should non-negative!");
		}
		catch(Exception e)
		{
			MessageHandler.errorAndExit(Message.ERROR_MAPPING_FILE, "body",
					"wrong addr: " + b.addr + "\n" + e.getMessage());
		}

		int length = 0;
		try
		{
			length = Integer.parseInt(b.length);
			// Only 0, 1 and 4 pass. A missing length attribute arrives as null, which parseInt
			// rejects, so the catch reports it as a wrong length.
			if( length != 0 && length != 1 && length != 4 )
				throw new RuntimeException("length should be 0 (for Bool), 1 (for Byte) or 4 (for Int and Real)");
		}
		catch(Exception e)
		{
			MessageHandler.errorAndExit(Message.ERROR_MAPPING_FILE, "body",
					"wrong length: " + b.length + "\n" + e.getMessage());
		}

		int bit = 0;
		try
		{
			bit = Integer.parseInt(b.bit);
			// An out-of-range bit is thrown into the same catch as a parse failure, so both cases
			// share one message.
			if( bit < 0 || bit > 7 )
				throw new RuntimeException("bit should in 0..7");
		}
		catch(Exception e)
		{
			MessageHandler.errorAndExit(Message.ERROR_MAPPING_FILE, "body",
					"wrong bit: " + b.bit + "\n" + e.getMessage());
		}

		return new IoPort(type, addr, length, bit);
	}

	public boolean isInPort()
	{
		if( this.type == IN_PORT )
			return true;
		return false;
	}

	public boolean isOutPort()
	{
		if( this.type == OUT_PORT )
			return true;
		return false;
	}

	public int getAddr()
	{
		return addr;
	}

	public int getBit()
	{
		return bit;
	}

	/**
	 * 
	 * @return 0 for Bool, 1 for Byte, 4 for Int and Real
	 */
	public int getLength()
	{
		return length;
	}
}
