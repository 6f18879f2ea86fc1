// Stand-in for MATLAB's Java interface (see stubs/matlab): MATLAB cannot be had here. Only the member
// that matlabcontrol calls.
package com.mathworks.jmi;

public class NativeMatlab
{
	public static boolean nativeIsMatlabThread()
	{
		return Thread.currentThread() == Matlab.matlabThread;
	}
}
