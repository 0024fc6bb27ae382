// Stand-in for the macrovideo (V380) camera SDK's Defines.
package com.macrovideo.sdk.defines;

public class Defines {
	public static final int SERVER_SAVE_TYPE_ADD = 1;
	public static final int SERVER_SAVE_TYPE_DEMO = 2;
}
