/*
 * Wraps a native UART command object. It is filled either from a command id plus payload or from
 * raw bytes, then queried for validity, id, payload and the full command bytes. Public byte
 * constants give the response and command ids. Native state is created in the constructor and
 * released in finalize.
 */
package com.pridaza.remote_nat.converter;

public class IRUartCmd {
	private long mNativeClass = 0;

	static {
		natInit();
	}
	
	/**
	 * Response ids; values above 0x7F need a (byte) cast and so read back as negative numbers, so
	 * 0x81 is -127.
	 */
	public static byte IR_UART_RESPONSE_ACK							= 0x7F;
	public static byte IR_UART_RESPONSE_NAK							= 0x7E;
    public static byte IR_UART_RESPONSE_SEND_IR_DONE				= (byte)0x81;
	public static byte IR_UART_RESPONSE_FIRMWARE_VERSION			= (byte)0x83;
	public static byte IR_UART_RESPONSE_LEARNING_FAIL				= (byte)0x91;
	public static byte IR_UART_RESPONSE_LEARNING_OK					= (byte)0x92;
	public static byte IR_UART_RESPONSE_WAKEUP						= (byte)0xA0;	
					
	/**
	 * Command ids; all fit in a signed byte, so none needs a cast.
	 */
	public static byte IR_UART_COMMAND_FRAME_DATA_TX				= 0x02;
	public static byte IR_UART_COMMAND_MODE_SLEEP					= 0x03;
	public static byte IR_UART_COMMAND_MULTI_FRAME_DATA_TX			= 0x0D;
	public static byte IR_UART_COMMAND_READ_VERSION					= 0x10;	
	public static byte IR_UART_COMMAND_MODE_LEARNING				= 0x30;	
	public static byte IR_UART_COMMAND_MODE_NORMAL					= 0x31;	
	public static byte IR_UART_COMMAND_LED_ON						= 0x04;	
	public static byte IR_UART_COMMAND_LED_OFF						= 0x05;	
	public static byte IR_UART_COMMAND_LED_BREATH_MODE 				= 0x06;	
	public static byte IR_UART_COMMAND_LED_FLASH_3HZ				= 0x07;	
	public static byte IR_UART_COMMAND_LED_FLASH_10Hz				= 0x08;	
	public static byte IR_UART_COMMAND_SWITCH_ON					= 0x09;	
	public static byte IR_UART_COMMAND_SWITCH_OFF					= 0x0A;	
	public static byte IR_UART_COMMAND_SWITCH_TIMER					= 0x1B;	
	public static byte IR_UART_COMMAND_LED_COLOR					= 0x12;	
	public static byte IR_UART_COMMAND_LED_ONOFF					= 0x16;
    public static byte IR_UART_COMMAND_LED_TIMER				    = 0x13;
	public static byte IR_UART_COMMAND_WIFI_TIMER					= 0x14;
	public static byte IR_UART_COMMAND_WIFI_OFF					    = 0x15;
	public static byte IR_UART_COMMAND_RF433					    = 0x0B;	
	
    private final native static void natInit();

    private final native void nativeFinalize();
	private final native boolean nativeConstruct();

	private final native boolean natIsValid();
	private final native byte natGetCommandId();
    private final native byte[] natGetPayload();
	private final native byte[] natGetCommandBytes();
	
	private final native boolean natLoad1(byte commandId, byte[] payloadData);
	private final native boolean natLoad2(byte[] data);

	public IRUartCmd() {
		if (!nativeConstruct())
			throw new RuntimeException("Can't create native object!");
	}

	protected void finalize() {
		nativeFinalize();
	}
	
	/**
	 * Reports the native validity flag for whatever was last loaded.
	 */
	public boolean isValid() {
		return natIsValid();
	}
	
	public byte getCommandId() {
		return natGetCommandId();
	}

	public byte[] getPayload() {
		return natGetPayload();
	}
	
	public byte[] getCommandBytes() {
		return natGetCommandBytes();
	}
	
	/**
	 * Builds the command from an id and a payload and returns the native success flag.
	 */
	public boolean load(byte commandId, byte[] payloadData) {
		return natLoad1(commandId, payloadData);
	}
	
	/**
	 * Loads an already encoded byte sequence instead of building one from parts.
	 */
	public boolean load(byte[] data) {
		return natLoad2(data);
	}

}
