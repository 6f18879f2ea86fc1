// Stand-in for MATLAB's Java interface (see stubs/matlab): MATLAB cannot be had here. Only the members
// that matlabcontrol calls. It cannot run MATLAB code: each statement it is asked to evaluate is
// recorded, one a line, in the log named by the system property matlab.log.
package com.mathworks.jmi;

import java.io.FileWriter;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Matlab
{
	static volatile Thread matlabThread;
	
	private static final ExecutorService MATLAB_THREAD = Executors.newSingleThreadExecutor(runnable ->
	{
		matlabThread = new Thread(runnable, "MATLAB");
		matlabThread.setDaemon(true);
		return matlabThread;
	});
	
	public static void whenMatlabIdle(Runnable runnable)
	{
		MATLAB_THREAD.execute(runnable);
	}
	
	/**
	 * Only evalin('base', statement), which is how matlabcontrol's eval arrives.
	 */
	public static Object mtFevalConsoleOutput(String functionName, Object[] args, int nargout) throws Exception
	{
		if (!functionName.equals("evalin") || !"base".equals(args[0]))
		{
			throw new Exception("The MATLAB stand-in evaluates statements only, not " + functionName);
		}
		try (Writer log = new FileWriter(System.getProperty("matlab.log"), true))
		{
			log.write(args[1] + System.lineSeparator());
		}
		return null;
	}
}
