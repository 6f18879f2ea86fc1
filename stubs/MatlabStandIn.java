// Part of the MATLAB stand-in (see stubs/matlab): MATLAB cannot be had here. Does what the -r command
// asks of MATLAB: connectFromMatlab(receiverId, port). matlabcontrol's MatlabConnector is package-private,
// so it is reached by reflection. Ends when standard input closes.
import java.lang.reflect.Method;

public class MatlabStandIn
{
	public static void main(String[] args) throws Exception
	{
		Method connectFromMatlab = Class.forName("matlabcontrol.MatlabConnector").getMethod("connectFromMatlab", String.class, int.class);
		connectFromMatlab.setAccessible(true);
		connectFromMatlab.invoke(null, args[0], Integer.parseInt(args[1]));
		while (System.in.read() != -1)
		{
		}
		System.exit(0);
	}
}
