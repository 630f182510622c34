package stubs;

import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the FTP server that stores projects and catalogs: Apache FtpServer on 127.0.0.1,
 * user USER with password USER, writing into the given home folder.
 * Arguments: port, home folder.
 */
public class FtpServerStandIn {

	public static FtpServer start(int port, String home) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("USER");
		user.setPassword("USER");
		user.setHomeDirectory(home);
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	public static void main(String[] args) throws FtpException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("FTP stand-in on 127.0.0.1:" + args[0] + ", home " + args[1]);
	}
}
